package com.calmetra.wmc.store;

import android.app.Activity;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

import obfuscated.BasePackage;
import obfuscated.BillingHelper;
import obfuscated.IabResult;
import obfuscated.InventoryResult;
import obfuscated.Purchase;
import obfuscated.PurchaseFlowHelper;

/**
 * Listener triggered by the result of the inventory query made before buying a package
 */
class BuyPackageListener implements BillingHelper.OnQueryInventoryFinishedListener
{
    /**
     * Instance of the calling StoreManager
     */
    final StoreManagerImpl storeManager;

    /**
     * identity of the product to buy
     */
    final String productId;

    /**
     * Instance of the activity requesting the payment
     */
    final Activity activity;

    /**
     * Create a listener to trigger the payment of a package
     *
     * @param storeManager
     *            the calling manager
     * @param productId
     *            the identity of the product
     * @param activity
     *            the caller activity
     */
    BuyPackageListener(StoreManagerImpl storeManager, String productId, Activity activity)
    {
        this.storeManager = storeManager;
        this.productId = productId;
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, InventoryResult inventory)
    {
        // The purchase flow starts only after the inventory query succeeds.
        if (result.isSuccess())
        {
            List<Purchase> purchases = inventory.getPurchases();
            ReportManagerAPI.debug("StoreManager",
                    "buyPackage. Number of purchases obtained: " + purchases.size());

            for (Purchase purchase : purchases)
            {
                // Called on productId, so a purchase with a null product id never matches.
                if (productId.equals(purchase.getProductId()))
                {
                    // This item was already bought. Skip the purchase flow
                    ReportManagerAPI.debug("StoreManager", "buyPackage. This product was already bought. Skipping the purchase flow.");
                    // An owned product goes straight to handlePurchase. The return stops a second
                    // purchase flow for the same product.
                    storeManager.handlePurchase(purchase);
                    return;
                }
            }

            // This item was not yet purchased, do the normal purchase flow
            PurchaseFlowHelper.getInstance().launchPurchaseFlow(activity, productId, 40, storeManager,
                    storeManager.getDeveloperPayload());
        }
        else
        {
            ReportManagerAPI.error("StoreManager", "buyPackage. Failed obtaining the list of purchases");
            // On a failed query no purchase is attempted, and the package state is set back to
            // IDLE.
            storeManager.updatePackageState(productId, BasePackage.PackageState.IDLE);
        }
    }
}
