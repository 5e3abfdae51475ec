package com.dortatra.wcl.sdk.appsettings;

import android.util.Pair;

import com.dortatra.wcl.AppSettingsDefinitionsFormatData;

import java.util.List;
import java.util.Map;

/**
 * AppSettingsDefault Class is to be used by developers who wish to create their own custom AppSettings
 * implementation, by filling the default implementation for methods not overridden.
 *
 */
@SuppressWarnings("deprecation")
public abstract class AppSettingsDefault {

	/**
	 * Sets whether display notifications are sent for received chat messages.
	 */
	public void setSendImDisplayNotificationEnabled(boolean enabled) {
	}

	/**
	 * Every setter in this class has an empty body, so a value passed to a setter is dropped
	 * unless a subclass overrides it. The abstract getters decide what is reported.
	 */
	public abstract boolean isSendImDisplayNotificationEnabled();

	/**
	 * Return MMSC url
	 */
	public abstract String getMmscUrl();

	/**
	 * Get APN proxy host address
	 */
	public abstract String getMmsProxyHost();

	/**
	 * Get APN proxy port
	 */
	public abstract int getMmsProxyPort();

	public abstract boolean isMmsUserSettingsActive();

	public abstract boolean isMmsSendReadReportActive();

	public abstract boolean isMmsRequestReadReportActive();

	public abstract boolean isMmsSendDeliveryReportActive();

	public abstract boolean isMmsRequestDeliveryReportActive();

	public abstract boolean isXmsInterceptActive();

	/**
	 * Empty by default; isVoiceOverWiFiEnabled keeps returning whatever the subclass reports.
	 */
	public void setVoiceOverWiFiEnabled(boolean enabled) {
	}

	/**
	 * Gets the value specified by the developer for VoWifi functionality
	 *
	 * @return true if the developer specifies VoWifi enabled, otherwise false
	 */
	public abstract boolean isVoiceOverWiFiEnabled();

	/**
	 * Returns the call waiting setting.
	 *
	 * @return true if we wish to process busy calls as waiting calls.
	 */
	public abstract boolean isCallWaitingEnabled();

	/**
	 * Sets the video quality used over cellular networks.
	 */
	public void setVideoQualityCellular(VideoQuality quality) {
	}

	/**
	 * Sets the video quality used over wideband networks.
	 */
	public void setVideoQualityWideband(VideoQuality quality) {
	}

	/**
	 * Returns the video quality used over cellular networks.
	 *
	 * @return one of the {@link VideoQuality} values.
	 */
	public abstract VideoQuality getVideoQualityCellular();

	/**
	 * Returns the video quality used over wideband networks.
	 *
	 * @return one of the {@link VideoQuality} values.
	 */
	public abstract VideoQuality getVideoQualityWideband();

	/**
	 * Video quality levels
	 */
	public enum VideoQuality {
		/**
		 * fromInt maps 0 to LOW up to 3 to BEST by explicit cases, not by ordinal, so reordering
		 * these constants changes ordinal() but not fromInt.
		 */
		VIDEO_QUALITY_LOW,
		VIDEO_QUALITY_AVERAGE,
		VIDEO_QUALITY_GOOD,
		VIDEO_QUALITY_BEST;

		/**
		 * Any code outside 0-3 gives null, not an exception, so callers must check the result.
		 */
		public static VideoQuality fromInt(int i) {
			switch (i) {
			case 0:
				return VIDEO_QUALITY_LOW;
			case 1:
				return VIDEO_QUALITY_AVERAGE;
			case 2:
				return VIDEO_QUALITY_GOOD;
			case 3:
				return VIDEO_QUALITY_BEST;
			}
			return null;
		}
	}

	/**
	 *
	 * @return true if VideoShare can be used over WiFi and mobile networks,
	 *         false if VideoShare only works over WiFi
	 * @deprecated Use {@link #getVideoShareAllowedNetworks()}
	 */
	@Deprecated
	public abstract boolean isVideoShareMobileNetworkEnabled();

	/**
	 *
	 * @param enabled
	 *            true if VideoShare can be used over WiFi and mobile networks
	 */
	public void setVideoShareMobileNetworkEnabled(boolean enabled) {
	}

