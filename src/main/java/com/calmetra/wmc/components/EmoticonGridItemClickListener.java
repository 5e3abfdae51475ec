/*
 * Handles a tap on an emoticon grid cell. It reads the owner fragment's emoticon list and
 * callback, reports the chosen emoticon, records it as recent and then asks the owner's listener
 * to refresh.
 */
package com.calmetra.wmc.components;

import android.view.View;
import android.widget.AdapterView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.EmoticonManager;

/**
 * Emoticon item click listener
 */
class EmoticonGridItemClickListener implements AdapterView.OnItemClickListener {

    // Owner fragment
    final EmoticonsFragment owner;

    /**
     * Constructor
     *
     * @param owner Owner fragment
     */
    EmoticonGridItemClickListener(EmoticonsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps past the end of the emoticon list, or taps made while no callback is set, are
        // ignored.
        if (position < owner.emoticons.size()
                && owner.callback != null) {
            final Emoticon emoticon = owner.emoticons.get(position);
            ReportManagerAPI.debug("EmoticonGridPageFragment", "Emoticon selected: " + emoticon.toString());
            owner.callback.onEmoticonSelected(emoticon);
            EmoticonManager.getInstance().recordRecentEmoticon(emoticon);
            // This runs after recordRecentEmoticon, so the refresh sees the list that already
            // holds the new recent entry.
            if (owner.getListener() != null) {
                owner.getListener().notifyDataSetChanged();
            }
        }
    }
}
