/*
 * Builds the image sharpen list row: each label is taken from a string array resource at the index
 * of an OpacityLevel's ordinal, and the levels are handed to ImageSharpenChoiceListener in the
 * same order.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.OpacityConstants;
import obfuscated.SettingsItem;

final class ImageSharpenChoices implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        String[] levels = WmcApplication.getContext().getResources().getStringArray(R.array.dialog_image_sharpen_level);

        final List<OpacityConstants.OpacityLevel> opacitylLevels = new ArrayList<>();
        final List<String> opacityEntries = new ArrayList<>();
        // values() runs in declaration order, so both lists stay parallel; for example, ordinal 2
        // takes levels[2]. The array needs at least one entry per level, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        for (OpacityConstants.OpacityLevel opacityLevel : OpacityConstants.OpacityLevel.values()) {
            opacitylLevels.add(opacityLevel);
            opacityEntries.add(levels[opacityLevel.ordinal()]);
        }

        return new ListItem().setId("setting_image_sharpen")
                .setVisible(CapabilityFlags.isVoipVideoShareEnabled())
                .setOptions(opacityEntries)
                .setBehavior(new ImageSharpenChoiceListener(this, opacitylLevels));
    }
}
