/*
 * Listens to a settings seek bar. While the thumb moves, it only rewrites the value label with the
 * behavior's formatted text. When the touch ends, it logs the final value and commits it through
 * onValueChanged, so a drag produces one commit rather than one per step.
 */
package com.calmetra.wmc.settings.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.CustomSeekBar;

import obfuscated.SeekBarItem;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsListAdapter adapter;
    final SeekBarItem item;
    final TextView valueView;

    SeekBarChangeListener(SettingsListAdapter adapter, SeekBarItem item, TextView valueView) {
        this.adapter = adapter;
        this.item = item;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
        // Progress is read from the CustomSeekBar itself rather than from the callback argument,
        // matching the read in onStopTrackingTouch.
        CustomSeekBar customSeekBar = (CustomSeekBar) seekBar;
        String value = item.getSeekBarBehavior()
                            .formatValue(adapter.fragment, customSeekBar.getProgress());
        valueView.setText(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        int i = ((CustomSeekBar) seekbar).getProgress();
        ReportManagerAPI.debug("SettingsListAdapter", (new StringBuilder("TAG. Setting ")).append(item.getId())
                                                                                           .append(". value=")
                                                                                           .append(i)
                                                                                           .toString());
        item.getSeekBarBehavior()
            .onValueChanged(adapter.fragment, adapter, item, i);
    }
}
