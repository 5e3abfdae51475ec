package com.dortatra.wcl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.dortatra.wcl.api.settings.SettingKey;
import com.dortatra.wcl.api.settings.SettingValue;
import com.dortatra.wcl.api.settings.SyncSettingKey;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.ConfigJobType;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.FTAutoAccept;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.OIROverride;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.RoamingAccess;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.ServiceName;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.TIROverride;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault.VideoQuality;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Contains the application settings of client product
 */
public final class AppSettingsHandler
{
	/**
	 * Manifest meta-data key whose value is the fully qualified name of the AppSettingsDefault
	 * subclass to instantiate.
	 */
	private static final String META_APPSETTINGS = "com.dortatra.wcl.AppSettings";
	/**
	 * Created once by instance() and then reused by every delegating getter and setter below.
	 */
	private static volatile AppSettingsDefault sInstance;
	/**
	 * -1 means "not parsed yet". parseVersion sets all three together, so one successful parse
	 * serves all three getters.
	 */
	private static int sVersionMajor = -1;
	private static int sVersionMinor = -1;
	private static int sVersionBuild = -1;
	
	/**
	 * Lazily loads the settings implementation named in the manifest. COMLib must already hold a
	 * context, because it is read on the first call.
	 */
	private static AppSettingsDefault instance()
	{
		if (sInstance == null)
		{
			// Double-checked creation: the outer test skips the lock once the instance exists, and
			// the inner test stops two threads that both saw null from each creating an instance.
			synchronized (AppSettingsHandler.class)
			{
				if (sInstance == null)
				{
					Context context = COMLib.getContext();
					try
					{
						PackageManager packageManager = context.getPackageManager();
						// GET_META_DATA is required; without it appInfo.metaData is not filled in.
						ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						// A missing key or an app without any meta-data leads to an exception here
						// or in Class.forName, which the catch below wraps.
						String classPath = appInfo.metaData.getString(META_APPSETTINGS);
	
						// The named class needs an accessible no-argument constructor and must
						// extend AppSettingsDefault; otherwise newInstance or the cast throws.
						sInstance = (AppSettingsDefault)Class.forName(classPath).newInstance();
					}
					catch (Exception e)
					{
						// Every failure surfaces as an unchecked exception from whichever
						// delegating method ran first. sInstance stays null, so the next call
						// tries again.
						throw new RuntimeException(e);
					}
				}
			}
		}

		return sInstance;
	}

	
	/**
	 * Single native entry point. The public overloads below convert the value with
	 * key.toSettingValue and pass null for unused parameters.
	 */
	private static native void notifySettingChanged(SettingKey key, Object param1, Object param2, SettingValue value);	

	/**
	 * Overload for keys without parameters. The generics tie the value type to the key, so a value
	 * of the wrong type fails at compile time.
	 */
	public static <T> void notifySettingChanged(SyncSettingKey<T, Void, Void> key, T value)
	{
		// The cast to SettingKey makes this resolve to the private native method rather than to
		// the public four-argument overload.
		notifySettingChanged((SettingKey)key, (Void)null, (Void)null, key.toSettingValue(value));
	}

	/**
	 * Overload for keys with one parameter; the second parameter slot is sent as null.
	 */
	public static <T, Param1> void notifySettingChanged(SyncSettingKey<T, Param1, Void> key, Param1 param1, T value)
	{
		notifySettingChanged((SettingKey)key, param1, (Void)null, key.toSettingValue(value));
	}

	/**
	 * Overload for keys with two parameters; both are forwarded unchanged.
	 */
	public static <T, Param1, Param2> void notifySettingChanged(SyncSettingKey<T, Param1, Param2> key, Param1 param1, Param2 param2, T value)
	{
		notifySettingChanged((SettingKey)key, param1, param2, key.toSettingValue(value));
	}

