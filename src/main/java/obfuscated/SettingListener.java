package obfuscated;

import android.widget.BaseAdapter;

/**
 * Observes a setting: {@link SettingsItem#notifyListeners} calls it each time the observed setting
 * changes, so rows that depend on it can show their new state.
 */
public abstract class SettingListener
{
	/**
	 * ID of the setting that depends on the observed one.
	 */
	protected final String settingId;

	protected SettingListener(String settingId)
	{
		this.settingId = settingId;
	}

	/**
	 * Called after the observed setting changed.
	 *
	 * @param adapter The adapter of the list showing the setting.
	 */
	public abstract void onSettingChanged(BaseAdapter adapter);
}
