/*
 * Key listener for the terms dialog that returns false for every key, so no key event is consumed
 * and default handling goes on.
 */
package obfuscated;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TermsKeyListener implements DialogInterface.OnKeyListener
{
    final CustomTermsDialog dialog;

    TermsKeyListener(CustomTermsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return false;
    }
}
