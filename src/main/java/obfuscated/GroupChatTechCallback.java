package obfuscated;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.TechUtils;

/**
 * Callback used to get the group chat info
 */
class GroupChatTechCallback implements GroupChatAPI.GroupChatInfoCallback {

    final TechSwitchController controller;

    GroupChatTechCallback(final TechSwitchController controller) {
        this.controller = controller;
    }

    @Override
    public void onGroupChatInfo(final GroupChatInfo groupChatInfo) {
        // A closed group disables every tech; flag 2 distinguishes this from other TECH_NONE
        // causes.
        if (groupChatInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED) {
            controller.applyTech(ChatMessage.Tech.TECH_NONE, 2);
        } else {
            // A type without a case leaves the tech unchanged. Techs are added to the set that
            // refreshTechs cleared before the request.
            switch (groupChatInfo.getType()) {
                case GC_TYPE_BROADCAST:
                    // Broadcast uses the available XMS technology, add it and set that tech to be used
                    final ChatMessage.Tech tech = TechUtils.getAvailableTech();
                    if (tech != ChatMessage.Tech.TECH_NONE) {
                        controller.availableTechs.add(tech);
                        controller.selectTech(tech);
                    } else {
                        controller.selectTech(ChatMessage.Tech.TECH_NONE);
                    }
                    break;

                case GC_TYPE_RCS:
                    // For RCS groups, check if the local TC supports IM. If not, don't allow
                    // tech change. If so, set IM
                    if (CapabilityFlags.isGroupChatEnabled()) {
                        // This depends on the local group chat capability, not on the
                        // participants'.
                        controller.availableTechs.add(ChatMessage.Tech.TECH_IM);
                        controller.selectTech(ChatMessage.Tech.TECH_IM);
                    } else {
                        controller.selectTech(ChatMessage.Tech.TECH_NONE);
                    }
                    break;

                case GC_TYPE_NONE:
                    // Not a group chat, no tech can be defined
                    controller.selectTech(ChatMessage.Tech.TECH_NONE);
                    break;
            }
        }
    }
}
