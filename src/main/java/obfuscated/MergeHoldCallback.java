/*
 * Continues a merge once the hold request on a call returns: it clears the call action flag and
 * merges the stored URI into the conference, whether or not the hold succeeded.
 */
package obfuscated;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;

/**
 * Callback to handle holding a call before merging it into a conference.
 */
class MergeHoldCallback implements CallAPI.CallActionCallback {
  final CallsController presenter;
  final URI uri;

  MergeHoldCallback(CallsController presenter, URI uri) {
    this.presenter = presenter;
    this.uri = uri;
  }

  @Override
  public void onCallAction(URI uri, boolean success) {
    ReportManagerAPI.debug(CallsController.TAG, "mergeCall | holdCall | onCallAction = " + success);
    CallsManager.getInstance().setCallActionInProgress(false);
    presenter.mergeCallToConference(this.uri);
  }
}
