/*
 * Repopulates the bar's center actions when run; the secondary updater posts it after the center
 * collection changes.
 */
package com.calmetra.wmc.components.actionbar;

class SecondaryItemsRefresh implements Runnable {

    final SecondaryItemsUpdater updater;

    SecondaryItemsRefresh(SecondaryItemsUpdater secondaryItemsUpdater) {
        updater = secondaryItemsUpdater;
    }

    @Override
    public void run() {
        //Refresh center action bar items
        updater.bar.populateCenterActions();
    }
}
