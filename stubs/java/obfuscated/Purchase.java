package obfuscated;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): one owned
 * product. The store sells each package as the product of the same id. The stand-in owns nothing
 * by itself; only code among the tests makes a Purchase.
 */
public class Purchase
{
    private final String sku;
    private final String developerPayload;
    private final String token;

    Purchase(String sku, String developerPayload, String token)
    {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String getSku()
    {
        return sku;
    }

    public String getProductId()
    {
        return sku;
    }

    public String getPackageId()
    {
        return sku;
    }

    public String getDeveloperPayload()
    {
        return developerPayload;
    }

    public String getToken()
    {
        return token;
    }

    @Override
    public String toString()
    {
        return "Purchase{sku=" + sku + ", token=" + token + "}";
    }
}
