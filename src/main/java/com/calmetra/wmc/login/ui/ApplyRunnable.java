/*
 * Calls applyConfig on the fragment, so it can run on a separate thread started by the Apply
 * button.
 */
package com.calmetra.wmc.login.ui;

class ApplyRunnable implements Runnable {

    final ManualLoginFragment parent;

    ApplyRunnable(ManualLoginFragment parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.applyConfig();
    }
}
