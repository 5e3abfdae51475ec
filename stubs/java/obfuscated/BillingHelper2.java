package obfuscated;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for Google Play's in-app billing client, as the store code calls it. Play's billing
 * service isn't on these machines, so this one answers unpaid: the set-up succeeds, a product query
 * gives the details of the products it sells (the store stand-in's paid package), but nothing is
 * owned and a purchase flow ends without payment (see PurchaseFlowHelper). The owned purchases are
 * only ever filled by code among the tests; the app never sets them.
 */
public class BillingHelper2
{
    /** Products the account owns. Empty: nothing has been paid. */
    static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<Purchase>();

    /** Details of the products on sale, by id: the paid package of the store stand-in (stubs/server/store). */
    static final Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();

    static
    {
        productDetails.put("stars", new ProductDetails("stars", "0.99"));
    }

    private static BillingHelper2 instance;
    private static boolean ready;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingHelper2()
    {
    }

    public static synchronized BillingHelper2 getInstance()
    {
        if (instance == null)
        {
            instance = new BillingHelper2();
        }
        return instance;
    }

    /**
     * Sets the billing client up and tells the listener, on the main thread, once it is ready.
     */
    public static void init(final BillingHelper.OnRefreshFinishedListener listener)
    {
        final BillingHelper2 helper = getInstance();
        helper.mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (BillingHelper2.class)
                {
                    ready = true;
                }
                listener.onRefreshFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public static synchronized boolean isReady()
    {
        return ready;
    }

    /**
     * Gives the owned products and, when asked, the details of the given products that are on
     * sale.
     */
    public InventoryResult queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException
    {
        if (!isReady())
        {
            throw new BillingException("Billing is not set up.");
        }
        Map<String, ProductDetails> details = new HashMap<String, ProductDetails>();
        if (querySkuDetails && moreSkus != null)
        {
            synchronized (productDetails)
            {
                for (String sku : moreSkus)
                {
                    if (productDetails.containsKey(sku))
                    {
                        details.put(sku, productDetails.get(sku));
                    }
                }
            }
        }
        return new InventoryResult(ownedPurchases, details);
    }

    /**
     * Queries the owned products and hands the inventory to the listener on the main thread,
     * where the purchase goes on.
     */
    public void startPurchase(final BillingHelper.OnQueryInventoryFinishedListener listener)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    InventoryResult inventory = queryInventory(false, null);
                    listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
                catch (BillingException e)
                {
                    listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, e.getMessage()), null);
                }
            }
        });
    }

    /**
     * Hands an activity result on to the purchase flow it belongs to.
     *
     * @return true if the result belonged to a purchase flow in progress
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return PurchaseFlowHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
