/*
 * Builds the contact sync progress item and gives SyncContactsListener a new empty observer map,
 * so each created item tracks its own registered observer.
 */
package com.calmetra.wmc.settings;

import java.util.HashMap;
import java.util.Map;

import obfuscated.ProgressItem;
import obfuscated.SyncResultListener;
import obfuscated.SettingsItem;

/**
 * Setting that allows syncing the contacts
 */
final class SyncContactsSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        Map<Class<? extends SyncResultListener>, SyncResultListener> internalObservers = new HashMap<>();

        return new ProgressItem()
                .setId("setting_sync_contacts")
                .setBehavior(new SyncContactsListener(this, internalObservers));
    }
}
