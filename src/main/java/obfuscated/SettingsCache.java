/*
 * Keeps URI settings in a concurrent map by key and lets only one async get or set per key be in
 * flight at a time. Each async call adds its key to the pending set, and only when the key was
 * absent is the request passed to SettingsAPI, wrapped in a pending callback that removes the key
 * on completion. A second call for a key already pending is dropped, and its callback is never
 * invoked. refreshSettings empties both the map and the pending set.
 */
package obfuscated;

import android.util.Pair;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.AsyncSettingKey;
import com.dortatra.wcl.api.settings.SettingsAPI;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class SettingsCache implements SettingsGateway {

    private Map<String, Pair<Boolean, URI>> cache = new ConcurrentHashMap<>();
    /**
     * Package-private because the pending callback classes remove their key from it directly.
     */
    Set<String> pending = new ConcurrentSkipListSet<>();

    public SettingsCache() {

    }

    @Override
    public void setUriSetting(String key, Pair<Boolean, com.dortatra.wcl.URI> value) {
        cache.put(key, value);
    }

    @Override
    public Pair<Boolean, com.dortatra.wcl.URI> getUriSetting(String key) {
        return cache.get(key);
    }

    @Override
    public void refreshSettings() {
        // After this, a request for a key still in flight is sent again, as its key is no longer
        // pending.
        cache.clear();
        pending.clear();
    }

    @Override
    public <T> void getAsyncSetting(final String key, AsyncSettingKey<T,Void,Void> setting, SettingsAPI.GetAsyncSettingCallback<T> callback) {

        // add returns false when the key is already pending; e.g. two quick gets for the same key
        // send one request.
        if(pending.add(key)) {
            SettingsAPI.getValue(setting, new PendingGetCallback(this, key, callback));
        }

    }

    @Override
    public <T, Param1> void getAsyncSettingWithParam(final String key, AsyncSettingKey<T,Param1,Void> setting, SettingsAPI.GetAsyncSettingCallback<T> callback, Param1 param) {

        if(pending.add(key)) {
            SettingsAPI.getValue(setting, new PendingGetWithParamCallback(this, key, callback), param);
        }

    }

    @Override
    public <T> void setAsyncSetting(String key, AsyncSettingKey<T, Void, Void> setting, SettingsAPI.SetAsyncSettingCallback callback, T value) {

        if(pending.add(key)) {
            SettingsAPI.setValue(setting, new PendingSetCallback(this, key, callback), value);
        }

    }

    @Override
    public <T, Param1> void setAsyncSettingWithParam(String key, AsyncSettingKey<T, Param1, Void> setting, SettingsAPI.SetAsyncSettingCallback callback, Param1 param, T value) {

        if(pending.add(key)) {
            SettingsAPI.setValue(setting, new PendingSetWithParamCallback(this, key, callback), param, value);
        }

    }

    @Override
    public boolean isSettingsEnabled() {
        // True only while some get or set is waiting for its completion callback; cached URI
        // values play no part.
        return (pending.size() > 0);
    }
}
