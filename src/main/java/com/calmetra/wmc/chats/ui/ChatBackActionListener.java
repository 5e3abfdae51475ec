/*
 * Handles the chat's back action. It leaves multi-select delete mode if that is active, and
 * otherwise closes the activity on phones only.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.DeviceUtils;

class ChatBackActionListener implements ActionItem.OnActionListener {
    final ChatFragment fragment;

    ChatBackActionListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        if (fragment.isMultiSelectActive()) {
            fragment.hideDeleteLayout();
            // Returns here so that one back press only leaves selection mode.
            return;
        }
        // On tablets the activity stays open.
        if (!DeviceUtils.isTabletDevice()) {
            fragment.getActivity().finish();
        }
    }
}