	/**
	 * Resolve the custom formatted string
	 * @return The string
	 */
	public static String getFormattedString(int id, AppSettingsDefinitionsFormatData data){
		// Like every delegating method below, this creates the settings implementation on first
		// use and can throw a RuntimeException if it cannot be loaded.
		return instance().getFormattedString(id, data);
	}

	/**
	 * Return the current language
	 * @return The language
	 */
	public static String getLanguage()
	{
		// Comes from the JVM default locale, not from the settings implementation;
		// Locale.getLanguage gives a lowercase code such as "en".
		return Locale.getDefault().getLanguage();
	}

	
	/**
	 * @hide
	 * Return the current trial identifier
	 * @return The trial id
	 */
	public static String getTrialId()
	{
		return instance().getTrialId();
	}


	/**
	 * Return app settings process name
	 * @return The process name
	 */
	public static String getName()
	{
		// ApplicationInfo.name is taken from the manifest application entry and may be null when
		// none is declared.
		return COMLib.getContext().getApplicationInfo().name;
	}


	/**
	 * Returns the application build version
	 * @return The current build version
	 */
	public static int getVersionBuild()
	{
		// Parses on first read. If parsing throws, the value stays -1, so a later call parses
		// again.
		if (sVersionBuild == -1)
			parseVersion();

		return sVersionBuild;
	}


	/** 
	 * Returns the application major version
	 * @return The current major version
	 */
	public static int getVersionMajor()
	{
		if (sVersionMajor == -1)
			parseVersion();

		return sVersionMajor;
	}


	/**
	 * Returns the application minor version
	 * @return The current minor version
	 */
	public static int getVersionMinor()
	{
		if (sVersionMinor == -1)
			parseVersion();

		return sVersionMinor;
	}


