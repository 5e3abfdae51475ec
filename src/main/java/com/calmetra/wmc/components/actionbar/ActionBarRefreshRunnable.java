/*
 * A Runnable that asks the action bar to repopulate its right actions each time it is run.
 */
package com.calmetra.wmc.components.actionbar;

class ActionBarRefreshRunnable implements Runnable {

    final ActionBar bar;

    ActionBarRefreshRunnable(ActionBar actionBar) {
        bar = actionBar;
    }

    @Override
    public void run() {
        //Refresh right action
        bar.populateRightActions();
    }
}
