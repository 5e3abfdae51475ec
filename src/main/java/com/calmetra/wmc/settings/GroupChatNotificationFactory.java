/*
 * Creates the group chat notification toggle with GroupChatNotificationItem as its behavior. It is
 * enabled only when the group chat capability flag is set.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.ToggleItem;

final class GroupChatNotificationFactory implements SettingsManagerImpl.SettingFactory
{
    @Override
    public SettingsItem createSetting() {
        return new ToggleItem().setId("setting_notification_group_chat")
                .setEnabled(CapabilityFlags.isGroupChatEnabled())
                .setBehavior(new GroupChatNotificationItem(this));
    }
}
