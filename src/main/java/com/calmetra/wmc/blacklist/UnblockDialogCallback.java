/*
 * Acts on the unblock button of the blocked-service dialog: it closes the dialog, unblocks the
 * stored URI, and passes itself to the result callback, which reads its runnable.
 */
package com.calmetra.wmc.blacklist;

import android.support.v4.app.DialogFragment;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.ServiceFeature;

import obfuscated.AppModuleManager;
import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog click listener that allows the unblock.
 */
final class UnblockDialogCallback implements DialogAction
{
    final URI uri;
    final Runnable runnable;
    final ServiceFeature service;

    UnblockDialogCallback(URI uri, Runnable runnable, ServiceFeature serviceType)
    {
        this.uri = uri;
        this.runnable = runnable;
        this.service = serviceType;
    }

    @Override
    public void onAction(DialogFragment df)
    {
        DialogManager.removeDialog(df);
        // Simple mode unblocks the number for all services; otherwise only the tags of the service
        // the dialog was shown for are removed.
        if(AppModuleManager.getInstance().getBooleanArgument("Blacklist", "block_unblock_simple_mode_enable"))
        {
            BlackListManager.getInstance().unblockNumber(uri, new UnblockSimpleCallback(this));
        }
        else
        {
            BlackListManager.getInstance().unblockService(uri, service, new UnblockServiceCallback(this));
        }
    }
}
