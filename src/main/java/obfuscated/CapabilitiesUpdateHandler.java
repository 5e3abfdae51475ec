/*
 * Capabilities observer that refreshes the overflow dialog on the UI thread through
 * OverflowDialogUpdater when results arrive. It does this only while the dialer fragment has an
 * activity, is not detached and is added; otherwise it logs a warning.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.capabilities.Capabilities;

class CapabilitiesUpdateHandler implements CapabilitiesObserver {
    final CapabilitiesClickListener clickListener;

    CapabilitiesUpdateHandler(CapabilitiesClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        ReportManagerAPI.debug(clickListener.owner.TAG, "on capabilities updated: " + capabilities);
        if (clickListener.owner.getActivity() != null && !clickListener.owner.isDetached() && clickListener.owner.isAdded()) {
            clickListener.owner.getActivity().runOnUiThread(new OverflowDialogUpdater(this));
        } else {
            ReportManagerAPI.warn(clickListener.owner.TAG, "invalid activity state");
        }
    }
}
