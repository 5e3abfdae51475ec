/*
 * Applies a change set to the bar's center actions and posts one center refresh through the bar's
 * post if anything changed.
 */
package com.calmetra.wmc.components.actionbar;

import java.util.List;

class SecondaryItemsUpdater implements ActionBar.ActionListBuilder.ActionsChangeListener {

    final ActionBar bar;

    SecondaryItemsUpdater(ActionBar actionBar) {
        bar = actionBar;
    }

    @Override
    public void onActionsChanged(boolean clear, List<ActionItem> toAdd, List<String> toHide) {
        boolean updateSecondary = false;
        // Clearing marks an update only when removeAll removed something; hides are skipped on a
        // clear.
        if (clear) {
            //Clear the secondary collection
            updateSecondary |= bar.centerActions.removeAll() > 0;
        } else {
            //Hide the actions listed for hiding
            for (String actionId : toHide) {
                bar.centerActions.removeByLabel(actionId);
                updateSecondary = true;
            }
        }

        //Add the new actions
        for (ActionItem item : toAdd) {
            bar.centerActions.addItem(item);
            updateSecondary = true;
        }

        //Was there any update?
        if (updateSecondary) {
            bar.post(new SecondaryItemsRefresh(this));
        }
    }
}
