/*
 * Forwards a tap on the sub-menu button row to that button's listener, passing the dialog;
 * CustomSubMenuDialog attaches this only when the listener is non-null.
 */
package obfuscated;

import android.view.View;

class SubMenuButtonClickListener implements View.OnClickListener
{
    final CustomSubMenuDialog dialog;
    final DialogButton button;

    SubMenuButtonClickListener(CustomSubMenuDialog dialog, DialogButton button)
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
