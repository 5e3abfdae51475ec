/*
 * List behavior for the send-as policy. A chosen row index selects a policy from the list built by
 * the factory and stores it in app preferences, and the selected index is found by looking the
 * stored policy up in that same list.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class XmsModeSettingAction extends ListItem.ListItemBehavior {

    final XmsModeSettingFactory factory;
    final List<ChatEnums.XmsSendPolicy> modes;

    XmsModeSettingAction(XmsModeSettingFactory factory, List<ChatEnums.XmsSendPolicy> modes) {
        this.factory = factory;
        this.modes = modes;
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int which) {
        // which must be a valid index into modes, or get throws. The factory builds labels and
        // policies in the same order, so row i stores policy i.
        AppPreferences.setSendAsXms(modes.get(which));
    }

    @Override
    public int getSelectedIndex() {
        ChatEnums.XmsSendPolicy smsModePolicy = AppPreferences.getSendAsXms();
        // indexOf returns -1 when the stored policy is absent from the list.
        return modes.indexOf(smsModePolicy);
    }

    @Override
    public boolean isEnabled() {
        // The list is enabled when the messaging service capability is on or the app is the
        // default SMS app.
        return (CapabilityFlags.isMessagingServiceEnabled()
                || KitKatHelper.isDefaultSmsApp(WmcApplication.getContext()));
    }
}
