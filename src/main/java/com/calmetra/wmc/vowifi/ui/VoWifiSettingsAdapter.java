/*
 * Binds the fragment's network items to list rows: SEPARATOR items use a header row, while
 * CONNECTED_TO, NETWORK and OFFLINE items use a row with a title and a checkbox. Each row's tag
 * holds the item type it was last bound to, and a recycled view is reused only when that tag
 * matches the new item's type, so the two layouts are not mixed. The item list is the fragment's
 * own networkItems, so its changes show after notifyDataSetChanged, and the fragment is asked
 * which rows are selected in edit mode.
 */
package com.calmetra.wmc.vowifi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.List;

import obfuscated.VoWifiNetworkItem;

public class VoWifiSettingsAdapter extends BaseAdapter {

    private VoWifiListSettingsFragment fragment;
    private List<VoWifiNetworkItem> items;
    private LayoutInflater inflater;

    public VoWifiSettingsAdapter(VoWifiListSettingsFragment fragment, List<VoWifiNetworkItem> items) {
        this.fragment = fragment;
        this.items = items;
        this.inflater = (LayoutInflater) COMLib.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoWifiNetworkItem item = items.get(position);
        switch (item.getType()) {
            case SEPARATOR:
                convertView = bindHeaderRow(item, convertView, parent);
                break;

            case CONNECTED_TO:
            case NETWORK:
            case OFFLINE:
                convertView = bindToggleRow(item, convertView, parent);
                break;
        }

        View separator = convertView.findViewById(R.id.v_separator);
        if (separator != null) {
            // The bottom divider is hidden on the last row only; e.g. with 3 items, position 2
            // gives 2 + 1 == 3 and GONE.
            separator.setVisibility(position + 1 == items.size() ? View.GONE : View.VISIBLE);
        }

        // Update the view tag so that it can be used next time this view is bound
        convertView.setTag(item.getType());
        return convertView;
    }


    private View bindHeaderRow(VoWifiNetworkItem item, View convertView, ViewGroup parent) {

        // A recycled view bound to another type is discarded, and a header layout is inflated in
        // its place.
        boolean shouldCreateHeader = (convertView == null || convertView.getTag() != item.getType());
        if (shouldCreateHeader) {
            convertView = inflater.inflate(R.layout.settings_header_row, parent, false);
        }

        convertView.setClickable(true);

        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        // Double-quote characters are stripped for display only; the item title, which is the
        // whitelist key, keeps them.
        title.setText(item.getTitle().replace("\"", ""));
        return convertView;
    }

    private View bindToggleRow(VoWifiNetworkItem item, View convertView, ViewGroup parent) {
        boolean shouldCreateToggleView = (convertView == null || convertView.getTag() != item.getType());
        if (shouldCreateToggleView) {
            convertView = inflater.inflate(R.layout.vowifi_toggle_row, parent, false);
        }

        // The icon and subtitle are always hidden in this row.
        convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);

        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(item.getTitle().replace("\"", ""));

        CheckBox toggleCb = (CheckBox) convertView.findViewById(R.id.cb_toggle);
        toggleCb.setChecked(item.isChecked());

        // Networks get dark text and a visible checkbox, while the OFFLINE placeholder is greyed
        // out with no checkbox.
        if (item.getType() == VoWifiNetworkItem.ItemType.NETWORK || item.getType() == VoWifiNetworkItem.ItemType.CONNECTED_TO) {
            ((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(CompatUtils.getColorCompat(R.color.black));
            convertView.findViewById(R.id.cb_toggle).setVisibility(View.VISIBLE);
        } else {
            ((TextView) convertView.findViewById(R.id.tv_title)).setTextColor(CompatUtils.getColorCompat(R.color.grey_30_percent_black));
            convertView.findViewById(R.id.cb_toggle).setVisibility(View.GONE);
        }

        // Only NETWORK rows stay non-clickable, so taps on them reach the list's item listener; a
        // clickable row takes the tap itself, which keeps the placeholder from being toggled or
        // selected.
        convertView.setClickable(item.getType() != VoWifiNetworkItem.ItemType.NETWORK);
        // Activated marks the rows in the fragment's edit-mode selection.
        convertView.setActivated(fragment.isSelected(item.getTitle()));
        return convertView;
    }
}
