/*
 * Builds a read-only service status row for the settings list. The icon comes from the current
 * theme and the title is a localized string with a colon appended. The subtitle reflects the
 * session registration state read once, when the view is built. Only the registered state shows
 * the online text and colour; the row does not refresh itself afterwards.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.ICustomLayoutSettingProvider;
import com.calmetra.wmc.utils.CompatUtils;

import obfuscated.CustomLayoutItem;

/**
 * Class that shows the service status inside the settings.
 */
@KeepProguard
public class SettingServiceStatus implements ICustomLayoutSettingProvider {

    /**
     * Used only for the inflater's context.
     */
    private Fragment mFragment;

    public SettingServiceStatus(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public View getView(ViewGroup parent, CustomLayoutItem item) {
        LayoutInflater inflater = LayoutInflater.from(mFragment.getActivity());
        View view = inflater.inflate(R.layout.settings_service_status, parent, false);

        // Set default icon
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        // Resolved through the theme attribute, so the icon follows whichever theme is active.
        iconView.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.iconMoreServiceStatus));

        // Set Title
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        // The colon is appended after the localized title, e.g. "Service state" becomes "Service
        // state:".
        titleView.setText(WmcApplication.getContext().getString(R.string.setting_service_state_title) + ":");

        TextView subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);

        // Show subtitle
        switch (SessionAPI.getSessionState()) {
            case REG_STATE_REGISTERED:
                subtitleView.setTextColor(CompatUtils.getColorCompat(R.color.joyn_wit_white_online));
                subtitleView.setText(WmcApplication.getContext().getString(R.string.service_state_online));
                break;
            // Every state other than registered, including one still registering, is shown as
            // offline.
            default:
                // Set Text
                subtitleView.setTextColor(CompatUtils.getColorCompat(R.color.joyn_wit_white_offline));
                subtitleView.setText(WmcApplication.getContext().getString(R.string.service_state_offline));
                break;
        }

        // Make sure the background is not highlighted
        view.setActivated(false);

        return view;
    }
}
