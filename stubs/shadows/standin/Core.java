package standin;

import android.os.Handler;
import android.os.Looper;

import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.InitConfiguration;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.UtilsConfiguration;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native core (libcomlib) under Robolectric: the service and session state, the
 * configuration, and the delivery of callbacks and events. Every answer of the stand-in is computed
 * from what the app handed in; every callback and event is posted to the main looper, one step a post,
 * through the library's own Java subscription registries.
 */
public final class Core {

	/** The interface of a step that calls one callback. */
	public interface Call<T> {
		void run(T callback);
	}

	/** Own identity, used as "from" of outgoing messages and as presence peer. */
	public static final String OWN_URI = "tel:+15550100000";
	public static final String COUNTRY_CODE = "1";
	public static final String DOMAIN = "standin.invalid";

	static ServiceManagerData.State sService = ServiceManagerData.State.STATE_NOT_INITIALIZED;
	static Session.SessionState sSession = Session.SessionState.REG_STATE_IDLE;
	static boolean sHistoryReady;
	static Configuration sConfiguration;

	private static Handler sHandler;
	private static int sDepth;
	private static long sHandles;

	private Core() {
	}

	public static synchronized ServiceManagerData.State service() {
		return sService;
	}

	public static synchronized Session.SessionState session() {
		return sSession;
	}

	public static synchronized boolean historyReady() {
		return sHistoryReady;
	}

	public static URI ownUri() {
		return new URI(OWN_URI);
	}

