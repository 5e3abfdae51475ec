package standin;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.api.settings.SettingKey;
import com.dortatra.wcl.api.settings.SettingValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core's side of AppSettingsHandler: a setting the app reports is kept in the
 * stand-in's settings store, where SettingsAPI reads it back; the master switch also turns the service.
 */
@Implements(AppSettingsHandler.class)
public class ShadowAppSettingsHandler {

	@Implementation
	protected static void notifySettingChanged(SettingKey key, Object param1, Object param2, SettingValue value) {
		ShadowSettingsAPI.store(key, param1, param2, value);
		if (key.getId() == com.dortatra.wcl.api.settings.Settings.SettingId.ID_APPSETTINGS_MASTERSWITCHENABLED) {
			ShadowServiceManagerAPI.masterSwitch(Boolean.TRUE.equals(value.getValue()));
		}
	}
}
