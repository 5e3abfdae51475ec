/*
 * Turns an action-bar item into a back press by calling onBackPressed on the activity hosting the
 * stored fragment.
 */
package com.calmetra.wmc.location.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackNavigationListener implements ActionItem.OnActionListener {

    final LocationFragment fragment;

    BackNavigationListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {

        fragment.getActivity().onBackPressed();
    }
}
