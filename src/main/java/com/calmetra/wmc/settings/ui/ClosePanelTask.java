/*
 * Runnable that asks the given settings fragment to close its panel when it runs.
 */
package com.calmetra.wmc.settings.ui;

class ClosePanelTask implements Runnable {
    final SettingsFragment settingsFragment;

    ClosePanelTask(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        settingsFragment.closePanel();
    }
}
