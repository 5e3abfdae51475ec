package com.calmetra.wmc.contacts.profile.ui;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.ServiceFeature;

import obfuscated.DialogAction;

/**
 * Encapsulates the action to take when the Dialog allows to open a Call Composer area in the profile view
 */
class CallComposerContactPointAction implements DialogAction
{
    final ContactProfileBase fragment;

    final URI uri;

    final boolean reuseExisting;

    /**
     * reuseExisting is passed unchanged to showCallComposerForUri on both paths, directly or
     * through the blocked-dialog runnables.
     */
    CallComposerContactPointAction(final ContactProfileBase fragment, final URI uri, final boolean reuseExisting)
    {
        this.fragment = fragment;
        this.uri = uri;
        this.reuseExisting = reuseExisting;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        // The blocked dialog is shown only when both voice and video calls are blocked. Blocking
        // just one of them still opens the composer directly.
        if (BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.IP_VOICE_CALL)
            && BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.IP_VIDEO_CALL))
        {
            /*
             * Both voice and video calls are blacklisted. Call composer can't be shown for this
             * contact.
             */
            BlackListUtils.showBlockedDialog(uri, new CallComposerBlacklistRunnable(this), ServiceFeature.CALL_COMPOSER);
        }
        else
        {
            /*
             * Call composer can be shown for this contact.
             */
            fragment.showCallComposerForUri(uri, reuseExisting);
        }
    }
}
