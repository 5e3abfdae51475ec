/*
 * Builds the font size list. Each NamedScale from FontUtils supplies a display name in the same
 * order. The NamedScale list goes to FontSizeListener, so option i and scale i line up.
 */
package com.calmetra.wmc.settings;

import android.content.Context;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.FontUtils;
import com.calmetra.wmc.utils.NamedScale;

import java.util.LinkedList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * Handles font size selection
 */
final class FontSizeSetting implements SettingsManagerImpl.SettingFactory {

    @SuppressWarnings({"unchecked"})
    @Override
    public SettingsItem createSetting() {
        final Context context = WmcApplication.getContext();
        List<NamedScale> items = FontUtils.getFontSizes(context);
        List<String> summaries = new LinkedList();
        // Names are added in list order; changing that order here would break the index mapping in
        // FontSizeListener.
        for (NamedScale item : items) {
            summaries.add(item.getName());
        }

        return new ListItem()
                .setId("setting_font_size")
                .setOptions(summaries)
                .setBehavior(new FontSizeListener(this, items));
    }

}
