package com.calmetra.wmc.settings.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppPreferences;

/**
 * Updates a tab's name and icon enabled state from the session state. It changes views, so it must
 * run on the UI thread.
 */
class TabStateUpdater implements Runnable {
    final SettingsTab tab;

    TabStateUpdater(SettingsTab settingsTab) {
        tab = settingsTab;
    }

    @Override
    public void run() {
        // Get session state
        Session.SessionState state = SessionAPI.getSessionState();

        // If session is registered but the Master Switch is OFF the client should request session unregister
        if (state == Session.SessionState.REG_STATE_REGISTERED && !AppPreferences.isRcseEnabled()) {
            ReportManagerAPI.debug("SettingsTab", "SettingsTab.updateRegistrationState request unregister session");
            ControlManager.getInstance().requestUnregister();
        }

        // Set the tab name
        TextView mTabName = (TextView) tab.findViewById(R.id.tv_tab_name);
        mTabName.setText(tab.getName());

        // Only enable the tab if the session is registered
        ImageView mTabIcon = (ImageView) tab.findViewById(R.id.iv_tab_icon);
        // The state is read once, so the check above and this line see the same value. Every state
        // other than REG_STATE_REGISTERED disables the icon.
        mTabIcon.setEnabled(state == Session.SessionState.REG_STATE_REGISTERED);
    }
}
