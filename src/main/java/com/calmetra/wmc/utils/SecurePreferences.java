/*
 * Implements SharedPreferences as an enum singleton that keeps every entry in one private
 * preferences file, with both the name and the value AES-encrypted and then turned into text by
 * BinaryEncoder. The static block sets up the single instance: it opens the file, loads or creates
 * the AES key, and moves entries from an older plain preferences file once. Reads check
 * removedKeys first, then the in-memory cache, and only then decrypt from disk, caching what they
 * find. Numbers and booleans are stored as encrypted strings and parsed back. Writes go through
 * the SecurePreferencesEditor singleton, which encrypts into the underlying editor at once and
 * records the plain values, moving them into cache or removedKeys only on commit or apply.
 */
package com.calmetra.wmc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import obfuscated.BinaryEncoder;
import obfuscated.DecodeException;

/**
 * Wrapper around {@link SharedPreferences} with transparent encrypt/decrypt.
 * <p/>
 * The crypto key is not protected by the Android KeyStore; it is kept in the
 * preferences file itself.
 * <p/>
 * It works by using AES for encryption and encoding both field name and value.
 */
public enum SecurePreferences implements SharedPreferences
{
    INSTANCE;
    /**
     * Plain name of the flag entry that records the move of the old preferences; it is itself
     * stored encrypted in this store like any other entry.
     */
    private static final String      MIGRATION_PREF = "migrated_preferences";
    private static final String      TAG            = "SecurePreferences";
    /**
     * Underlying file. It holds the encrypted entries, plus the key entry written under the
     * deriveKey string as its name.
     */
    private SharedPreferences        prefs;
    /**
     * Raw AES key bytes shared by encrypt and decrypt. It stays null if decoding fails in
     * initialize, and then every encrypt and decrypt call fails and returns null.
     */
    private byte[]                   key;
    /**
     * Maps each plain name to its decoded value with its Java type (String, Integer, Long, Float,
     * Boolean or Set), and the typed getters cast to that type. A hit skips disk and decryption.
     */
    private Map<String, Object>      cache          = new ConcurrentHashMap<>();
    /**
     * Plain names removed or cleared by a commit. Getters return the default for these without
     * reading prefs until a later commit stores a value for the name again.
     */
    private Set<String>              removedKeys    = Collections
                                                          .newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Runs once when the enum class is initialized, after INSTANCE is constructed, so callers of
     * INSTANCE see a loaded store. It needs the application context to be available at that
     * moment.
     */
    static
    {
        if (INSTANCE.prefs == null)
        {
            INSTANCE.initialize(WmcApplication.getContext());
        }
    }

    /**
     * Returns the one shared editor rather than a new one, so pending changes from different
     * callers end up in the same batch.
     */
    @Override
    public SharedPreferences.Editor edit()
    {
        return getEditor();
    }

