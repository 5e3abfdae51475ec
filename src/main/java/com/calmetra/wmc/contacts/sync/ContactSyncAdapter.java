/*
 * Provides a contacts sync adapter whose sync pass writes one debug log entry and nothing else. It
 * reads no account data, uses no provider client and leaves the SyncResult untouched.
 */
package com.calmetra.wmc.contacts.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Sync adapter for contacts. A sync request is only logged.
 */
public class ContactSyncAdapter extends AbstractThreadedSyncAdapter {

    public ContactSyncAdapter(Context context) {
        // Passing true lets the base class handle initialize requests itself, marking the account
        // syncable when its state is still unset.
        super(context, true);
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ContactSyncAdapter", "adapter created");
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient,
                              SyncResult syncResult) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ContactSyncAdapter", "Synchronizing contacts called");
    }
}
