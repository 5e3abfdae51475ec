/*
 * Handles the result of changing the conference's hold state during a swap with a single call. On
 * success it goes on to toggle the hold of the call whose URI was stored at construction. On
 * failure it clears the in-progress flags, gives focus back to the conference, and warns the user
 * if the conference is still active.
 */
package obfuscated;

import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

/**
 * Callback handler for swapping the hold state of the conference.
 * On success it toggles the hold state of the current call.
 */
class ConferenceSwapCallback implements ConferenceCallAPI.ConferenceCallActionCallback {
  final CallsController presenter;
  /**
   * URI of the call to toggle once the conference action succeeds; the URI passed to the callback
   * is only logged.
   */
  final URI uri;

  ConferenceSwapCallback(CallsController presenter, URI uri) {
    this.presenter = presenter;
    this.uri = uri;
  }

  @Override
  public void onConferenceCallAction(URI uri, boolean success) {
    ReportManagerAPI.debug(CallsController.TAG, "getHoldUnholdConferenceSwapCallback | onConferenceCallAction | uri=" +
        uri + " | success=" + success);

    // Cleared before either branch runs, so the flag is reset whatever the outcome.
    ConferenceCallsManagerProvider.getInstance().setActionInProgress(false);

    if (!success) {
      ReportManagerAPI.debug(CallsController.TAG, "Unable to hold/unhold conference.");

      ConferenceCallsManagerProvider.getInstance().setConferenceFocused(true);

      // make sure that next call/conf display status is updated
      CallsManager.getInstance().setCallFocused(false);
      CallsManager.getInstance().setCallActionInProgress(false);

      if(presenter.isConferenceStateActive()) {
        final int operation_text_id = presenter.isLocalHeld() ? R.string.conference_unable_unhold : R.string.conference_unable_hold;

        // show a toast with an alert
        CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getResources().getString(operation_text_id), Toast.LENGTH_SHORT);
      }
      if (presenter.audioListener != null) {
        presenter.audioListener.onAudioStateChanged();
      }

    } else {
      ReportManagerAPI.warn(CallsController.TAG, "Going to unhold current call");

      presenter.toggleCallHold(this.uri);
    }
  }
}