	/**
	 * @return The networks enabled for Video Share
	 * @see NetworkType
	 */
	public int getVideoShareAllowedNetworks() {
		// Derived from the deprecated flag: true gives NETWORK_TYPE_ALL, which is 0x3F (63); false
		// gives NETWORK_TYPE_WIFI, 0x01. A subclass that overrides this no longer depends on
		// isVideoShareMobileNetworkEnabled.
		return isVideoShareMobileNetworkEnabled() ? NetworkType.NETWORK_TYPE_ALL
				: NetworkType.NETWORK_TYPE_WIFI;
	}

	/**
	 * Returns delivery reports setting.
	 *
	 * @return true if the user wishes to receive delivery reports
	 */
	public abstract boolean isSMSDeliveryReportsEnabled();

	/**
	 * Sets whether SMS delivery reports are enabled.
	 *
	 * @param enabled
	 */
	public void setSMSDeliveryReportsEnabled(boolean enabled) {
	}

	/**
	 * Returns whether queued sync has been enabled.
	 *
	 * @return true - if reconciler should perform queued sync, else false.
	 */
	public abstract boolean isSMSQueuedSyncEnabled();

	/**
	 * Returns the list of SSIDs value(s) passed by the developer to be used
	 * to enable VoWiFi.
	 *
	 * @return the list of ssid(s)
	 */
	public abstract List<String> getVoiceOverWifiSSIDs();

	/**
	 * Empty default; the list is neither stored nor read.
	 */
	public void setVoiceOverWiFiSSIDs(List<String> ssids) {
	}

	/**
	 * Sets the MMS auto accept time in milliseconds.
	 */
	public void setMmsAutoAcceptCfgTimeMillis(long autoAcceptTimeout) {
	}

	public abstract boolean isMasterSwitchEnabled();

	public abstract boolean isFirstRun();

	/**
	 * Whether auto-downloading of MMS is enabled while roaming.
	 */
	public abstract boolean getRoamingAutoAcceptCfg();

	public void setRoamingAutoAcceptCfg(boolean isActive) {
	}

	/**
	 * Paired with setMmsAutoAcceptCfgTimeMillis, whose default body ignores the value.
	 */
	public abstract long getMmsAutoAcceptCfgTimeMillis();

	/**
	 * MMS auto accept time in milliseconds while roaming.
	 */
	public abstract long getMmsRoamingAutoAcceptCfgTimeMillis();

	public void setMmsRoamingAutoAcceptCfgTimeMillis(
			long roamingAutoAcceptTimeout) {
	}

	/**
	 * Gets the user preference for maximum message size in kb.
	 *
	 * @return the maximum size in kb
	 */
	public abstract int getMaxMmsSize();

	/**
	 * Sets the user preference for maximum message size in kb.
	 *
	 * @param size
	 *            in kb
	 */
	public void setMaxMmsSize(int size) {
	}

	/**
	 * Roaming access configuration
	 */
	public enum RoamingAccess {
		/**
		 * no roaming
		 */
		ROAMING_ACCESS_DENY,

		/**
		 * allow roaming
		 */
		ROAMING_ACCESS_ALLOW,

		/**
		 * always ask
		 */
		ROAMING_ACCESS_ALWAYS_ASK;

		/**
		 * Codes 0-2 follow declaration order; any other value yields null.
		 */
		public static RoamingAccess fromInt(int i) {
			switch (i) {
			case 0:
				return ROAMING_ACCESS_DENY;
			case 1:
				return ROAMING_ACCESS_ALLOW;
			case 2:
				return ROAMING_ACCESS_ALWAYS_ASK;
			}
			return null;
		}
	};

	public abstract RoamingAccess getRoamingAccessType();

	public void setRoamingAccessType(RoamingAccess type) {
	}

	/**
	 * File Transfer Auto Accept Config Enum
	 */
	public enum FTAutoAccept {
		FT_AUTO_ACCEPT_DEFAULT,
		FT_AUTO_ACCEPT_YES,
		FT_AUTO_ACCEPT_NO;

		/**
		 * Same scheme: 0 is DEFAULT, 1 is YES, 2 is NO, anything else gives null.
		 */
		public static FTAutoAccept fromInt(int i) {
			switch (i) {
			case 0:
				return FT_AUTO_ACCEPT_DEFAULT;
			case 1:
				return FT_AUTO_ACCEPT_YES;
			case 2:
				return FT_AUTO_ACCEPT_NO;
			}
			return null;
		}
	}

