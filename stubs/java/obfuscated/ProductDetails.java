package obfuscated;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): what the store
 * knows of one product. The app keeps a package's price in its license URL field, so
 * getLicenseUrl gives the price as getPrice does. Play's billing service isn't on these machines.
 */
public class ProductDetails
{
    private final String sku;
    private final String price;

    ProductDetails(String sku, String price)
    {
        this.sku = sku;
        this.price = price;
    }

    public String getPrice()
    {
        return price;
    }

    public String getLicenseUrl()
    {
        return price;
    }

    @Override
    public String toString()
    {
        return "ProductDetails{sku=" + sku + ", price=" + price + "}";
    }
}
