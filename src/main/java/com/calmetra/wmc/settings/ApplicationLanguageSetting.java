/*
 * Builds the application language list item. Each available locale becomes a display name. A
 * device-default entry is then put at the front of both the name list and the locale list. The
 * locale list goes to ApplicationLanguageListener, so a chosen option index maps straight to a
 * locale.
 */
package com.calmetra.wmc.settings;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.locale.LocaleManager;
import com.calmetra.wmc.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * Handles application language selection
 */
final class ApplicationLanguageSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        List<Locale> supportedLocales = LocaleManager.getInstance().getAvailableLocales();

        // The list of supported locales doesn't have the "device default" value; as such, we must prepend it here:
        List<String> supportedLanguages = new ArrayList<>();
        for (Locale supportedLocale : supportedLocales) {
            String locale = AppUtils.formatText(supportedLocale.getDisplayLanguage(), 16384);
            supportedLanguages.add(locale);
        }
        // Both lists get an entry at index 0 together so that option i and locale i stay aligned.
        // For example, two locales give names [default, first, second] and locales [null, first,
        // second]. The listener reads that null as the device default.
        supportedLocales.add(0, null);
        supportedLanguages.add(0, WmcApplication.getContext().getString(R.string.setting_application_language_device_language));

        return new ListItem()
                .setId("setting_application_language")
                .setOptions(supportedLanguages)
                .setBehavior(new ApplicationLanguageListener(this, supportedLocales));
    }
}
