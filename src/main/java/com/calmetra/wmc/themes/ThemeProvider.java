/*
 * Contract for resolving, persisting and applying the app theme, and for notifying listeners when
 * it changes.
 */
package com.calmetra.wmc.themes;

import android.app.Activity;

public interface ThemeProvider
{
    int getThemeResId();

    int getDialogTheme();

    void applyTheme(Activity activity);

    void addThemeListener(DefaultThemeProvider.ThemeChangeListener listener);

    String getThemeName();

    void saveThemeName(String themeName);
}
