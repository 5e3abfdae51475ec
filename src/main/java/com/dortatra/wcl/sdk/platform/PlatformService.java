package com.dortatra.wcl.sdk.platform;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Surface;
import android.view.WindowManager;

import com.dortatra.wcl.AppEventsHandler;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.platform.sms.DataSMSReceiver;
import com.dortatra.wcl.sdk.platform.subscriber.SubscriberHandler;
import com.dortatra.wcl.util.COMLibPreferences;
import com.dortatra.wcl.util.KitKatHelper;
import com.dortatra.wcl.util.LooperThread;
import com.dortatra.wcl.util.MarshmallowHelper;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Platform Adaptation Layer. */
@SuppressWarnings("JniMissingFunction")
public class PlatformService implements AppEventsHandler.IEventTrigger
{
	/** Used for debug purposes. */
	private static final String TAG = "PlatformService";

    /** OS SERIVCE States type. Must be in sync with c++ */
    public static final int SERVICE_STATE_IN_SERVICE = 0;
    /**
     * The constructor passes ServiceState.getState() to native code unchanged. These values must
     * therefore equal ServiceState.STATE_IN_SERVICE through STATE_POWER_OFF (0 to 3).
     */
    public static final int SERVICE_STATE_OUT_OF_SERVICE = 1;
    public static final int SERVICE_STATE_EMERGENCY_ONLY = 2;
    public static final int SERVICE_STATE_POWER_OFF = 3;

    /** Device Types. */
    public static final int DEVICETYPE_PC = 0;
    public static final int DEVICETYPE_SMARTPHONE = 1;
    public static final int DEVICETYPE_TABLET = 2;
    public static final int DEVICETYPE_OTHER = 3;

    public static final int DEVICE_ORIENTATION_PORTRAIT = 0;
    public static final int DEVICE_ORIENTATION_LANDSCAPE = 1;

    /**
     * Used to identify the different system features that will be checked
     * <ul>
     * <li>Telephony is available</li>
     * <li>We have permissions to write to the external storage</li>
     * <li>We have permissions to receive SMS</li>
     * </ul>
     */
    public static final int SYSTEM_FEATURE_TELEPHONY = 0;
    public static final int SYSTEM_FEATURE_WRITE_EXTERNAL_STORAGE = 1;
    public static final int SYSTEM_FEATURE_RECEIVE_SMS = 2;

    /** SIM card states */
    public static final int SIM_CARD_STATE_UNKNOWN = -1;
    public static final int SIM_CARD_STATE_ABSENT = 0;
    public static final int SIM_CARD_STATE_READY = 1;
    public static final int SIM_CARD_STATE_NOT_READY = 2;

    /** IP network type. Must be in sync with c++ */
    public static final int IP_NETWORK_TYPE_UNKNOWN = -1;
    public static final int IP_NETWORK_TYPE_NONE = 0;
    public static final int IP_NETWORK_TYPE_CELLULAR = 1;
    public static final int IP_NETWORK_TYPE_WIDEBAND = 2;
    
    /** Cellular network type. Must be in sync with c++ */
    public static final int CELLULAR_NETWORK_TYPE_UNKNOWN = -1;
    public static final int CELLULAR_NETWORK_TYPE_NONE = 0;
    public static final int CELLULAR_NETWORK_TYPE_EDGE = 1;
    public static final int CELLULAR_NETWORK_TYPE_GPRS = 2;
    public static final int CELLULAR_NETWORK_TYPE_UMTS = 3;
    public static final int CELLULAR_NETWORK_TYPE_HSPA = 4;
    public static final int CELLULAR_NETWORK_TYPE_LTE = 5;
    
    /** Application states. */
    public static final int APPSTATE_IDLE = 0;
    public static final int APPSTATE_BACKGROUND = 1;
    public static final int APPSTATE_FOREGROUND = 2;

    /** OS shutdown modes. */
    public static final int OS_SHUTDOWN_MODE_REGULAR = 0;
    public static final int OS_SHUTDOWN_MODE_QUICK = 1;

    /** 
     * OS location provider. 
     * Must be in sync with c++ enum.
     */
    public static enum LocationProvider {
        LOCATION_PROVIDER_NETWORK,
        LOCATION_PROVIDER_GPS,
        LOCATION_PROVIDER_BOTH;

        /**
         * Native codes start at 1 and do not follow the ordinal order. Any other value gives null.
         */
        private static LocationProvider fromInt(int value) {
            switch (value) {
            case 1:
                return LOCATION_PROVIDER_NETWORK;

            case 2:
                return LOCATION_PROVIDER_GPS;

            case 3:
                return LOCATION_PROVIDER_BOTH;

            default:
                return null;
            }
        }
    }

    /** Bit masks for location providers. */
    private static final int MASK_LOCATION_NETWORK = 0x01;
    private static final int MASK_LOCATION_GPS = 0x02;
    
    private static final int PAUSE_LENGTH = 1000;
    private static final int VIBRATE_LENGTH = 1000;
    
	private static final String CPU_LOCK_TAG = "com.dortatra.wcl.CPU_LOCK_TAG";

	/** Singleton object. */
	private static volatile PlatformService instance;

	/** Object under construction, seen only by the constructing thread while it holds the lock. */
	private static PlatformService constructing;
	
	/** Telephony helper. */
	TelephonyHelper telephonyHelper;

	/** Cached application files directory. */
	private static String mApplicationFilesDir;
	
	private static int mApplicationState = PlatformService.APPSTATE_BACKGROUND;
	
	/** MCC & MNC providing information about the mobile operator. */
	private static String mCachedNetworkMCC = "";
	private static String mCachedNetworkMNC = "";
	private WifiManager wifiManager;
	
	/** Collect network state. */
	NetworkBroadcastReceiver networkReceiver;
	
	/** Cellular call manager. */
	private CellularCallManager mCellularCallManager;

	/** Listens to telephony service state changes. */
	private ServiceStatusListener serviceStatusListener;
	
	/** Looper Thread that Posts runnables. **/
	private LooperThread platformServiceLooper;

	/** Time of the last location request. */
	private static long mLastGetBestLocationTime = 0;
	
	/** Alarm handling. */
	private AlarmBroadcastReceiver alarmReceiver;
	AlarmManager alarmManager;
	PendingIntent alarmPendingIntent;

	/** Collect subscriber information. */
	private SubscriberHandler subscriberHandler;
	
	/** Collect shutdown information, such as quick or regular shutdown. */
	private ShutdownBroadcastReceiver shutdownReceiver;
	
    /** Power receiver access. */
	private PowerManager powerManager;
	private PowerBroadcastReceiver mPowerReceiver;
	private PackageManager mPackageManager;
   
