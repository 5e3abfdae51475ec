/*
 * Shows the invalid-image toast when a StoreFileWithFlagRunnable copy produced no file. It skips
 * the toast if the view or its activity is gone when it runs on the UI thread.
 */
package obfuscated;

import android.widget.Toast;

import com.singtel.wavee.release.R;

class StoreFileWithFlagInvalidImageToast implements Runnable {

    final StoreFileWithFlagRunnable parent;

    StoreFileWithFlagInvalidImageToast(StoreFileWithFlagRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.owner.callback != null && this.parent.owner.callback.getActivity() != null) {
            Toast.makeText(this.parent.owner.callback.getActivity(), R.string.chat_invalid_image, Toast.LENGTH_SHORT).show();
        }

    }

}
