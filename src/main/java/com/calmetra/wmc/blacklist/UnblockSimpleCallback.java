/*
 * Receives the result of an all-services unblock started in simple mode; only when it succeeds
 * does it run the dialog callback's runnable, which may be null.
 */
package com.calmetra.wmc.blacklist;

import com.dortatra.wcl.BlacklistAPI;
import com.dortatra.wcl.URI;

class UnblockSimpleCallback implements BlacklistAPI.BlacklistOperationCallback
{

    final UnblockDialogCallback owner;

    UnblockSimpleCallback(UnblockDialogCallback unblockDialogCallback)
    {
        this.owner = unblockDialogCallback;
    }

    @Override
    public void onBlacklistOperation(URI remoteId, boolean success, long blackListTag, long reason)
    {
        if (success)
        {
            if (owner.runnable != null)
            {
                owner.runnable.run();
            }
        }
    }
}
