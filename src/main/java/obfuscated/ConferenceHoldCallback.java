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
 * Handles the result of holding or unholding the conference.
 */
class ConferenceHoldCallback implements ConferenceCallAPI.ConferenceCallActionCallback {
  final CallsController presenter;

  ConferenceHoldCallback(CallsController presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onConferenceCallAction(URI uri, boolean success) {

    // Cleared first on every outcome so further conference actions are allowed.
    ConferenceCallsManagerProvider.getInstance().setActionInProgress(false);

    final int operation_text_id;
    if(!success) {
      ReportManagerAPI.warn(CallsController.TAG, "Unable to hold/unhold conference.");

      // don't do anything if conference is no longer active
      if(!presenter.isConferenceStateActive()) {
        // If the conference is no longer active, refresh and notify, then return without a toast.
        CallsManager.getInstance().refreshDisplayInfo();
        if (presenter.audioListener != null) {
          presenter.audioListener.onAudioStateChanged();
        }
        return;
      }

      // Picks the message from the current local hold state: still held means the unhold failed.
      operation_text_id = presenter.isLocalHeld() ? R.string.conference_unable_unhold : R.string.conference_unable_hold;

      // show a toast with an alert
      CallUtils.CallNetworkHelper.postToast(COMLib.getContext().getResources().getString(operation_text_id), Toast.LENGTH_SHORT);

    } else {

      // On success the conference takes focus from the single call.
      ConferenceCallsManagerProvider.getInstance().setConferenceFocused(true);
      CallsManager.getInstance().setCallFocused(false);
      // the call screen and its list of calls follow the swap to the conference
      CallsManager.getInstance().notifyMultiCallConnected();

    }

    // request displayInfo again and update
    CallsManager.getInstance().refreshDisplayInfo();

    // update views accordingly
    if (presenter.audioListener != null) {
      presenter.audioListener.onAudioStateChanged();
    }
  }
}
