/*
 * Resolves which theme style the app uses and applies it to activities. The theme name comes from
 * preferences; on first use it comes from the "setting_themes" index into the module's theme list.
 * That name is looked up in a map filled lazily from the application_themes resource array, which
 * keeps only names the module lists. applyTheme sets the style on each activity and notifies
 * registered listeners only when the resolved style differs from the last one applied. The map,
 * the last applied style and the listeners are per-instance state, shared through the singleton
 * from ThemesManager.
 */
package com.calmetra.wmc.themes;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;

public class DefaultThemeProvider implements ThemeProvider
{
    /**
     * One loaded theme: its name, the style resource applied to activities and a preview resource,
     * all read from one nested resource array.
     */
    private static class ThemeEntry
    {
        public String name;
        public int styleResId;
        public int previewResId;

        public ThemeEntry(String name, int styleResId, int previewResId)
        {
            this.name = name;
            this.styleResId = styleResId;
            this.previewResId = previewResId;
        }
    }

    public interface ThemeChangeListener
    {
        void onThemeChanged();
    }

    private Map<String, ThemeEntry> themesByName;
    /**
     * Style last applied by applyTheme; it starts at 0, so the first apply of a real resource id
     * always notifies listeners.
     */
    private int currentThemeResId;
    /**
     * Copy-on-write, so a listener can be added while onThemeChanged calls are being iterated.
     */
    private List<ThemeChangeListener> themeListeners;

    public DefaultThemeProvider()
    {
        currentThemeResId = 0;
        themesByName = new HashMap<>();
        themeListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void applyTheme(Activity activity)
    {
        int themeResId = ThemesManager.getInstance().getThemeResId();
        activity.setTheme(themeResId);
        // Listeners fire only on a change: switching from style A to B fires once, and later
        // activities that apply B fire nothing.
        if (currentThemeResId != themeResId)
        {
            currentThemeResId = themeResId;
            for (ThemeChangeListener listener : themeListeners)
            {
                listener.onThemeChanged();
            }
        }
    }

    @Override
    public int getThemeResId()
    {
        // Falls back to the first loaded theme, in module order, when the saved name is unknown.
        loadThemes();
        String themeName = getThemeName();
        // A null name from getDefaultThemeName, or a saved name that loadThemes did not keep,
        // misses here and falls through to the loop below.
        ThemeEntry themeEntry = themesByName.get(themeName);
        if (themeEntry == null)
        {
            for (String name : AppModuleManager.getInstance().getThemes())
            {
                if (themesByName.containsKey(name))
                {
                    themeEntry = themesByName.get(name);
                    break;
                }
            }
        }
        return themeEntry.styleResId;
    }

    @Override
    public int getDialogTheme()
    {
        // The custom dialogs draw their own frame from the attributes of the current theme.
        return getThemeResId();
    }

    private void loadThemes()
    {
        // Loads only while the map is empty; if no resource entry matches a module theme name,
        // nothing is cached and the resource scan repeats on the next call.
        if (themesByName.isEmpty())
        {
            Resources resources = WmcApplication.getContext().getResources();
            TypedArray appThemeTypedArray = resources.obtainTypedArray(R.array.application_themes);
            List<String> themeNames = AppModuleManager.getInstance().getThemes();
            for (int i = 0; i < appThemeTypedArray.length(); i++)
            {
                // Each outer item points to a nested array laid out as [name string, style,
                // preview]; -1 is the default when an index holds no resource.
                TypedArray theme = resources.obtainTypedArray(appThemeTypedArray.getResourceId(i, -1));
                final String themeName = resources.getString(theme.getResourceId(0, -1));
                // Resource themes that AppModuleManager does not list are skipped, so the map
                // holds only themes the module offers.
                if (themeNames.contains(themeName))
                {
                    int styleResId = theme.getResourceId(1, -1);
                    int drawableResId = theme.getResourceId(2, -1);
                    ThemeEntry themeEntry = new ThemeEntry(themeName, styleResId, drawableResId);
                    themesByName.put(themeName, themeEntry);
                }
                // Each nested TypedArray is recycled whether it was kept or skipped, and the outer
                // one is recycled after the loop.
                theme.recycle();
            }
            appThemeTypedArray.recycle();
        }
    }

    @Override
    public String getThemeName()
    {
        String themeName = AppPreferences.getApplicationTheme();
        // With no saved preference, the default is computed and persisted, so later calls read the
        // stored name instead of the setting.
        if (themeName == null)
        {
            themeName = getDefaultThemeName();
            saveThemeName(themeName);
        }
        return themeName;
    }

    @Override
    public void saveThemeName(String themeName)
    {
        AppPreferences.setApplicationTheme(themeName);
    }

    private String getDefaultThemeName()
    {
        List<String> themeNames = AppModuleManager.getInstance().getThemes();
        int appThemeSettingValue = SettingsManager.getInstance().getIntSetting("setting_themes");
        // The setting is an index into the module theme list: with themes [a, b, c], value 1 gives
        // b and value 3 gives null.
        return themeNames.size() > appThemeSettingValue ? themeNames.get(appThemeSettingValue) : null;
    }

    @Override
    public void addThemeListener(ThemeChangeListener listener)
    {
        // Duplicates are ignored, so each listener gets at most one onThemeChanged per change.
        if (!themeListeners.contains(listener))
        {
            themeListeners.add(listener);
        }
    }
}
