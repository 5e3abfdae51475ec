/*
 * Forwards an action-bar item's action to the owning LocationFragment by calling its
 * processShareAction.
 */
package com.calmetra.wmc.location.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ActionBarBackListener implements ActionItem.OnActionListener {
    final LocationFragment owner;

    ActionBarBackListener(LocationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAction() {
        owner.processShareAction();
    }
}
