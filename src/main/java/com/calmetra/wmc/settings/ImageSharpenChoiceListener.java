/*
 * Maps image sharpen list positions to OpacityLevel values, saving a pick to AppPreferences and
 * turning the saved level back into a position.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.utils.AppPreferences;

import java.util.List;

import obfuscated.ListItem;
import obfuscated.OpacityConstants;

class ImageSharpenChoiceListener extends ListItem.ListItemBehavior {

    final ImageSharpenChoices owner;
    /**
     * Position i holds the level shown as label i.
     */
    final List levels;

    ImageSharpenChoiceListener(ImageSharpenChoices owner, List list) {
        this.owner = owner;
        this.levels = list;
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter baseAdapter, int index) {
        AppPreferences.setImageSharpen((OpacityConstants.OpacityLevel) levels.get(index));
    }

    @Override
    public int getSelectedIndex() {
        // Returns -1 when the stored level is not in the list.
        return levels.indexOf(AppPreferences.getImageSharpen());
    }
}
