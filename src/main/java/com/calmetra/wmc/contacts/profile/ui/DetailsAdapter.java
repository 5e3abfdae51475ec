/*
 * Builds the contact details rows from DetailsItem entries, using one row layout for every item
 * type and caching its child views in a ViewHolder. Ringtone rows show the label and ringtone name
 * with no icons. Every other row shows the label and contact point value with an email or call
 * icon, and non-email rows may add an SMS icon. That SMS icon is the only view given its own
 * listener here, and it starts an SMS action through the owning fragment. Phone rows are disabled
 * when content sharing is not supported.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.List;

import obfuscated.AppModuleManager;

public class DetailsAdapter extends BaseDetailsAdapter {
    /**
     * SmsClickListener reaches the fragment through this field to start actions.
     */
    ContactProfileBase fragment;
    public DetailsAdapter(ContactProfileBase fragment, List<DetailsItem> entries) {
        super(fragment.getActivity(), entries);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DetailsItem item = items.get(position);

        // A new row is inflated without attaching it to the parent, since the list adds it itself.
        // Its children are looked up once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_profile_details_row, parent, false);

            holder = new ViewHolder();

            holder.header = (TextView) convertView
                    .findViewById(R.id.tv_contact_profile_details_header);
            holder.field = (TextView) convertView.findViewById(R.id.tv_contact_profile_details_field);
            holder.fieldData = (TextView) convertView
                    .findViewById(R.id.tv_contact_profile_details_header_field_data);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.tv_contact_profile_details_icon);
            holder.icon2 = (ImageView) convertView
                    .findViewById(R.id.tv_contact_profile_details_icon2);
            holder.icon2Container = convertView
                    .findViewById(R.id.ll_contact_profile_details_icon2_container);
            holder.iconSeparator = convertView
                    .findViewById(R.id.tv_contact_profile_details_icon_separator);

            // The header view is hidden once at creation and never shown by this adapter; the null
            // check allows a layout without it.
            if (holder.header != null) {
                holder.header.setVisibility(View.GONE);
            }
            
            convertView.setTag(holder);
        } else {
            // Since every row uses the same layout, any recycled view carries a holder that fits
            // any item type.
            holder = (ViewHolder) convertView.getTag();
        }

        switch (item.getType()) {
            case RINGTONE:
                convertView = bindRingtoneRow(convertView, holder, item);
                break;
            case HEADER:
            case DATA:
            default:
                // A phone row without content-sharing support has the row and its three main views
                // disabled and stripped of click listeners.
                if (item.isPhoneNumber() && !CapabilityFlags.isContentSharingSupported()) {
                    convertView.setOnClickListener(null);
                    convertView.setEnabled(false);

                    holder.field.setOnClickListener(null);
                    holder.field.setEnabled(false);

                    holder.fieldData.setOnClickListener(null);
                    holder.fieldData.setEnabled(false);

                    holder.icon.setOnClickListener(null);
                    holder.icon.setEnabled(false);
                } else {
                    // setOnClickListener(null) made the views clickable, which would swallow the
                    // list's item click on a recycled row.
                    convertView.setClickable(false);
                    // Enabling is restored explicitly because a recycled view may come from a row
                    // that was disabled above.
                    convertView.setEnabled(true);
                    holder.field.setClickable(false);
                    holder.field.setEnabled(true);
                    holder.fieldData.setClickable(false);
                    holder.fieldData.setEnabled(true);
                    holder.icon.setClickable(false);
                    holder.icon.setEnabled(true);
                }

                // An item without a contact point shows an empty value, and that same string
                // becomes the SMS target below.
                String data = item.getContactPoint() == null ? "" : item.getContactPoint()
                        .getValue();

                // The label goes through AppUtils.formatText with the sentence-capitalization
                // flag, whereas ringtone rows show it unformatted.
                holder.field.setText(AppUtils.formatText(item.getLabel(),
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                holder.fieldData.setText(data);
                holder.field.setVisibility(View.VISIBLE);
                holder.fieldData.setVisibility(View.VISIBLE);

                // Email rows never get the SMS icon. Every other row, even one with no contact
                // point, is treated as a phone row and shows the call icon.
                if (item.isEmail()) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(BaseActivity
                            .getThemeAttributeResourceId(R.attr.iconContactProfileNativeEmail));
                    // The separator and SMS container are hidden explicitly so a recycled phone
                    // row does not keep its SMS icon.
                    holder.iconSeparator.setVisibility(View.GONE);
                    holder.icon2Container.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(BaseActivity
                            .getThemeAttributeResourceId(R.attr.iconContactProfileNativeCall));

                    // The SMS icon shows only when the device has telephony and the ContactProfile
                    // module argument sms_details_enabled is true; the check runs on every bind.
                    if (isSmsDetailsEnabled()) {
                        holder.iconSeparator.setVisibility(View.VISIBLE);
                        holder.icon2.setImageResource(BaseActivity
                                .getThemeAttributeResourceId(R.attr.iconContactProfileNativeSMS));
                        holder.icon2.setVisibility(View.VISIBLE);
                        // A new listener capturing this row's value replaces whatever listener the
                        // recycled container carried.
                        holder.icon2Container.setOnClickListener(createClickListener(
                                ServiceFeature.SMS, data));
                        holder.icon2Container.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconSeparator.setVisibility(View.GONE);
                        holder.icon2.setVisibility(View.GONE);
                        holder.icon2Container.setVisibility(View.GONE);
                    }
                }
                break;
        }

        return convertView;
    }

    /**
     * Hides every icon and the separator so a recycled data row leaves none behind, then returns
     * the same view.
     */
    private View bindRingtoneRow(View convertView, ViewHolder holder, DetailsItem item) {
        holder.field.setText(item.getLabel());
        holder.fieldData.setText(item.getRingtone().getName());
        holder.field.setVisibility(View.VISIBLE);
        holder.fieldData.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.icon2Container.setVisibility(View.GONE);
        holder.iconSeparator.setVisibility(View.GONE);
        return convertView;
    }

    private View.OnClickListener createClickListener(final ServiceFeature service,
            final String number) {
        return new SmsClickListener(this, service, number);
    }

    private boolean isSmsDetailsEnabled() {
        return DeviceUtils.hasTelephonyFeature()
                && AppModuleManager.getInstance().getBooleanArgument("ContactProfile",
                        "sms_details_enabled");
    }

    /**
     * Caches one row's child views so recycling skips the lookups; only header is null-checked
     * before use.
     */
    private static class ViewHolder {
        TextView header;
        TextView field;
        TextView fieldData;
        ImageView icon;
        ImageView icon2;
        View icon2Container;
        View iconSeparator;
    }
}
