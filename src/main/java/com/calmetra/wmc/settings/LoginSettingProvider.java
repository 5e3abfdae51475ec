package com.calmetra.wmc.settings;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Login setting provider.
 *
 */
final class LoginSettingProvider implements SettingsManagerImpl.SettingFactory {

    /**
     * Whether the login setting is enabled
     */
    private final boolean mEnabled;

    /**
     * Constructor 
     * 
     * @param isOnline    Whether the setting is enabled
     */
    LoginSettingProvider(final boolean isOnline) {
        // Read once at construction, so the item's enabled state does not follow later online
        // changes.
        mEnabled = isOnline;
    }

    @Override
    public SettingsItem createSetting() {
        // The item is enabled only when the provider was built with isOnline true.
        return new CustomItem().setId("setting_login").setEnabled(mEnabled).setBehavior(new LoginClickListener(this));
    }

}