	/**
	 * @hide
	 * Returns additional settings to be used by the underlying software 
	 * @param job Type of job this request is for 
	 * @return A dictionary of additional config settings
	 */
	public static Map<String, String> getAdditionalConfigSettings(ConfigJobType job)
	{
		return instance().getAdditionalConfigSettings(job);
	}

	
	/**
	 * Return the absolute path to the directory where avatar files should be stored
	 * @return The path
	 */
	public static String getAvatarFilesPath()
	{
		return instance().getAvatarFilesPath();
	}

	
	/**
	 * Return the absolute path to the directory where received files should be put
	 * @return The path
	 */
	public static String getReceivedFilesPath()
	{
		return instance().getReceivedFilesPath();
	}

	
	/**
	 * Return the absolute path to the specified sound resource
	 * @param type The type of sound
	 * @param name The name of the sound
	 * @return The path
	 */
	public static String getSoundFilePath(int type, String name)
	{
		return instance().getSoundFilePath(type, name);
	}

	
	/**
	 * Return the absolute path to directory where temporary files could be stored
	 * @return The path to the directory where temporary files could be stored
	 */
	public static String getTemporaryFilesPath()
	{
		return instance().getTemporaryFilesPath();
	}

	
	/**
	 * Return the configured file transfer auto accept
	 * @return The file transfer auto accept configuration
	 */
	public static FTAutoAccept getFtAutoAcceptCfg()
	{
		return instance().getFtAutoAcceptCfg();
	}

	
	/**
	 * Check if auto accept for file transfers is only performed if the sender comes from the address book
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptAddressBookOnlyCfg()
	{
		return instance().getFtAutoAcceptAddressBookOnlyCfg();
	}

	
	/**
	 * Returns if auto accept is enabled for mobile images file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptMobileImagesCfg()
	{
		return instance().getFtAutoAcceptMobileImagesCfg();
	}

	
	/**
	 * Returns if auto accept is enabled for mobile videos file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptMobileVideosCfg()
	{
		return instance().getFtAutoAcceptMobileVideosCfg();
	}

	
	/** 
	 * Returns if auto accept is enabled for mobile audios file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptMobileAudiosCfg()
	{
		return instance().getFtAutoAcceptMobileAudiosCfg();
	}

	
	/**
	 * Returns if auto accept is enabled for mobile other file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptMobileOtherCfg()
	{
		return instance().getFtAutoAcceptMobileOtherCfg();
	}

	
	/** 
	 * Returns if auto accept is enabled for wifi images file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptWifiImagesCfg()
	{
		return instance().getFtAutoAcceptWifiImagesCfg();
	}

	
	/**
	 * Returns if auto accept is enabled for wifi videos file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptWifiVideosCfg()
	{
	    return instance().getFtAutoAcceptWifiVideosCfg();
	}	

	
	/**
	 * Returns if auto accept is enabled for wifi audios file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptWifiAudiosCfg()
	{
		return instance().getFtAutoAcceptWifiAudiosCfg();
	}

	
	/** 
	 * Returns if auto accept is enabled for wifi other file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptWifiOtherCfg()
	{
		return instance().getFtAutoAcceptWifiOtherCfg();
	}

	
	/**
	 * Returns if auto accept is enabled for roaming images file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptRoamingImagesCfg()
	{
		return instance().getFtAutoAcceptRoamingImagesCfg();
	}

	
	/** 
	 * Returns if auto accept is enabled for roaming videos file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptRoamingVideosCfg()
	{
		return instance().getFtAutoAcceptRoamingVideosCfg();
	}

	
	/** 
	 * Returns if auto accept is enabled for roaming audios file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptRoamingAudiosCfg()
	{
	    return instance().getFtAutoAcceptRoamingAudiosCfg();
	}

	
	/** 
	 * Returns if auto accept is enabled for roaming other file transfers
	 * @return True if enabled
	 */
	public static boolean getFtAutoAcceptRoamingOtherCfg()
	{
		return instance().getFtAutoAcceptRoamingOtherCfg();
	}

	
	/** 
	 * Return regex mapping for file transfer plugins.
	 * @return a list of pairs containing the string name of each plugin (first) and the regex for mapping (second)
	 */
	public static List<Pair<String, String>> getFtPluginRegexMap()
	{
		return instance().getFtPluginRegexMap();
	}

	
	/** 
	 * Returns the currently selected roaming access type
	 * @return The selected roaming access type
	 */
	public static RoamingAccess getRoamingAccessType()
	{
		return instance().getRoamingAccessType();
	}

	
	/**
	 * Returns if auto accept is enabled for the current roaming access type
	 * @return True if enabled
	 */
	public static boolean getRoamingAutoAcceptCfg()
	{	
		return instance().getRoamingAutoAcceptCfg();
	}


	/**
	 * Returns if the call synchronization service is active or not. 
	 * @return True if the call synchronization service is active, false otherwise
	 */
	public static boolean isCallSynchronizationActive()
	{	
		return instance().isCallSynchronizationActive();
	}


	/**
	 * Returns if the xms store is intercepted. 
	 * @return True if the xms store is intercepted, false otherwise
	 */
	public static boolean isXmsInterceptActive()
	{	
		return instance().isXmsInterceptActive();
	}

	/**
	 * Returns true if MMS user settings should be used. 
	 */
	public static boolean isMmsUserSettingsActive()
	{
		return instance().isMmsUserSettingsActive();
	}

	/**
	* Returns true if MMS delivery reports should be requested for outgoing messages. 
	*/
	public static boolean isMmsRequestDeliveryReportActive()
	{
		return instance().isMmsRequestDeliveryReportActive();
	}

	/**
	* Returns true if MMS delivery reports should be sent by the application layer. 
	*/
	public static boolean isMmsSendDeliveryReportActive()
	{
		return instance().isMmsSendDeliveryReportActive();
	}

	/**
	* Returns true if MMS read reports should be requested for outgoing messages. 
	*/
	public static boolean isMmsRequestReadReportActive()
	{
		return instance().isMmsRequestReadReportActive();
	}

	/**
	 * Returns if read reports for MMS messages should be sent by the application
	 */
	public static boolean isMmsSendReadReportActive()
	{
		return instance().isMmsSendReadReportActive();
	}
	
