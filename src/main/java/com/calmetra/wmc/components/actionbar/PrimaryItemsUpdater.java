/*
 * Applies a change set to the bar's left actions and, when anything changed, posts a left-actions
 * refresh through the bar's post.
 */
package com.calmetra.wmc.components.actionbar;

import java.util.List;

class PrimaryItemsUpdater implements ActionBar.ActionListBuilder.ActionsChangeListener {

    final ActionBar bar;

    PrimaryItemsUpdater(ActionBar actionBar) {
        bar = actionBar;
    }

    @Override
    public void onActionsChanged(boolean clear, List<ActionItem> toAdd, List<String> toHide) {
        boolean updatePrimary = false;
        // A clear counts as an update only if removeAll reports removed items, and the hide list
        // is then ignored.
        if (clear) {
            //Clear the primary collection
            updatePrimary |= bar.leftActions.removeAll() > 0;
        } else {
            //Hide the actions listed for hiding
            for (String actionId : toHide) {
                bar.leftActions.removeByLabel(actionId);
                // Each listed id counts as an update, even one with no matching action.
                updatePrimary = true;
            }
        }

        //Add the new actions
        for (ActionItem item : toAdd) {
            bar.leftActions.addItem(item);
            updatePrimary = true;
        }

        //Was there any update?
        if (updatePrimary) {
            bar.post(new PrimaryItemsRefresh(this));
        }
    }
}
