package com.calmetra.wmc.social;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Back finishes the hosting activity without setting a result.
 */
class ActionBarBackListener2 implements ActionItem.OnActionListener {
    final GoogleImagesPagerFragment fragment;

    ActionBarBackListener2(GoogleImagesPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