	/**
	 * Gets the MMSC URL used when sending MMS messages
	 */	
	public static String getMmscUrl()
	{
		return instance().getMmscUrl();
	}

	/**
	 * Gets the MMS proxy host to use when sending MMS messages
	 */		
	public static String getMmsProxyHost()
	{
		return instance().getMmsProxyHost();
	}

	/**
	 * Gets the MMS proxy port to use when sending MMS messages
	 */	
	public static int getMmsProxyPort()
	{
		return instance().getMmsProxyPort();
	}

	/**
	 * Gets the maximum size of an MMS message
	 */
	public static int getMaxMmsSize()
	{
		return instance().getMaxMmsSize();
	}

	/**
	 * Gets the current MMS auto accept configuration time
	 */
	public static long getMmsAutoAcceptCfgTimeMillis()
	{
		return instance().getMmsAutoAcceptCfgTimeMillis();
	}

	/**
	 * Gets the current MMS roaming auto accept configuration time
	 */
	public static long getMmsRoamingAutoAcceptCfgTimeMillis()
	{
		return instance().getMmsRoamingAutoAcceptCfgTimeMillis();
	}


	/**
	 * Gets the current video share quality used under cellular networks
	 */
	public static VideoQuality getVideoQualityCellular()
	{
		return instance().getVideoQualityCellular();
	}

	/**
	 * Gets the current video share quality used under wideband networks
	 */
	public static VideoQuality getVideoQualityWideband()
	{
		return instance().getVideoQualityWideband();
	}

	/**
	 * Gets the allowed networks for video sharing as a mask
	 */
	public static int getVideoShareAllowedNetworks()
	{
		// A bit mask of allowed networks; isVideoShareMobileNetworkEnabled is the older boolean
		// form of the same setting.
		return instance().getVideoShareAllowedNetworks();
	}

	/**
	 * Gets the Wi-Fi SSIDs that can use VoWiFi
	 */
	public static List<String> getVoiceOverWiFiSSIDs()
	{
		// The implementation method is spelled getVoiceOverWifiSSIDs, while the setter forwards to
		// setVoiceOverWiFiSSIDs. Keep both names when renaming.
		return instance().getVoiceOverWifiSSIDs();
	}
	
	
	/**
	 * Returns if the application handles phone numbers using enhanced FCD
	 */
	public static boolean isEnhancedFCDEnabled()
	{
		return instance().isEnhancedFCDEnabled();
	}


	/**
	 * Returns if the master switch is enabled
	 */
	public static boolean isMasterSwitchEnabled()
	{
		return instance().isMasterSwitchEnabled();
	}


	/**
	 * Returns if this device is the primary device
	 */
	public static boolean isPrimaryDevice()
	{
		return instance().isPrimaryDevice();
	}

	
	/**
	 * Returns if the application sends a display notification for incoming instant messages
	 */
	public static boolean isSendImDisplayNotificationEnabled()
	{
		return instance().isSendImDisplayNotificationEnabled();
	}

	
	/**
	 * Returns if the UseLastActive feature is enabled
	 */
	public static boolean isUseLastActiveEnabled()
	{
		return instance().isUseLastActiveEnabled();
	}

	
	/**
	 * @hide
	 * Returns if the application is running for the first time
	 */
	public static boolean isFirstRun()
	{
		return instance().isFirstRun();
	}

	
	/**
	 * Returns true if reporting is enabled
	 */
	public static boolean isReportingEnabled()
	{
		return instance().isReportingEnabled();
	}

	
	/**
	 * Specifies if SMS delivery reports are enabled or disabled
	 */
	public static boolean isSMSDeliveryReportsEnabled()
	{
                return instance().isSMSDeliveryReportsEnabled();
	}
	

