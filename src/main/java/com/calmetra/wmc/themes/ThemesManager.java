/*
 * Lazily creates the single ThemeProvider, a DefaultThemeProvider, using double-checked locking on
 * a volatile field. It also binds the "setting_themes" setting, whose integer value
 * DefaultThemeProvider reads as the index of the default theme.
 */
package com.calmetra.wmc.themes;

import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.settings.SettingsManager;

/**
 * Class responsible for managing application themes
 */
@KeepProguard
public class ThemesManager
{
    private static volatile ThemeProvider sInstance;

    public static ThemeProvider getInstance()
    {
        if (sInstance == null)
        {
            synchronized (ThemesManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DefaultThemeProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds the setting used to manage themes
     */
    public static void bindSettings()
    {
        SettingsManager.getInstance().bindSetting("setting_themes");
    }
}