	/**
	 * One flag per network (Mobile, Roaming, Wifi) and media kind (Audios, Images, Other, Videos),
	 * twelve in all, alongside the general FTAutoAccept setting.
	 */
	public abstract boolean getFtAutoAcceptAddressBookOnlyCfg();

	public abstract FTAutoAccept getFtAutoAcceptCfg();

	public abstract boolean getFtAutoAcceptMobileAudiosCfg();

	public abstract boolean getFtAutoAcceptMobileImagesCfg();

	public abstract boolean getFtAutoAcceptMobileOtherCfg();

	public abstract boolean getFtAutoAcceptMobileVideosCfg();

	public abstract boolean getFtAutoAcceptRoamingAudiosCfg();

	public abstract boolean getFtAutoAcceptRoamingImagesCfg();

	public abstract boolean getFtAutoAcceptRoamingOtherCfg();

	public abstract boolean getFtAutoAcceptRoamingVideosCfg();

	public abstract boolean getFtAutoAcceptWifiAudiosCfg();

	public abstract boolean getFtAutoAcceptWifiImagesCfg();

	public abstract boolean getFtAutoAcceptWifiOtherCfg();

	public abstract boolean getFtAutoAcceptWifiVideosCfg();

	/**
	 * Each setter below pairs with the getter of the same name above and has an empty default
	 * body.
	 */
	public void setFtAutoAcceptAddressBookOnlyCfg(boolean flag) {
	}

	public void setFtAutoAcceptCfg(FTAutoAccept cfg) {
	}

	public void setFtAutoAcceptMobileAudiosCfg(boolean flag) {
	}

	public void setFtAutoAcceptMobileImagesCfg(boolean flag) {
	}

	public void setFtAutoAcceptMobileOtherCfg(boolean flag) {
	}

	public void setFtAutoAcceptMobileVideosCfg(boolean flag) {
	}

	public void setFtAutoAcceptRoamingAudiosCfg(boolean flag) {
	}

	public void setFtAutoAcceptRoamingImagesCfg(boolean flag) {
	}

	public void setFtAutoAcceptRoamingOtherCfg(boolean flag) {
	}

	public void setFtAutoAcceptRoamingVideosCfg(boolean flag) {
	}

	public void setFtAutoAcceptWifiAudiosCfg(boolean flag) {
	}

	public void setFtAutoAcceptWifiImagesCfg(boolean flag) {
	}

	public void setFtAutoAcceptWifiOtherCfg(boolean flag) {
	}

	public void setFtAutoAcceptWifiVideosCfg(boolean flag) {
	}

	/**
	 * ReportingEnvironment below lists 0 for production and 1 for reference as plain int codes.
	 */
	public abstract int getReportingEnvironment();

	/**
	 * Holds int constants only; the private constructor stops instances.
	 */
	public final static class ReportingEnvironment {
		public final static int REPORT_ENV_PRODUCTION = 0;
		public final static int REPORT_ENV_REFERENCE = 1;

		private ReportingEnvironment() {
		};
	}

	public void setReportingEnabled(boolean enable) {
	}

	public abstract boolean isReportingEnabled();

	public enum OIROverride {
		OIR_OVERRIDE_AS_PROVIDED,
		OIR_DO_NOT_RESTRICT,
		OIR_ID,
		OIR_HEADER;

		/**
		 * Codes 0-3 map to the four constants in declaration order; other values give null.
		 */
		public static OIROverride fromInt(int i) {
			switch (i) {
			case 0:
				return OIR_OVERRIDE_AS_PROVIDED;
			case 1:
				return OIR_DO_NOT_RESTRICT;
			case 2:
				return OIR_ID;
			case 3:
				return OIR_HEADER;
			}
			return null;
		}
	}

	/**
	 * Gets the OIR override parameter
	 */
	public abstract OIROverride getOIROverride();

	/**
	 * Not abstract: a subclass that does not override it reports false.
	 */
	public boolean isEnhancedFCDEnabled() {
		return false;
	}

	public enum TIROverride {
		TIR_OVERRIDE_AS_PROVIDED,
		TIR_DO_NOT_RESTRICT,
		TIR_ID;