	/**
	 * Specifies if synchronization of queued short messages is enabled
	 */
	public static boolean isSMSQueuedSyncEnabled()
	{
		return instance().isSMSQueuedSyncEnabled();
	}

	
	/**
	 * Specifies if video from mobile data network is enabled or disabled
	 * @return True if enabled
	 * @deprecated Use {@link #getVideoShareAllowedNetworks()}
	 */
	@Deprecated
    public static boolean isVideoShareMobileNetworkEnabled()
    {
    	return instance().isVideoShareMobileNetworkEnabled();
    }

	
	/**
	 * @hide
	 * Specifies if audio face to face call (VOWiFi) service is enabled or disabled
	 * @return True if enabled
	 */
	public static boolean isVoiceOverWiFiEnabled()
	{
		return instance().isVoiceOverWiFiEnabled();
	}

	
	/**
	 * @hide
	 * Specifies if call waiting is enabled or disabled
	 * @return True if enabled
	 */
	public static boolean isCallWaitingEnabled() { return instance().isCallWaitingEnabled(); }

	
	/**
	 * @hide
	 * Specifies if the product service is enabled or disabled
	 * @param serviceName The identification value of the service to query
	 * @return True if enabled
	 */
	public static boolean isServiceEnabled(ServiceName serviceName) { return instance().isServiceEnabled(serviceName); }


	/**
	 * Gets the application preferred reporting environment
	 */
	public static int getReportingEnvironment()
	{
		return instance().getReportingEnvironment();
	}


	/** 
	 * Specifies the way an originator identity will be treated
	 * @return The originator identity override
	 */
	public static OIROverride getOIROverride()
	{
		return instance().getOIROverride();
	}
	
	/** 
	 * Gets if the Trusted Indicator Presentation service is enabled or not
	 * @return True if the trusted indicator presentation service is enabled
	 */
	public static boolean getTIPEnabled()
	{
		return instance().getTIPEnabled();
	}


	/** 
	 * Specifies the way an indicator identity will be treated
	 * @return The trust indicator override
	 */
	public static TIROverride getTIROverride()
	{
		return instance().getTIROverride();
	}


	/**
	 * @hide
	 * Specifies the trial identifier
	 * @param trialId The trial id
	 */
	public static void setTrialId(String trialId)
	{
		instance().setTrialId(trialId);
	}


	/**
	 * Helper function to retrieve the application version from manifest
	 */
	private static synchronized void parseVersion()
	{
		// static synchronized locks AppSettingsHandler.class, the same monitor instance() uses
		// while creating sInstance.
		try
		{
			PackageManager pm = COMLib.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(COMLib.getContext().getPackageName(), 0);
			String appVersion = pi.versionName;

			// Splits on dots and hyphens. For example "4.12.3-rc1" gives ["4","12","3","rc1"],
			// which yields 4, 12 and 3; extra tokens are ignored, and "2.5" gives build 0.
			String[] tokens = appVersion.split("[.-]");
			// split always returns at least one token, so this branch always runs. A null
			// versionName throws out of this method; an empty one or a non-numeric token is
			// handled by the NumberFormatException catch below.
			if (tokens.length >= 1)
				sVersionMajor = Integer.valueOf(tokens[0]);
			else
				sVersionMajor = 0;
			
			if (tokens.length >= 2)
				sVersionMinor = Integer.valueOf(tokens[1]);
			else
				sVersionMinor = 0;
			
			if (tokens.length >= 3)
				sVersionBuild = Integer.valueOf(tokens[2]);
			else
				sVersionBuild = 0;
		}
		catch(PackageManager.NameNotFoundException | NumberFormatException e)
		{
			// If the package lookup fails, or its version name cannot be parsed, the version reads
			// as 0.0.0. Since that is not -1, the lookup is not retried.
			sVersionMajor = 0;
			sVersionMinor = 0;
			sVersionBuild = 0;
		}
	}


	/**
	 * The setters below only forward to the implementation. None of them calls
	 * notifySettingChanged here.
	 */
	public static void setFtAutoAcceptCfg(FTAutoAccept cfg)
	{
		instance().setFtAutoAcceptCfg(cfg);
	}
	

