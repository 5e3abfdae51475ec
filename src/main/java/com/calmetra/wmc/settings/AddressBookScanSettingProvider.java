/*
 * Creates the address book scan progress item, giving its listener its own registration map each
 * time a setting is built.
 */
package com.calmetra.wmc.settings;

import java.util.HashMap;
import java.util.Map;

import obfuscated.ProgressItem;
import obfuscated.SettingsItem;

/**
 * Address book scan setting provider.
 *
 */
final class AddressBookScanSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        // Holds the listener's current capabilities observer, keyed by callback class.
        Map<Class<?>, Object> map = new HashMap<>();
        return new ProgressItem().setId("setting_scan_address_book").setBehavior(new AddressBookScanListener(this, map));
    }

}
