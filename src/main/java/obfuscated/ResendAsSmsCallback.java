/*
 * Resend-as-SMS choice for a failed or expired location. It removes the dialog, then proceeds only
 * if the app is the default SMS app. If so, it hides the KitKat SMS banner, resends the place over
 * the default XMS tech and asks the listener to refresh. Otherwise it logs, shows the banner and
 * sends nothing.
 */
package obfuscated;

import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.ui.ChatFragment;

class ResendAsSmsCallback implements DialogAction {

    final LocationController controller;
    final ChatFragment chatFragment;
    final Location location;
    final ChatRefreshListener refreshListener;
    
    ResendAsSmsCallback(LocationController controller, ChatFragment chatFragment, Location location,
        ChatRefreshListener refreshListener) {
        this.controller = controller;
        this.chatFragment = chatFragment;
        this.location = location;
        this.refreshListener = refreshListener;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        final boolean isDefaultSms = KitKatHelper.isDefaultSmsApp(chatFragment.getActivity());
        if (isDefaultSms) {
            chatFragment.hideKitKatSmsRollout();
            // sendPlace rebuilds the place from this location's coordinates, label and precision
            // and targets its peer.
            controller.sendPlace(location, TechUtils.getDefaultXmsTech());
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            ReportManagerAPI.info("LocationController", "sendMessage. Application is not the default SMS app. Discarding message.");
            chatFragment.showKitKatSmsRollout();
        }
    }

}
