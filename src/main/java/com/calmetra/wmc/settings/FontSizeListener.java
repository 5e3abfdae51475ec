/*
 * Maps font size list positions to NamedScale entries. A selection applies that entry's scale only
 * if it differs from the current one. The selected index is found by comparing the current scale
 * with each entry.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.components.FontUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.NamedScale;

import java.util.List;

import obfuscated.ListItem;

/**
 * The associated class for {@link FontSizeSetting}.
 */
class FontSizeListener extends ListItem.ListItemBehavior {

    final List sizes;

    final FontSizeSetting owner;

    FontSizeListener(FontSizeSetting owner, List sizes) {
        this.owner = owner;
        this.sizes = sizes;
    }

    @Override
    public void onItemSelected(final Fragment fragment, final BaseAdapter adapter, int which) {
        // change font scale factor
        NamedScale item = (NamedScale) sizes.get(which);
        float scaleFactor = item.getScale();
        // Skips work when the same scale is chosen again, so the portrait lock is applied only on
        // a real change.
        if (FontUtils.getScaleFactor() != scaleFactor) {
            FontUtils.setScaleFactor(scaleFactor);

            AppUtils.lockPortrait(fragment.getActivity());
        }
    }

    @Override
    public int getSelectedIndex() {
        float applied = FontUtils.getScaleFactor();
        for (int i = 0; i < sizes.size(); i++) {
            // Uses exact float equality. A scale set from one of these entries matches, but a
            // scale from any other source may not match, giving -1.
            if (((NamedScale) sizes.get(i)).getScale() == applied) {
                return i;
            }
        }
        // -1 when no entry carries the current scale.
        return -1;
    }
}
