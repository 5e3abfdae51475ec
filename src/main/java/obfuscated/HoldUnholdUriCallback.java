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
 * Callback to handle the request of holding the call before toggling the conference hold.
 */
class HoldUnholdUriCallback implements CallAPI.CallActionCallback {
  final CallsController presenter;
  /**
   * This is the conference to toggle once the call is held. The uri passed to onCallAction is the
   * held call instead.
   */
  final URI uri;

  HoldUnholdUriCallback(CallsController presenter, URI uri) {
    this.presenter = presenter;
    this.uri = uri;
  }

  @Override
  public void onCallAction(URI uri, boolean success) {
    ReportManagerAPI.warn(CallsController.TAG, "getHoldUnholdCallCallback | onCallAction | uri=" +
        uri + " | success=" + success);

    final int operation_text_id;
    CallsManager.getInstance().setCallActionInProgress(false);

    if (!success) {

      // On failure both progress flags are cleared and focus returns to the call, because the
      // conference toggle will not run.
      ConferenceCallsManagerProvider.getInstance().setActionInProgress(false);

      // make sure that next call/conf display status is updated
      ConferenceCallsManagerProvider.getInstance().setConferenceFocused(false);
      CallsManager.getInstance().setCallFocused(true);

      // don't do anything if call is no longer active
      if(!presenter.isCallActive()) {
        if (presenter.audioListener != null) {
          presenter.audioListener.onAudioStateChanged();
        }
        return;
      }

      operation_text_id = presenter.isLocalHeld() ? R.string.call_unable_unhold : R.string.call_unable_hold;
      // show a toast with an alert
      CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getResources().getString(operation_text_id), Toast.LENGTH_SHORT);

    } else {
      // Neither path refreshes display info here, unlike HoldUnholdCallback.
      CallsManager.getInstance().onCallHeld(uri);

      presenter.toggleConferenceHold(this.uri);
    }

    // update views accordingly
    if (presenter.audioListener != null) {
      presenter.audioListener.onAudioStateChanged();
    }
  }
}
