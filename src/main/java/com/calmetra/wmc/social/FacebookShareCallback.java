/*
 * Receives the outcome of a Facebook share dialog and records it in SocialInviteUtils.shareState,
 * which the share methods reset just before they show the dialog. The query string is used only as
 * a prefix for the debug logs.
 */
package com.calmetra.wmc.social;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;

final class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final String query;
    final int requestCode;

    FacebookShareCallback(String query, int requestCode) {
        this.query = query;
        this.requestCode = requestCode;
    }
        
        @Override
        public void onSuccess(Sharer.Result result) {
            ReportManagerAPI.debug("SocialInviteUtils", query + " onSuccess()");
            // On success the request code passed at construction becomes the source index,
            // together with the SUCCESS state.
            SocialInviteUtils.shareState.sourceIndex = requestCode;
            SocialInviteUtils.shareState.shareState = ShareStatus.ShareState.SHARE_STATE_SUCCESS;
        }

        @Override
        public void onCancel() {
            ReportManagerAPI.debug("SocialInviteUtils", query + " onCancel()");
            // A cancel clears sourceIndex to -1 and leaves shareState as it was.
            SocialInviteUtils.shareState.sourceIndex = -1;
        }

        @Override
        public void onError(FacebookException exception) {
            ReportManagerAPI.debug("SocialInviteUtils", query + " onError()");
            SocialInviteUtils.shareState.sourceIndex = -1;

            // The failure toast appears only when some activity is on screen; otherwise the error
            // is just logged.
            BaseActivity baseActivity = BaseActivity.getCurrentActivity();
            if (baseActivity != null) {
                AppUtils.runOnUiThreadSafe(baseActivity, WmcApplication.getContext().getString(R.string.notification_facebook_share_text_failed), Toast.LENGTH_LONG);
            }
        }
    }
