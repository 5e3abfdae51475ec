/*
 * Flattens a list of phone numbers into list rows for the services screen. Each number with a URI
 * becomes a header row followed by one row per blockable service, and each service row shows
 * whether that service is blocked for the header number above it. Service rows hold no number, so
 * getNumberAt walks back to find the owner. A service row's selected state is read from
 * BlackListManager each time the row is drawn, which is why notifying the adapter is enough to
 * refresh it.
 */
package com.calmetra.wmc.blacklist.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked services adapter class
 */
public class BlockedServicesAdapter extends BaseAdapter {

    private LayoutInflater             inflater;
    /**
     * Flat row list in display order; filled once in the constructor and not changed afterwards.
     */
    private List<ListItem>             items = new ArrayList<>();

    private static class ServiceViewHolder {
        public ImageView icon;
        public TextView  label;
        public ImageView statusIcon;
    }

    private static class NumberViewHolder {
        public TextView label;
        public TextView number;
    }

    /**
     * One row: value is a PhoneNumber for NUMBER rows and a ServiceFeature for SERVICE rows.
     */
    public static class ListItem {
        public enum ItemType {
            NUMBER,
            SERVICE
        }

        public ItemType type;
        public Object   value;

        public ListItem(ItemType type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    public BlockedServicesAdapter(Activity activity, List<PhoneNumber> phoneNumbers) {
        addNumbers(phoneNumbers);

        inflater = LayoutInflater.from(activity);
    }

    /**
     * Example: numbers A and B with three blockable services give eight rows, A at position 0 with
     * its services at 1 to 3, and B at 4 with its services at 5 to 7. Numbers whose URI is null
     * get no rows at all. A capabilities request is sent for each listed number.
     */
    private void addNumbers(List<PhoneNumber> phoneNumbers) {
        if (!phoneNumbers.isEmpty()) {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                URI uri = phoneNumber.getUri();
                if (uri != null) {
                    items.add(new ListItem(ListItem.ItemType.NUMBER, phoneNumber));

                    for (ServiceFeature service : BlackListManager.getInstance().getBlockableServices()) {
                        items.add(new ListItem(ListItem.ItemType.SERVICE, service));
                    }

                    CapabilitiesManager.getInstance().requestCapabilities(uri, null);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public ListItem getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, one per ItemType; getItemViewType is not overridden, so a recycled row may be
        // of either type, which getView handles by checking the row's type tag.
        return ListItem.ItemType.values().length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItem = getEntry(position);

        switch (listItem.type) {
            case NUMBER: {
                NumberViewHolder holder;
                // Reuse a row only if its stored type matches; enum constants are singletons, so
                // the identity comparison is exact.
                if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) != listItem.type) {
                    convertView = inflater.inflate(R.layout.blacklist_blocked_services_row_number, parent, false);

                    holder = new NumberViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.tv_label);
                    holder.number = (TextView) convertView.findViewById(R.id.tv_number);

                    convertView.setTag(R.id.tag_key_list_row_holder, holder);
                } else {
                    holder = (NumberViewHolder) convertView.getTag(R.id.tag_key_list_row_holder);
                }

                PhoneNumber phoneNumber = (PhoneNumber) listItem.value;
                holder.label.setText(phoneNumber.getTypeLabel().toUpperCase());
                holder.number.setText(phoneNumber.getValue());

                break;
            }
            case SERVICE: {
                ServiceViewHolder holder;
                if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) != listItem.type) {
                    convertView = inflater.inflate(R.layout.blacklist_blocked_services_row_service, parent, false);

                    holder = new ServiceViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    holder.label = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);

                    convertView.setTag(R.id.tag_key_list_row_holder, holder);
                } else {
                    holder = (ServiceViewHolder) convertView.getTag(R.id.tag_key_list_row_holder);
                }

                ServiceFeature serviceFeature = (ServiceFeature) listItem.value;
                // Service rows carry no number, so the owning number comes from the nearest NUMBER
                // row at or above this position.
                URI uri = new URI(getNumberAt(position).getValue());
                boolean selected = (uri != null && BlackListManager.getInstance().isBlockedForService(uri, serviceFeature));
                int iconResId = BaseActivity.getThemeAttributeResourceId(serviceFeature.getIconResId(true));
                holder.icon.setImageResource(iconResId);
                holder.label.setText(serviceFeature.getLabel(true));
                holder.statusIcon.setSelected(selected);

                break;
            }
        }

        // Record the row's type so the next reuse check in this method can tell number rows from
        // service rows.
        convertView.setTag(R.id.tag_key_list_row_type, listItem.type);

        return convertView;
    }

    /**
     * Scans backwards from position, inclusive, to the first NUMBER row; with the example layout,
     * position 6 checks 6, 5, then 4 and returns B. Returns null only if no number row comes
     * before it.
     */
    public PhoneNumber getNumberAt(int position) {
        ListItem listItem;
        do {
            listItem = getEntry(position);
            if (listItem.type == ListItem.ItemType.NUMBER) {
                return (PhoneNumber) listItem.value;
            }
        } while (--position >= 0);

        return null;
    }
}
