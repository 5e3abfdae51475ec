package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.List;

class OverflowDialogUpdater implements Runnable {
    final CapabilitiesUpdateHandler parent;

    OverflowDialogUpdater(CapabilitiesUpdateHandler handler) {
        parent = handler;
    }

    @Override
    public void run() {
        CustomDialogFragment dialog = DialogManager.getDialogById("Call dialer overflow");
        // The user may have closed the dialog before capabilities arrived; then there is nothing
        // to refresh.
        if (dialog == null) {
            ReportManagerAPI.debug(parent.clickListener.owner.TAG, "dialog already dismissed");
            return;
        }

        // Here buildDialerActions is called with false, unlike the first build, and the open dialog is
        // updated in place.
        List contacts = parent.clickListener.owner.buildDialerActions(false);
        dialog.onParamsUpdated(parent.clickListener.owner.buildOverflowMenu(contacts).build());
    }
}