		/**
		 * Codes 0-2; there is no HEADER value here, so 3 gives null, unlike OIROverride.
		 */
		public static TIROverride fromInt(int i) {
			switch (i) {
			case 0:
				return TIR_OVERRIDE_AS_PROVIDED;
			case 1:
				return TIR_DO_NOT_RESTRICT;
			case 2:
				return TIR_ID;
			}
			return null;
		}
	}

	public void setCallWaitingEnabled(boolean enable) {
	}

	public abstract String getTemporaryFilesPath();

	public abstract String getReceivedFilesPath();

	public abstract String getAvatarFilesPath();

	public void setUseLastActiveEnabled(boolean useLastActive) {
	}

	public abstract boolean isUseLastActiveEnabled();

	public abstract TIROverride getTIROverride();

	public abstract boolean getTIPEnabled();

	/**
	 * Gets the trial id.
	 *
	 * @return the trial id
	 */
	public abstract String getTrialId();

	public void setTrialId(String trialId) {
	}

	/**
	 * Return true if it is the primary device
	 */
	public abstract boolean isPrimaryDevice();

	/**
	 * Returns a String read from resources.
	 *
	 * @param context
	 *            one of the values from FormattedStringContext
	 * @param definitionsFormatData
	 *            where format arguments are to be replaced in
	 * @return the resource string for the provided context.
	 */
	public abstract String getFormattedString(int context, AppSettingsDefinitionsFormatData definitionsFormatData);

	/**
	 * Returns the sound file path from the specified value in the {@code soundType} parameter
	 *
	 * @param soundType the sound type (one of {@link SoundType}) for which to return the path
	 * @param audioSessionId to allow an application to perform different audio session processing based on unique audio session identifier
	 * @return the sound file path
	 */
	public abstract String getSoundFilePath(int soundType, String audioSessionId);

	public abstract boolean isCallSynchronizationActive();

	public abstract List<Pair<String, String>> getFtPluginRegexMap();

	/**
	 * Int values 0-7 passed as the context argument of getFormattedString; the private constructor
	 * stops instances.
	 */
	public final static class FormattedStringContext {
		/** The formatted string associated with a file transfer through HTTP **/
		public final static int FORMATTED_STRING_FT_HTTP = 0;

		/** The formatted string associated with a geolocation transfer through HTTP **/
		public final static int FORMATTED_STRING_GEOLOCATION_HTTP = 1;

		/** The formatted string associated with a message sent from call timeline **/
		public final static int FORMATTED_STRING_CALL_COMPOSER = 2;

		/** The formatted string associated with an unanswered call **/
		public final static int FORMATTED_STRING_CALL_UNANSWERED = 3;

		/** The formatted string associated with a text sent during a call session and displayed in call timeline **/
		public final static int FORMATTED_STRING_CALL_IN_CALL_SHARING_TEXT = 4;

		/** The formatted string associated with a file received during a call session and displayed in call timeline **/
		public final static int FORMATTED_STRING_CALL_IN_CALL_SHARING_FILE = 5;

		/** The formatted string associated with a location received during a call session and displayed in call timeline **/
		public final static int FORMATTED_STRING_CALL_IN_CALL_SHARING_LOCATION = 6;

		/** The formatted string associated with invitation for an invalid peer **/
		public final static int FORMATTED_STRING_INVALID_PEER = 7;

		private FormattedStringContext() {
		}

	}

	/** These are the possible values to be used as a parameter for {@link #getSoundFilePath(int, String)} */
	public final static class SoundType {
		/** Sound used to indicate the called party was busy when placing an outgoing call in circuit switched domain. */
		public final static int SOUNDTYPE_BUSY = 0;
		/** Sound used to indicate an outgoing call setup in circuit switched domain. */
		public final static int SOUNDTYPE_CALLING = 1;
		/** Sound used to indicate the dialing in circuit switched domain. */
		public final static int SOUNDTYPE_DIAL = 2;
		/** Sound used to indicate an ongoing call was ended/disconnected in circuit switched domain. */
		public final static int SOUNDTYPE_END = 3;
		/** Sound used to indicate the incoming call in circuit switched domain. */
		public final static int SOUNDTYPE_RINGING = 4;
		/** Sound used to indicate the second active call in circuit switched domain. */
		public final static int SOUNDTYPE_WAITING = 5;
		/** Sound used to indicate the ongoing call was ended/disconnected with an error in circuit switched domain. */
		public final static int SOUNDTYPE_FAST_BUSY = 6;

