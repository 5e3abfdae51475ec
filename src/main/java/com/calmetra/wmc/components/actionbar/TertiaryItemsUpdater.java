/*
 * Applies a change set to the bar's right actions and posts a single right refresh through the
 * bar's post when anything changed.
 */
package com.calmetra.wmc.components.actionbar;

import java.util.List;

class TertiaryItemsUpdater implements ActionBar.ActionListBuilder.ActionsChangeListener {

    final ActionBar bar;

    TertiaryItemsUpdater(ActionBar actionBar) {
        bar = actionBar;
    }

    @Override
    public void onActionsChanged(boolean clear, List<ActionItem> toAdd, List<String> toHide) {
        boolean updateTertiary = false;
        if (clear) {
            //Clear the tertiary collection
            updateTertiary |= bar.rightActions.removeAll() > 0;
        } else {
            //Hide the actions listed for hiding
            for (String actionId : toHide) {
                // Every listed id sets the flag, even if removeByLabel found no match.
                bar.rightActions.removeByLabel(actionId);
                updateTertiary = true;
            }
        }

        //Add the new actions
        for (ActionItem item : toAdd) {
            // Each added item sets the flag, so an empty clear with additions still refreshes.
            bar.rightActions.addItem(item);
            updateTertiary = true;
        }

        //Was there any update?
        if (updateTertiary) {
            bar.post(new TertiaryItemsRefresh(this));
        }
    }
}
