/*
 * Defines the fixed catalogue of setting keys: the SettingId enum names every setting, and each
 * public static constant pairs one id with the SettingValue.Type it is stored as, built once at
 * class initialisation through SettingKeyUtils. Application settings use SyncSettingKey through
 * newSyncKey, while the call barring and call forwarding settings use AsyncSettingKey through
 * newAsyncKey. Where the stored type is TYPE_INT32 but the key's value type is an
 * AppSettingsDefault enum, the enum class is passed as a third argument so the integer is tied to
 * that enum. The first generic argument of each key is the Java type for its wire type, for
 * example Boolean with TYPE_BOOL, Long with TYPE_INT64 or TYPE_UINT64, and Map or List for the map
 * and vector types.
 */
package com.dortatra.wcl.api.settings;

import android.util.Pair;

import com.dortatra.wcl.AppSettingsDefinitionsFormatData;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;

import java.util.List;
import java.util.Map;

/**
 * Collection of all the settings available.
 */
public class Settings {

	/**
	 * List of available setting ids
	 */
	public enum SettingId {
		/**
		 * Declaration order matters because fromInt matches an integer against ordinal(). This
		 * first constant answers to 0 and each following one to the next integer, so inserting or
		 * reordering a constant shifts the integer of every constant after it.
		 */
		ID_APPSETTINGS_ADDITIONALCONFIGSETTINGS,
		ID_APPSETTINGS_AVATARFILESPATH,
		ID_APPSETTINGS_CALLWAITINGENABLE,
		ID_APPSETTINGS_FIRSTRUN,
		ID_APPSETTINGS_FORMATTEDSTRING,
		/**
		 * The file-transfer auto-accept ids follow a fixed grouping. There is one general rule and
		 * an address-book-only flag, then audio, images, other and video for mobile, roaming and
		 * WiFi in turn. Each of those twelve per-network ids has its own Boolean sync key below.
		 */
		ID_APPSETTINGS_FTAUTOACCEPTCFG,
		ID_APPSETTINGS_FTAUTOACCEPTADDRESSBOOKONLYCFG,
		ID_APPSETTINGS_FTAUTOACCEPTMOBILEAUDIOSCFG,
		ID_APPSETTINGS_FTAUTOACCEPTMOBILEIMAGESCFG,
		ID_APPSETTINGS_FTAUTOACCEPTMOBILEOTHERCFG,
		ID_APPSETTINGS_FTAUTOACCEPTMOBILEVIDEOSCFG,
		ID_APPSETTINGS_FTAUTOACCEPTROAMINGAUDIOSCFG,
		ID_APPSETTINGS_FTAUTOACCEPTROAMINGIMAGESCFG,
		ID_APPSETTINGS_FTAUTOACCEPTROAMINGOTHERCFG,
		ID_APPSETTINGS_FTAUTOACCEPTROAMINGVIDEOSCFG,
		ID_APPSETTINGS_FTAUTOACCEPTWIFIAUDIOSCFG,
		ID_APPSETTINGS_FTAUTOACCEPTWIFIIMAGESCFG,
		ID_APPSETTINGS_FTAUTOACCEPTWIFIOTHERCFG,
		ID_APPSETTINGS_FTAUTOACCEPTWIFIVIDEOSCFG,
		ID_APPSETTINGS_FTPLUGINREGEXMAP,
		ID_APPSETTINGS_LANGUAGE,
		ID_APPSETTINGS_MASTERSWITCHENABLED,
		ID_APPSETTINGS_MAXMMSSIZE,
		ID_APPSETTINGS_MMSAUTOACCEPTCFGTIMEMILLIS,
		ID_APPSETTINGS_MMSROAMINGAUTOACCEPTCFGTIMEMILLIS,
		ID_APPSETTINGS_NAME,
		ID_APPSETTINGS_OIROVERRIDE,
		ID_APPSETTINGS_PRIMARYDEVICE,
		ID_APPSETTINGS_RECEIVEDFILESPATH,
		ID_APPSETTINGS_REPORTINGENABLED,
		/**
		 * Ordinal 30. It is a different id from ID_SESSIONSETTINGS_ROAMINGACCESSTYPE (ordinal 62)
		 * despite the shared suffix, so fromInt resolves the two integers to different constants.
		 */
		ID_APPSETTINGS_ROAMINGACCESSTYPE,
		ID_APPSETTINGS_ROAMINGAUTOACCEPTCFG,
		ID_APPSETTINGS_SERVICEENABLED,
		ID_APPSETTINGS_SOUNDFILEPATH,
		ID_APPSETTINGS_TEMPORARYFILESPATH,
		ID_APPSETTINGS_TIPENABLED,
		ID_APPSETTINGS_TRIALID,
		ID_APPSETTINGS_TIROVERRIDE,
		ID_APPSETTINGS_USELASTACTIVEENABLED,
		/**
		 * The three version ids are consecutive at ordinals 39 to 41, in the order build, major,
		 * minor.
		 */
		ID_APPSETTINGS_VERSIONBUILD,
		ID_APPSETTINGS_VERSIONMAJOR,
		ID_APPSETTINGS_VERSIONMINOR,
		ID_APPSETTINGS_VIDEOQUALITYCELLULAR,
		ID_APPSETTINGS_VIDEOQUALITYWIDEBAND,
		ID_APPSETTINGS_VIDEOSHAREALLOWEDNETWORKS,
		ID_APPSETTINGS_VIDEOSHAREMOBILENETWORKENABLED,
		ID_APPSETTINGS_VOICEOVERWIFIENABLED,
		ID_APPSETTINGS_VOICEOVERWIFISSIDS,
		ID_APPSETTINGS_SENDIMDISPLAYNOTIFICATIONENABLED,
		ID_APPSETTINGS_SMSDELIVERYREPORTSENABLED,
		/**
		 * The supplementary-service ids start here at ordinal 50 and run to 61 on the line before
		 * the session id. Their keys are the asynchronous ones declared at the end of the class.
		 */
		ID_SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED,
		ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_ROAMING,
		ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL,
		ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL_EXHC,
		ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_ENABLED,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARGING_NO_REPLY_TIME,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NO_ANSWER,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REACHABLE,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REGISTERED,
		ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_UNCONDITIONAL,
		/**
		 * Ordinal 62, placed between the supplementary-service ids and the last application id.
		 */
		ID_SESSIONSETTINGS_ROAMINGACCESSTYPE,
		/**
		 * Ordinal 63, the highest, so fromInt returns null for 64 and above. It is declared after
		 * the session id rather than with the other application ids, which leaves every earlier
		 * ordinal unchanged. Its key constant is declared among the application keys.
		 */
		ID_APPSETTINGS_ENHANCEDFCDENABLED;

