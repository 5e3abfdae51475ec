package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Hides the options when shown, otherwise finishes the activity on non-tablet devices.
 */
class SingleChatBackAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    SingleChatBackAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // Nothing happens once the activity is detached or finishing.
        if (chatFragment.getActivity() != null && !chatFragment.getActivity().isFinishing()) {
            // Active multi-select consumes the action first; the activity finishes only when the
            // delete layout is closed.
            if (chatFragment.isMultiSelectActive()) {
                chatFragment.hideDeleteLayout();

            } else if (!DeviceUtils.isTabletDevice()) {
                // Tablets keep the activity; after finish() the call state is read only for the
                // debug log.
                chatFragment.getActivity().finish();

                boolean mHasOnCall = CallEventManager.getInstance().isCsCallActive() || CallsManager.getInstance().hasOngoingCalls();

                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, chatFragment.TAG,
                        "OnCall: " + mHasOnCall);
            }
        }
    }
}
