package com.calmetra.wmc.components.actionbar;

import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import obfuscated.DialogKeyListener;
import obfuscated.DialogManager;

class MenuKeyListener implements DialogKeyListener {

    final ActionBar bar;

    MenuKeyListener(ActionBar actionBar) {
        bar = actionBar;
    }

    @Override
    public boolean onKey(DialogFragment fragment, int keyCode, KeyEvent event) {
        // Acts only on key release, so one press acts once; other keys and key-down return false
        // to pass on.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            //Dismiss the overflow dialog
            if (DialogManager.isDialogVisible("Action bar actions")) {
                DialogManager.cancelDialog("Action bar actions");
            } else {
                //Or dismiss the list dialog
                fragment.dismiss();
            }
            //Consume the event
            return true;
        }

        //Let other listeners handle the event
        return false;
    }
}
