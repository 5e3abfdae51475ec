/*
 * Call action callback that only logs the URI and success flag reported for the
 * hide-my-video-image request.
 */
package obfuscated;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

final class HideVideoImageCallback implements CallAPI.CallActionCallback {
    @Override
    public void onCallAction(URI uri, boolean success) {
        ReportManagerAPI.debug("CallUtils", "setHideMyVideoImage | uri=" + uri + "success=" + success);
    }
}