		/**
		 * Maps an integer back to the constant whose ordinal() equals it, by scanning values() in
		 * declaration order. Any value outside 0 to 63, including a negative one, finds no match
		 * and yields null rather than throwing, so a caller must handle null. For example,
		 * fromInt(2) returns ID_APPSETTINGS_CALLWAITINGENABLE and fromInt(64) returns null.
		 */
		private static SettingId fromInt(int i) {
			// values() returns a new array on each call, so every lookup copies the constant list.
			// The scan is linear, with at most 64 comparisons before falling through.
			for (SettingId settingId : values()) {
				// Ordinals are unique and consecutive, so at most one constant can match, and
				// returning on the first match is enough.
				if (settingId.ordinal() == i) {
					return settingId;
				}
			}
			// Reached only when no constant's ordinal equals i.
			return null;
		}
	}

	/**
	 * Additional configuration settings available
	 */
	public static final SyncSettingKey<Map<String, String>, AppSettingsDefault.ConfigJobType, Void> APPSETTINGS_ADDITIONALCONFIGSETTINGS =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_ADDITIONALCONFIGSETTINGS, SettingValue.Type.TYPE_MAP_STRING_STRING);

	/**
	 * Path of the avatar files
	 */
	public static final SyncSettingKey<String, Void, Void> APPSETTINGS_AVATARFILESPATH =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_AVATARFILESPATH, SettingValue.Type.TYPE_STRING);

	/**
	 * CallWaiting status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_CALLWAITINGENABLE =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_CALLWAITINGENABLE, SettingValue.Type.TYPE_BOOL);

	/**
	 * Boolean indicating if it is the first run or not
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FIRSTRUN =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FIRSTRUN, SettingValue.Type.TYPE_BOOL);

	/**
	 * Key to the format string, categorised by its id
	 */
	public static final SyncSettingKey<String, Integer, AppSettingsDefinitionsFormatData> APPSETTINGS_FORMATTEDSTRING =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FORMATTEDSTRING, SettingValue.Type.TYPE_STRING);

	/**
	 * File Transfer data auto accept rule.
	 */
	public static final SyncSettingKey<AppSettingsDefault.FTAutoAccept, Void, Void> APPSETTINGS_FTAUTOACCEPTCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTCFG, SettingValue.Type.TYPE_INT32, AppSettingsDefault.FTAutoAccept.class);

	/**
	 * File Transfer auto accept only for files sent by user in address book
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTADDRESSBOOKONLYCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTADDRESSBOOKONLYCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer audio data auto accept rule for mobile network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTMOBILEAUDIOSCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTMOBILEAUDIOSCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer images data auto accept rule for mobile network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTMOBILEIMAGESCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTMOBILEIMAGESCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer other data auto accept rule for mobile network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTMOBILEOTHERCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTMOBILEOTHERCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer video data auto accept rule for mobile network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTMOBILEVIDEOSCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTMOBILEVIDEOSCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer audio data auto accept rule for roaming network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTROAMINGAUDIOSCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTROAMINGAUDIOSCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer images data auto accept rule for roaming network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTROAMINGIMAGESCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTROAMINGIMAGESCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer other data auto accept rule for roaming network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTROAMINGOTHERCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTROAMINGOTHERCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer video data auto accept rule for roaming network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTROAMINGVIDEOSCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTROAMINGVIDEOSCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer audio data auto accept rule for WiFi network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTWIFIAUDIOSCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTWIFIAUDIOSCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer images data auto accept rule for WiFi network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTWIFIIMAGESCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTWIFIIMAGESCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer other data auto accept rule for WiFi network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTWIFIOTHERCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTWIFIOTHERCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer video data auto accept rule for WiFi network
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_FTAUTOACCEPTWIFIVIDEOSCFG =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTAUTOACCEPTWIFIVIDEOSCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * File Transfer plugin regular expression map
	 */
	public static final SyncSettingKey<List<Pair<String, String>>, Void, Void> APPSETTINGS_FTPLUGINREGEXMAP =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_FTPLUGINREGEXMAP, SettingValue.Type.TYPE_VECTOR_PAIR_STRING_STRING);

	/**
	 * Application language
	 */
	public static final SyncSettingKey<String, Void, Void> APPSETTINGS_LANGUAGE =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_LANGUAGE, SettingValue.Type.TYPE_STRING);

	/**
	 * Master switch status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_MASTERSWITCHENABLED =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_MASTERSWITCHENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Maximum MMS size
	 */
	public static final SyncSettingKey<Long, Void, Void> APPSETTINGS_MAXMMSSIZE =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_MAXMMSSIZE, SettingValue.Type.TYPE_UINT64);

	/**
	 * MMS auto accept time in milliseconds
	 */
	public static final SyncSettingKey<Long, Void, Void> APPSETTINGS_MMSAUTOACCEPTCFGTIMEMILLIS =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_MMSAUTOACCEPTCFGTIMEMILLIS, SettingValue.Type.TYPE_INT64);

	/**
	 * MMS auto accept time in milliseconds when roaming
	 */
	public static final SyncSettingKey<Long, Void, Void> APPSETTINGS_MMSROAMINGAUTOACCEPTCFGTIMEMILLIS =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_MMSROAMINGAUTOACCEPTCFGTIMEMILLIS, SettingValue.Type.TYPE_INT64);

	/**
	 * Application name
	 */
	public static final SyncSettingKey<String, Void, Void> APPSETTINGS_NAME =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_NAME, SettingValue.Type.TYPE_STRING);

	/**
	 * OIR over-ride
	 */
	public static final SyncSettingKey<AppSettingsDefault.OIROverride, Void, Void> APPSETTINGS_OIROVERRIDE =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_OIROVERRIDE, SettingValue.Type.TYPE_INT32, AppSettingsDefault.OIROverride.class);

	/**
	 * Primary device flag
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_PRIMARYDEVICE =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_PRIMARYDEVICE, SettingValue.Type.TYPE_BOOL);

	/**
	 * Path of the received files
	 */
	public static final SyncSettingKey<String, Void, Void> APPSETTINGS_RECEIVEDFILESPATH =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_RECEIVEDFILESPATH, SettingValue.Type.TYPE_STRING);

	/**
	 * Reporting status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_REPORTINGENABLED =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_REPORTINGENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Access type of client while in roaming
	 */
	public static final SyncSettingKey<AppSettingsDefault.RoamingAccess, Void, Void> APPSETTINGS_ROAMINGACCESSTYPE =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_ROAMINGACCESSTYPE, SettingValue.Type.TYPE_INT32, AppSettingsDefault.RoamingAccess.class);

	/**
	 * Automatic accept rule for roaming
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_ROAMINGAUTOACCEPTCFG =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_ROAMINGAUTOACCEPTCFG, SettingValue.Type.TYPE_BOOL);

	/**
	 * Service status ( enabled / disabled )
	 */
	public static final SyncSettingKey<Boolean, AppSettingsDefault.ServiceName, Void> APPSETTINGS_SERVICEENABLED =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_SERVICEENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * EnhancedFCD status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_ENHANCEDFCDENABLED =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_ENHANCEDFCDENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Key to the path of the sound file, categorised by its id
	 */
	public static final SyncSettingKey<String, Integer, String> APPSETTINGS_SOUNDFILEPATH =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_SOUNDFILEPATH, SettingValue.Type.TYPE_STRING);

	/**
	 * Path of the temporary files
	 */
	public static final SyncSettingKey<String, Void, Void> APPSETTINGS_TEMPORARYFILESPATH =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_TEMPORARYFILESPATH, SettingValue.Type.TYPE_STRING);

	/**
	 * TIP status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_TIPENABLED =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_TIPENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Trial id
	 */
	public static final SyncSettingKey<String, Void, Void> APPSETTINGS_TRIALID =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_TRIALID, SettingValue.Type.TYPE_STRING);

	/**
	 * TIR over-ride
	 */
	public static final SyncSettingKey<AppSettingsDefault.TIROverride, Void, Void> APPSETTINGS_TIROVERRIDE =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_TIROVERRIDE, SettingValue.Type.TYPE_INT32, AppSettingsDefault.TIROverride.class);

	/**
	 * Last active status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_USELASTACTIVEENABLED =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_USELASTACTIVEENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Build part of the version, stored as TYPE_INT32 with a plain Integer value. Unlike the OIR,
	 * TIR, roaming access and video quality keys, it passes no enum class to newSyncKey, so the
	 * integer is not mapped to an enum.
	 */
	public static final SyncSettingKey<Integer, Void, Void> APPSETTINGS_VERSIONBUILD =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VERSIONBUILD, SettingValue.Type.TYPE_INT32);

	/**
	 * Major part of the version, with the same shape as the build key: an Integer value and Void
	 * as the second and third type arguments.
	 */
	public static final SyncSettingKey<Integer, Void, Void> APPSETTINGS_VERSIONMAJOR =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VERSIONMAJOR, SettingValue.Type.TYPE_INT32);

	/**
	 * Minor part of the version, completing the build, major and minor triple whose ids sit at
	 * ordinals 39 to 41.
	 */
	public static final SyncSettingKey<Integer, Void, Void> APPSETTINGS_VERSIONMINOR =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VERSIONMINOR, SettingValue.Type.TYPE_INT32);

	/**
	 * Video quality cellular
	 */
	public static final SyncSettingKey<AppSettingsDefault.VideoQuality, Void, Void> APPSETTINGS_VIDEOQUALITYCELLULAR =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VIDEOQUALITYCELLULAR, SettingValue.Type.TYPE_INT32, AppSettingsDefault.VideoQuality.class);

	/**
	 * Video quality wideband
	 */
	public static final SyncSettingKey<AppSettingsDefault.VideoQuality, Void, Void> APPSETTINGS_VIDEOQUALITYWIDEBAND =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VIDEOQUALITYWIDEBAND, SettingValue.Type.TYPE_INT32, AppSettingsDefault.VideoQuality.class);

	/**
	 * Video share allowed networks
	 */
	public static final SyncSettingKey<Integer, Void, Void> APPSETTINGS_VIDEOSHAREALLOWEDNETWORKS =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VIDEOSHAREALLOWEDNETWORKS, SettingValue.Type.TYPE_INT32);

	/**
	 * VideoShare mobile network status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_VIDEOSHAREMOBILENETWORKENABLED =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VIDEOSHAREMOBILENETWORKENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * VoWiFi status
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_VOICEOVERWIFIENABLED =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VOICEOVERWIFIENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * VoWiFi SSIDs
	 */
	public static final SyncSettingKey<List<String>, Void, Void> APPSETTINGS_VOICEOVERWIFISSIDS =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_VOICEOVERWIFISSIDS, SettingValue.Type.TYPE_VECTOR_STRING);

	/**
	 * Send IM display notification flag
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_SENDIMDISPLAYNOTIFICATIONENABLED =
		SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_SENDIMDISPLAYNOTIFICATIONENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Enable delivery reports for SMS
	 */
	public static final SyncSettingKey<Boolean, Void, Void> APPSETTINGS_SMSDELIVERYREPORTSENABLED =
			SettingKeyUtils.newSyncKey(SettingId.ID_APPSETTINGS_SMSDELIVERYREPORTSENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * CallBarring status
	 */
	public static final AsyncSettingKey<Boolean, Boolean, Void> SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Roaming barring type, id ordinal 51. Its second type argument is Void, whereas the enabled
	 * key above and the unconditional type key below declare Boolean there. Elsewhere in this
	 * class that position holds a type such as ServiceName or an Integer id.
	 */
	public static final AsyncSettingKey<Boolean, Void, Void> SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_ROAMING =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_ROAMING, SettingValue.Type.TYPE_BOOL);

	/**
	 * International barring type, id ordinal 52. It has the same Boolean value and Void second
	 * type argument as the roaming type key, and is also created asynchronously.
	 */
	public static final AsyncSettingKey<Boolean, Void, Void> SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL, SettingValue.Type.TYPE_BOOL);

	/**
	 * International barring with the EXHC variant, id ordinal 53. It has its own id and key,
	 * separate from the plain international type, even though both store TYPE_BOOL.
	 */
	public static final AsyncSettingKey<Boolean, Void, Void> SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL_EXHC =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_INTERNATIONAL_EXHC, SettingValue.Type.TYPE_BOOL);

	/**
	 * Unconditional barring type, id ordinal 54. Unlike the roaming and international type keys,
	 * its second type argument is Boolean, matching SUPPSERVICESSETTINGS_CALL_BARRING_ENABLED.
	 */
	public static final AsyncSettingKey<Boolean, Boolean, Void> SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_BARRING_TYPE_UNCONDITIONAL, SettingValue.Type.TYPE_BOOL);

	/**
	 * CallForwarding status
	 */
	public static final AsyncSettingKey<Boolean, Void, Void> SUPPSERVICESSETTINGS_CALL_FORWARDING_ENABLED =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_ENABLED, SettingValue.Type.TYPE_BOOL);

	/**
	 * Call forwarding no-reply time, an Integer stored as TYPE_INT32 with id ordinal 56. No unit
	 * is fixed by this declaration. It is the only asynchronous key whose value is neither a
	 * Boolean nor a Boolean and URI pair.
	 */
	public static final AsyncSettingKey<Integer, Void, Void> SUPPSERVICESSETTINGS_CALL_FORWARGING_NO_REPLY_TIME =
			SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARGING_NO_REPLY_TIME, SettingValue.Type.TYPE_INT32);

	/**
	 * Forwarding when busy, id ordinal 57. The value is a Pair of a Boolean and a URI stored as
	 * TYPE_PAIR_BOOL_URI, so the two parts are handled as one value. The second type argument is
	 * SuppServicesSettingsDefinitions.ForwardingMediaType, which only the five forwarding type
	 * keys use.
	 */
	public static final AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY, SettingValue.Type.TYPE_PAIR_BOOL_URI);

	/**
	 * Forwarding on no answer, id ordinal 58. It differs from the busy key only in its id.
	 */
	public static final AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NO_ANSWER =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NO_ANSWER, SettingValue.Type.TYPE_PAIR_BOOL_URI);

	/**
	 * Forwarding when not reachable, id ordinal 59, keyed by ForwardingMediaType like the other
	 * forwarding types.
	 */
	public static final AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REACHABLE =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REACHABLE, SettingValue.Type.TYPE_PAIR_BOOL_URI);

	/**
	 * Forwarding when not registered, id ordinal 60.
	 */
	public static final AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REGISTERED =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_NOT_REGISTERED, SettingValue.Type.TYPE_PAIR_BOOL_URI);

	/**
	 * Unconditional forwarding, id ordinal 61, the last supplementary-service id. Its value and
	 * type arguments match the other four forwarding type keys.
	 */
	public static final AsyncSettingKey<Pair<Boolean, URI>, SuppServicesSettingsDefinitions.ForwardingMediaType, Void> SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_UNCONDITIONAL =
		SettingKeyUtils.newAsyncKey(SettingId.ID_SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_UNCONDITIONAL, SettingValue.Type.TYPE_PAIR_BOOL_URI);
}
