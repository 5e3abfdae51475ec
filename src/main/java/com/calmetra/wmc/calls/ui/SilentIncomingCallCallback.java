/*
 * Call-action callback that only logs the call URI and whether the silent incoming-call action
 * succeeded, under the activity's tag; it changes no state.
 */
package com.calmetra.wmc.calls.ui;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

class SilentIncomingCallCallback implements CallAPI.CallActionCallback {
  final CallsBaseCallActivity activity;

  SilentIncomingCallCallback(CallsBaseCallActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCallAction(URI uri, boolean success) {
    ReportManagerAPI.debug(activity.tag,
        "on silent incoming call: " + uri + " success: " + success);
  }
}
