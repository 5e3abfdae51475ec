/*
 * Starts restoring purchases when the restore button is clicked, with the store fragment listening
 * for the result and the load state.
 */
package com.calmetra.wmc.store.ui;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

import obfuscated.LoadStateListener;
import obfuscated.ResultListener;

/**
 * Handles clicks on the restore purchases button
 */
class RestorePurchasesClickListener implements View.OnClickListener
{

    final StoreFragment fragment;

    RestorePurchasesClickListener(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Both casts hold because StoreFragment implements ResultListener and LoadStateListener.
        StoreManager.getInstance().addListener((ResultListener) fragment);
        StoreManager.getInstance().restorePurchases((LoadStateListener) fragment);
    }
}
