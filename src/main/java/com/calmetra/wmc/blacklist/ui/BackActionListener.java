/*
 * Back action for the services screen's action bar: pressing it finishes the activity that hosts
 * the given fragment.
 */
package com.calmetra.wmc.blacklist.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener {

    final BlockedServicesFragment fragment;

    BackActionListener(BlockedServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
