/*
 * Translates between list positions and VideoQuality values for the cellular video quality row,
 * writing a chosen quality to AppPreferences and mapping the stored quality back to its position.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;

class VideoQualityCellularChoiceListener extends ListItem.ListItemBehavior {

    final VideoQualityCellularChoices owner;
    /**
     * Same order as the option labels, so an index from onItemSelected picks the quality shown at
     * that label.
     */
    final List qualities;

    VideoQualityCellularChoiceListener(VideoQualityCellularChoices owner, List list) {
        this.owner = owner;
        this.qualities = list;
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter baseAdapter, int index) {
        AppPreferences.setVideoQualityCellular((AppSettingsDefault.VideoQuality) qualities.get(index));
    }

    @Override
    public int getSelectedIndex() {
        // Returns -1 when the stored quality is not in the list.
        return qualities.indexOf(AppPreferences.getVideoQualityCellular());
    }
}
