/*
 * Dialog action that removes its dialog and, when an activity was supplied, starts the memory-card
 * settings screen from that activity. createSdUnmountedDialog attaches it to its mount button.
 */
package com.calmetra.wmc.chats;

import android.app.Activity;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

import com.calmetra.wmc.utils.IntentCreator;

final class StartActivityListener implements DialogAction {

    final Activity activity;

    StartActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        if (this.activity != null) {
            this.activity.startActivity(IntentCreator.ConversationIntents.createMemoryCardSettingsIntent());
        }
    }

}
