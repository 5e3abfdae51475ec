package obfuscated;

import android.app.Activity;
import android.content.Intent;

/*
 * Part of the stand-in for Google Play's in-app billing client (see BillingHelper2): the purchase
 * flow. Play's billing service isn't on these machines, so there is no store screen to pay on: a
 * flow ends at once, unpaid, and the listener gets a failed result with no purchase.
 */
public class PurchaseFlowHelper
{
    private static PurchaseFlowHelper instance;

    /** Request code of the flow in progress, or -1 when none is. */
    private int pendingRequestCode = -1;
    private BillingHelper.BillingListener pendingListener;

    private PurchaseFlowHelper()
    {
    }

    public static synchronized PurchaseFlowHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PurchaseFlowHelper();
        }
        return instance;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, BillingHelper.BillingListener listener,
            String developerPayload)
    {
        synchronized (this)
        {
            pendingRequestCode = requestCode;
            pendingListener = listener;
        }
        // No store screen can be shown to pay for the product, so the flow ends here.
        finishFlow(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                "Item unavailable: " + sku + " cannot be bought on this device."));
    }

    boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        synchronized (this)
        {
            if (pendingListener == null || requestCode != pendingRequestCode)
            {
                return false;
            }
        }
        finishFlow(new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Purchase not completed."));
        return true;
    }

    private void finishFlow(IabResult result)
    {
        BillingHelper.BillingListener listener;
        synchronized (this)
        {
            listener = pendingListener;
            pendingListener = null;
            pendingRequestCode = -1;
        }
        if (listener != null)
        {
            listener.onIabPurchaseFinished(result, null);
        }
    }
}
