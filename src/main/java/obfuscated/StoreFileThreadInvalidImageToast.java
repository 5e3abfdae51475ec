/*
 * Shows the invalid-image toast when a StoreFileThreadRunnable copy produced no file. It reaches
 * the controller through two parent links and skips the toast if the view or its activity is gone.
 */
package obfuscated;

import android.widget.Toast;

import com.singtel.wavee.release.R;

class StoreFileThreadInvalidImageToast implements Runnable {

    final StoreFileThreadRunnable parent;

    StoreFileThreadInvalidImageToast(StoreFileThreadRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.parent.owner.callback != null && this.parent.parent.owner.callback.getActivity() != null) {
            Toast.makeText(this.parent.parent.owner.callback.getActivity(), R.string.chat_invalid_image, Toast.LENGTH_SHORT).show();
        }

    }

}