	public static void setFtAutoAcceptAddressBookOnlyCfg(boolean accept)
	{
		instance().setFtAutoAcceptAddressBookOnlyCfg(accept);
	}
	

	public static void setFtAutoAcceptMobileImagesCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptMobileImagesCfg(autoAccept);
	}
	

	public static void setFtAutoAcceptMobileVideosCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptMobileVideosCfg(autoAccept);
	}	

	
	public static void setFtAutoAcceptMobileAudiosCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptMobileAudiosCfg(autoAccept);
	}
	
	
	public static void setFtAutoAcceptMobileOtherCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptMobileOtherCfg(autoAccept);
	}

	
	public static void setFtAutoAcceptWifiImagesCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptWifiImagesCfg(autoAccept);
	}	

	
	public static void setFtAutoAcceptWifiVideosCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptWifiVideosCfg(autoAccept);
	}
	
	
	public static void setFtAutoAcceptWifiAudiosCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptWifiAudiosCfg(autoAccept);
	}
	
	
	public static void setFtAutoAcceptWifiOtherCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptWifiOtherCfg(autoAccept);
	}

	
	public static void setFtAutoAcceptRoamingImagesCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptRoamingImagesCfg(autoAccept);
	}

	
	public static void setFtAutoAcceptRoamingVideosCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptRoamingVideosCfg(autoAccept);
	}


	public static void setFtAutoAcceptRoamingAudiosCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptRoamingAudiosCfg(autoAccept);
	}

	
	public static void setFtAutoAcceptRoamingOtherCfg(boolean autoAccept)
	{
		instance().setFtAutoAcceptRoamingOtherCfg(autoAccept);
	}


	public static void setRoamingAccessType(RoamingAccess roamingAccess)
	{
		instance().setRoamingAccessType(roamingAccess);
	}


	public static void setRoamingAutoAcceptCfg(boolean roamingAutoAccept)
	{
		instance().setRoamingAutoAcceptCfg(roamingAutoAccept);
	}


	public static void setMmsAutoAcceptCfgTimeMillis(long time)
	{
		instance().setMmsAutoAcceptCfgTimeMillis(time);
	}

	public static void setMmsRoamingAutoAcceptCfgTimeMillis(long time)
	{
		instance().setMmsRoamingAutoAcceptCfgTimeMillis(time);
	}

	public static void setMaxMmsSize(int maxMmsSize)
	{
		instance().setMaxMmsSize(maxMmsSize);
	}


	public static void setVideoQualityCellular(VideoQuality quality)
	{
		instance().setVideoQualityCellular(quality);
	}

	public static void setVideoQualityWideband(VideoQuality quality)
	{
		instance().setVideoQualityWideband(quality);
	}


	public static void setSendImDisplayNotificationEnabled(boolean enable)
	{
		instance().setSendImDisplayNotificationEnabled(enable);
	}

	public static void setUseLastActiveEnabled(boolean enable)
	{
		instance().setUseLastActiveEnabled(enable);
	}


	public static void setReportingEnabled(boolean enable)
	{
		instance().setReportingEnabled(enable);
	}


	public static void setSMSDeliveryReportsEnabled(boolean enable)
	{
		instance().setSMSDeliveryReportsEnabled(enable);
	}


    public static void setVideoShareMobileNetworkEnabled(boolean enabled) {
    	instance().setVideoShareMobileNetworkEnabled(enabled);
    }


	public static void setVoiceOverWiFiEnabled(boolean enabled)
	{
		instance().setVoiceOverWiFiEnabled(enabled);
	}


	public static void setVoiceOverWiFiSSIDs(List<String> ssids)
	{
		instance().setVoiceOverWiFiSSIDs(ssids);
	}


	public static void setCallWaitingEnabled(boolean enabled) { instance().setCallWaitingEnabled(enabled); }
}
