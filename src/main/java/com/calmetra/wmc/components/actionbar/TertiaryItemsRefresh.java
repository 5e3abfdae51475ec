/*
 * Repopulates the bar's right actions when run; posted by the tertiary updater after the right
 * collection changes.
 */
package com.calmetra.wmc.components.actionbar;

class TertiaryItemsRefresh implements Runnable {

    final TertiaryItemsUpdater updater;

    TertiaryItemsRefresh(TertiaryItemsUpdater tertiaryItemsUpdater) {
        updater = tertiaryItemsUpdater;
    }

    @Override
    public void run() {
        //Refresh right action bar items
        updater.bar.populateRightActions();
    }
}
