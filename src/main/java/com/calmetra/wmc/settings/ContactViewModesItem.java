package com.calmetra.wmc.settings;

import android.content.res.Resources;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * List setting choosing the order in which contact names are shown.
 */
final class ContactViewModesItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        Resources resources = WmcApplication.getContext().getResources();
        // Titles are picked by NameOrder ordinal, so the array needs one entry per constant in
        // declaration order; a shorter array throws.
        String[] nameFieldVisualOrdering = resources.getStringArray(R.array.setting_contact_list_view_modes);

        List<NameOrder> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // items and titles share index order, which the listener relies on.
        for (NameOrder nameOrder : NameOrder.values()) {
            items.add(nameOrder);
            titles.add(nameFieldVisualOrdering[nameOrder.ordinal()]);
        }

        return new ListItem()
                .setId("setting_view_contacts_as")
                .setOptions(titles)
                .setBehavior(new ContactViewModesListener(this, items));
    }
}
