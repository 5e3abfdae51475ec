/*
 * Builds the editable text row for the no-reply forwarding time. The row uses a phone-class input
 * type and a subtitle placeholder formatted with the allowed range, and
 * CallForwardingNoReplyTimeAction validates and sends its edits.
 */
package com.calmetra.wmc.settings;

import android.text.InputType;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import obfuscated.SettingsItem;
import obfuscated.TextItem;

final class CallForwardingNoReplyTimeFactory implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // The row is enabled if any one of the five capability flags is on. With all five off it
        // is still built, but disabled.
        final boolean available = CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled()
                || CapabilityFlags.isBreakoutEnabled()
                || CapabilityFlags.isVoipCallsListenerOnlineEnabled()
                || CapabilityFlags.isBreakoutImageEnabled();

        // This id is both the row id and the key given to the action, which NoReplyTimeGetCallback
        // and NoReplyTimeSetCallback then read back as owner.key.
        final String id = "settings_call_forwarding_no_reply_time";
        // The subtitle is formatted with the bounds 5 and 180, which must stay in step with the
        // range checks in CallForwardingNoReplyTimeAction and NoReplyTimeGetCallback.
        return new TextItem()
                .setId(id)
                .setEditable(true)
                .setSubtitle(COMLib.getContext().getString(
                        R.string.calls_supp_services_no_reply_time_dialog_place_holder,
                        5,
                        180))
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .setEnabled(available)
                .setBehavior(new CallForwardingNoReplyTimeAction(this, id));
    }
}
