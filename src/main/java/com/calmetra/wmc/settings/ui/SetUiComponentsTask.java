/*
 * Runnable that makes the given settings fragment set up its UI components when run.
 */
package com.calmetra.wmc.settings.ui;

class SetUiComponentsTask implements Runnable {
    final SettingsFragment settingsFragment;

    SetUiComponentsTask(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void run() {
        settingsFragment.setUiComponents();
    }
}
