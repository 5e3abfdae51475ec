/*
 * Dialog action that removes the dialog and then, only if both the listener and the view are
 * non-null, passes the view to the listener's onClick.
 */
package obfuscated;

import android.view.View;

final class ViewClickHandler implements DialogAction {
    final View.OnClickListener listener;
    final View view;

    ViewClickHandler(View.OnClickListener listener, View view) {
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
