package obfuscated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): the answer to
 * an inventory query, the owned products and the details of the products asked for. Play's billing
 * service isn't on these machines.
 */
public class InventoryResult
{
    private final List<Purchase> purchases;
    private final Map<String, ProductDetails> details;

    InventoryResult(List<Purchase> purchases, Map<String, ProductDetails> details)
    {
        this.purchases = Collections.unmodifiableList(new ArrayList<Purchase>(purchases));
        this.details = details;
    }

    public List<Purchase> getPurchases()
    {
        return purchases;
    }

    public ProductDetails getProductDetails(String sku)
    {
        return details.get(sku);
    }

    public ProductDetails getSkuDetails(String sku)
    {
        return details.get(sku);
    }
}
