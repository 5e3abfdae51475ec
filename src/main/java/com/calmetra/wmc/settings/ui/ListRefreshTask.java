/*
 * Runnable that reloads a settings list fragment's items, posted to the UI thread when the
 * configuration updates.
 */
package com.calmetra.wmc.settings.ui;

class ListRefreshTask implements Runnable {
    final SettingsListFragment owner;

    ListRefreshTask(SettingsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshSettings();
    }
}
