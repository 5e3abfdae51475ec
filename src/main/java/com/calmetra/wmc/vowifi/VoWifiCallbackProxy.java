/*
 * Forwards VoWiFi manager callbacks to one wrapped listener and passes register, unregister,
 * enabled checks and refresh requests through to the VoWifiManager singleton. The caller must call
 * register to start receiving callbacks and unregister to stop; VoWifiListSettingsFragment pairs
 * these in onResume and onPause. When the wrapped listener is null, a warning is logged instead of
 * forwarding.
 */
package com.calmetra.wmc.vowifi;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.VoWifiConnectionListener;

public class VoWifiCallbackProxy implements VoWifiConnectionListener {

    private VoWifiConnectionListener listener;
    /**
     * Used only as the log tag for the warnings below.
     */
    private static String VoWifiCallbackProxy = "VoWifiController";

    public VoWifiCallbackProxy(VoWifiConnectionListener listener) {
        this.listener = listener;
    }

    public void register() {
        VoWifiManager.getInstance().addListener(this);
    }

    public void unregister() {
        VoWifiManager.getInstance().removeListener(this);
    }

    public boolean isEnabled() {
        return VoWifiManager.getInstance().isEnabledForCurrentNetwork();
    }

    public void refreshKnownWifiState() {
        // Makes each registered listener, this proxy included when registered, receive
        // onKnownWifiStateUpdate.
        VoWifiManager.getInstance().notifyKnownWifiStateUpdate();
    }

    @Override
    public void onConnectionChanged() {
        if(listener != null){
            listener.onConnectionChanged();
        } else {
            ReportManagerAPI.warn(VoWifiCallbackProxy, "onConnectionChanged | View no longer visible");
        }
    }

    @Override
    public void onConnectionStateChanged() {
        if(listener != null){
            listener.onConnectionStateChanged();
        } else {
            ReportManagerAPI.warn(VoWifiCallbackProxy, "onConnectionChanged | View no longer visible");
        }
    }

    @Override
    public void onKnownWifiStateUpdate() {
        if(listener != null){
            listener.onKnownWifiStateUpdate();
        } else {
            ReportManagerAPI.warn(VoWifiCallbackProxy, "onKnownWifiStateUpdate | View no longer visible");
        }
    }

}
