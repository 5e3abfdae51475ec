/*
 * Action-bar listener that finishes the settings list activity, closing that screen when its
 * action fires.
 */
package com.calmetra.wmc.settings.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FinishActivityListener implements ActionItem.OnActionListener {
    final SettingsListActivity activity;

    FinishActivityListener(SettingsListActivity settingsListActivity) {
        activity = settingsListActivity;
    }

    @Override
    public void onAction() {
        activity.finish();
    }
}
