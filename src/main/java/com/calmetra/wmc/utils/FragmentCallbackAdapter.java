package com.calmetra.wmc.utils;

import obfuscated.DialogCallback;
import obfuscated.DialogManager;

/**
 * Dialog callback that removes the given dialog.
 */
final class FragmentCallbackAdapter implements DialogCallback
{

    /**
     * Stateless, so one instance can serve any dialog. It removes whichever fragment it is given.
     */
    @Override
    public void onDialogAction(android.support.v4.app.DialogFragment topFragment)
    {
        DialogManager.removeDialog(topFragment);
    }

}
