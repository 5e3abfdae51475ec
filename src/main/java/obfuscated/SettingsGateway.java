package obfuscated;

import android.util.Pair;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.AsyncSettingKey;
import com.dortatra.wcl.api.settings.SettingsAPI;

/**
 * Interface used by components to access settings.
 */
public interface SettingsGateway {

  /**
   * Initiates a settings refresh.
   */
  void refreshSettings();

  /**
   * Gets the URI setting stored for the given key.
   *
   * @param sharedPrefsKey the key to search for
   * @return a pair with a flag and the URI value
   */
  Pair<Boolean, URI> getUriSetting(String sharedPrefsKey);

  /**
   * Gets the settings value for this key asynchronously.
   *
   * @param sharedPrefsKey the key to search for
   * @param key            the async setting key
   * @param callback       callback that receives the value
   */
  <T> void getAsyncSetting(String sharedPrefsKey, AsyncSettingKey<T, Void, Void> key,
                           SettingsAPI.GetAsyncSettingCallback<T> callback);

  /**
   * Gets the settings value for this key asynchronously.
   *
   * @param sharedPrefsKey the key to search for
   * @param key            the async setting key
   * @param callback       callback that receives the value
   * @param param1         the param for the key
   */
  <T, Param1> void getAsyncSettingWithParam(String sharedPrefsKey, AsyncSettingKey<T, Param1, Void> key,
                                            SettingsAPI.GetAsyncSettingCallback<T> callback, Param1 param1);

  /**
   * Changes the setting value for the specified key asynchronously.
   *
   * @param sharedPrefsKey the key to search for
   * @param key            the async setting key
   * @param callback       callback notified about the operation
   * @param value          the value to save
   */
  <T> void setAsyncSetting(String sharedPrefsKey, AsyncSettingKey<T, Void, Void> key,
                           SettingsAPI.SetAsyncSettingCallback callback, T value);

  /**
   * Changes the setting value for the specified key asynchronously.
   *
   * @param sharedPrefsKey the key to search for
   * @param key            the async setting key
   * @param callback       callback notified about the operation
   * @param param1         the param for the key
   * @param value          the value to save
   */
  <T, Param1> void setAsyncSettingWithParam(String sharedPrefsKey, AsyncSettingKey<T, Param1, Void> key,
                                            SettingsAPI.SetAsyncSettingCallback callback, Param1 param1, T value);

  /**
   * Stores the URI setting for the given key.
   *
   * @param sharedPrefsKey the key to store
   * @param value          a pair with a flag and the URI value
   */
  void setUriSetting(String sharedPrefsKey, Pair<Boolean, URI> value);

  /**
   * Verify whether this application supports settings or not.
   *
   * @return <b>true</b> in case settings are supported, <b>false</b> otherwise
   */
  boolean isSettingsEnabled();
}
