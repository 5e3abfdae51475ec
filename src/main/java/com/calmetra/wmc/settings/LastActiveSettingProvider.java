/*
 * Builds the last active toggle, which is enabled only when recent single chat is on and the
 * Recent module's rollout argument is not HIDDEN.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.AppModuleManager;
import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

/**
 * Last active setting provider.
 *
 */
final class LastActiveSettingProvider implements SettingsManagerImpl.SettingFactory {
    @Override
    public SettingsItem createSetting() {
        // The argument is read as a RolloutVisibility with HIDDEN as the fallback, so both
        // conditions must hold for the toggle to be enabled.
        return new ToggleItem().setId("setting_show_last_active")
                .setEnabled(CapabilityFlags.isRecentSingleChatEnabled() && AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class,
                        AppModuleManager.getInstance().getArgument("Recent", "display_last_active"),
                        ChatEnums.RolloutVisibility.HIDDEN) != ChatEnums.RolloutVisibility.HIDDEN)
                .setBehavior(new LastActiveToggleListener(this));
    }

}
