/*
 * Shows the VoWifi settings screen with three rows built from one shared row layout:
 * ask-to-enable, the connected network, and manage networks. A VoWifiCallbackProxy built in
 * onActivityCreated is registered while the fragment is resumed and unregistered on pause. Its
 * connection callbacks post small Runnable tasks to the UI thread, and those tasks redraw the
 * connected-network row through refreshWifiState, showConnectedWifi or showNoWifi. Click listeners
 * hold this fragment and call back into its package-private methods.
 */
package com.calmetra.wmc.vowifi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.COMLib;
import com.calmetra.wmc.vowifi.VoWifiCallbackProxy;
import com.calmetra.wmc.vowifi.VoWifiManager;

import obfuscated.VoWifiConnectionListener;

/**
 * Provides the ability to change settings on VoWifi.
 */
public class VoWifiSettingsFragment extends BaseFragment implements VoWifiConnectionListener {


    /**
     * This stays null until onActivityCreated passes its guard. onResume, onPause and
     * showConnectedWifi all use it without a null check.
     */
    VoWifiCallbackProxy vowifiController;

    /**
     * Constructor
     */
    public VoWifiSettingsFragment() {
        TAG = "VoWifiMainSettingsFragment";
    }

    /**
     * Creates a new VoWifiSettingsFragment.
     *
     * @return The VoWifiSettingsFragment instance.
     */
    public static VoWifiSettingsFragment newInstance() {
        return new VoWifiSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_vowifi_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This skips setup when there is no live activity or view. In that case the controller
        // stays null.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        // The proxy receives this fragment. Its onConnectionStateChanged, onKnownWifiStateUpdate and onConnectionChanged
        // overrides then post view updates.
        vowifiController = new VoWifiCallbackProxy(this);

        // The controller must exist before this call, because initViews calls refreshWifiState,
        // which can reach showConnectedWifi and vowifiController.isEnabled().
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Wi-Fi state may have changed while the fragment was paused, so the row is redrawn
        // before callbacks are registered again.
        refreshWifiState();
        vowifiController.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with register in onResume, so callbacks only arrive while the fragment is
        // resumed.
        vowifiController.unregister();
    }

    /**
     * Initialises all the static elements of the view
     */
    private void initViews() {
        // Each row uses the same child ids (iv_icon, tv_title, tv_subtitle, cb_toggle,
        // v_separator), and each row hides the children it does not use.
        LinearLayout mAskToEnable = (LinearLayout) getView().findViewById(R.id.str_ask_to_enable);
        mAskToEnable.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        mAskToEnable.findViewById(R.id.v_separator).setVisibility(View.GONE);
        ((TextView) mAskToEnable.findViewById(R.id.tv_title)).setText(COMLib.getContext().getString(R.string.settings_vowifi_asktoenable_title));
        ((TextView) mAskToEnable.findViewById(R.id.tv_subtitle)).setText(COMLib.getContext().getString(R.string.settings_vowifi_asktoenable_hint));
        ((TextView) mAskToEnable.findViewById(R.id.tv_subtitle)).setMaxLines(Integer.MAX_VALUE);
        ((CheckBox) mAskToEnable.findViewById(R.id.cb_toggle)).setChecked(AppPreferences.isVowifiNotificationsEnabled());
        // Because the checkbox is not clickable, the tap goes to the row, and
        // WifiToggleClickListener flips the checkbox and saves the preference.
        mAskToEnable.findViewById(R.id.cb_toggle).setClickable(false);
        mAskToEnable.setOnClickListener(new WifiToggleClickListener(this));
        ((TextView) ((LinearLayout) getView().findViewById(R.id.str_header)).findViewById(R.id.tv_title)).setText(COMLib.getContext().getString(R.string.vowifi_knownnetworks_current_network));
        LinearLayout mConnectedNetwork = (LinearLayout) getView().findViewById(R.id.str_connected_wifi);
        mConnectedNetwork.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        mConnectedNetwork.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
        // This draws the connected-network row for the current state before any callback arrives.
        refreshWifiState();


        LinearLayout mKnownNetworks = (LinearLayout) getView().findViewById(R.id.str_known_networks);
        mKnownNetworks.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        mKnownNetworks.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
        mKnownNetworks.findViewById(R.id.v_separator).setVisibility(View.GONE);

        ((TextView) mKnownNetworks.findViewById(R.id.tv_title)).setText(COMLib.getContext().getString(R.string.setting_vowifi_manage_networks_title));
        // Tapping the row opens the VoWifi section of the system settings through
        // openNetworkSettings.
        mKnownNetworks.setOnClickListener(new OpenSettingsClickListener(this));
    }

    void openNetworkSettings() {
        final Context context = COMLib.getContext();
        // The intent is built with the application context, but it is started from the activity.
        getActivity().startActivity(IntentCreator.SettingsIntents.createVoWifiSettingsIntent(context));
    }

    void refreshWifiState() {
        // The choice depends only on whether VoWifiManager reports a Wi-Fi connection.
        if (VoWifiManager.getInstance().isWifiConnected()) {
            // Currently on wifi
            showConnectedWifi();
        } else {
            showNoWifi();
        }
    }

    /**
     * This is called again on each state update and attaches a new KnownNetworkToggleListener each
     * time. Double quotes are removed for display, so "Home" shows as Home.
     */
    void showConnectedWifi() {
        LinearLayout connectedNetwork = (LinearLayout) getView().findViewById(R.id.str_connected_wifi);
        ((TextView) connectedNetwork.findViewById(R.id.tv_title)).setText(DeviceUtils.getWifiSsid().replace("\"", ""));
        ((TextView) connectedNetwork.findViewById(R.id.tv_title)).setTextColor(CompatUtils.getColorCompat(R.color.black));
        // showNoWifi may have hidden the checkbox, so it is made visible again here.
        connectedNetwork.findViewById(R.id.cb_toggle).setVisibility(View.VISIBLE);
        ((CheckBox) connectedNetwork.findViewById(R.id.cb_toggle)).setChecked(vowifiController.isEnabled());
        // The checkbox is not clickable so that taps reach the row listener.
        connectedNetwork.findViewById(R.id.cb_toggle).setClickable(false);
        connectedNetwork.setOnClickListener(new KnownNetworkToggleListener(this));
    }

    void showNoWifi() {
        LinearLayout connectedNetwork = (LinearLayout) getView().findViewById(R.id.str_connected_wifi);
        ((TextView) connectedNetwork.findViewById(R.id.tv_title)).setText(getActivity().getString(R.string.vowifi_knownnetworks_nowifi));
        ((TextView) connectedNetwork.findViewById(R.id.tv_title)).setTextColor(CompatUtils.getColorCompat(R.color.grey_30_percent_black));
        // The title is greyed out and the checkbox is hidden. The row's click listener is left as
        // it was.
        connectedNetwork.findViewById(R.id.cb_toggle).setVisibility(View.GONE);
    }

    @Override
    public void onConnectionChanged() {
        // A callback can arrive after the fragment has lost its activity or view, so it is dropped
        // in that case.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        // Views are only touched on the UI thread, so the redraw is posted there.
        getActivity().runOnUiThread(new ShowNoWifiTask(this));
    }

    @Override
    public void onConnectionStateChanged() {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        // Same guard as onConnectionChanged; the task re-reads the Wi-Fi state on the UI thread.
        getActivity().runOnUiThread(new RefreshWifiStateTask(this));
    }

    @Override
    public void onKnownWifiStateUpdate() {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        // Same guard as onConnectionChanged; the task draws the connected row on the UI thread.
        getActivity().runOnUiThread(new ShowConnectedWifiTask(this));
    }


}
