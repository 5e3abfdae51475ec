package com.calmetra.wmc.settings;

import android.content.res.Resources;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.ContactListConstants.NameField;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * List setting choosing the field contacts are sorted by.
 */
final class ContactSortModesItem implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        Resources resources = WmcApplication.getContext().getResources();
        // Titles are picked by enum ordinal, so this array needs one entry per NameField in
        // declaration order; a shorter array throws.
        String[] nameFieldVisualOrdering = resources.getStringArray(R.array.setting_contact_list_sort_modes);

        List<NameField> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // items and titles stay index-aligned, and the listener maps a position back through
        // items.
        for (NameField nameField : NameField.values()) {
            items.add(nameField);
            titles.add(nameFieldVisualOrdering[nameField.ordinal()]);
        }

        return new ListItem()
                .setId("setting_sort_contacts")
                .setOptions(titles)
                .setBehavior(new ContactSortModesListener(this, items));
    }
}
