package com.calmetra.wmc.components;

import android.view.View;

/**
 * Listener for clicks in tabs.
 */
class TabClickListener implements View.OnClickListener {

    final PagerTitleTabs tabs;

    /**
     * Constructor.
     *
     * @param tabs Instance of {@link PagerTitleTabs}.
     */
    TabClickListener(PagerTitleTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onClick(View v) {
        // Every tab click is forwarded unchanged to the owning tabs instance.
        tabs.onTabClicked(v);
    }
}
