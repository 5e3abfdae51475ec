package obfuscated;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

/**
 * Callback to handle the request of hold/unhold the call.
 */
class HoldUnholdCallback implements CallAPI.CallActionCallback {
  final CallsController presenter;
  final boolean holdRequested;

  HoldUnholdCallback(CallsController presenter, boolean holdRequested) {
    this.presenter = presenter;
    this.holdRequested = holdRequested;
  }

  @Override
  public void onCallAction(URI uri, boolean success) {
    ReportManagerAPI.debug(CallsController.TAG, "getHoldUnholdCallCallback | onCallAction | uri=" + uri +
        " | hold=" + holdRequested + " | success=" + success);

    // Cleared first, whatever the outcome, so the next call action is not blocked.
    CallsManager.getInstance().setCallActionInProgress(false);
    final int operation_text_id;

    if(!success) {

      // don't do anything if call is no longer active
      if(!presenter.isCallActive()) {
        // The early return skips the shared tail, so the refresh and audio update are repeated
        // here; no toast is shown.
        CallsManager.getInstance().refreshDisplayInfo();
        if (presenter.audioListener != null) {
          presenter.audioListener.onAudioStateChanged();
        }
        return;
      }

      // The text follows the current local hold state, not holdRequested: a call that is still
      // held means the unhold failed.
      operation_text_id = presenter.isLocalHeld() ? R.string.call_unable_unhold : R.string.call_unable_hold;

      // show a toast with an alert
      CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getResources().getString(operation_text_id), Toast.LENGTH_SHORT);

    } else {
      if (holdRequested) {
        CallsManager.getInstance().onCallHeld(uri);
      } else {
        CallsManager.getInstance().onCallUnheld(uri);
      }

      // a swap back from the conference redraws the call screen
      boolean fromConference = ConferenceCallsManagerProvider.getInstance().isConferenceInForeground();
      // make sure that next call/conf display status is updated
      ConferenceCallsManagerProvider.getInstance().setConferenceFocused(false);
      // On success, focus moves to the single call and away from the conference.
      CallsManager.getInstance().setCallFocused(true);
      if (fromConference) {
        CallsManager.getInstance().notifyMultiCallConnected();
      }
    }

    // request displayInfo again and update
    CallsManager.getInstance().refreshDisplayInfo();

    // update views accordingly
    if (presenter.audioListener != null) {
      presenter.audioListener.onAudioStateChanged();
    }
  }
}
