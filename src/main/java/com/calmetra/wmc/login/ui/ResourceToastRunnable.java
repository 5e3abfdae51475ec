/*
 * Shows a string resource as a toast in the fragment's activity, long or short as flagged;
 * showToast posts it with runOnUiThread so worker-thread results can reach the user.
 */
package com.calmetra.wmc.login.ui;

import android.widget.Toast;

class ResourceToastRunnable implements Runnable {

    final ManualLoginFragment parent;
    final int messageResId;
    final boolean showLong;

    ResourceToastRunnable(ManualLoginFragment parent, int messageResId, boolean showLong) {
        this.parent = parent;
        this.messageResId = messageResId;
        this.showLong = showLong;
    }

    @Override
    public void run() {
        Toast.makeText(this.parent.getActivity(), this.messageResId, (this.showLong) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
