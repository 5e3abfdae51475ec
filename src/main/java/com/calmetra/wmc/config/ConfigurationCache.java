package com.calmetra.wmc.config;

import com.dortatra.wcl.ConfigAPI;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for reading and storing the Joyn configuration in WMC
 */
public enum ConfigurationCache implements ConfigAPI.ConfigChangedEventCallback
{
	/**
	 * Singleton; until subscribe() delivers a first event, every getter returns its default.
	 */
	INSTANCE;

	/**
	 * These null defaults make the matching getters return null when the key is missing.
	 */
	private static final String DEFAULT_PUBLIC_USER_IDENTITY = null;
	private static final String DEFAULT_PRESENCE_HANDLER_TYPE = null;
	private static final String DEFAULT_SYSTEM_REQUEST_DATA = null;
	private static final String DEFAULT_SYSTEM_REQUEST_TYPE = null;

	/** Notification interface for configuration update */
	public interface ConfigurationListener
	{
		void onConfigurationUpdated(Configuration configuration, boolean isLocal);
	}

	/** Enumeration that represents the possible modes for conference participant creation */
	public static enum ConferenceCreateMode
	{
		/**
		 * Ordinals serve as the returned values: NONE 0, PARTICIPANTS 1, CALLS 2, ALL 3
		 * (PARTICIPANTS | CALLS). Reordering changes what getConferenceCreateMode returns.
		 */
		NONE, PARTICIPANTS, CALLS, ALL
	}

	/** Enumeration that represents the possible modes for conference participant adding */
	public static enum ConferenceAddMode
	{
		/**
		 * Same ordinal bit values; with tech 0, getConferenceAddMode returns ALL, that is 3.
		 */
		NONE, PARTICIPANTS, CALLS, ALL
	}

