/*
 * Builds the send-as policy list row. Each policy label is taken from a string array by the enum's
 * ordinal, and the policies themselves are handed to XmsModeSettingAction in the same order.
 */
package com.calmetra.wmc.settings;

import android.content.res.Resources;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatEnums;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class XmsModeSettingFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        Resources resources = WmcApplication.getContext().getResources();
        // The array is indexed by ordinal, so it needs at least one entry per XmsSendPolicy value,
        // in declaration order. A shorter array throws ArrayIndexOutOfBoundsException.
        String[] optionalModes = resources.getStringArray(R.array.setting_as_xms_modes);

        List<ChatEnums.XmsSendPolicy> optionsIds = new ArrayList<>();
        List<String> options = new ArrayList<>();
        // Both lists grow in enum order, so label i and policy i always describe the same choice.
        for (ChatEnums.XmsSendPolicy policy: ChatEnums.XmsSendPolicy.values()) {
            optionsIds.add(policy);
            options.add(optionalModes[policy.ordinal()]);
        }

        // Enabling the row requires both flags to be on.
        return new ListItem()
                .setId("setting_send_as_xms")
                .setEnabled(CapabilityFlags.isRecentSingleChatEnabled() && CapabilityFlags.isSmsInterceptAvailable())
                .setOptions(options)
                .setBehavior(new XmsModeSettingAction(this, optionsIds));
    }
}
