/*
 * Dialog button action that opens the manual configuration screen; ErrorDialogs attaches it to the
 * Settings button of the initialization error dialog.
 */
package com.calmetra.wmc.control;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.DialogAction;

final class OpenMainScreenAction implements DialogAction {
    final Context context;

    OpenMainScreenAction(Context context) {
        this.context = context;
    }

    @Override
    public void onAction(DialogFragment fragment) {
        // The intent is built with the application context but started from the captured context.
        context.startActivity(IntentCreator.ConfigIntents.createManualConfigurationIntent(WmcApplication.getContext()));
    }
}
