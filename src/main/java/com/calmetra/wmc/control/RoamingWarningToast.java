/*
 * Runnable that ServiceStateListener hands to manager.showToast when roaming access is denied; it
 * shows a long roaming-warning toast using the manager's context.
 */
package com.calmetra.wmc.control;

import android.widget.Toast;

import com.singtel.wavee.release.R;

class RoamingWarningToast implements Runnable {
    final ServiceStateListener stateListener;

    RoamingWarningToast(ServiceStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void run() {
        Toast.makeText(stateListener.manager.context, R.string.setting_general_roaming_warn, Toast.LENGTH_LONG).show();
    }
}
