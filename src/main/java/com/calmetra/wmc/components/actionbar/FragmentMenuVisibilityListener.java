/*
 * Ties the action bar to a fragment's menu visibility: a visible menu makes the bar the main bar,
 * registers it for the menu key and refreshes its right actions, while a hidden menu releases the
 * key. An optional outer listener can hold this back while its own page is not shown.
 */
package com.calmetra.wmc.components.actionbar;

import android.view.KeyEvent;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

class FragmentMenuVisibilityListener implements BaseFragment.MenuVisibilityListener {

    final ActionBar bar;
    final BaseFragment fragment;
    final ActionBar.MenuVisibilityListener callback;

    FragmentMenuVisibilityListener(ActionBar actionBar, BaseFragment fragment1,
                                   ActionBar.MenuVisibilityListener menuVisibilityListener) {
        bar = actionBar;
        fragment = fragment1;
        callback = menuVisibilityListener;
    }

    @Override
    public void onMenuVisibilityChanged(boolean isMenuVisible, boolean isPermanent) {

        ReportManagerAPI.debug("ActionBar", "onMenuVisibilityChanged. isMenuVisible=" + isMenuVisible
                + "; isPermanent=" + isPermanent + "; fragment=" + fragment + "; getActivity=" + fragment.getActivity());

        // Set before any other check, so mainBar follows the fragment's menu visibility even
        // on the early returns below.
        bar.mainBar = isMenuVisible;
        if (callback != null) {
            // With an outer listener, the menu key counts as handled elsewhere whenever that
            // listener reports its menu hidden.
            bar.menuKeyHandled = !callback.isMenuVisible();

            // A visible fragment on a hidden page leaves mainBar true but registers no key handler
            // and skips the refresh.
            if (isMenuVisible && !callback.isMenuVisible()) {
                ReportManagerAPI.debug("ActionBar", "onMenuVisibilityChanged. "
                        + "ViewPager fragment state listener was used. ViewPager fragment is not visible right now");
                return;
            }
        }
        if (bar.mainBar) {
            // With no activity there is nothing to register with, so the refresh is skipped too.
            if (fragment.getActivity() == null) {
                return;
            }
            ((BaseActivity) fragment.getActivity()).registerKeyHandler(KeyEvent.KEYCODE_MENU, bar);
            bar.populateRightActions();
        }
        if (!bar.mainBar) {
            // A permanent hide also stops further events to this listener.
            if (isPermanent) {
                fragment.unsubscribeMenuVisibilityEvents(this);
            }
            if (fragment.getActivity() != null) {
                ((BaseActivity) fragment.getActivity()).unregisterKeyHandler(bar);
            }
        }
    }

}
