/*
 * Tracks the device's IP connectivity from connectivity broadcasts and from cellular network-type
 * changes, and reports changes to PlatformService. A broadcast leads to onChangedConnectivity,
 * which works out the raw ConnectivityManager type and its IP category (none, cellular, wideband,
 * unknown). It updates the stored SSID, local IP address and raw type. It then calls
 * onIPNetworkStateChangedCallback only when the category or the IP address changed, treating an
 * unchanged address on the same network as a soft handover. A forced-type override set during a
 * mismatch makes getCurrentNetworkType report that category until a later broadcast clears it.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortatra.wcl.COMLib;

import static com.dortatra.wcl.ReportManagerAPI.debug;
import static com.dortatra.wcl.ReportManagerAPI.error;
import static com.dortatra.wcl.ReportManagerAPI.trace;

class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Sentinel meaning "ask ConnectivityManager for the active type". It equals the -1 that
     * getActiveNetworkType returns when there is no active network.
     */
    private static final int USE_CONNECTIVITY_MANAGER_TYPE = -1;
    private static final String TAG = "NetworkBroadcastReceiver.App";
    private ConnectivityManager connectivityManager = null;
    /**
     * Raw ConnectivityManager type of the last handled network, compared with the new type to
     * detect a soft handover.
     */
    private int mNetworkType = USE_CONNECTIVITY_MANAGER_TYPE;
    private int mCellularNetworkType;
    private String mWifiSSID;
    private String mLocalIpAddr;
    private boolean mIsConnected;
    /**
     * Last IP category passed to PlatformService; isCurrentNetworkConnected also reads it through
     * getLastIPNetworkType.
     */
    private int mLastIPNetworkType;
    /**
     * Boolean to keep a track if current network type is forced
     */
    private boolean mOverrideNetworkTypeForce = false;
    /**
     * Integer representing value of force network type
     */
    private int mOverrideNetworkTypeValue = USE_CONNECTIVITY_MANAGER_TYPE;

    public NetworkBroadcastReceiver() {
        connectivityManager = (ConnectivityManager) COMLib.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        mCellularNetworkType = PlatformService.getCellularNetworkType();
        mWifiSSID = PlatformService.getWiFiSSID();
        mLocalIpAddr = PlatformService.getIPAddress();
        // isCurrentNetworkConnected reads mLastIPNetworkType, which still holds its field default
        // here because that field is assigned two lines below.
        mIsConnected = isCurrentNetworkConnected();
        mNetworkType = getActiveNetworkType();
        mLastIPNetworkType = getCurrentNetworkType();

        debug(TAG, "created | IPNetworkType=" + mLastIPNetworkType + ", "
                + "isConnected" + mIsConnected);
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Connectedness is checked against the IP category stored by the constructor, and only
        // then is the category refreshed.
        mIsConnected = isCurrentNetworkConnected();
        mLastIPNetworkType = getCurrentNetworkType();
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A failover broadcast that arrives while the receiver already considers itself
            // connected is ignored entirely; any other connectivity broadcast is processed.
            final boolean failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            //Don't process failover actions that happen while already connected at the IP network layer
            if (!failover || !mIsConnected) {
                final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (null != networkInfo) { //active network might be NULL
                    final int networkType = networkInfo.getType();
                    // getCurrentNetworkType may return a forced or airplane-mode value, so a
                    // mismatch means the stored view disagrees with the active network's category.
                    if (valueOfIPNetwork(networkType) != getCurrentNetworkType()) {
                        trace(TAG, "Network type mismatch: " + valueOfIPNetwork(networkType)
                                + " != " + getCurrentNetworkType());
                        // On a mismatch the explicit raw type is passed while connected, which
                        // later forces the matching category; if disconnected, -1 is passed, so
                        // the override is cleared instead.
                        onChangedConnectivity(!isCurrentNetworkConnected()? USE_CONNECTIVITY_MANAGER_TYPE: networkType, context);
                        return;

                    }
                }

                // With no active network, or when the categories agree, the type is looked up
                // again and any forced override is cleared.
                onChangedConnectivity(USE_CONNECTIVITY_MANAGER_TYPE, context);
            }
        }
    }

    /**
     * Example: coming from Wi-Fi (stored category wideband) to mobile, with no override, gives
     * actualNetworkType TYPE_MOBILE and the cellular category. The address differs, so state is
     * stored, the override is cleared and the callback gets (cellular, true).
     */
    private void onChangedConnectivity(final int networkType, Context context) {
        boolean isConnectedNow = isCurrentNetworkConnected();
        final int actualNetworkType = (networkType == USE_CONNECTIVITY_MANAGER_TYPE) ? getActiveNetworkType(): networkType;
        final int IPNetworkType = valueOfIPNetwork(actualNetworkType);

        // Being connected while having no active type (negative) is inconsistent, so the method
        // returns before touching any stored state.
        if (isConnectedNow && (actualNetworkType < 0)) {
            error(TAG, "onChangedConnectivity | can't get active network type"
                    + " | networkType=" + networkType
                    + "; actualNetworkType=" + actualNetworkType
                    + "; IPNetworkType=" + IPNetworkType
                    + "; isConnected=" + isConnectedNow);
            return;
        }

        mIsConnected = isConnectedNow;
        int IPNetworkConnected = IPNetworkType;
        String newIpAddr = PlatformService.getIPAddress();
        // true when the local IP address changed
        boolean ipNetworkTypeChanged = !mLocalIpAddr.equals(newIpAddr);
        if (mIsConnected) {
            String newSSID = PlatformService.getWiFiSSID();
            debug(TAG, "onChangedConnectivity | connected | networkType=" + networkType
                    + "; actualNetworkType=" + actualNetworkType
                    + "; IPNetworkType=" + IPNetworkType
                    + "; isConnected=" + mIsConnected
                    + "localIpAddr=" + mLocalIpAddr
                    + "; newIpAddr=" +newIpAddr
                    + "; ssid=" + newSSID);

            // Soft handover means the same IP, the same raw type and, for Wi-Fi only, the same
            // SSID. The early return leaves the override, mLastIPNetworkType and the callback
            // untouched, but mIsConnected has already been updated.
            if (!ipNetworkTypeChanged //If the device kept its IP address, consider it's a soft handover
                    && mNetworkType == actualNetworkType
                    && (mNetworkType != ConnectivityManager.TYPE_WIFI
                    || (mNetworkType == ConnectivityManager.TYPE_WIFI
                    && mWifiSSID.equals(newSSID)))) {

                debug(TAG, "onChangedConnectivity | softhandover");
                return;
            }
            else {
                mWifiSSID = newSSID;
            }

            mLocalIpAddr = newIpAddr;
            mNetworkType = actualNetworkType;
        }
        else {
            debug(TAG, "onChangedConnectivity | not connected"
                    + " | networkType=" + networkType
                    + "; actualNetworkType=" + actualNetworkType
                    + "; IPNetworkType=" + IPNetworkType
                    + "; isConnected=" + mIsConnected
                    + "localIpAddr=" + mLocalIpAddr
                    + "; newIpAddr=" +newIpAddr);

            // Disconnected: address and SSID are reset to empty so that the next connection always
            // differs from them, and the reported category becomes none.
            mWifiSSID = "";
            mLocalIpAddr = "";
            mNetworkType = actualNetworkType;
            IPNetworkConnected = PlatformService.IP_NETWORK_TYPE_NONE;
        }

        // Only an explicit type from a mismatch sets the override; the sentinel path always clears
        // it.
        if (networkType == USE_CONNECTIVITY_MANAGER_TYPE) {
            forceNetworkType(false, -1);
        } else {
            forceNetworkType(true, IPNetworkType);
        }

        // The callback fires on a category change or an address change, for example on the switch
        // from connected cellular to none.
        if (mLastIPNetworkType != IPNetworkConnected
                || ipNetworkTypeChanged) {
            //Save last IP network type
            mLastIPNetworkType = IPNetworkConnected;

            debug(TAG, "onChangedConnectivity | IP network changed"
                    + " | IPNetworkType=" + mLastIPNetworkType
                    + "; isConnected=" + mIsConnected);

            PlatformService.onIPNetworkStateChangedCallback(mLastIPNetworkType, mIsConnected);
        }
    }

    /**
     * Handles a change of the cellular network type; while on the cellular IP network,
     * updates the connection state and notifies PlatformService.
     * @param cellularNetworkType the new cellular network type
     */
    public void cellularNetworkTypeChanged(final int cellularNetworkType) {
        // Logs the IP category derived from the stored raw type, not the raw value itself.
        trace(TAG, "cellularNetworkTypeChanged | networkType=" + valueOfIPNetwork(mNetworkType)
                + "; old=" + mCellularNetworkType
                + "; new=" + cellularNetworkType);

        if (mCellularNetworkType != cellularNetworkType) {
            mCellularNetworkType = cellularNetworkType;
            // Cellular data state only matters while cellular is the last reported IP category;
            // otherwise only the cellular callback below fires.
            if (mLastIPNetworkType == PlatformService.IP_NETWORK_TYPE_CELLULAR) {
                // Connected means any cellular type other than unknown or none.
                boolean isCellularConnectedNow = cellularNetworkType != PlatformService.CELLULAR_NETWORK_TYPE_UNKNOWN && cellularNetworkType != PlatformService.CELLULAR_NETWORK_TYPE_NONE;
                if (isCellularConnectedNow != mIsConnected) {
                    debug(TAG, "cellularNetworkTypeChanged | cellular connectivity change detected"
                            + " | cellularType=" + cellularNetworkType
                            + ", connected=" + mIsConnected);

                    if (isCellularConnectedNow) {
                        // Regaining cellular goes through the full connectivity path, so the
                        // address, SSID, type and IP callback are all refreshed.
                        onChangedConnectivity(USE_CONNECTIVITY_MANAGER_TYPE, COMLib.getContext());
                    } else {
                        // Losing cellular clears the address and SSID and reports disconnected,
                        // but keeps mLastIPNetworkType as cellular so that this branch still
                        // applies on the next change.
                        mLocalIpAddr = "";
                        mWifiSSID = "";
                        mIsConnected = false;

                        PlatformService.onIPNetworkStateChangedCallback(mLastIPNetworkType, false);
                    }
                }
            }

            // Fires on every change of the cellular type, whichever IP network is active.
            PlatformService.onCellularNetworkStateChangedCallback(mCellularNetworkType);
        }
    }

    public int getLastIPNetworkType() {
        return mLastIPNetworkType;
    }

    public boolean getLastIPNetworkConnected() {
        return mIsConnected;
    }

    /**
     * The override value is read by getCurrentNetworkType only while the flag is true.
     */
    private void forceNetworkType(boolean isForced, int networkType) {
        mOverrideNetworkTypeForce = isForced;
        mOverrideNetworkTypeValue = networkType;
    }

    private boolean isCurrentNetworkConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Requires an active connected network and a stored IP category other than unknown.
        return (networkInfo != null && networkInfo.isConnected() && getLastIPNetworkType() != PlatformService.IP_NETWORK_TYPE_UNKNOWN);
    }

    private int getCurrentNetworkType() {
        // Airplane mode without Wi-Fi reports none before any override or active-network lookup is
        // considered.
        if(PlatformService.isAirplaneModeOn() && !PlatformService.isUsingWifi(true))
            return PlatformService.IP_NETWORK_TYPE_NONE;

        if (mOverrideNetworkTypeForce)
            return mOverrideNetworkTypeValue;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The conditional has type Integer, so no active network passes null through, and
        // valueOfIPNetwork maps that to none.
        return valueOfIPNetwork(networkInfo == null? null: networkInfo.getType());
    }

    // IP network types: 0 none, 1 cellular, 2 Wi-Fi/Bluetooth/Ethernet, -1 other
    private static int valueOfIPNetwork(Integer networkType) {
        // Null must be handled before the switch, because switching on a null Integer would throw
        // while unboxing.
        if (networkType == null)
            return PlatformService.IP_NETWORK_TYPE_NONE;

        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return PlatformService.IP_NETWORK_TYPE_CELLULAR;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_ETHERNET:
                return PlatformService.IP_NETWORK_TYPE_WIDEBAND;
            default:
                return PlatformService.IP_NETWORK_TYPE_UNKNOWN;
        }
    }

    private int getActiveNetworkType() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns -1 with no active network; onChangedConnectivity treats any negative value as
        // "type unavailable".
        return networkInfo == null? -1: networkInfo.getType();
    }
}
