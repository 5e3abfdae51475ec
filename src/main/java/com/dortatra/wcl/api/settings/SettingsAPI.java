/*
 * Reads, writes and watches settings through native calls, using keys that carry both the setting
 * id and its Java value type. Sync keys return or store values in the same call; async keys take
 * callbacks that receive an AsyncSettingActionResponse. The key converts each typed value into a
 * SettingValue before a native write and back after a native read. Change subscriptions live in
 * one shared collection, guarded by a lock on it, so every native subscription id can later be
 * released.
 */
package com.dortatra.wcl.api.settings;

import com.dortatra.wcl.api.settings.Settings.SettingId;
import com.dortatra.wcl.util.FilteredEventCallbackCollection;

public class SettingsAPI {

    /**
     * Shared by all threads; records each callback and setting id pair with the native
     * subscription id returned when that pair was registered.
     */
    private static FilteredEventCallbackCollection<EventSettingChangedCallback, SettingId, Void> sSettingChangedCallbacks = new FilteredEventCallbackCollection<>();

    /**
     * The overloads differ only in how many extra parameters the key's type allows; absent
     * parameters reach native code as null.
     */
    public static <T> T getValue(SyncSettingKey<T, Void, Void> key) {
        return key.fromSettingValue(getSettingValue(key, null, null));
    }

    public static <T, Param1> T getValue(SyncSettingKey<T, Param1, Void> key, Param1 param1) {
        return key.fromSettingValue(getSettingValue(key, param1, null));
    }

    public static <T, Param1, Param2> T getValue(SyncSettingKey<T, Param1, Param2> key, Param1 param1, Param2 param2) {
        return key.fromSettingValue(getSettingValue(key, param1, param2));
    }

    /**
     * Wraps the caller's callback so the raw SettingValue from native code is converted to T with
     * this key before delivery.
     */
    public static <T> void getValue(AsyncSettingKey<T, Void, Void> key, GetAsyncSettingCallback<T> getAsyncSettingCallback) {
        getSettingValue(key, new GetAsyncSettingCallbackWrapper<>(key, getAsyncSettingCallback), null, null);
    }

    public static <T, Param1> void getValue(AsyncSettingKey<T, Param1, Void> key, GetAsyncSettingCallback<T> getAsyncSettingCallback, Param1 param1) {
        getSettingValue(key, new GetAsyncSettingCallbackWrapper<>(key, getAsyncSettingCallback), param1, null);
    }

    public static <T, Param1, Param2> void getValue(AsyncSettingKey<T, Param1, Param2> key, GetAsyncSettingCallback<T> getAsyncSettingCallback, Param1 param1, Param2 param2) {
        getSettingValue(key, new GetAsyncSettingCallbackWrapper<>(key, getAsyncSettingCallback), param1, param2);
    }

    /**
     * The key converts the value first, so an enum is sent as its ordinal.
     */
    public static <T> void setValue(SyncSettingKey<T, Void, Void> key, T value) {
        setSettingValue(key, null, null, key.toSettingValue(value));
    }

    public static <T, Param1> void setValue(SyncSettingKey<T, Param1, Void> key, Param1 param1, T value) {
        setSettingValue(key, param1, null, key.toSettingValue(value));
    }

    public static <T, Param1, Param2> void setValue(SyncSettingKey<T, Param1, Param2> key, Param1 param1, Param2 param2, T value) {
        setSettingValue(key, param1, param2, key.toSettingValue(value));
    }

    public static <T> void setValue(AsyncSettingKey<T, Void, Void> key, SetAsyncSettingCallback setAsyncSettingCallback, T value) {
        setSettingValue(key, setAsyncSettingCallback, null, null, key.toSettingValue(value));
    }

