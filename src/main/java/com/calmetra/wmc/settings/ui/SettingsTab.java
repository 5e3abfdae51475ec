/*
 * Tab header view whose label and icon follow the connection state. onCancelled subscribes to
 * registration, connectivity and VoWifi events and takes an initial reading, and onFinished
 * unsubscribes the same three, so the two calls must come in pairs. Most events post a refresh
 * runnable to the hosting activity's UI thread. Connectivity changes instead re-read the network
 * into isOnline and reapply label and icon through onShown. getName and getIcon derive the current
 * resources from device type, module config, session state, VoWifi and isOnline.
 */
package com.calmetra.wmc.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.FragmentCallbacks;
import com.calmetra.wmc.components.TabUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.vowifi.VoWifiManager;

import obfuscated.AppModuleManager;
import obfuscated.VoWifiConnectionListener;

public class SettingsTab extends RelativeLayout implements SessionAPI.EventRegistrationCallback,
        FragmentCallbacks, DeviceUtils.ConnectivityListener, VoWifiConnectionListener {

    /**
     * Flag that indicates whether the client has Internet access or not
     */
    private boolean isOnline = true;

    /**
     * The other constructors chain here, with null attributes and style 0.
     */
    public SettingsTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingsTab(Context context) {
        this(context, null);
    }

    public SettingsTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Check visibility
        if (visibility == VISIBLE) {
            // Only a change to visible triggers a refresh; becoming hidden or gone does nothing.
            refreshOnUiThread();
        }
    }

    @Override
    public void onShown() {
        // Force tab width on phone device
        if (!DeviceUtils.isTabletDevice()) {
            // Assumes a LinearLayout parent; the 0.5 weight shares the row's spare width with
            // sibling tabs by weight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
            setLayoutParams(params);
        }

        ((TextView) findViewById(R.id.tv_tab_name)).setText(getName());
        ((ImageView) findViewById(R.id.iv_tab_icon)).setImageResource(getIcon());
    }

    /**
     * Refreshes the tab on the UI thread, unless the activity is finishing
     */
    private void refreshOnUiThread() {
        // The view's context must be an Activity for these casts. A finishing activity gets no
        // refresh.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            ((Activity) getContext()).runOnUiThread(new TabIconUpdater(SettingsTab.this));
        }
    }

    /**
     * Tablets always get tab_more_settings, and phones with static tab names keep tab_more.
     * Otherwise the session state picks the label, and states not listed keep tab_more. A lost
     * network then overrides it, e.g. registered but isOnline false gives tab_offline.
     */
    final int getName() {
        // Default name
        int name = R.string.tab_more;

        if (DeviceUtils.isTabletDevice()) {
            name = R.string.tab_more_settings;
        } else {
            if (!AppModuleManager.getInstance().getBooleanArgument("More",
                    "static_tab_names")) {
                // Online state defines status
                switch (SessionAPI.getSessionState()) {
                    case REG_STATE_IDLE:
                    case REG_STATE_PENDING:
                        name = R.string.tab_offline;
                        break;
                    case REG_STATE_REGISTERING:
                        name = R.string.tab_connecting;
                        break;
                    case REG_STATE_REGISTERED:
                        name = R.string.tab_online;
                        break;
                }

                // Without network the tab always shows offline
                if (!isOnline) {
                    name = R.string.tab_offline;
                }
            }
        }

        return name;
    }

    /**
     * The VoWifi icon replaces the status icon only on phones and only while VoWifi is active.
     */
    final int getIcon() {
        // Default icon
        int icon = DeviceUtils.isTabletDevice() ? BaseActivity.getThemeAttributeResourceId(R.attr.tabMore)
                : BaseActivity.getThemeAttributeResourceId(R.attr.statusIcon);
        if (!DeviceUtils.isTabletDevice() && VoWifiManager.getInstance().isActive()) {
            icon = BaseActivity.getThemeAttributeResourceId(R.attr.statusVoWifiIcon);
        }
        return icon;
    }

    @Override
    public void onHidden() {
        // Hiding this view asks TabUtils to show the tab named "More".
        TabUtils.showTab((FragmentActivity) getContext(), "More");
    }

    @Override
    public void onCancelled() {

        // Registration events
        SessionAPI.subscribeRegistrationEvent(this);

        // Register connectivity events
        DeviceUtils.subscribeConnectivityEvents(this);

        // Update
        isOnline = DeviceUtils.isNetworkConnected();
        // isOnline is read just before this call, so the posted update sees the current network
        // state.
        updateRegistrationState(SessionAPI.getSessionState());

        // Register Vo Wifi changes
        VoWifiManager.getInstance().addListener(this);

    }

    /**
     * Undoes exactly the three subscriptions made in onCancelled; skipping it leaves this view
     * subscribed to all three sources.
     */
    @Override
    public void onFinished() {

        // Unregister registration events
        SessionAPI.unsubscribeRegistrationEvent(this);

        // Remove listeners
        VoWifiManager.getInstance().removeListener(this);

        // Unregister connectivity listener
        DeviceUtils.unsubscribeConnectivityEvents(this);
    }

    @Override
    public void onEventRegistration(Session.SessionState state, Session.SessionRegistrationError errorCode,
            int reasonCause) {
        // Logs the raw callback values, including the error code and reason, which are not
        // otherwise used.
        ReportManagerAPI.debug("SettingsTab", "onEventRegistration. state=" + state + "; errorCode="
                + errorCode + "; reasonCause=" + reasonCause);

        // Force online icon
        updateRegistrationState(state);

    }

    /**
     * Online icon event
     *
     * @param switchIcon the new registration state
     */
    private void updateRegistrationState(Session.SessionState switchIcon) {
        // Update online state
        ReportManagerAPI.debug("SettingsTab", "updateRegistrationState. state=" + switchIcon);

        // The state passed in is only logged; the posted updater gets just this view. Unlike
        // refreshOnUiThread, a finishing activity is not checked here.
        if (getContext() != null) {
            ((Activity) getContext()).runOnUiThread(new TabStateUpdater(SettingsTab.this));
        }
    }

    @Override
    public void onConnectionStateChanged() {
        // The VoWifi callbacks only refresh the tab; their details are read again when it redraws.
        refreshOnUiThread();
    }

    @Override
    public void onConnectionChanged() {
        refreshOnUiThread();
    }

    @Override
    public void onKnownWifiStateUpdate() {
        refreshOnUiThread();
    }

    @Override
    public void onConnectivityChanged(boolean connected, boolean changed) {
        // Both flags are ignored and the network is re-read. onShown then reapplies the phone
        // layout params, the label and the icon.
        isOnline = DeviceUtils.isNetworkConnected();
        onShown();
    }
}
