package com.calmetra.wmc.utils;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Dialog callback that removes the given dialog.
 */
final class FragmentCallbackAdapter implements DialogAction
{

    /**
     * Stateless, so one instance can serve any dialog. It removes whichever fragment it is given.
     */
    @Override
    public void onAction(android.support.v4.app.DialogFragment topFragment)
    {
        DialogManager.removeDialog(topFragment);
    }

}
