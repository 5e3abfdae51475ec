/*
 * Dialog action that removes its fragment and, when the app holds the CALL_PHONE permission,
 * starts an activity from a dial intent for the username of uri. Without that permission nothing
 * else happens: no call is started, nothing is logged and no message is shown.
 */
package com.calmetra.wmc.calls;

import android.Manifest;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/*package*/ class StartCsCallCallback implements DialogAction {

    final CallsManagerImpl manager;
    final URI uri;

    StartCsCallCallback(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        if (PermissionUtils.hasPermission(WmcApplication.getContext(), Manifest.permission.CALL_PHONE)) {
            ReportManagerAPI.debug("CallsManager", "start cs call from non activity to number: " + uri
                                                                                               .getUsername());
            // The activity is started from the COMLib context, while the permission was checked
            // against the WmcApplication context.
            COMLib.getContext().startActivity(IntentCreator.CallIntents.createDialIntent(uri.getUsername()));
        }
    }
}
