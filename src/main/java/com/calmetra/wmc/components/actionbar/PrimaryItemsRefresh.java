package com.calmetra.wmc.components.actionbar;

class PrimaryItemsRefresh implements Runnable {

    final PrimaryItemsUpdater updater;

    PrimaryItemsRefresh(PrimaryItemsUpdater primaryItemsUpdater) {
        updater = primaryItemsUpdater;
    }

    /**
     * Posted through bar.post by the updater after a change.
     */
    @Override
    public void run() {
        //Refresh left action bar items
        updater.bar.populateLeftActions();
    }
}
