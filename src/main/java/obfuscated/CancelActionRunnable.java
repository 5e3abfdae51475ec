/*
 * Tells every non-null result handler of the fragment to cancel, then unlocks the screen
 * orientation, packaged as a Runnable.
 */
package obfuscated;

import android.app.Activity;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Cancel actions runnable
 */
class CancelActionRunnable implements Runnable {

    final QuickShareFragment fragment;

    CancelActionRunnable(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A posted runnable may run after the fragment is detached; this check then skips both the
        // handler calls and the getActivity cast.
        if (fragment.getActivity() == null || fragment.getView() == null || !fragment.isAdded()) {
            return;
        }

        // send cancel action to all listeners
        for (ActivityResultHandler handler : fragment.resultHandlers) {
            if (handler != null) {
                ReportManagerAPI.debug(fragment.TAG, "Send cancel action to: " + handler);
                handler.cancel();
            }
        }

        AppUtils.unlockOrientation((Activity) fragment.getActivity());
    }
}