		private SoundType() {
		}
	}

	/** These are the possible values to be used as a parameter for {@link #isServiceEnabled(ServiceName)} */
	public enum ServiceName {
		/**
		 * {@code ServiceName.SERVICE_CALLCOMPOSER} is associated to allow using the "MessageTimelineView" without the other Augmented Calling services
		 * (Unanswered Call, File Transfer and Geolocation Sharing)
		 */
		SERVICE_CALLCOMPOSER,
		/**
		 * {@code ServiceName.SERVICE_CALLUNANSWERED} is associated to allow using Unanswered Calls only
		 */
		SERVICE_CALLUNANSWERED,
		/**
		 * {@code ServiceName.SERVICE_INCALLSHARING} is associated to allow using File Transfer and Geolocation Sharing
		 */
		SERVICE_INCALLSHARING,
		/**
		 * {@code ServiceName.SERVICE_CALL} is associated to allow using Call functionnalities or not
		 */
		SERVICE_CALL,
		/**
		 * {@code ServiceName.SERVICE_SMSOIP} is associated to allow using SMSoIP functionnalities or not
		 */
		SERVICE_SMSOIP;

		/**
		 * Codes 0-4 follow declaration order; other values give null.
		 */
		public static ServiceName fromInt(final int serviceName) {
			switch (serviceName) {
			case 0:
				return SERVICE_CALLCOMPOSER;
			case 1:
				return SERVICE_CALLUNANSWERED;
			case 2:
				return SERVICE_INCALLSHARING;
			case 3:
				return SERVICE_CALL;
			case 4:
				return SERVICE_SMSOIP;
			}
			return null;
		}
	}

	/** These are the possible values to be used as a parameter for
	 * {@link #getAdditionalConfigSettings(ConfigJobType)}
	 */
	public enum ConfigJobType {
		/** Include configuration settings for SMS job type. */
		CONFIG_JOB_SMS,

		/** Include configuration settings for 3GPP job type. */
		CONFIG_JOB_3GPP,

		/** Include configuration settings for secondary job type. */
		CONFIG_JOB_SECONDARY;

		/**
		 * Private, unlike the other fromInt methods; 0-2 map in declaration order and other values
		 * give null.
		 */
		private static ConfigJobType fromInt(int jobType) {
			switch (jobType) {
			case 0:
				return ConfigJobType.CONFIG_JOB_SMS;
			case 1:
				return ConfigJobType.CONFIG_JOB_3GPP;
			case 2:
				return ConfigJobType.CONFIG_JOB_SECONDARY;
			}
			return null;
		}
	}

	/**
	 * Each type is a single bit, so sets of networks are built with | and tested with &.
	 */
	public final static class NetworkType {
		public static final int NETWORK_TYPE_WIFI = 0x00000001;
		public static final int NETWORK_TYPE_EDGE = 0x00000002;
		public static final int NETWORK_TYPE_GPRS = 0x00000004;
		public static final int NETWORK_TYPE_UMTS = 0x00000008;
		public static final int NETWORK_TYPE_HSPA = 0x00000010;
		public static final int NETWORK_TYPE_LTE = 0x00000020;

		/**
		 * NONE is the empty set, with no bits set.
		 */
		public static final int NETWORK_TYPE_NONE = 0x00000000;
		/**
		 * 0x01|0x02|0x04|0x08|0x10|0x20 = 0x3F (63). A new type needs its own bit and must be
		 * added here to be part of ALL.
		 */
		public static final int NETWORK_TYPE_ALL = (NETWORK_TYPE_WIFI | NETWORK_TYPE_EDGE | NETWORK_TYPE_GPRS
				| NETWORK_TYPE_UMTS | NETWORK_TYPE_HSPA | NETWORK_TYPE_LTE);
	}

	/**
	 * By default every service is allowed for any argument, null included; a subclass overrides
	 * this to turn one off.
	 */
	public boolean isServiceEnabled(final ServiceName serviceName) {
		return true;
	}

	/**
	 * This method returns additional detailed configuration settings to send a
	 * request for configuration with.
	 *
	 * @param jobType Type of job to include additional configuration settings for.
	 *
	 * @return Map of additional detailed configuration settings.
	 */
	public abstract Map<String, String> getAdditionalConfigSettings(final ConfigJobType jobType);
}
