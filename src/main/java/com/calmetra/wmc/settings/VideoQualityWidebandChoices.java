/*
 * Builds the wideband video quality list row. It shares the label array and the visibility
 * condition with the cellular row but stores its choice through the wideband preference. Each
 * label is taken from the string array at the index of a VideoQuality constant's ordinal, and the
 * qualities are handed to VideoQualityWidebandChoiceListener in the same order.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;

import java.util.ArrayList;
import java.util.List;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

final class VideoQualityWidebandChoices implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        String[] levels = WmcApplication.getContext().getResources().getStringArray(R.array.dialog_video_quality_level);

        final List<AppSettingsDefault.VideoQuality> videoLevels = new ArrayList<>();
        final List<String> videoEntries = new ArrayList<>();
        // Declaration order keeps labels and qualities parallel; for example, ordinal 0 takes
        // levels[0]. A shorter array throws ArrayIndexOutOfBoundsException.
        for (AppSettingsDefault.VideoQuality videoLevel : AppSettingsDefault.VideoQuality.values()) {
            videoLevels.add(videoLevel);
            videoEntries.add(levels[videoLevel.ordinal()]);
        }

        // Visibility is evaluated once here, and && skips the configuration lookup when video
        // share is off.
        return new ListItem().setId("video_quality_wideband")
                .setVisible(CapabilityFlags.isVoipVideoShareEnabled()
                        && ConfigurationCache.INSTANCE.isH264OverloadAppSettings())
                .setOptions(videoEntries)
                .setBehavior(new VideoQualityWidebandChoiceListener(this, videoLevels));
    }
}
