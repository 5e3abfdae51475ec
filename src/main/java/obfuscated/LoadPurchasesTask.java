/*
 * Checks the network and billing readiness, then queries the billing inventory with an empty
 * product list and passes its purchases to PurchasesListener.onLoaded. A failed check or a
 * BillingException ends in onFailed with the task id. Equality depends only on the class, so any
 * two instances compare equal.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to fetch the purchases from the server.
 * 
 */
public class LoadPurchasesTask extends PackageTask
{
    /**
     * Log TAG
     */
    private static final String TAG = "LoadPurchasesTask";

    /**
     * Listener for completion of the list of purchases
     */
    private PurchasesListener listener;

    /**
     * Class constructor
     * @param listener  
     */
    public LoadPurchasesTask(PurchasesListener listener)
    {
        this.listener = listener;
    }

    @Override
    public TaskType getType()
    {
        return TaskType.LOAD_PURCHASES;
    }

    @Override
    public void execute()
    {
        if (!PlatformService.isIPNetworkConnected())
        {
            listener.onFailed(getId());
            return;
        }

        // Billing readiness is checked only after the network check; unlike the billing failures,
        // the network failure above is not logged.
        if (!BillingHelper2.isReady())
        {
            ReportManagerAPI.error(TAG, "IAB components are not ready yet. Discarding package");
            listener.onFailed(getId());
            return;
        }

        InventoryResult inventory = null;
        try
        {
            // Query the iab API with an empty list of products
            inventory = BillingHelper2.getInstance().queryInventory(true, new ArrayList<String>());
        }
        catch (BillingException e)
        {
            ReportManagerAPI.error(TAG, "restorePurchases. Failed obtaining the list of purchases: " + e.getLocalizedMessage());
            listener.onFailed(getId());
            return;
        }

        // The purchases come from the same inventory result, and their count is logged before the
        // listener receives the list.
        List<Purchase> purchases = inventory.getPurchases();

        ReportManagerAPI.debug(TAG, "restorePurchases. Number of purchases obtained: " + purchases.size());
        listener.onLoaded(getId(), purchases);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only the class, so every instance has the same hash, matching equals, which
        // treats all instances as equal.
        result = prime * result + getClass().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }

        return true;
    }

    public interface PurchasesListener
    {
        void onFailed(int taskId);
        void onLoaded(int taskIid, List<Purchase> purchases);
    }
}
