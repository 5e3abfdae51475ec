/*
 * Runnable that syncs the session state with the app preference and the status views. If the
 * session is registered but the RCSE preference is off, it requests an unregister.
 */
package com.calmetra.wmc;

import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppPreferences;

class TabNavSessionStateRunnable implements Runnable {
  final TabNavActivity activity;

  TabNavSessionStateRunnable(TabNavActivity tabNavActivity) {
    activity = tabNavActivity;
  }

  public void run() {
    Session.SessionState session_state = SessionAPI.getSessionState();
    // The state is read once and reused for the check and both views, so all three agree even if
    // the state changes meanwhile.
    if (session_state == Session.SessionState.REG_STATE_REGISTERED && !AppPreferences.isRcseEnabled()) {
      ReportManagerAPI.debug(activity.tag, "TabNavActivity.onEventRegistration request unregister session");
      ControlManager.getInstance().requestUnregister();
    }
    // The state icon is enabled only for the registered state, and the label comes from the
    // activity's mapping of the same state.
    activity.findViewById(R.id.iv_joyn_state).setEnabled(session_state == Session.SessionState.REG_STATE_REGISTERED);
    int status_label = activity.getSessionStatusLabel(session_state);
    ((TextView) activity.findViewById(R.id.tv_joyn_state_label)).setText(status_label);
  }
}
