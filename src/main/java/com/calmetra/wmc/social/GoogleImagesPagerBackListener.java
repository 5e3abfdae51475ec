/*
 * Back action for the image pager. It finishes the hosting activity without setting a result, so
 * the caller receives Android's default canceled result.
 */
package com.calmetra.wmc.social;

import com.calmetra.wmc.components.actionbar.ActionItem;

class GoogleImagesPagerBackListener implements ActionItem.OnActionListener {
    final GoogleImagesPagerFragment fragment;

    GoogleImagesPagerBackListener(GoogleImagesPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
