package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessage;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.components.actionbar.ActionBarHelper;

class TechSwitchActionListener implements ActionBarHelper.OnActionListener {

    final MessageComposerFragment fragment;

    TechSwitchActionListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionClicked() {
        // perform switch, according to current tech
        switch (fragment.techSwitcher.getCurrentTech()) {
            case TECH_XMS:
            case TECH_XMSoIP:
                fragment.techSwitcher.setTech(ChatMessage.Tech.TECH_IM, true);
                break;
            default:
                fragment.techSwitcher.setTech(TechUtils.getDefaultXmsTech(), true);
                break;
        }
        // The switch state is read after setTech, so the fragment sees the new tech.
        fragment.onTechChanged(fragment.techSwitcher.getSwitchState());
    }
}
