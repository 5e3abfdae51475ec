package obfuscated;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): the callbacks
 * the store code implements. Play's billing service isn't on these machines.
 */
public final class BillingHelper
{
    private BillingHelper()
    {
    }

    /**
     * Receives the end of a purchase flow started with PurchaseFlowHelper.launchPurchaseFlow.
     */
    public interface BillingListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Receives the inventory asked for by BillingHelper2.startPurchase.
     */
    public interface OnQueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, InventoryResult inventory);
    }

    /**
     * Receives the end of the billing set-up started by BillingHelper2.init.
     */
    public interface OnRefreshFinishedListener
    {
        void onRefreshFinished(IabResult result);
    }
}
