/*
 * Flips the chat's tech through the switch controller as a user choice. Either XMS variant
 * switches to IM, and any other tech, IM included, switches to the default XMS tech.
 */
package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Toggles the current chat's tech between XMS and IM.
 */
class ToggleTechAction implements ActionItem.OnActionListener {

    final SingleChatFragment chatFragment;

    ToggleTechAction(SingleChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onAction() {
        // Example: TECH_XMSoIP becomes TECH_IM, and TECH_IM becomes whatever TechUtils reports as
        // the default XMS tech.
        switch (chatFragment.techSwitchController.getTech()) {
            case TECH_XMS:
            case TECH_XMSoIP:
                chatFragment.techSwitchController.setTechAsUser(ChatMessage.Tech.TECH_IM, true);
                break;

            default:
                chatFragment.techSwitchController.setTechAsUser(TechUtils.getDefaultXmsTech(), true);
                break;
        }
    }
}
