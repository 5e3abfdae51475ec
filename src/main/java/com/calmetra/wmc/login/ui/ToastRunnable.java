/*
 * Shows the message as a long toast in the fragment's activity; BaseLoginFragment posts it with
 * runOnUiThread.
 */
package com.calmetra.wmc.login.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final BaseLoginFragment fragment;
    final String message;

    ToastRunnable(BaseLoginFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
