/*
 * Forwards a tap on a terms dialog button to that button's listener, passing along the dialog that
 * owns it.
 */
package obfuscated;

import android.view.View;

class TermsButtonClickListener implements View.OnClickListener
{
    final CustomTermsDialog dialog;
    final DialogButton button;

    TermsButtonClickListener(CustomTermsDialog dialog, DialogButton button)
    {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        this.button.getListener().onAction(this.dialog);
    }
}
