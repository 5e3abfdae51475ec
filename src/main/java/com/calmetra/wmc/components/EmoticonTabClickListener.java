package com.calmetra.wmc.components;

import android.view.View;

/**
 * Container type tab click listener
 */
class EmoticonTabClickListener implements View.OnClickListener {

    // Owner container
    final EmoticonHorizontalContainer container;

    /**
     * Constructor
     *
     * @param owner Owner container
     */
    EmoticonTabClickListener(EmoticonHorizontalContainer owner) {
        this.container = owner;
    }

    @Override
    public void onClick(View view) {
        // Each tab's tag must hold its page index as text. A missing or non-numeric tag throws
        // here.
        int position = Integer.parseInt(view.getTag().toString());
        container.viewPager.setCurrentItem(position);
    }
}
