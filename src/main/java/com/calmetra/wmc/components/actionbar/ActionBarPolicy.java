package com.calmetra.wmc.components.actionbar;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitMaskUtils;

public class ActionBarPolicy {

    private ActionBar actionBar;

    public ActionBarPolicy(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Example: options 0x18 use only bits inside 0x38, so the wide layout is used; any other bit
     * disables it.
     */
    private boolean shouldUseWideLayout() {
        //Wide layout when no display option outside the bits 0x38 is set (-57 == ~0x38)
        return !BitMaskUtils.intersects((long) actionBar.getDisplayOptions(), (long) -57);
    }

    /**
     * Get the max number of action items that can be shown in the action bar
     *
     * @return Max number of action items
     */
    public int getMaxActions() {
        // Example: width 1080 and icon 144 px give 7 in wide layout, or 540 / 144 = 3 otherwise;
        // integer division rounds down, and a zero width gives 0.
        int maxActions;

        if (actionBar == null) {
            ReportManagerAPI.error("ActionBarPolicy", "ActionBar is not initialized. Max actions = 0");
            maxActions = 0;
        } else {

            int iconWidth = actionBar.getResources().getDimensionPixelSize(R.dimen.action_bar_default_height);
            int actionBarWidth = actionBar.getWidth();

            //If wide layout max is the total number of icon possible
            if (shouldUseWideLayout()) {
                //Calculate the maximum number of icons for wide layout
                maxActions = actionBarWidth / iconWidth;
            } else {
                //Calculate the maximum number of icons for small layout
                maxActions = (actionBarWidth / 2) / iconWidth;

                // Limit to 5 actions max without wide layout
                maxActions = maxActions > 5 ? 5 : maxActions;
            }
        }

        return maxActions;
    }

    /**
     * Check if overflow is needed based on the menu key state
     *
     * @return True is needed or False otherwise
     */
    public boolean isOverflowNeeded() {
        // No overflow when a permanent menu key exists and this is the main bar, or when the menu
        // key is already handled.
        return !(AppUtils.hasPermanentMenuKey() && actionBar.isMainActionBar()) && !actionBar.isMenuKeyHandled();
    }

    /**
     * Get the maximum width the action bar sub menu can have
     *
     * @return Maximum width for the submenu
     */
    public float getSubmenuWidth() {
        return actionBar.getResources().getDimension(R.dimen.custom_dialog_submenu_width);
    }
}
