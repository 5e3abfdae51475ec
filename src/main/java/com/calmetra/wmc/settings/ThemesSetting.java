/*
 * Builds the theme list from the module's theme names and a fresh observer map. The enabled flag
 * reflects whether a VoIP call is active at creation. After that, ThemesListener keeps
 * clickability current.
 */
package com.calmetra.wmc.settings;

import com.calmetra.wmc.calls.CallsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obfuscated.AppModuleManager;
import obfuscated.CallStateListener;
import obfuscated.ListItem;
import obfuscated.SettingsItem;

/**
 * Theme selection; disabled while there is an active call.
 */
final class ThemesSetting implements SettingsManagerImpl.SettingFactory {

    @Override
    public SettingsItem createSetting() {
        final Map<Class<? extends CallStateListener>, CallStateListener> internalObservers = new HashMap<>();
        final List<String> themes = AppModuleManager.getInstance().getThemes();

        return new ListItem()
                .setId("setting_themes")
                .setEnabled(!CallsManager.getInstance().isVoipCallActive())
                .setOptions(themes)
                .setBehavior(new ThemesListener(this, themes, internalObservers));
    }

}