	/**
	 * Posts one step to the main looper, after the steps posted before it. Events fired while a step runs
	 * are delivered within that step; natives the app calls from a callback still post their own steps.
	 */
	public static void post(final Runnable step) {
		synchronized (Core.class) {
			if (sHandler == null) {
				sHandler = new Handler(Looper.getMainLooper());
			}
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				sDepth++;
				try {
					step.run();
				} finally {
					sDepth--;
				}
			}
		});
	}

	/** Runs {@code delivery} now when inside a step, else as a step of its own. */
	private static void deliver(Runnable delivery) {
		if (sDepth > 0 && Looper.myLooper() == Looper.getMainLooper()) {
			delivery.run();
		} else {
			post(delivery);
		}
	}

	/** Calls one app callback, outside of the step (so that natives it calls post their own steps). */
	static <T> void invoke(T callback, Call<T> call) {
		int depth = sDepth;
		sDepth = 0;
		try {
			call.run(callback);
		} finally {
			sDepth = depth;
		}
	}

	/** Calls a result callback handed in with a request; a null callback is skipped. */
	public static <T> void reply(final T callback, final Call<T> call) {
		if (callback != null) {
			deliver(new Runnable() {
				@Override
				public void run() {
					invoke(callback, call);
				}
			});
		}
	}

	/** Fires an event to every callback held by the unfiltered registry {@code field} of {@code api}. */
	public static <T> void fire(final Class<?> api, final String field, final Call<T> call) {
		deliver(new Runnable() {
			@Override
			public void run() {
				for (T cb : Core.<T>subscribers(api, field)) {
					invoke(cb, call);
				}
			}
		});
	}

	/**
	 * Fires an event to the callbacks of the filtered registry {@code field} of {@code api} whose filters
	 * match: a null wanted filter matches any value.
	 */
	public static <T> void fireFiltered(final Class<?> api, final String field, final Object filter1, final Object filter2,
			final Call<T> call) {
		deliver(new Runnable() {
			@Override
			public void run() {
				for (T cb : Core.<T>filteredSubscribers(api, field, filter1, filter2)) {
					invoke(cb, call);
				}
			}
		});
	}

	/** Fires on the unfiltered registry and on the filtered one keyed by {@code filter}. */
	public static <T> void fireBoth(Class<?> api, String field, String filteredField, Object filter, Call<T> call) {
		fire(api, field, call);
		fireFiltered(api, filteredField, filter, null, call);
	}

	/** Hands out a subscription handle: handles increase, so the subscribers are called in the order they subscribed. */
	static synchronized long handle() {
		return ++sHandles;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> subscribers(Class<?> api, String field) {
		Map<T, Long> map = ReflectionHelpers.getStaticField(api, field);
		synchronized (map) {
			List<Map.Entry<T, Long>> entries = new ArrayList<Map.Entry<T, Long>>(map.entrySet());
			entries.sort(Map.Entry.comparingByValue());
			List<T> result = new ArrayList<T>();
			for (Map.Entry<T, Long> entry : entries) {
				result.add(entry.getKey());
			}
			return result;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> filteredSubscribers(Class<?> api, String field, Object filter1, Object filter2) {
		FilteredEventCallbackCollection<T, ?, ?> collection = ReflectionHelpers.getStaticField(api, field);
		List<T> result = new ArrayList<T>();
		synchronized (collection) {
			Map<Object, Long> subscriptions = ReflectionHelpers.getField(collection, "mSubscriptions");
			for (Object key : subscriptions.keySet()) {
				Object f1 = ReflectionHelpers.getField(key, "mFilter1");
				Object f2 = ReflectionHelpers.getField(key, "mFilter2");
				if (matches(filter1, f1) && matches(filter2, f2)) {
					T cb = ReflectionHelpers.getField(key, "mCb");
					if (!result.contains(cb)) {
						result.add(cb);
					}
				}
			}
		}
		return result;
	}

	private static boolean matches(Object wanted, Object subscribed) {
		if (wanted == null || subscribed == null) {
			return wanted == null;
		}
		if (wanted instanceof URI && subscribed instanceof URI) {
			return sameUri((URI) wanted, (URI) subscribed);
		}
		return wanted.equals(subscribed);
	}

	public static boolean sameUri(URI a, URI b) {
		if (a == null || b == null) {
			return a == b;
		}
		try {
			return URIUtils.compare(a, b);
		} catch (RuntimeException e) {
			return String.valueOf(a).equals(String.valueOf(b));
		}
	}

	/** The utils configuration: numbering plan and default domain of the stand-in. */
	static UtilsConfiguration utilsConfiguration() {
		UtilsConfiguration utils = new UtilsConfiguration();
		utils.setCountryCode(COUNTRY_CODE);
		utils.setDefaultDomain(DOMAIN);
		utils.setIntNumberSchema(URIUtils.Schema.SCHEMA_TEL);
		utils.setNatNumberSchema(URIUtils.Schema.SCHEMA_TEL);
		utils.setUriEnforceInternationalFormat(true);
		utils.setInternationalDialPrefix(new ArrayList<String>(Arrays.asList("00", "011")));
		utils.setInternationalReplaceByCountryCode(new ArrayList<String>());
		return utils;
	}

	/**
	 * The service configuration: the services of the stand-in are all on; a local configuration file
	 * handed in by the app (lines {@code /path/key=value}) sets or overrides values.
	 */
	static Configuration configuration(InitConfiguration init) {
		Map<String, List<String>> values = new HashMap<String, List<String>>();
		String[][] defaults = {
				{"/application/services/chatauth", "1"}, {"/application/services/ftauth", "1"},
				{"/application/services/geolocpushauth", "1"}, {"/application/services/isauth", "1"},
				{"/application/services/vsauth", "1"}, {"/application/services/rcsipvoicecallauth", "1"},
				{"/application/services/rcsipvideocallauth", "1"}, {"/application/im/imcapalwayson", "1"},
				{"/application/im/ftcapalwayson", "1"}, {"/application/im/maxsize1to1", "8192"},
				{"/application/im/maxsize1tom", "8192"}, {"/application/im/max_adhoc_group_size", "20"},
				{"/application/im/maxsizefiletr", "10240"}, {"/wcl/groupchat/subjectlimit", "50"},
				{"/wcl/call/maxsimultaneous", "2"}, {"/wcl/conferencecall/enabled", "1"}, {"/application/services/allowrcsextensions", "1"}, {"/wcl/call/voice/enabled", "1"}, {"/wcl/call/video/enabled", "1"}, {"/wcl/blacklist/preload", "1"},
				{"/application/public_user_identity_list/public_user_identity", OWN_URI}};
		for (String[] d : defaults) {
			values.put(d[0], new ArrayList<String>(Arrays.asList(d[1])));
		}
		if (init != null && init.getLocalConfigFilePath() != null) {
			try {
				if (FileStore.exists(init.getLocalConfigFilePath())) {
					readConfigFile(new File(FileStore.fullpath(init.getLocalConfigFilePath())), values);
				}
			} catch (RuntimeException e) {
				// a path of a store the stand-in cannot read leaves the defaults
			}
		}
		Configuration configuration = new Configuration();
		configuration.setConfig(values);
		return configuration;
	}

	private static void readConfigFile(File file, Map<String, List<String>> values) {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("/") && eq > 0) {
					values.put(line.substring(0, eq).trim(), new ArrayList<String>(Arrays.asList(line.substring(eq + 1).trim())));
				}
			}
		} catch (IOException e) {
			// unreadable: the defaults stay
		}
	}

	/** Clears all state of the stand-in and the library's static registries (between tests). */
	public static synchronized void reset() {
		sService = ServiceManagerData.State.STATE_NOT_INITIALIZED;
		sSession = Session.SessionState.REG_STATE_IDLE;
		sHistoryReady = false;
		sConfiguration = null;
		sHandler = null;
		Store.reset();
		ShadowSMSModule.reset();
		ShadowMmsModule.reset();
		ShadowFileTransferAPI.reset();
		ShadowSettingsAPI.reset();
		ShadowHistoryAPI.reset();
		ShadowGroupChatAPI.reset();
		ShadowCallAPI.reset();
		ShadowVideoRendererAPI.reset();
		ShadowBlacklistAPI.reset();
		ShadowPresenceAPI.reset();
		ShadowNABAPI.reset();
		ShadowCapabilityAPI.reset();
		ShadowConferenceCallAPI.reset();
		ShadowGeolocationAPI.reset();
		ShadowChatAPI.reset();
		ShadowCallComposerAPI.reset();
		ShadowImageShareAPI.reset();
		UserInput.reset();
		ShadowServiceManagerAPI.reset();
		ShadowPlatformService.reset();
		clearRegistries();
	}

	/** Empties the library's subscription registries and its init flag, as after a fresh start. */
	private static void clearRegistries() {
		Class<?>[] apis = {com.dortatra.wcl.ServiceManagerAPI.class, com.dortatra.wcl.SessionAPI.class,
				com.dortatra.wcl.ConfigAPI.class, com.dortatra.wcl.HistoryAPI.class, com.dortatra.wcl.ChatAPI.class,
				com.dortatra.wcl.GroupChatAPI.class, com.dortatra.wcl.FileTransferAPI.class, com.dortatra.wcl.GeolocationAPI.class,
				com.dortatra.wcl.CallAPI.class, com.dortatra.wcl.CapabilityAPI.class, com.dortatra.wcl.NABAPI.class,
				com.dortatra.wcl.BlacklistAPI.class, com.dortatra.wcl.PresenceAPI.class, com.dortatra.wcl.ConferenceCallAPI.class,
				com.dortatra.wcl.VideoShareAPI.class, com.dortatra.wcl.ImageShareAPI.class,
				com.dortatra.wcl.api.callcomposer.CallComposerAPI.class,
				com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI.class,
				com.dortatra.wcl.api.settings.SettingsAPI.class, com.dortatra.wcl.api.flashmessage.FlashMessageAPI.class};
		for (Class<?> api : apis) {
			for (java.lang.reflect.Field field : api.getDeclaredFields()) {
				// the library's own Initializer subscribes once, when ServiceManagerAPI is loaded: it stays
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())
						|| field.getName().equals("utilsConfigurationChangedEventSubscriptions")) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = field.get(null);
					if (value instanceof Map) {
						((Map<?, ?>) value).clear();
					} else if (value instanceof FilteredEventCallbackCollection) {
						((Map<?, ?>) ReflectionHelpers.getField(value, "mSubscriptions")).clear();
						((Map<?, ?>) ReflectionHelpers.getField(value, "mKeys")).clear();
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		ReflectionHelpers.setStaticField(com.dortatra.wcl.ServiceManagerAPI.class, "sInitCalled", Boolean.FALSE);
	}
}