    private void initialize(final Context context)
    {
        final String prefsKey = "wmc_secured_preferences";

        if (prefs == null)
        {
            prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
        }

        // Load the encryption key if it isn't loaded yet
        if (key == null)
        {
            // The derived string depends only on the device, so the random AES key is saved and
            // found under the same plain name on every start.
            final String nameKey = deriveKey(context);
            // Check if AES key was generated and saved in shared prefs, and decode it.
            // If generation fails, fall back to deriveKey which is less secure
            final String aesKey = prefs.getString(nameKey, null);
            String valueForKey = aesKey;
            // First start: a new key is made and saved before any entry is encrypted with it.
            if (aesKey == null)
            {
                // Key was not generated...and is safe to regenerate new one.
                valueForKey = generateAesKey(context);
                prefs.edit().putString(nameKey, valueForKey).apply();
            }
            try
            {
                key = BinaryEncoder.decode(valueForKey);
            }
            catch (DecodeException e)
            {
                ReportManagerAPI.error(TAG, "Couldn't decode value");
            }
        }

        // Move all entries of the old unencrypted preferences into this store
        if (!getBoolean(MIGRATION_PREF, false))
        {
            // getBoolean above already uses the loaded key. If an exception is thrown while the
            // old entries are being copied, the flag is never set, so the next start runs the copy
            // again.
            try
            {
                SharedPreferences sharedPreferences = context.getSharedPreferences("wmc_shared_preferences", Context.MODE_PRIVATE);
                for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet())
                {
                    // Each old entry goes through the editor, so it is encrypted like any other
                    // put; nothing reaches disk until the commit below.
                    migrateValue(entry.getKey(), entry.getValue());
                }
                // The flag is queued in the same batch as the copied values, so one commit writes
                // both.
                getEditor().putBoolean(MIGRATION_PREF, true);
                getEditor().commit();
                // The old file is cleared only after the commit has returned.
                sharedPreferences.edit().clear().commit();
                ReportManagerAPI.debug(TAG, "Migrated all keys successfully");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ReportManagerAPI.error(TAG, "Failed to migrate keys");
            }
        }
    }

    /**
     * True once the old preferences have been moved into this store; reads the flag through the
     * normal cached and encrypted path.
     */
    public boolean isMigrated()
    {
        return getBoolean(MIGRATION_PREF, false);
    }

    /**
     * Copies one old entry by its runtime type into the pending batch. Null names or values are
     * skipped, and types other than the six handled are only logged.
     */
    private <T> void migrateValue(final String key, final T value)
    {
        if (key == null || value == null)
        {
            return;
        }

        if (value instanceof Float)
        {
            getEditor().putFloat(key, (Float) value);
        }
        else if (value instanceof Integer)
        {
            getEditor().putInt(key, (Integer) value);
        }
        else if (value instanceof String)
        {
            getEditor().putString(key, (String) value);
        }
        else if (value instanceof Boolean)
        {
            getEditor().putBoolean(key, (boolean) value);
        }
        else if (value instanceof Long)
        {
            getEditor().putLong(key, (Long) value);
        }
        else if (value instanceof Set)
        {
            getEditor().putStringSet(key, (Set) value);
        }
        else
        {
            ReportManagerAPI.warn(TAG, "Migration of key:" + key + " didn't finished successfully. Class:" + value.getClass());
        }
    }

    /**
     * Returns a new random AES key as BinaryEncoder text. It asks for 256 bits and falls back to
     * 192, then 128, when init rejects the larger size. If AES is not available at all, the
     * deriveKey string is returned instead.
     */
    @Nullable
    private static String generateAesKey(Context context)
    {
        String value = null;
        // Generate a 256-bit key
        final int outputKeyLength = 256;
        SecureRandom secureRandom = new SecureRandom();

        try
        {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");

            // Do *not* seed secureRandom! Automatically seeded from system entropy
            try
            {
                keyGenerator.init(outputKeyLength, secureRandom);
            }
            catch (Exception e)
            {
                try
                {
                    keyGenerator.init(192, secureRandom);
                }
                catch (Exception e1)
                {
                    keyGenerator.init(128, secureRandom);
                }
            }

            SecretKey key = keyGenerator.generateKey();
            value = BinaryEncoder.encode(key.getEncoded());
        }
        catch (NoSuchAlgorithmException e)
        {
            ReportManagerAPI.error(TAG, "Failed to generate key.");
            value = deriveKey(context);
        }
        return value;
    }

    /**
     * Encrypts the UTF-8 bytes of value with the shared key, using the provider's default AES
     * transformation, and encodes the result as text. Null and empty strings pass through
     * unchanged, so an empty value is stored as empty. Any failure returns null. Lookups depend on
     * this producing the same output for the same name, because encrypted names are the keys in
     * prefs.
     */
    @Nullable
    private static String encrypt(@Nullable final String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return value;
        }

        try
        {
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(INSTANCE.key, "AES"));
            return BinaryEncoder.encode(cipher.doFinal(value.getBytes("UTF-8")));
        }
        catch (Exception e)
        {
            ReportManagerAPI.warn(TAG, "Encrypt failed:" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Reverses encrypt: decodes the text, decrypts it with the shared key and reads the bytes as
     * UTF-8. Null and empty strings pass through unchanged; bad text, a wrong key or a padding
     * error gives null.
     */
    @Nullable
    private static String decrypt(@Nullable final String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return value;
        }

        try
        {
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(INSTANCE.key, "AES"));
            return new String(cipher.doFinal(BinaryEncoder.decode(value)), "UTF-8");
        }
        catch (Exception e)
        {
            ReportManagerAPI.warn(TAG, "Decrypt failed:" + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Builds a 128-bit key with PBKDF2-HMAC-SHA1 over 50 iterations from a constant password,
     * using the device's ANDROID_ID as salt, and returns it as BinaryEncoder text. The result is
     * the same on every start on the same device. On any failure, such as a null ANDROID_ID, it
     * returns an empty string.
     */
    private static String deriveKey(final Context context)
    {
        String value = null;
        final int iterationCount = 50;
        final int keyLength = 128;
        try
        {
            final String keyStuff = "PBE_PASSWORD_PLACEHOLDER";
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            final PBEKeySpec pbeKeySpec = new PBEKeySpec(keyStuff.toCharArray(), androidId.getBytes(), iterationCount, keyLength);
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            final SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
            value = BinaryEncoder.encode(secretKey.getEncoded());
        }
        catch (Exception e)
        {
            ReportManagerAPI.error(TAG, "Couldn't generate key vale: " + e.getLocalizedMessage());
            value = "";
        }
        return value;
    }

    /**
     * Reads prefs directly, bypassing cache and removedKeys. String-set elements are decrypted one
     * by one; other values are decrypted from their toString() form. Entries whose name does not
     * decrypt are skipped.
     */
    @Override
    public Map<String, ?> getAll()
    {
        final Map<String, ?> encryptedMap = prefs.getAll();
        final Map<String, Object> decryptedMap = new HashMap<>(encryptedMap.size());
        for (Map.Entry<String, ?> entry : encryptedMap.entrySet())
        {
            final String decryptedKey = decrypt(entry.getKey());
            if (decryptedKey == null)
            {
                continue;
            }
            final Object value = entry.getValue();
            if (value instanceof Set)
            {
                final Set<String> decodedSet = new HashSet<>();
                for (Object element : (Set<?>) value)
                {
                    // An element that fails to decrypt is added to the set as null.
                    decodedSet.add(decrypt(element.toString()));
                }
                decryptedMap.put(decryptedKey, decodedSet);
            }
            else
            {
                // Values that are not sets were written as encrypted strings, so toString gives
                // back that text.
                decryptedMap.put(decryptedKey, decrypt(value.toString()));
            }
        }
        return decryptedMap;
    }

    /**
     * A null value counts as a removal, so null is never kept in cache.
     */
    private void cacheValue(final String key, final Object value)
    {
        if (value != null)
        {
            cache.put(key, value);
            removedKeys.remove(key);
        }
        else
        {
            markRemoved(key);
        }
    }

    private void markRemoved(final String key)
    {
        removedKeys.add(key);
        cache.remove(key);
    }

    /**
     * Only names currently in cache are marked. A name that has not been read or written since
     * start is not added to removedKeys, so its getter still reads prefs. Removing entries while
     * iterating is allowed because cache is a ConcurrentHashMap.
     */
    private void markAllRemoved()
    {
        for (String key : cache.keySet())
        {
            removedKeys.add(key);
            cache.remove(key);
        }
    }

    /**
     * If decrypting a stored value fails, null is returned and cacheValue records a removal, so
     * the name reads as the default from then on until a commit writes it again.
     */
    @Override
    @Nullable
    public String getString(final String key, final String defValue)
    {
        if (!removedKeys.contains(key))
        {
            final String value = (String) cache.get(key);
            if (value != null)
            {
                return value;
            }

            final String encodedKey = encrypt(key);
            final String encodedValue = prefs.getString(encodedKey, null);
            if (encodedValue != null)
            {
                final String result = decrypt(encodedValue);
                cacheValue(key, result);
                return result;
            }
        }

        return defValue == null ? null : defValue;
    }

    /**
     * Returns the cached set object itself, so a caller that changes it changes the cache.
     */
    @Override
    @Nullable
    public Set<String> getStringSet(final String key, final Set<String> defValues)
    {
        if (!removedKeys.contains(key))
        {
            final Set<String> valueFromCache = (Set<String>) cache.get(key);
            if (valueFromCache != null)
            {
                return valueFromCache;
            }

            final String encodedKey = encrypt(key);
            final Set<String> encodedValueSet = prefs.getStringSet(encodedKey, null);
            if (encodedValueSet != null)
            {
                final Set<String> decodedValueSet = new HashSet<>(encodedValueSet.size());

                for (String encodedValue : encodedValueSet)
                {
                    decodedValueSet.add(decrypt(encodedValue));
                }
                cacheValue(key, decodedValueSet);
                return decodedValueSet;
            }
        }
        return defValues == null ? null : defValues;
    }

    /**
     * Ints are stored as encrypted decimal strings. For example, stored text "42" returns 42 and
     * caches Integer 42. Text that does not parse, including a failed decrypt, gives defValue and
     * caches nothing.
     */
    @Override
    public int getInt(final String key, final int defValue)
    {
        if (!removedKeys.contains(key))
        {
            final Integer value = (Integer) cache.get(key);
            if (value != null)
            {
                return value;
            }

            final String encodedKey = encrypt(key);
            final String encodedValue = prefs.getString(encodedKey, null);
            if (encodedValue != null)
            {
                try
                {
                    final int result = Integer.parseInt(decrypt(encodedValue));
                    cacheValue(key, result);
                    return result;
                }
                catch (NumberFormatException nfe)
                {}
            }
        }

        return defValue;
    }

    /**
     * Same path as getInt, for Long values; a failed decrypt gives defValue because parseLong
     * rejects null.
     */
    @Override
    public long getLong(final String key, final long defValue)
    {
        if (!removedKeys.contains(key))
        {

            final Long value = (Long) cache.get(key);
            if (value != null)
            {
                return value;
            }

            final String encodedKey = encrypt(key);
            final String encodedValue = prefs.getString(encodedKey, null);
            if (encodedValue != null)
            {
                try
                {
                    final long result = Long.parseLong(decrypt(encodedValue));
                    cacheValue(key, result);
                    return result;
                }
                catch (NumberFormatException nfe)
                {}
            }
        }

        return defValue;
    }

    /**
     * Same path as getInt for Float values, parsing the decrypted text with parseFloat.
     */
    @Override
    public float getFloat(final String key, final float defValue)
    {
        if (!removedKeys.contains(key))
        {
            final Float value = (Float) cache.get(key);
            if (value != null)
            {
                return value;
            }

            final String encodedKey = encrypt(key);
            final String encodedValue = prefs.getString(encodedKey, null);
            if (encodedValue != null)
            {
                try
                {
                    final float result = Float.parseFloat(decrypt(encodedValue));
                    cacheValue(key, result);
                    return result;
                }
                catch (NumberFormatException nfe)
                {}
            }
        }

        return defValue;
    }

    /**
     * Any decrypted text other than "true" (case ignored), including a failed decrypt, reads as
     * false and is cached as false.
     */
    @Override
    public boolean getBoolean(final String key, final boolean defValue)
    {
        if (!removedKeys.contains(key))
        {
            final Boolean value = (Boolean) cache.get(key);
            if (value != null)
            {
                return value;
            }

            final String encodedKey = encrypt(key);
            final String encodedValue = prefs.getString(encodedKey, null);
            if (encodedValue != null)
            {
                final boolean decodedValue = Boolean.parseBoolean(decrypt(encodedValue));
                cacheValue(key, decodedValue);
                return decodedValue;
            }
        }

        return defValue;
    }

    /**
     * Checks the encrypted name in prefs directly and ignores cache and removedKeys.
     */
    @Override
    public boolean contains(final String key)
    {
        return prefs.contains(encrypt(key));
    }

    /**
     * Always the same editor instance.
     */
    public SecurePreferencesEditor getEditor()
    {
        return SecurePreferencesEditor.INSTANCE;
    }

    /**
     * Listeners receive the encrypted names used in prefs, not the plain names.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(
            final OnSharedPreferenceChangeListener listener)
    {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            final OnSharedPreferenceChangeListener listener)
    {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The one shared editor. Each put encrypts straight into the platform editor and also records
     * the plain value; those values reach cache or removedKeys only when commit or apply runs.
     * Every public method synchronizes on this instance.
     */
    public enum SecurePreferencesEditor implements SharedPreferences.Editor
    {
        INSTANCE;
        /**
         * Set when this enum is first used. That has to happen after prefs has been assigned in
         * initialize, or edit() would be called on null.
         */
        private SharedPreferences.Editor prefsEditor = SecurePreferences.INSTANCE.prefs.edit();
        /**
         * Plain name to plain value for the current batch. The editor itself as a value marks a
         * removal, and a later call for the same name replaces the earlier one.
         */
        private final Map<String, Object> pendingValues = new HashMap<>();

        /**
         * Set by clear() and reset in applyPending.
         */
        private boolean clearRequested = false;

        @Override
        public synchronized Editor putString(final String key, final String value)
        {
            pendingValues.put(key, value);
            // A null value encrypts to null, which the platform editor treats as a removal;
            // applyPending marks it removed in the same way.
            prefsEditor.putString(encrypt(key), encrypt(value));
            return this;
        }

        @Override
        public synchronized Editor putStringSet(final String key, final Set<String> values)
        {
            pendingValues.put(key, values);
            Set<String> encodedSet = new HashSet<>(values.size());

            for (String value : values)
            {
                encodedSet.add(encrypt(value));
            }
            prefsEditor.putStringSet(encrypt(key), encodedSet);
            return this;
        }

        @Override
        public synchronized Editor putInt(final String key, final int value)
        {
            pendingValues.put(key, value);
            prefsEditor.putString(encrypt(key), encrypt(Integer.toString(value)));
            return this;
        }

        @Override
        public synchronized Editor putLong(final String key, final long value)
        {
            pendingValues.put(key, value);
            prefsEditor.putString(encrypt(key), encrypt(Long.toString(value)));
            return this;
        }

        @Override
        public synchronized Editor putFloat(final String key, final float value)
        {
            pendingValues.put(key, value);
            prefsEditor.putString(encrypt(key), encrypt(Float.toString(value)));
            return this;
        }

        @Override
        public synchronized Editor putBoolean(final String key, final boolean value)
        {
            pendingValues.put(key, value);
            prefsEditor.putString(encrypt(key), encrypt(Boolean.toString(value)));
            return this;
        }

        @Override
        public synchronized Editor remove(final String key)
        {
            // The editor itself marks a pending removal
            pendingValues.put(key, this);
            // The name is encrypted here, so the removal is queued under the name as it is stored
            // on disk.
            prefsEditor.remove(encrypt(key));
            return this;
        }

        /**
         * At commit, the clear is done first: every currently cached key is marked removed, and
         * pending values are then applied on top.
         */
        @Override
        public synchronized Editor clear()
        {
            clearRequested = true;
            prefsEditor.clear();
            return this;
        }

        @Override
        public synchronized boolean commit()
        {
            // The cache is updated before the disk write, so reads right after this call see the
            // new values.
            applyPending();
            return prefsEditor.commit();
        }

        @Override
        public synchronized void apply()
        {
            applyPending();
            prefsEditor.apply();
        }

        private void applyPending()
        {
            // Clear is applied before the pending values. For example, clear() then putInt("a", 1)
            // then commit marks every cached name removed and then caches "a" as 1.
            if (clearRequested)
            {
                SecurePreferences.INSTANCE.markAllRemoved();
                clearRequested = false;
            }
            for (Map.Entry<String, Object> entry : pendingValues.entrySet())
            {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                // The editor itself as the value is the marker left by remove(); null comes from
                // putString with a null value.
                if (value == this || value == null)
                {
                    SecurePreferences.INSTANCE.markRemoved(key);
                }
                else
                {
                    SecurePreferences.INSTANCE.cacheValue(key, value);
                }
            }
            // Emptied so the next batch starts clean; the editor instance is reused for all later
            // edits.
            pendingValues.clear();
        }
    }
}
