/*
 * Builds the welcome wizard entry, enabled only once a configuration is cached; when bound, its
 * behavior opens the welcome wizard screen.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.config.ConfigurationCache;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

/**
 * Welcome wizard setting provider.
 *
 */
final class WelcomeWizardSettingProvider implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
      return new CustomItem().setId("setting_show_welcome_wizard")
          .setEnabled(ConfigurationCache.INSTANCE.hasConfiguration())
          .setBehavior(new WelcomeWizardClickListener(this));
    }

}
