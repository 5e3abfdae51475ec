package obfuscated;

import android.app.ProgressDialog;

/**
 * Interface to be implemented to allow retrieving the {@link android.app.ProgressDialog}
 * instance used.
 */
public interface ProgressDialogProvider {

    /**
     * Gets the "Please wait" dialog.
     *
     * @return Reference to the "Please wait" progress dialog instance.
     */
    ProgressDialog getProgressDialog();
}
