/*
 * Closes the dialog and, when shouldNavigate is set, returns to the joyn_settings back-stack entry
 * on the UI thread.
 */
package obfuscated;

import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;

final class SettingsNavigationCallback implements DialogAction {
    final Fragment fragment;

    final boolean shouldNavigate;


    SettingsNavigationCallback(boolean shouldNavigate, Fragment fragment) {
        this.shouldNavigate = shouldNavigate;
        this.fragment = fragment;
    }

    @Override
    public void onAction(DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        // Skipped when the fragment has no activity or that activity is finishing, so the fragment
        // manager is touched only while the activity is live.
        if (this.shouldNavigate && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            this.fragment.getActivity().runOnUiThread(new SettingsNavigationRunnable(this));
        }
    }

}