    private PowerManager.WakeLock cpuWakeLock;
    
    static Boolean mCurrentSearchNetworkLocation = false;
    static Boolean mCurrentSearchGPSLocation = false;

    /** Speaker phone mode state query */
    private static Boolean mSpeakerphoneOn = false;

    /** Guards mSpeakerphoneOn. */
    private static final Object mSpeakerphoneLock = new Object();

	/** Get singleton instance. */
	public static PlatformService getInstance() {

		if (instance == null) {
			synchronized (PlatformService.class) {
				if (instance == null) {
					if (constructing != null) {
						return constructing;
					}
					try {
						instance = new PlatformService();
					} catch (Throwable e) {
						// Construction failure is only logged, so getInstance can return null. The
						// receiver register and unregister methods check for that.
						ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "new PlatformService() failed", e);
					} finally {
						constructing = null;
					}
				}
			}
		}
		return instance;
	}
	
	/** Singleton constructor, instantiates helpers and listens to the service state. */
	private PlatformService() {
		// The object under construction is recorded before the helpers are built. A getInstance
		// call made on this thread during construction then returns this object instead of
		// starting a second construction inside the reentrant lock.
		constructing = this;
		telephonyHelper = new TelephonyHelper(COMLib.getContext());
		wifiManager = (WifiManager) COMLib.getContext().getSystemService(Context.WIFI_SERVICE);
		mCellularCallManager = new CellularCallManager();
		serviceStatusListener = new ServiceStatusListener(this);
		platformServiceLooper = new LooperThread("PlatformServiceLooper", 1);
		powerManager = (PowerManager) COMLib.getContext().getSystemService(Context.POWER_SERVICE);
		cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CPU_LOCK_TAG);
		alarmManager = (AlarmManager) COMLib.getContext().getSystemService(Context.ALARM_SERVICE);
		alarmReceiver = new AlarmBroadcastReceiver(this, COMLib.getContext());
		// Request code and flags are fixed, so every alarm reuses this PendingIntent and
		// cancelAlarm can match it.
		alarmPendingIntent = PendingIntent.getBroadcast(COMLib.getContext(), 0, new Intent(alarmReceiver.getIntents().getAction(0)), 0);
		subscriberHandler = new SubscriberHandler();
		shutdownReceiver = new ShutdownBroadcastReceiver(this, COMLib.getContext());
		mPowerReceiver = new PowerBroadcastReceiver(this, COMLib.getContext());
		networkReceiver = new NetworkBroadcastReceiver();
		
		telephonyHelper.listen(new PhoneStateListener() {

		   // The tracked state starts as power off. The first report of any other state reaches
		   // native code, and repeated reports of the same state are dropped.
		   private int phoneServiceState = ServiceState.STATE_POWER_OFF;
		    
		   @Override
		   public void onServiceStateChanged(ServiceState serviceState) {
              int newState = serviceState.getState();
              if (phoneServiceState != newState)
              {
                 phoneServiceState = newState;
                 PlatformService.onServiceStateChangedCallback(phoneServiceState);
              }
		   }
		    
		}, PhoneStateListener.LISTEN_SERVICE_STATE);
	}

	/** App events trigger callback. **/
    @Override
    public void onEventTriggered(String path, String value) {
        if (path.equals("/wcl/app/android/permission/allowed")) {
            // Only the READ_PHONE_STATE grant triggers a refresh. Other permissions and events are
            // ignored.
            if (value.equals(Manifest.permission.READ_PHONE_STATE)) {
            	// Try refreshing all subscribers; if the permission was requested
            	// by a library, and accepted, this will make library functions
            	// immediately usable.
                PlatformService.getInstance().subscriberHandler.reset();
            }
        }
    }

	/** Latest user database. */
	public static String getLastUserDatabase() {
		return COMLibPreferences.getString(
				COMLib.getContext(),
				COMLibPreferences.PREFERENCES_LAST_USER_DATABASE,
				"");
	}
	
	/** Store latest user database. */
	public static void setLastUserDatabase(String user){
		COMLibPreferences.putString(
				COMLib.getContext(),
				COMLibPreferences.PREFERENCES_LAST_USER_DATABASE,
				user);
	}
	
	/** Notification tag. */
	public static String getNotificationTag() {
		return COMLibPreferences.getString(
				COMLib.getContext(),
				"notification_tag",
				"");
	}

	/** Store notification tag. */
	public static void setNotificationTag(String tag){
		COMLibPreferences.putString(
				COMLib.getContext(),
				"notification_tag",
				tag);
	}

	/** Notification token. */
	public static String getNotificationToken() {
		return COMLibPreferences.getString(
				COMLib.getContext(),
				"notification_token",
				"");
	}
	
	/** Store notification token. */
	public static void setNotificationToken(String token){
		COMLibPreferences.putString(
				COMLib.getContext(),
				"notification_token",
				token);
	}
	
	/** Notification version. */
	public static String getNotificationVersion() {
		return COMLibPreferences.getString(
				COMLib.getContext(),
				"notification_version",
				"");
	}
	
	/** Store notification version. */
	public static void setNotificationVersion(String version){
		COMLibPreferences.putString(
				COMLib.getContext(),
				"notification_version",
				version);
	}
	
	/** Get location of application resources. */
	public static String getApplicationFilesDir()
	{
		// The files directory is resolved once under the class lock and then served from the
		// cache.
		if (mApplicationFilesDir == null)
		{
			synchronized (PlatformService.class)
			{
				if (mApplicationFilesDir == null)
				{
					mApplicationFilesDir = COMLib.getContext().getFilesDir().getAbsolutePath();
				}
			}
		}
		
		return mApplicationFilesDir;
	}
	
	public static int getApplicationState()
	{
		return mApplicationState;
	}
	
	public static String getApplicationPackageName() {
		return COMLib.getContext().getPackageName();
	}

	@SuppressLint("NewApi")
	public static CellIdInfo getCellIdInfo() {
		CellIdInfo cellIdInfo = new CellIdInfo();
		
		ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - SDK version :" + Build.VERSION.SDK_INT);
		// From API 17, the first registered LTE, GSM or WCDMA cell fills the result. When the list
		// is non-null, the method returns here even if no cell matched, leaving the object at its
		// defaults.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    List<CellInfo> cellInfoList = PlatformService.getInstance().telephonyHelper.getAllCellInfo();
			
		    ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - cellInfoList :" + (cellInfoList != null));
			if (cellInfoList != null) {
				ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - cellInfoList size :" + cellInfoList.size());
				for (CellInfo cellInfo : cellInfoList) {
					ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - cellInfo element :" + cellInfo.isRegistered());
					if (!cellInfo.isRegistered())
						continue;

					if (cellInfo instanceof CellInfoLte) {
						ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - LTE");
						CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
						cellIdInfo.setCellId(cellIdentityLte.getCi());
						cellIdInfo.setCellTech(CellIdInfo.CellTech.CELLTECH_LTE);
						cellIdInfo.setMcc(cellIdentityLte.getMcc());
						cellIdInfo.setMnc(cellIdentityLte.getMnc());
						cellIdInfo.setTac(cellIdentityLte.getTac());
						break;

					} else if (cellInfo instanceof CellInfoGsm) {
						ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - GSM");
						CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
						cellIdInfo.setCellId(cellIdentityGsm.getCid());
						cellIdInfo.setCellTech(CellIdInfo.CellTech.CELLTECH_GSM);
						cellIdInfo.setLac(cellIdentityGsm.getLac());
						cellIdInfo.setMcc(cellIdentityGsm.getMcc());
						cellIdInfo.setMnc(cellIdentityGsm.getMnc());
						break;

					} else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
							&& (cellInfo instanceof CellInfoWcdma)) {
						ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - WCDMA");
						CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
						cellIdInfo.setCellId(cellIdentityWcdma.getCid());
						cellIdInfo.setCellTech(CellIdInfo.CellTech.CELLTECH_WCDMA);
						cellIdInfo.setLac(cellIdentityWcdma.getLac());
						cellIdInfo.setMcc(cellIdentityWcdma.getMcc());
						cellIdInfo.setMnc(cellIdentityWcdma.getMnc());
						break;
					}
				}
				return cellIdInfo;
			}
		}
		
		ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - phoneType: " + PlatformService.getInstance().telephonyHelper.getPhoneType());
		// The legacy path fills cell data only for GSM phones. Other phone types get a default
		// CellIdInfo.
		switch (PlatformService.getInstance().telephonyHelper.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_GSM: {
			int cellularNetworkType = PlatformService.getCellularNetworkType();
			CellLocation cellLoc = PlatformService.getInstance().telephonyHelper.getCellLocation();

			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - cellLoc: " + (cellLoc != null));
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Get cellIdInfo - cellularNetworkType: " + cellularNetworkType);
			switch (cellularNetworkType) {
			case CELLULAR_NETWORK_TYPE_LTE:
				if (cellLoc != null) {
					cellIdInfo.setCellId(((GsmCellLocation) cellLoc).getCid());
					// On LTE the legacy GsmCellLocation reports the tracking area in its LAC
					// field, so the value is stored as TAC.
					cellIdInfo.setTac(((GsmCellLocation) cellLoc).getLac());
				}
				cellIdInfo.setCellTech(CellIdInfo.CellTech.CELLTECH_LTE);
				break;

			default:
				if (cellLoc != null) {
					cellIdInfo.setCellId(((GsmCellLocation) cellLoc).getCid());
					cellIdInfo.setLac(((GsmCellLocation) cellLoc).getLac());
				}
				cellIdInfo.setCellTech(CellIdInfo.CellTech.CELLTECH_GSM);
				break;
			}

			// MCC and MNC come from the subscriber and may be empty or non-numeric. A parse
			// failure leaves the default value in place.
			try {
				cellIdInfo.setMcc(Integer.parseInt(PlatformService.getMCC()));
			} catch (Exception e) {
			}

			try {
				cellIdInfo.setMnc(Integer.parseInt(PlatformService.getMNC()));
			} catch (Exception e) {
			}

			break;
		}
		default:
			break;
		}

		return cellIdInfo;
	}

	public static int getCellularCallState() {
		// Android call states are mapped to 0 idle, 1 ringing and 2 off-hook. Any other value
		// gives -1.
		int phoneState = -1;
		switch (PlatformService.getInstance().telephonyHelper
				.getCallState()) {
		case TelephonyManager.CALL_STATE_IDLE:
			phoneState = 0;
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			phoneState = 1;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			phoneState = 2;
			break;
		}
		return phoneState;
	}
	
	/** Extract cellular network type from network information. 
	 * 
	 * @return {@link #CELLULAR_NETWORK_TYPE_UNKNOWN}, {@link #CELLULAR_NETWORK_TYPE_NONE},
	 * {@link #CELLULAR_NETWORK_TYPE_EDGE}, {@link #CELLULAR_NETWORK_TYPE_GPRS},
	 * {@link #CELLULAR_NETWORK_TYPE_UMTS}, {@link #CELLULAR_NETWORK_TYPE_HSPA} or
	 * {@link #CELLULAR_NETWORK_TYPE_LTE}
	 */
	public static int getCellularNetworkType() {
		return valueOfCellularNetworkType(PlatformService.getInstance().telephonyHelper.getNetworkType());
	}

	/** Get a unique device identifier, stored in the shared preferences. */
	public static String getDeviceId() {
		SharedPreferences prefs = COMLib.getContext().
				getSharedPreferences("wmc_shared_preferences", Context.MODE_PRIVATE);
		
		String deviceId = prefs.getString("wmc.communicator.deviceid", "");
		// The identifier is computed once and persisted. Later calls return the stored value even
		// if the IMEI or ANDROID_ID changes afterwards.
		if(deviceId.isEmpty())
		{
			String imei = getIMEI();
			// A 15-digit IMEI is split 8-6-1. For example, 123456789012345 becomes
			// urn:gsma:imei:12345678-901234-5.
			if(!imei.isEmpty() && imei.length() == 15)
			{
				deviceId = "urn:gsma:imei:";
				deviceId += imei.substring(0, 8);
				deviceId += "-";
				deviceId += imei.substring(8, 14);
				deviceId += "-";
				deviceId += imei.substring(14, 15);
			}
			else
			{
				deviceId = "";
				String androidId = "";
				try {
					// Without a usable IMEI, a name-based UUID is derived from ANDROID_ID, so the
					// result is stable for the same ANDROID_ID.
					androidId = UUID.nameUUIDFromBytes(
						    Settings.Secure.getString(
						        COMLib.getContext().getContentResolver(), Settings.Secure.ANDROID_ID)
						        .getBytes("utf8"))
						    .toString();
				} catch (UnsupportedEncodingException e)
				{
					// On this path nothing is stored, so the next call tries again.
					return deviceId;
				}
				deviceId = "urn:uuid:" + androidId;
			}
			SharedPreferences.Editor editor = prefs.edit();
    		editor.putString("wmc.communicator.deviceid", deviceId);
    		editor.commit();
		}
		return deviceId;
	}

	/** Get the device name or model identifier, eg. SM-G900F. */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	/** Get the build display ID. */
	public static String getDeviceFirmware() {
		return Build.DISPLAY;
	}
	
	public static int getDeviceType() {
		// Any device with the telephony feature is reported as a smartphone and every other device
		// as a tablet. PC and other are never returned.
		return PlatformService.isSystemFeatureSupported(SYSTEM_FEATURE_TELEPHONY) ? DEVICETYPE_SMARTPHONE
				: DEVICETYPE_TABLET;
	}

	public static int getDeviceOrientation() {
		WindowManager wm = (WindowManager) COMLib.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Only the natural rotation counts as portrait. A 180-degree rotation is reported as
		// landscape.
		return wm.getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ?
				DEVICE_ORIENTATION_PORTRAIT : DEVICE_ORIENTATION_LANDSCAPE;
	}

	public static String getHardwareVendor() {
		return Build.MANUFACTURER;
	}

	public static String getHardwareModel() {
		return Build.DEVICE;
	}

	/** Get the X and Y display pixel metrics. */
	public static Pair<Integer, Integer> getDisplayPixelMetrics() {
        Resources resources = COMLib.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

	/** Get the IMEI. */
	public static String getIMEI() {
		String retVal = getInstance().telephonyHelper.getDeviceId();
		// A null device id is turned into an empty string, so callers can test isEmpty without a
		// null check.
		if(retVal == null) retVal = "";
		return retVal;
	}

	/** Get the MCC. */
	public static String getMCC() {
		return getInstance().subscriberHandler.getAppMCC();
	}

	/** Get the MNC. */
	public static String getMNC() {
		return getInstance().subscriberHandler.getAppMNC();
	}
	
	/** Get the IMSI. */
	public static String getIMSI() {
		return getInstance().subscriberHandler.getAppIMSI();	
	}

	/** Returns the IMSI that is unique to device irrespective of the IMSI of the subscriber application. */
	public static String getDeviceIMSI() {
		return getInstance().subscriberHandler.getDeviceIMSI();	
	}

	public static String getLastIMSI() {
		return getInstance().subscriberHandler.getLastIMSI();	
	}
	
	/** Get current network operator MCC, e.g. 208 for France. */
	public static String getNetworkMCC() {
		if (TextUtils.isEmpty(mCachedNetworkMCC)) {
			String networkOperator = getInstance().telephonyHelper
					.getNetworkOperator();
			
			// Read from SharedPreferences if not yet started
			if (TextUtils.isEmpty(networkOperator)) {
				networkOperator = COMLibPreferences.getString(
						COMLib.getContext(),
						COMLibPreferences.PREFERENCES_LAST_NETWORKOPERATOR,
						"");
			}

			// The operator string is MCC followed by MNC. For example, 20801 gives MCC 208 and MNC
			// 01. A non-empty result is cached for the process lifetime and is not refreshed on
			// network change.
			mCachedNetworkMCC = !TextUtils.isEmpty(networkOperator) ? networkOperator
					.substring(0, 3) : "";
		}

		return mCachedNetworkMCC;
	}
	
	/** Get current network operator MNC. */
	public static String getNetworkMNC() {
		if(TextUtils.isEmpty(mCachedNetworkMNC)) {
			String networkOperator = getInstance().telephonyHelper
					.getNetworkOperator();
			
			// Read from SharedPreferences if not yet started
			if (TextUtils.isEmpty(networkOperator)) {
				networkOperator = COMLibPreferences.getString(
						COMLib.getContext(),
						COMLibPreferences.PREFERENCES_LAST_NETWORKOPERATOR,
						"");
			}

			// Everything after the first three characters is the MNC, so both two- and three-digit
			// MNCs are kept.
			mCachedNetworkMNC = !TextUtils.isEmpty(networkOperator) ? networkOperator
					.substring(3) : "";
		}

		return mCachedNetworkMNC;
	}

	/** Retrieve SIM card state on the device. */
	public static int getSimCardState() {
		// Delegate call to SubscriberHandler
		return getInstance().subscriberHandler.getDeviceSIMCardState();
	}
	
	public static String getRequestedIMSI() {
		// Delegate call to SubscriberHandler
		return getInstance().subscriberHandler.getRequestedIMSI();
	}

	public static String resetLastSubscriber(){
		// Delegate call to SubscriberHandler
		return getInstance().subscriberHandler.resetLastSubscriber(); 
	}
		
	public static String resetRequestedSubscriber(String imsi){
		// Delegate call to SubscriberHandler
		return getInstance().subscriberHandler.resetRequestedIMSI(imsi); 
	}
	
	public static String resetSubscriber(){
		// Delegate call to SubscriberHandler
		return getInstance().subscriberHandler.resetAppSubscriber(); 
	}
	
	public static void resetSubscriberCache(){
		// Delegate call to SubscriberHandler
		getInstance().subscriberHandler.reset(); 
	}	
	
	/** Get local IP address. */
	public static String getIPAddress() {
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces
						.nextElement();
				// The first IPv4 non-loopback address on an interface that is up is returned. With
				// none found, or on any error, the result is empty.
				if (networkInterface.isUp()) {
					Enumeration<InetAddress> inetAddresses = networkInterface
							.getInetAddresses();
					while (inetAddresses.hasMoreElements()) {
						InetAddress inetAddress = inetAddresses.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception ignored) {
		}

		return "";
	}

	/**
	 * Get the last IP network type.
	 * 
	 * @return {@link #IP_NETWORK_TYPE_UNKNOWN},
	 * {@link #IP_NETWORK_TYPE_NONE}, {@link #IP_NETWORK_TYPE_CELLULAR} or
	 * {@link #IP_NETWORK_TYPE_WIDEBAND}
	 */
	public static int getIPNetworkType() {
		return getInstance().networkReceiver.getLastIPNetworkType();
	}
	
	/** Query device BSSID. */
	public static String getWiFiBSSID() {
		WifiInfo wifiInfo = getInstance().wifiManager.getConnectionInfo();
		return (wifiInfo != null && wifiInfo.getBSSID() != null) ? wifiInfo
				.getBSSID() : "";
	}

	/** Query network SSID. */
	public static String getWiFiSSID() {
		WifiInfo wifiInfo = getInstance().wifiManager.getConnectionInfo();
		String ssid = "";
		if (wifiInfo != null && wifiInfo.getSSID() != null) {
			ssid = wifiInfo.getSSID();
			// The SSID is reported with surrounding quotes when it is a UTF-8 name. For example,
			// "Home" with quotes becomes Home. Unquoted values are returned as they are.
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				return ssid.substring(1, ssid.length() - 1);
			}
		}
		return ssid;
	}

	/** Query Mac Address. */
	public static String getWiFiMacAddress() {
		WifiInfo wifiInfo = getInstance().wifiManager.getConnectionInfo();
		return (wifiInfo != null && wifiInfo.getMacAddress() != null) ? wifiInfo
				.getMacAddress() : "";
	}


	/** Check if the application is connected to an IP network (might be Wifi or cellular or anything). */
	public static boolean isIPNetworkConnected() {
		return getInstance().networkReceiver.getLastIPNetworkConnected();
	}

	/** Get OS release, e.g.: 3.0, 3.1, 2.2.3, 2.3 etc. */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** Gets the OS API level of the application. */
	public static int getOSAPILevel() {
		return Build.VERSION.SDK_INT;
	}
	
	/** Gets the current locale. */
	public static String getOSLocale() {
		return Locale.getDefault().toString();
	}

	/** Return the best location known by provider.
	 *
	 * Will trigger a new location request if allowed.
	 *
	 * @param provider : Location provider to use.
	 * @param timeout : Time range, in milliseconds, to ignore cached values if below.
	 * @param timeoutSearchInterval : Time, in seconds, to wait before aborting a location request.
	 * @param forceNewLocation : Will trigger a new location request if allowed.
	 */
	public static LocationInfo getLastBestLocation(LocationProvider provider,
			long timeout, int timeoutSearchInterval,
			boolean forceNewLocation) {

		Location bestNetworkLocation = null;
		Location bestGPSLocation = null;

		ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Going to get last best location from : " + provider.name());
		LocationHelper locationHelper = new LocationHelper(COMLib.getContext());
		
		// With both providers disabled, this returns before the throttle timestamp or any search
		// flag is touched.
		if (!locationHelper.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationHelper
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			/** Return an empty LocationInfo object. */
			return new LocationInfo();
		}
					
		synchronized (PlatformService.class) {
			long currentTime = System.currentTimeMillis();
			// A forced search is allowed at most once per timeout window. If the last forced
			// request is less than timeout ms old, this call only reads cached fixes. Example:
			// timeout 60000 and a forced call 20 s ago means no new search.
			if (currentTime- mLastGetBestLocationTime < timeout) {
				forceNewLocation = false;
			}
		}
		
		if (locationHelper.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				&& (provider == LocationProvider.LOCATION_PROVIDER_NETWORK || provider == LocationProvider.LOCATION_PROVIDER_BOTH)) {
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Going to get last best location from Network");
		/** Get last known location from network provider. */
			bestNetworkLocation = locationHelper
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if(bestNetworkLocation != null) {
					Date date = new Date(bestNetworkLocation.getTime());
				ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "LastNetworkLocation :" + date.toString());
			}
			
			if (forceNewLocation) {
				boolean isNetworkTimeout = true;
				if (bestNetworkLocation != null) {
					isNetworkTimeout = System.currentTimeMillis() - bestNetworkLocation.getTime() > timeout;
				}
				boolean startSearch = false;
				LocationListener networkListener = null;
				synchronized (PlatformService.class) {

					// The flag and the check are read and set under the class lock, so only one
					// network search is started even with concurrent callers. A search starts only
					// when the last known network fix is missing or older than timeout.
					if (!mCurrentSearchNetworkLocation && isNetworkTimeout) {
						mCurrentSearchNetworkLocation = true;
						startSearch = true;
			}
		}
				networkListener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
						COMLib.notifyNewNetworkLocation(location.getLatitude(),
								location.getLongitude(), location.getAltitude(),
								location.getAccuracy(), location.getTime());
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}
				};
				
				if (startSearch) {
					
					ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Location Network Start");
					final LocationListener finalNetworkListener = networkListener;
					// Registration and removal are both posted to the same single looper, so
					// removal always runs after the request, even for a zero interval.
					getInstance().platformServiceLooper.post(new Runnable() {
						public void run() {
							locationHelper.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER, 0, 0,
									finalNetworkListener);
						}
					});
					
					getInstance().platformServiceLooper.postDelayed(new Runnable() {
						public void run() {
							locationHelper
									.removeUpdates(finalNetworkListener);
						}
					}, timeoutSearchInterval * 1000);
				}
			}
		}

		if (locationHelper.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& (provider == LocationProvider.LOCATION_PROVIDER_GPS || provider == LocationProvider.LOCATION_PROVIDER_BOTH)) {
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Going to get last best location from GPS");
		/** Get last known location from GPS provider. */
			bestGPSLocation = locationHelper
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if(bestGPSLocation != null) {
				Date date = new Date(bestGPSLocation.getTime());
				ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "LastGPSLocation :" + date.toString());
			}
			
			if (forceNewLocation) {
				boolean isGpsTimeout = true;
				if (bestGPSLocation != null) {
					isGpsTimeout = System.currentTimeMillis() - bestGPSLocation.getTime() > timeout;
				}
				boolean startSearch = false;
				LocationListener gpsListener = null;
				synchronized (PlatformService.class) {

					if (!mCurrentSearchGPSLocation && isGpsTimeout) {
						mCurrentSearchGPSLocation = true;
						startSearch = true;
					}
				}
				gpsListener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						COMLib.notifyNewGPSLocation(location.getLatitude(),
								location.getLongitude(), location.getAltitude(),
								location.getAccuracy(), location.getTime());
					}
					
					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}
				};
				
				if (startSearch) {
					
					ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Location Gps Start");
					final LocationListener finalGpsListener = gpsListener;
					boolean runResult = getInstance().platformServiceLooper.post(new Runnable() {
						public void run() {
							locationHelper.requestLocationUpdates(
									LocationManager.GPS_PROVIDER, 0, 0,
									finalGpsListener);
						}
					});
					ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Location Gps Run: " + runResult);
					runResult = getInstance().platformServiceLooper.postDelayed(new Runnable() {
						public void run() {
							locationHelper
									.removeUpdates(finalGpsListener);
						}
					}, timeoutSearchInterval * 1000);
					ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Location Gps Time Out Run: " + runResult);
				}
			}
		}
		
		// The window is restamped only when this call was still allowed to force a search, so
		// throttled calls do not extend the window.
		if(forceNewLocation) {
			synchronized (PlatformService.class) {
				mLastGetBestLocationTime = System.currentTimeMillis();
			}
		}
		
		/** Create LocationInfo object and return values. */
		LocationInfo locationInfo = new LocationInfo();
			
		// With no fix from either provider, the empty LocationInfo created above is returned.
		if(bestNetworkLocation == null && bestGPSLocation == null) {
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Failed retrieving last best location");
		}
		
		if (bestNetworkLocation != null && bestGPSLocation == null) {
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Retrieving last best location from Network");
			locationInfo = new LocationInfo(bestNetworkLocation.getLatitude(),
					bestNetworkLocation.getLongitude(),
					bestNetworkLocation.getAltitude(),
					bestNetworkLocation.getAccuracy(),
					bestNetworkLocation.getTime());
		}
		
		if (bestGPSLocation != null && bestNetworkLocation == null) {
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Retrieving last best location from GPS");
			locationInfo = new LocationInfo(bestGPSLocation.getLatitude(),
					bestGPSLocation.getLongitude(),
					bestGPSLocation.getAltitude(),
					bestGPSLocation.getAccuracy(),
					bestGPSLocation.getTime());
		}
		
		if(bestNetworkLocation != null && bestGPSLocation != null) {
			/** Get the best location. */
			if (bestNetworkLocation.getAccuracy() < bestGPSLocation
					.getAccuracy()) {
				ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Retrieving most accurate last best location from Network");
				locationInfo = new LocationInfo(
						bestNetworkLocation.getLatitude(),
						bestNetworkLocation.getLongitude(),
						bestNetworkLocation.getAltitude(),
						bestNetworkLocation.getAccuracy(),
						bestNetworkLocation.getTime());
			} else {
				ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Retrieving most accurate last best location from GPS");
				locationInfo = new LocationInfo(bestGPSLocation.getLatitude(),
						bestGPSLocation.getLongitude(),
						bestGPSLocation.getAltitude(),
						bestGPSLocation.getAccuracy(),
						bestGPSLocation.getTime());
			}
		}
		
		return locationInfo;
	}

	public static String getApplicationUniqueID() {
		String android_id = Settings.Secure.getString(COMLib.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences prefs = COMLib.getContext().
				getSharedPreferences("wmc_shared_preferences", Context.MODE_PRIVATE);
		// The preference key is the ANDROID_ID itself, so a different ANDROID_ID yields a new
		// random UUID.
		String deviceId = prefs.getString(android_id, "");
		if(deviceId.equals(""))
		{
			deviceId = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(android_id, deviceId);
			editor.commit();
		}
		return deviceId;
	}

	
	/** Extract cellular network type from the telephony network type. */
	public static int valueOfCellularNetworkType(Integer networkType) {
		int type = CELLULAR_NETWORK_TYPE_UNKNOWN;

		// Null and unlisted network types give CELLULAR_NETWORK_TYPE_UNKNOWN.
		// CELLULAR_NETWORK_TYPE_NONE is never returned here.
		if (networkType == null) {
			ReportManagerAPI.warn(TAG,
					"Cellular Network Type UNKNOWN: " + networkType);
		} else {
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			// CDMA-family technologies are grouped with the GSM generation of similar speed.
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = CELLULAR_NETWORK_TYPE_GPRS;
				break;
				
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				type = CELLULAR_NETWORK_TYPE_EDGE;
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				type = CELLULAR_NETWORK_TYPE_UMTS;
				break;

			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				type = CELLULAR_NETWORK_TYPE_HSPA;
				break;

			case TelephonyManager.NETWORK_TYPE_LTE:
				type = CELLULAR_NETWORK_TYPE_LTE;
				break;

			default:
				ReportManagerAPI.warn(TAG, "Cellular Network Type UNKNOWN: "
						+ networkType);
				break;
			}
		}
		return type;
	}

	/**
	 * Query the state of the service it is expected to be in-service when the
	 * subscription is activated to the operator.
	 * 
	 * @return {@link #SERVICE_STATE_IN_SERVICE},
	 *         {@link #SERVICE_STATE_OUT_OF_SERVICE},
	 *         {@link #SERVICE_STATE_EMERGENCY_ONLY}, or
	 *         {@link #SERVICE_STATE_POWER_OFF}
	 */
	public static int getServiceState() {
		return getInstance().serviceStatusListener.getState();
	}

	/** Check roaming state. */
	public static boolean isNetworkRoaming() {
		return getInstance().telephonyHelper.isNetworkRoaming();
	}

	/** Check whether power is connected. */
	public static boolean isPowerConnected() {
		return getInstance().mPowerReceiver.isPowerConnected();
	}

	/** isUsingWifi. */
	public static boolean isUsingWifi(boolean connectToFreeWifi) {
		ConnectivityManager connManager = (ConnectivityManager) COMLib.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi counts on its own. Ethernet and Bluetooth count only when connectToFreeWifi is set
        // and the API level is 13 or higher.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && connectToFreeWifi) {
        	networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

            if(networkInfo != null && networkInfo.isConnected()) {
                return true;
            }

            networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            if(networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
	}

	/** Check whether the device supports cellular telephony. */
	public static boolean isVoiceCapable() {
		return getInstance().telephonyHelper.isVoiceCapable();
	}
	
	/** Check whether the SEND_SMS permission is granted. */
	public static boolean isXMSAvailable() {
		return ContextCompat.checkSelfPermission(COMLib.getContext(), Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
	}

	/** Check whether the device mobile data is suspended. */
	public static boolean isDataDisabled() {
		// Only a suspended data state counts as disabled; a disconnected state returns false.
		return getInstance().telephonyHelper.getDataState() == TelephonyManager.DATA_SUSPENDED;
	}
	
	/** Get the number of milliseconds since boot time. */
	public static long getUpTime() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Checks if a given system feature is supported or if the feature is
	 * available.
	 * 
	 * @param feature
	 *            The feature to check for availability. Can be one of the
	 *            following:
	 *            <ul>
	 *            <li>{@link #SYSTEM_FEATURE_TELEPHONY}</li>
	 *            <li>{@link #SYSTEM_FEATURE_WRITE_EXTERNAL_STORAGE}</li>
	 *            <li>{@link #SYSTEM_FEATURE_RECEIVE_SMS}</li>
	 *            </ul>
	 * @return <code>true</code> if the feature is available,
	 *         <code>false</code> otherwise.
	 */
	public static boolean isSystemFeatureSupported(final int feature)
	{
		boolean isFeatureSupported = false;
		PlatformService platformService = PlatformService.getInstance();
		// An unknown feature value returns false.
		switch (feature)
		{
		case SYSTEM_FEATURE_TELEPHONY:
			// The PackageManager is fetched lazily once, under the class lock.
			if(platformService.mPackageManager == null){
				synchronized (PlatformService.class) {
					if(platformService.mPackageManager == null) {
						platformService.mPackageManager = COMLib.getContext().getPackageManager();
					}
				}
			}
			isFeatureSupported = platformService.mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			break;

		case SYSTEM_FEATURE_WRITE_EXTERNAL_STORAGE:
			// If Marshmallow or above, is the WRITE_EXTERNAL_STORAGE permission granted
			if (!MarshmallowHelper.supportsMarshmallow()) {
				// Below Marshmallow, permissions are granted at install time, so they count as
				// available.
				isFeatureSupported = true; // Not a Marshmallow device, default to true
			} else {
				isFeatureSupported = ContextCompat.checkSelfPermission(
						COMLib.getContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
			}
			break;

		case SYSTEM_FEATURE_RECEIVE_SMS:
			// If Marshmallow or above, is the RECEIVE_SMS permission granted
			if (!MarshmallowHelper.supportsMarshmallow()) {
				isFeatureSupported = true; // Not a Marshmallow device, default to true
			} else {
				isFeatureSupported = ContextCompat.checkSelfPermission(
						COMLib.getContext(),
						Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
			}
			break;
		}
		
		return isFeatureSupported;
	}

	/** Acquire CPU lock. */
	public static void acquireCpuLock() {
		// Each acquire must be matched by one releaseCpuLock call. Releasing a wake lock that is
		// not held throws.
		PlatformService.getInstance().cpuWakeLock.acquire();
	}

	/** Release CPU lock. */
	public static void releaseCpuLock() {
		PlatformService.getInstance().cpuWakeLock.release();
	}

	/** Schedule alarm. */
	public static void scheduleAlarm(final long nextScheduleTimeout) {
		// Scheduling and cancelling are both posted to one looper, so they take effect in call
		// order.
		getInstance().platformServiceLooper.post(new Runnable() {
			public void run() {
				// The time is absolute wall-clock milliseconds since the epoch and wakes the
				// device. Every alarm uses the same PendingIntent, so a new schedule replaces the
				// previous one.
				PlatformService.getInstance().alarmManager.setExact(
						AlarmManager.RTC_WAKEUP,
						nextScheduleTimeout,
						getInstance().alarmPendingIntent);
			}
		});
	}

	/** Cancel all alarm. */
	public static void cancelAlarm() {
		getInstance().platformServiceLooper.post(new Runnable() {
			public void run() {
				PlatformService.getInstance().alarmManager.cancel(PlatformService.getInstance().alarmPendingIntent);
			}
		});
	}

	/** Get current device default SMS application. */
	public static int getDefaultSmsApp(){
		// The enum ordinal is passed on, so reordering that enum changes the values seen by
		// callers.
		return KitKatHelper.getDefaultSmsApp(COMLib.getContext()).ordinal();
	}
	
	/** Check if this application is the default SMS app. */
	public static boolean isDefaultSmsApp() {
		return KitKatHelper.isDefaultSmsApp(COMLib.getContext());
	}
	
	/** Check if the current device supports KitKat. */
	public static boolean supportsDefaultSmsApp() {
		return KitKatHelper.supportsKitKat();
	}

	/** Register PlatformService receivers. */
	public static void registerReceivers() {
		PlatformService service = getInstance();
		//Making sure the service has not been stopped/killed
		if (service != null) {
    		Context context = COMLib.getContext();
    		service.networkReceiver.registerReceiver(context);
    		service.subscriberHandler.registerReceiver(context);    		
    		context.registerReceiver(service.alarmReceiver, service.alarmReceiver.getIntents());
    		context.registerReceiver(service.shutdownReceiver, service.shutdownReceiver.getIntents());
    		context.registerReceiver(service.mCellularCallManager.getCellularCallReceiver(),
    				new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    		context.registerReceiver(service.mCellularCallManager.getOutgoingCellularCallReceiver(),
    				new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
    		
    		service.telephonyHelper.listen(service.serviceStatusListener,
    				PhoneStateListener.LISTEN_SERVICE_STATE);
    		
		}
	}

	/** Unregister broadcast receivers. */
	public static void unregisterReceivers() {
		PlatformService service = getInstance();
		
		if(service != null) { // Making sure the service has not been stopped/killed
			Context context = COMLib.getContext();
			service.networkReceiver.unregisterReceiver(context);
			service.subscriberHandler.unregisterReceiver(context);

			context.unregisterReceiver(service.alarmReceiver);
			context.unregisterReceiver(service.shutdownReceiver);
			context.unregisterReceiver(service.mCellularCallManager.getCellularCallReceiver());
			context.unregisterReceiver(service.mCellularCallManager.getOutgoingCellularCallReceiver());
     		// Listening with no events stops the service state updates started in
     		// registerReceivers.
     		service.telephonyHelper.listen(service.serviceStatusListener, 0);
		}
	}
	
	/**
	 * Register a broadcast receiver for DataSMS inbound messages on a particular
	 * port.
	 * 
	 * @param port
	 *            the data SMS port to listen to
	 */
	protected static void registerDataSMSReceiver(short port) {
		DataSMSReceiver.registerPort(port);
	}

	/** Unregister a broadcast receiver for DataSMS inbound messages on the given port. */
	protected static void unregisterDataSMSReceiver(short port) {
		DataSMSReceiver.unregisterPort(port);
	}

	/** Show an error key on the app. */
	public static final String SHOW_ERROR_KEY_ACTION = "com.dortatra.wcl.SHOW_ERROR_KEY";
	public static final String SHOW_ERROR_KEY = "key";

	public static void showErrorKey(String theErrorKey) {
		Intent intent = new Intent(SHOW_ERROR_KEY_ACTION);
		// Receivers read the error key from the "key" extra of this broadcast.
		intent.putExtra(SHOW_ERROR_KEY, theErrorKey);
		COMLib.getContext().sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn() {
		int airplaneModeResult = 0;
		
		// The airplane mode setting is read from System below API 17 and from Global from API 17
		// on. A missing value counts as off.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			airplaneModeResult = Settings.System.getInt(COMLib.getContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		} else {
			airplaneModeResult = Settings.Global.getInt(COMLib.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		}
		return airplaneModeResult != 0;
	}

	public void appStateChanged(int state) {
		// The new state is stored before native code is notified, so getApplicationState called
		// from the callback already sees it.
		mApplicationState = state;
		onApplicationStateChanged(mApplicationState);
	}

    /** Provides the maximum of the audio levels which should be used by the SDK.
     *  @deprecated Use {@link DeviceInfo#getAudioQuirks()} instead
     */
	@Deprecated
	public static DeviceInfo.AudioQuirks getMaxAudioLevels() {
	    return DeviceInfo.getAudioQuirks();
	}

	/**
	 * Retrieves the absolute ringtone file path from the device.
	 *
	 * @param ringtoneName The name of the ringtone which will be retrieved
	 * @return The absolute path for the ringtone.
	 */
	public static String getRingtoneFilePath(String ringtoneName) {
		return RingtoneHelper.getRingtoneFilePath(COMLib.getContext(), ringtoneName);
	}

	/**
	 * Starts vibrating for incoming calls
	 *
	 * @param isRepeated If set to <code>true</code> the vibration is played in a loop. If set to
	 * <code>false</code> the vibration is played only once.
	 */
	public static void startVibrating(boolean isRepeated) {
		Vibrator vibrator = (Vibrator) COMLib.getContext().getSystemService(Context.VIBRATOR_SERVICE);

		AudioManager audioManager = ((AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE));
		// Silent mode never vibrates. Vibrate mode always vibrates. Normal mode follows the system
		// setting and vibrates when that setting is missing.
		switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT: {
				return;
			}
			case AudioManager.RINGER_MODE_VIBRATE: {
				// Active in vibrate mode anyway: don't check preferences
				break;
			}
			case AudioManager.RINGER_MODE_NORMAL: {
				// Active in normal mode only if user preference
				try {
					int vibrate = Settings.System.getInt(COMLib.getContext().getContentResolver(),
											"vibrate_when_ringing");
					ReportManagerAPI.debug(TAG, "startVibrating: vibrate_when_ringing=" + vibrate);
					if (vibrate == 0) {
						return;
					}
				} catch (Settings.SettingNotFoundException e) {
					// Setting not available: just warn and keep vibrating
					ReportManagerAPI.warn(TAG, "\"vibrate_when_ringing\" system setting not available, default to vibrate");
				}
				break;
			}
		}

		// Repeat from first element
		int repeatFromPosition = isRepeated ? 0 : -1;

		// The first element is the wait before vibrating, so each cycle is 1 s off followed by 1 s
		// on. A repeat index of 0 loops the whole pattern and -1 plays it once.
		vibrator.vibrate(new long[] {PAUSE_LENGTH, VIBRATE_LENGTH}, repeatFromPosition);
	}

	/** Stops a vibration initiated by {@link #startVibrating(boolean)}. */
	public static void stopVibrating() {
		Vibrator vibrator = (Vibrator) COMLib.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}

	/**
	 * Switch between speakerphone mode and standard mode.
	 *
	 * If 'speakerphoneOn' is true, we turn on the built-in speaker.
	 * If 'speakerphoneOn' is false, we turn off the built-in speaker,
	 * which means the audio will be routed to the receiver or to a
	 * plugged-in headset (depending on whether a headset is connected).
     *
     * @return the speaker phone state obtained by calling {@link #isSpeakerphoneOn()}
	 */
	public static boolean setSpeakerphoneOn(boolean speakerphoneOn) {
        AudioManager audioManager = ((AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE));
        if (DeviceInfo.getAudioQuirks().speakerPhoneMode) {
            // Workaround: force MODE_IN_CALL sequence
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

		audioManager.setSpeakerphoneOn(speakerphoneOn);
        // The actual state is read back and returned, which also updates the cached mode and
        // notifies a level change.
        return isSpeakerphoneOn();
	}

	/**
	 * Check if the audio output is on speakerphone or not.
     *
	 * @return {@code true} if speakerphone, {@code false} if headset/earpiece
	 */
	public static boolean isSpeakerphoneOn() {
		AudioManager audioManager = ((AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE));
        DeviceInfo.AudioQuirks audioQuirks = DeviceInfo.getAudioQuirks();
        boolean isSpeakerphoneOn;
        boolean modeChanged = false;

        // Check and update speaker phone mode
        synchronized (mSpeakerphoneLock) {
            isSpeakerphoneOn = audioManager.isSpeakerphoneOn();
            if (isSpeakerphoneOn != mSpeakerphoneOn) {
                mSpeakerphoneOn = isSpeakerphoneOn;
                modeChanged = true;
            }
        }

        if (modeChanged) {
            // Update max output level on output mode change
            if (audioQuirks.maxSpeakerPhoneLevel != audioQuirks.maxInnerPhoneLevel) {
                onMaxSpeakerLevelChanged(isSpeakerphoneOn ?
                        audioQuirks.maxInnerPhoneLevel : // Old level
                        audioQuirks.maxSpeakerPhoneLevel, // Old level
                        isSpeakerphoneOn ?
                                audioQuirks.maxSpeakerPhoneLevel : // New level
                                audioQuirks.maxInnerPhoneLevel); // New level
            }
        }

		return isSpeakerphoneOn;
	}

    /**
     * Returns speaker max output value
     * @return int Max level value
     */
	public static int getMaxSpeakerLevel() {
		DeviceInfo.AudioQuirks audioQuirks = DeviceInfo.getAudioQuirks();
        synchronized (mSpeakerphoneLock) {
            // This reads the state cached by isSpeakerphoneOn, not the current AudioManager state.
            if (mSpeakerphoneOn) {
                return audioQuirks.maxSpeakerPhoneLevel;
            } else {
                return audioQuirks.maxInnerPhoneLevel;
            }
        }
	}

	/**
	 * Returns maximum microphone level value
	 * @return int Max level value
	 */
	public static int getMaxMicLevel() {
        DeviceInfo.AudioQuirks audioQuirks = DeviceInfo.getAudioQuirks();
        return audioQuirks.maxMicLevel;
	}

    public static boolean useAudioTrackQuirk() {
        return DeviceInfo.getAudioQuirks().useAudioTrack;
    }

    public static int getApplicationInstallState(String appPackageName) {
	   return ApplicationMonitor.getApplicationInstallState(appPackageName);
    }

    public static void registerAppInstallStateReceiver(final String appPackageName) {
        ApplicationMonitor.registerAppInstallStateReceiver(appPackageName);
    }

    public static void unregisterAppInstallStateReceiver(final String appPackageName) {
        ApplicationMonitor.unregisterAppInstallStateReceiver(appPackageName);
    }

    public TelephonyHelper getTelephonyHelper(){
    	return this.telephonyHelper;
    }
    
	/* Callbacks to native code. */
    static native void onCellularNetworkStateChangedCallback(int cellularNetworkType);
	static native void onServiceStateChangedCallback(int serviceState);
    static native void onIPNetworkStateChangedCallback(int networkType,
			boolean networkConnected);
	public static native void onDataSMSReceivedCallback(String messageData, short port);
	public static native void onSIMCardStateChangedCallback(int simCardState, String imsi, String mcc);
	static native void onAlarmTriggered();
	static native void onApplicationStateChanged(int applicationState);
	static native void onOSShutdown(int reason);
	static native void onMaxSpeakerLevelChanged(int oldMaxLevel, int newMaxLevel);
	static native void onApplicationInstallStateChanged(String appPackageName, int state);
	static native void onPowerConnectedChanged(boolean isPowerConnected);
}