	/** Configuration listeners. */
	private Set<ConfigurationListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ConfigurationListener, Boolean>());

	/** Cache of configuration. */
	private Configuration configuration;

	/** Constructor */
	private ConfigurationCache()
	{
	}

	/**
	 * Main entry point of this class, where it is receiving the notification about configuration
	 * change from the configuration manager
	 */
	public void subscribe()
	{
		// Must be called before any value arrives; this class does not read ConfigAPI on its own.
		ConfigAPI.subscribeConfigChangedEvent(this);
	}

	/**
	 * Method invoked when the configuration has changed
	 *
	 * @param configuration The new configuration object.
	 * @param isLocal       Indicates whether the configuration was built from the local storage
	 */
	@Override
	public void onConfigChangedEvent(
			Configuration configuration,
			boolean isLocal)
	{
		ReportManagerAPI.debug("ConfigurationCache", "onConfigChangedEvent. isLocal=" + isLocal);
		// Stored before notifying, so listeners reading through this cache see the new values.
		this.configuration = configuration;

		if (isLocal) {
			// Runs on every locally built configuration, not only the first.
			AppPreferences.setFirstTimeAppOpened(System.currentTimeMillis());
		}

		// notify listeners about configuration updated
		for (ConfigurationListener c : listeners) {
			// The ConcurrentHashMap-backed set iterates without ConcurrentModificationException,
			// so listeners may remove themselves here.
			c.onConfigurationUpdated(configuration, isLocal);
		}
	}

	/**
	 * <p>
	 * Subscribes to receive notifications whenever any configuration has changed
	 * </p>
	 *
	 * @param listener the listener for the configurations change
	 */
	public void addListener(ConfigurationListener listener)
	{
		// Set semantics: adding the same listener twice still notifies it once.
		listeners.add(listener);
	}

	/**
	 * <p>
	 * Unsubscribes from configurations change notifications. The callback must be
	 * registered before calling this method.
	 * </p>
	 * <p>Safe to call it from {@link ConfigurationListener#onConfigurationUpdated(Configuration, boolean)}</p>
	 *
	 * @param listener the listener for the configurations change
	 */
	public void removeListener(ConfigurationListener listener)
	{
		// Removing an unregistered listener has no effect.
		listeners.remove(listener);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | Public API
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Check if configuration is already loaded
	 *
	 * @return <code>true</code> if loaded, <code>false</code> otherwise
	 */
	public boolean hasConfiguration()
	{
		return configuration != null;
	}

	/**
	 * Check if it is a Blackbird profile
	 *
	 * @return <code>true</code> if it is a Blackbird profile, <code>false</code> otherwise
	 */
	public boolean isBlackbirdProfile()
	{
		// False when no configuration is loaded yet.
		return configuration != null
				&& configuration.getProfile() == Configuration.Profile.PROFILE_BLACKBIRD;
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | Read
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Core method to get boolean configuration from WCL API.
	 * <p>Will return the introduced default value if configuration is not found</p>
	 *
	 * @param config       configuration uri identifier
	 * @param defaultValue the default value when failed to read configuration
	 * @return current boolean configuration value
	 */
	private boolean getBoolean(
			String config,
			boolean defaultValue)
	{
		// A missing configuration and a missing key both give defaultValue; only the missing key
		// is logged.
		if (configuration != null) {
			try {
				return configuration.getBoolean(config);
			}
			catch (Configuration.ConfigNotFound e) {
				ReportManagerAPI.debug("ConfigurationCache", config + " not found");
			}
		}
		return defaultValue;
	}

	/**
	 * Core method to get integer configuration from WCL API.
	 * <p>Will return the introduced default value if configuration is not found</p>
	 *
	 * @param config       configuration uri identifier
	 * @param defaultValue the default value when failed to read configuration
	 * @return current integer configuration value
	 */
	private int getInt(
			String config,
			int defaultValue)
	{
		if (configuration != null) {
			try {
				return configuration.getInt(config);
			}
			catch (Configuration.ConfigNotFound e) {
				ReportManagerAPI.debug("ConfigurationCache", config + " not found");
			}
		}
		return defaultValue;
	}

	/**
	 * Core method to get string configuration from WCL API.
	 * <p>Will return the introduced default value if configuration is not found</p>
	 *
	 * @param config       configuration uri identifier
	 * @param defaultValue the default value to return when failed to read configuration
	 * @return current string configuration
	 */
	private String getString(
			String config,
			String defaultValue)
	{
		if (configuration != null) {
			try {
				return configuration.getString(config);
			}
			catch (Configuration.ConfigNotFound e) {
				ReportManagerAPI.debug("ConfigurationCache", config + " not found");
			}
		}
		return defaultValue;
	}

	/**
	 * Core method to get the preferred user identity from WCL API.
	 * <p>Will return <code>null</code> if configuration is not found</p>
	 *
	 * @return current preferred user identity
	 */
	public URI getPreferredUri()
	{
		// Unlike the other readers, a missing key is not logged here.
		if (configuration == null) {
			return null;
		}
		try {
			return configuration.getPreferredUserIdentity();
		}
		catch (Configuration.ConfigNotFound e) {
			return null;
		}
	}

	/**
	 * Core method to get string list configuration from WCL API.
	 * <p>Will return an empty list if configuration is not found</p>
	 *
	 * @param config configuration uri identifier
	 * @return current string list configuration
	 */
	private List<String> getStringList(String config)
	{
		if (configuration != null) {
			try {
				return configuration.getIndexedStringList(config);
			}
			catch (Configuration.ConfigNotFound e) {
				ReportManagerAPI.debug("ConfigurationCache", config + " not found");
			}
		}
		// A new mutable list on every miss, so callers may modify it.
		return new ArrayList<String>();
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | CPM - Chat
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Indicates whether chat is authorized
	 *
	 * @return <code>true</code> if chat is authorized
	 */
	public boolean isChatAuthorized()
	{
		// fetch configuration uri /application/services/chatauth, if false, try /application/im/chatauth
		boolean defaultValue = true;
		// Both defaults are true, so this returns true with no configuration. The second key is
		// read only when the first exists and is false.
		return getBoolean("/application/services/chatauth", defaultValue)
				|| getBoolean("/application/im/chatauth", defaultValue);
	}

	/**
	 * Indicates whether the IM Cap is always on
	 *
	 * @return <code>true</code> if IM Cap is set to always on.
	 */
	public boolean isImCapAlwaysOn()
	{
		return getBoolean("/application/im/imcapalwayson", false);
	}

	/**
	 * Indicates the IM Cap non RCS setting
	 *
	 * @return <code>true</code> if IM Cap non RCS is set
	 */
	public boolean isImCapNonRcs()
	{
		return getBoolean("/application/im/imcapnonrcs", false);
	}

	/**
	 * Indicates whether sending chat messages are allowed when offline
	 *
	 * @return <code>true</code> if sending chat messages is allowed when offline
	 */
	public boolean isChatAllowedWhenOffline()
	{
		return getBoolean("/application/serviceproviderext/allowchatwhenoffline", false);
	}

	/**
	 * Indicates the limit of characters for one to one messages
	 *
	 * @return maximum number of characters accepted
	 */
	public int getMaxOneToOneSize()
	{
		// The same 200-character default applies to one-to-many messages.
		return getInt("/application/im/maxsize1to1", 200);
	}

	/**
	 * Indicates the maximum size of an ad-hoc group chat
	 *
	 * @return maximum ad-hoc group size
	 */
	public int getMaxAdhocGroupSize()
	{
		return getInt("/application/im/max_adhoc_group_size",
				20);
	}

	/**
	 * Indicates if group chat creation is allowed for NonRCS contacts
	 *
	 * @return the non RCS group chat capability value
	 */
	public int getNonRcsGroupChatCap()
	{
		// 0 when the whitelist key is absent.
		return getInt("/application/im/groupchatnonrcswhitelist/imcapnonrcsgroupchat", 0);
	}

	/**
	 * Indicates which prefixes are allowed to start group chats
	 *
	 * @return List containing all the prefixes (or phone numbers depending on configuration)
	 * which are allowed to start group chats
	 */
	public List<String> getGroupChatAllowedPrefixes()
	{
		// The %d pattern is passed as is to getIndexedStringList; an absent list gives an empty
		// list.
		return getStringList("/application/im/groupchatnonrcswhitelist/groupchatallowedprefixes/prefix%d");
	}

	/**
	 * Indicates the limit of characters for one to many messages
	 *
	 * @return maximum number of characters accepted
	 */
	public int getMaxOneToManySize()
	{
		return getInt("/application/im/maxsize1tom",
				200);
	}

	/**
	 * Indicates the limit of characters for subjects
	 *
	 * @return maximum number of characters accepted
	 */
	public int getGroupChatSubjectLimit()
	{
		// Default 50 characters; conference subjects default to 32.
		return getInt("/wcl/groupchat/subjectlimit", 50);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | CPM - Conference call
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Get the Conference call maximum size
	 *
	 * @return maximum size accepted
	 */
	public int getConferenceCallMaxSize()
	{
		// Tech 0, which is also the default, reads the remote maxsize; any other value reads the
		// local one. Both default to 4.
		return getInt("/wcl/conferencecall/tech", 0) == 0 ? getInt(
				"/application/serviceproviderext/remoteconferencecall/maxsize",
				4)
				: getInt("/wcl/conferencecall/local/maxsize",
						4);
	}

	/**
	 * Indicates the limit of characters for conference call subjects
	 *
	 * @return maximum number of characters accepted
	 */
	public int getConferenceSubjectLimit()
	{
		return getInt("/wcl/conferencecall/subjectlimit",
				32);
	}

	/**
	 * Get the Conference call create participant mode
	 *
	 * @return available modes on a bitmap
	 */
	public int getConferenceCreateMode()
	{
		// If the internal conference call tech is 0 the mode is fixed
		return getInt("/wcl/conferencecall/tech", 0) == 0 ? ConferenceCreateMode.CALLS
				.ordinal()
				: getInt("/application/serviceproviderext/remoteconferencecall/createmodes",
						ConferenceCreateMode.PARTICIPANTS.ordinal());
	}

	/**
	 * Get the Conference call add participants mode
	 *
	 * @return available modes on a bitmap
	 */
	public int getConferenceAddMode()
	{
		// If the internal conference call tech is 0 the mode is fixed
		return getInt("/wcl/conferencecall/tech", 0) == 0 ? ConferenceAddMode.ALL
				.ordinal() : getInt("/application/serviceproviderext/remoteconferencecall/addparticipantmodes",
				ConferenceAddMode.CALLS.ordinal());
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | CPM - File transfer
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Indicates whether file transfer is authorized
	 *
	 * @return <code>true</code> if file transfer is authorized
	 */
	public boolean isFileTransferAuthorized()
	{
		// Unlike chat, file transfer defaults to unauthorized when unset.
		return getBoolean("/application/services/ftauth", false);
	}

	/**
	 * Indicates whether file transfer cap is always on
	 *
	 * @return <code>true</code> if ft cap is always on
	 */
	public boolean isFtCapAlwaysOn()
	{
		return getBoolean("/application/im/ftcapalwayson", false);
	}

	/**
	 * Indicates the limit size of file transfer that does not require end-user confirmation
	 *
	 * @return The limit size of file transfer that does not require end-user
	 * confirmation in bytes
	 */
	public int getFileTransferWarnSize()
	{
		// Converts KB to bytes: 300 becomes 307200; unset stays 0.
		return getInt("/application/im/ftwarnsize", 0) * 1024;
	}

	/**
	 * Indicates the maximum file size accepted by the server
	 *
	 * @return file size in bytes
	 */
	public int getMaxFileTransferSize()
	{
		// Integer.MAX_VALUE marks no limit and is returned unscaled; 2048 KB becomes 2097152
		// bytes.
		int fileTransferMaxSize = getInt("/application/im/maxsizefiletr", Integer.MAX_VALUE);
		if (fileTransferMaxSize != Integer.MAX_VALUE) {
			// Convert from KB to bytes
			fileTransferMaxSize *= 1024;
		}
		return fileTransferMaxSize;
	}

	/**
	 * Indicates the limit of thumbnail size
	 *
	 * @return maximum number of bytes accepted
	 */
	public int getThumbnailMaxSize()
	{
		// Already in bytes and not scaled: 10240 is 10 KB.
		return getInt("/wcl/filetransfer/thumbmaxsize", 10240);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | CPM - Image Share
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Indicates whether image sharing is authorized
	 *
	 * @return <code>true</code> if image share is authorized
	 */
	public boolean isImsAuthorized()
	{
		return getBoolean("/application/services/isauth", false);
	}

	/**
	 * Indicates the limit of image share file size
	 *
	 * @return maximum size accepted
	 */
	public int getImageShareMaxSize()
	{
		// In bytes and unscaled: 5242880 is 5 * 1024 * 1024.
		return getInt("/application/ext/maxsizeimageshare",
				5242880);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | CPM - Geolocation Push
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Indicates whether geoloc push is authorized
	 *
	 * @return <code>true</code> if geoloc push is authorized
	 */
	public boolean isGeolocPushAuthorized()
	{
		return getBoolean("/application/services/geolocpushauth", false);
	}

	/**
	 * Check if geoloc push fallback sms is enabled
	 *
	 * @return <code>true</code> if fallback to sms is enabled
	 */
	public boolean isGeolocFallbackSmsEnabled()
	{
		return getBoolean("/application/serviceproviderext/joyn/messaging/geolocationfallbacksms/enabled", false);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | CPM - Video Share
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Indicates whether video share is authorized
	 *
	 * @return <code>true</code> if video share is authorized
	 */
	public boolean isVideoShareAuthorized()
	{
		return getBoolean("/application/services/vsauth", false);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | Voice call
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Get the authorized mode for voice calls
	 *
	 * @return mode
	 */
	public int getVoiceCallMode()
	{
		// Defaults to 1 when unset; isVoiceCallEnabled treats any value above 0 as enabled.
		return getInt("/application/services/rcsipvoicecallauth", 1);
	}

	/**
	 * Indicates whether voice call is enabled
	 *
	 * @return <code>true</code> if voice call is enabled
	 */
	public boolean isVoiceCallEnabled()
	{
		// Zero and negative values both count as disabled.
		return getInt("/application/services/rcsipvoicecallauth", 1) > 0;
	}

	/**
	 * Indicates whether ip call breakout is enabled
	 *
	 * @return <code>true</code> if ip call breakout is enabled
	 */
	public boolean isIpCallBreakoutEnabled()
	{
		return getBoolean("/application/other/ipcallbreakout", false);
	}

	/**
	 * Indicates whether ip call breakout is enabled for CS
	 *
	 * @return <code>true</code> if ip call breakout is enabled for circuit switched calls
	 */
	public boolean isIpCallBreakoutCsEnabled()
	{
		return getBoolean("/application/other/ipcallbreakoutcs", false);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | Video call
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Get the authorized mode for video calls
	 *
	 * @return mode
	 */
	public int getVideoCallMode()
	{
		// Same default of 1 as voice calls.
		return getInt("/application/services/rcsipvideocallauth", 1);
	}

	/**
	 * Indicates whether video call is enabled
	 *
	 * @return <code>true</code> if video call is enabled
	 */
	public boolean isVideoCallEnabled()
	{
		return getInt("/application/services/rcsipvideocallauth", 1) > 0;
	}

	/**
	 * Indicates whether ip video call breakout is enabled
	 *
	 * @return <code>true</code> if ip video call breakout is enabled
	 */
	public boolean isIpVideoCallBreakoutEnabled()
	{
		return getBoolean("/application/serviceproviderext/ipvideocallbreakout", false);
	}

	/*
	 * +---------------------------------------------------------------------------+
	 * | Various
	 * +---------------------------------------------------------------------------+
	 */

	/**
	 * Gets the placeholder value
	 *
	 * @return always <code>null</code>
	 */
	public String getPlaceholderValue()
	{
		// Constant null; no key is read.
		return null;
	}

	/**
	 * Get public user identity
	 *
	 * @return the public user identity or null
	 */
	public String getPublicUserIdentity()
	{
		// Null when the key is missing.
		return getString("/application/public_user_identity_list/public_user_identity", DEFAULT_PUBLIC_USER_IDENTITY);
	}

	/**
	 * Get the auto-accept file transfer mode
	 *
	 * @return enabled
	 */
	public boolean isFtAutoAccept()
	{
		// The same key that getFtAutoAcceptMode reads as an int.
		return getBoolean("/application/im/ftautaccept", false);
	}

	/**
	 * Get the auto-accept file transfer mode
	 *
	 * @return mode
	 */
	public int getFtAutoAcceptMode()
	{
		return getInt("/application/im/ftautaccept", 0);
	}

	/**
	 * Check if h.264 profiles from configuration overload local saved profiles
	 *
	 * @return <code>true</code> if h.264 profiles from configuration overload local saved profiles
	 */
	public boolean isH264OverloadAppSettings()
	{
		return getBoolean("/wcl/videoshare/h264profiles/overloadappsettings", false);
	}

	/**
	 * Returns if support for online status is enabled
	 *
	 * @return <code>true</code> if online status is enabled
	 */
	public boolean isOnlineStatusEnabled()
	{
		return getBoolean("/application/serviceproviderext/onlinestatusenabled", false);
	}

	/**
	 * Check if blacklist preload is enabled
	 *
	 * @return <code>true</code> if preload is enabled
	 */
	public boolean isBlacklistPreload()
	{
		return getBoolean("/wcl/blacklist/preload", false);
	}

	/**
	 * Check if SMS over IP networks indication is enabled
	 *
	 * @return <code>true</code> if networks indication is enabled
	 */
	public boolean isSmsOverIpIndicated()
	{
		return getBoolean("/application/sms_over_ip_networks_indication", false);
	}

	/**
	 * Check if sms over ip can be sent when SERVICE_AVAILABLE event is false
	 *
	 * @return <code>true</code> if SMS over IP can be sent considering connection state
	 */
	public boolean isSmsOverIpAllowedOffline()
	{
		return getBoolean("/application/serviceproviderext/smsoip/allowoffline", false);
	}

	/**
	 * Get application store catalogue url
	 *
	 * @return the application store catalogue url
	 */
	public String getStoreCatalogueUrl()
	{
		// An empty string, not null, when unset.
		return getString("/application/serviceproviderext/storecatalogueurl", "");
	}

	/**
	 * Check if store ssl verify peer can be enabled to authenticate the SSL connections
	 *
	 * @return <code>true</code> if SSL peer verification can be enabled
	 */
	public boolean isStoreSslVerifyPeer()
	{
		// Defaults to true when the key is missing.
		return getBoolean("/application/serviceproviderext/storesslverifypeer", true);
	}

	/**
	 * Check if the Capability Polling feature is enabled
	 *
	 * @return <code>true</code> if the polling is enabled
	 */
	public boolean isCapabilityPollingEnabled()
	{
		boolean disable = getBoolean("/wcl/capability/disablepolling", false);
		// Inverted flag: a missing key leaves polling enabled.
		return !disable;
	}

	/**
	 * Check if http fallback to sms is enabled for File Transfer
	 *
	 * @return <code>true</code> if fallback to sms is enabled
	 */
	public boolean isFtHttpFallbackSmsEnabled()
	{
		return getBoolean("/application/serviceproviderext/joyn/messaging/fthttpfallbacksms/enabled", false);
	}

	/**
	 * Get Google API Key
	 *
	 * @return API key or empty if not defined
	 */
	public String getGoogleApiKey()
	{
		// Falls back to AppUtils.getMetaDataString for the given key; a configured value wins when
		// present. The API key getters below follow the same pattern.
		return getString("/application/serviceproviderext/googleapi/key",
				AppUtils.getMetaDataString("com.google.android.maps.v2.API_KEY"));
	}

	/**
	 * Get Google Custom Search API Key
	 *
	 * @return API key or empty if not defined
	 */
	public String getGoogleCustomSearchApiKey()
	{
		return getString("/application/serviceproviderext/googlecustomsearchapi/key",
				AppUtils.getMetaDataString("com.google.images.v1.API_KEY"));
	}

	/**
	 * Get Youtube API Key
	 *
	 * @return API key or empty if not defined
	 */
	public String getYoutubeApiKey()
	{
		return getString("/application/serviceproviderext/youtubeapi/key",
				AppUtils.getMetaDataString("com.google.youtube.v3.API_KEY"));
	}

	/**
	 * Get Dropbox API Key
	 *
	 * @return API key or empty if not defined
	 */
	public String getDropboxApiKey()
	{
		return getString("/application/serviceproviderext/dropboxapi/key",
				AppUtils.getMetaDataString("com.singtel.wavee.release.dropbox.APP_KEY"));
	}

	/**
	 * Get Google Browser API Key
	 *
	 * @return API key or empty if not defined
	 */
	public String getGoogleBrowserApiKey()
	{
		return getString("/application/serviceproviderext/googlebrowserapi/key",
				AppUtils.getMetaDataString("com.singtel.wavee.release.maps.browser.API_KEY"));
	}

	/**
	 * Indicates whether RCS API extensions is allowed or not
	 *
	 * @return <code>true</code> - allow RCS API extensions
	 */
	public boolean isRcsExtensionsAllowed()
	{
		return getBoolean("/application/services/allowrcsextensions", false);
	}

	/**
	 * Indicates whether Call Waiting Supplementary Service is enabled
	 *
	 * @return <code>true</code> if Call Waiting Supplementary Service is enabled
	 */
	public boolean isCallWaitingEnabled()
	{
		// The default 2 counts as enabled; only 0 or below disables.
		return getInt("/wcl/call/supplementaryservices/callwaiting", 2) > 0;
	}

	/**
	 * Indicates the limit of simultaneous calls
	 *
	 * @return maximum number of simultaneous calls accepted
	 */
	public int getMaxSimultaneousCalls()
	{
		// Defaults to 2 calls.
		return getInt("/wcl/call/maxsimultaneous", 2);
	}

	/**
	 * Indicates whether call conference is enabled
	 *
	 * @return <code>true</code> if call conference is enabled
	 */
	public boolean isConferenceCallEnabled()
	{
		// Disabled by default (0).
		return getInt("/wcl/conferencecall/enabled", 0) > 0;
	}

	/**
	 * Indicates whether voice over wifi is enabled
	 *
	 * @return <code>true</code> if vowifi is enabled.
	 */
	public boolean isVoiceOverWifiEnabled()
	{
		// Either key being true enables it.
		return getBoolean("/wcl/call/voiceoverwifi/enabled", false)
				|| getBoolean("/wcl/chatcontroller/voiceoverwifi/enabled", false);
	}

	/**
	 * Gets the presence handler type.
	 *
	 * @return the presence handler type
	 */
	public String getPresenceHandlerType()
	{
		return getString("/wcl/presence/handlertype", DEFAULT_PRESENCE_HANDLER_TYPE);
	}

	/**
	 * Gets the system request data.
	 *
	 * @return the system request data
	 */
	public String getSystemRequestData()
	{
		return getString("/systemrequest/data", DEFAULT_SYSTEM_REQUEST_DATA);
	}

	/**
	 * Gets the default limit.
	 *
	 * @return the default limit
	 */
	public int getDefaultLimit()
	{
		// Constant; not read from configuration.
		return 50;
	}

	/**
	 * Gets the system request type.
	 *
	 * @return the system request type
	 */
	public String getSystemRequestType()
	{
		return getString("/systemrequest/type", DEFAULT_SYSTEM_REQUEST_TYPE);
	}
}
