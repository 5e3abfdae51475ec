package standin;

import android.util.Pair;

import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.api.settings.SettingKey;
import com.dortatra.wcl.api.settings.SettingValue;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.SettingsAPI;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native core's settings store behind SettingsAPI: values kept by setting id and
 * parameters, a typed empty value for a setting never set, and the setting-changed event on a change.
 */
@Implements(SettingsAPI.class)
public class ShadowSettingsAPI {

	private static final Map<String, SettingValue> sValues = new HashMap<String, SettingValue>();

	private static String key(SettingKey key, Object param1, Object param2) {
		return key.getId() + "|" + param1 + "|" + param2;
	}

	/** The stored value, or the empty value of the setting's type. */
	static SettingValue value(SettingKey key, Object param1, Object param2) {
		synchronized (sValues) {
			SettingValue v = sValues.get(key(key, param1, param2));
			return v != null ? v : new SettingValue(empty(key.getValueType()), key.getValueType());
		}
	}

	static Object empty(SettingValue.Type type) {
		switch (type) {
			case TYPE_BOOL:
				return Boolean.FALSE;
			case TYPE_INT32:
			case TYPE_UINT32:
				return Integer.valueOf(0);
			case TYPE_INT64:
			case TYPE_UINT64:
				return Long.valueOf(0);
			case TYPE_STRING:
				return "";
			case TYPE_PAIR_BOOL_URI:
				return new Pair<Boolean, Object>(Boolean.FALSE, null);
			case TYPE_MAP_STRING_STRING:
				return new HashMap<String, String>();
			default:
				return new ArrayList<Object>();
		}
	}

	/** Stores a value and posts the setting-changed event when it differs from the one held. */
	static void store(SettingKey key, Object param1, Object param2, SettingValue value) {
		Object old;
		synchronized (sValues) {
			old = value(key, param1, param2).getValue();
			sValues.put(key(key, param1, param2), value);
		}
		if (old == null ? value.getValue() != null : !old.equals(value.getValue())) {
			final Settings.SettingId id = key.getId();
			Core.<SettingsAPI.EventSettingChangedCallback>fireFiltered(SettingsAPI.class, "sSettingChangedCallbacks", id, null,
					cb -> cb.onSettingChanged(id));
		}
	}

	static void reset() {
		synchronized (sValues) {
			sValues.clear();
		}
	}

	static AsyncSettingActionResponse success() {
		AsyncSettingActionResponse response = ReflectionHelpers.callConstructor(AsyncSettingActionResponse.class);
		ReflectionHelpers.setField(response, "mResult", AsyncSettingActionResponse.Result.SUCCESS);
		return response;
	}

	@Implementation
	protected static SettingValue getSettingValue(SettingKey settingKey, Object param1, Object param2) {
		return value(settingKey, param1, param2);
	}

	@Implementation
	protected static void getSettingValue(SettingKey settingKey,
			@ClassName("com.dortatra.wcl.api.settings.SettingsAPI$GetAsyncSettingCallbackWrapper") final Object callback,
			Object param1, Object param2) {
		final SettingValue value = value(settingKey, param1, param2);
		final AsyncSettingActionResponse response = success();
		Core.reply(callback, cb -> ReflectionHelpers.callInstanceMethod(cb, "onAsyncSettingGet",
				ClassParameter.from(AsyncSettingActionResponse.class, response), ClassParameter.from(SettingValue.class, value)));
	}

	@Implementation
	protected static void setSettingValue(SettingKey settingKey, Object param1, Object param2, SettingValue newValue) {
		store(settingKey, param1, param2, newValue);
	}

	@Implementation
	protected static void setSettingValue(final SettingKey settingKey, SettingsAPI.SetAsyncSettingCallback callback,
			Object param1, Object param2, SettingValue newValue) {
		store(settingKey, param1, param2, newValue);
		final AsyncSettingActionResponse response = success();
		Core.reply(callback, cb -> cb.onAsyncSettingSet(settingKey.getId(), response));
	}
}
