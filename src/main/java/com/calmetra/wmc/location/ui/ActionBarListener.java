/*
 * Connects an action-bar item to the fragment: the fragment reference is fixed at construction,
 * and each action triggers one search-action call.
 */
package com.calmetra.wmc.location.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Action-bar callback that forwards to the fragment's processSearchAction.
 */
class ActionBarListener implements ActionItem.OnActionListener {

    final LocationFragment fragment;

    ActionBarListener(LocationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onAction() {

        fragment.processSearchAction();
    }
}
