package standin;

import com.dortatra.wcl.ConfigAPI;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.COMLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native core behind ConfigAPI: hands out the configuration made at init.
 */
@Implements(ConfigAPI.class)
public class ShadowConfigAPI {

	@Implementation
	protected static void loadConfig(ConfigAPI.ConfigLoadedCallback callback) {
		Configuration configuration;
		synchronized (Core.class) {
			configuration = Core.sConfiguration;
		}
		final Configuration loaded = configuration != null ? configuration : Core.configuration(COMLib.getInitConfiguration());
		Core.reply(callback, cb -> cb.onConfigLoaded(loaded));
	}
}
