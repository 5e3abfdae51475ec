/*
 * Forwards a click on a dialog's button view to that button's own listener, passing the owning
 * dialog so the action can act on it.
 */
package obfuscated;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final CustomButtonDialog dialog;
    final DialogButton button;

    ButtonClickListener(CustomButtonDialog dialog, DialogButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.getListener().onAction(dialog);
    }
}
