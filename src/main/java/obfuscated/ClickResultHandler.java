/*
 * Dialog action that removes the dialog and then, if both a listener and a view were supplied,
 * passes the view to the listener's onClick.
 */
package obfuscated;

import android.view.View;

final class ClickResultHandler implements DialogAction {
    final View.OnClickListener listener;
    final View view;

    ClickResultHandler(View.OnClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        if (listener != null && view != null) {
            listener.onClick(view);
        }
    }
}
