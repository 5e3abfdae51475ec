/*
 * Back-action handler for the about screen that closes the activity hosting the fragment.
 */
package com.calmetra.wmc.settings.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class AboutBackListener implements ActionItem.OnActionListener {
    final SettingsAboutFragment aboutFragment;

    AboutBackListener(SettingsAboutFragment settingsAboutFragment) {
        aboutFragment = settingsAboutFragment;
    }

    @Override
    public void onAction() {
        // The fragment must still be attached when the action fires, since getActivity() returns
        // null otherwise.
        aboutFragment.getActivity().finish();
    }
}
