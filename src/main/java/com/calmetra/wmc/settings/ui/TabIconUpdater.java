/*
 * Runnable that sets the tab's icon image, found by iv_tab_icon, to the tab's current icon
 * resource.
 */
package com.calmetra.wmc.settings.ui;

import android.widget.ImageView;

import com.singtel.wavee.release.R;

class TabIconUpdater implements Runnable {
    final SettingsTab tab;

    TabIconUpdater(SettingsTab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        // Set the tab icon
        ImageView mTabIcon = (ImageView) tab.findViewById(R.id.iv_tab_icon);
        mTabIcon.setImageResource(tab.getIcon());
    }
}