    /**
     * Parameter order here is param1, param2, then value, the same as the matching sync overload.
     */
    public static <T, Param1, Param2> void setValue(AsyncSettingKey<T, Param1, Param2> key, SetAsyncSettingCallback setAsyncSettingCallback, Param1 param1, Param2 param2, T value) {
        setSettingValue(key, setAsyncSettingCallback, param1, param2, key.toSettingValue(value));
    }

    public static <T, Param1> void setValue(AsyncSettingKey<T, Param1, Void> key, SetAsyncSettingCallback setAsyncSettingCallback, Param1 param1, T value) {
        setSettingValue(key, setAsyncSettingCallback, param1, null, key.toSettingValue(value));
    }

    /**
     * Registers each callback and setting id pair once: repeating the same pair creates no second
     * native subscription. Holding the lock across the check, the native call and the put keeps
     * two threads from both subscribing the same pair.
     */
    public static void subscribeSettingChangedEvent(EventSettingChangedCallback callback, SettingId settingId) {
        synchronized (sSettingChangedCallbacks) {
            if (!sSettingChangedCallbacks.contains(callback, settingId)) {
                long subscriptionId = jniSubscribeSettingChangedEvent(callback, settingId);
                sSettingChangedCallbacks.put(callback, settingId, subscriptionId);
            }
        }
    }

    /**
     * Drops every setting this callback watched and releases each stored native subscription id,
     * under the same lock used for subscribing.
     */
    public static void unsubscribeSettingChangedEvent(EventSettingChangedCallback callback) {
        synchronized (sSettingChangedCallbacks) {
            for (Long id : sSettingChangedCallbacks.remove(callback)) {
                jniUnsubscribeSettingChangedEvent(id);
            }
        }
    }

    /**
     * Native bridges take Object parameters, so type agreement between key, parameters and value
     * is enforced by the public generic overloads.
     */
    private static native SettingValue getSettingValue(SettingKey settingKey, Object param1, Object param2);

    /**
     * The async get gives native code the wrapper rather than the caller's callback, so the result
     * can be decoded with the key.
     */
    private static native void getSettingValue(SettingKey settingKey, GetAsyncSettingCallbackWrapper callback, Object param1, Object param2);

    private static native void setSettingValue(SettingKey settingKey, Object param1, Object param2, SettingValue newValue);

    private static native void setSettingValue(SettingKey settingKey, SetAsyncSettingCallback setAsyncSettingCallback, Object param1, Object param2, SettingValue newValue);

    /**
     * Returns the id that jniUnsubscribeSettingChangedEvent later needs to cancel this
     * subscription.
     */
    private static native long jniSubscribeSettingChangedEvent(EventSettingChangedCallback callback, SettingId settingId);

    private static native void jniUnsubscribeSettingChangedEvent(long id);

    public interface SetAsyncSettingCallback {
        void onAsyncSettingSet(SettingId settingId, AsyncSettingActionResponse response);
    }

    public interface GetAsyncSettingCallback<TValueType> {
        void onAsyncSettingGet(SettingId settingId, AsyncSettingActionResponse response, TValueType value);
    }

    public interface EventSettingChangedCallback {
        void onSettingChanged(SettingId settingId);
    }

    /**
     * Keeps the key alongside the user callback; the key supplies both the setting id and the
     * value conversion when native code reports back.
     */
    private static class GetAsyncSettingCallbackWrapper<TValueType> {

        private GetAsyncSettingCallback<TValueType> mInterface;
        private SettingKey<TValueType> mKey;

        public GetAsyncSettingCallbackWrapper(SettingKey<TValueType> key, GetAsyncSettingCallback<TValueType> getAsyncSettingCallback) {
            mKey = key;
            mInterface = getAsyncSettingCallback;
        }

        /**
         * Converts newValue with the key before calling the user callback, so for an enum key a
         * stored 0 arrives as the first constant.
         */
        public void onAsyncSettingGet(AsyncSettingActionResponse response, SettingValue newValue) {
            mInterface.onAsyncSettingGet(mKey.getId(), response, mKey.fromSettingValue(newValue));
        }
    }
}
