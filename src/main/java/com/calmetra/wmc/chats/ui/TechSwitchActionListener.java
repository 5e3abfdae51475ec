package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.components.actionbar.ActionItem;

class TechSwitchActionListener implements ActionItem.OnActionListener {

    final MessageComposerFragment fragment;

    TechSwitchActionListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // perform switch, according to current tech
        switch (fragment.techSwitcher.getTech()) {
            case TECH_XMS:
            case TECH_XMSoIP:
                fragment.techSwitcher.setTechAsUser(ChatMessage.Tech.TECH_IM, true);
                break;
            default:
                fragment.techSwitcher.setTechAsUser(TechUtils.getDefaultXmsTech(), true);
                break;
        }
        // A user change does not re-notify the switch state, so the action is refreshed here; its
        // title then offers the other tech.
        fragment.updateSwitchTechAction(fragment.techSwitcher.hasMultipleTechs());
    }
}
