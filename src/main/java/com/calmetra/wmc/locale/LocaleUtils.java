package com.calmetra.wmc.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calmetra.wmc.utils.AppPreferences;

import java.util.Locale;

public class LocaleUtils {

    //##########################################################
    // Constants
    //##########################################################

    /**
     * The default locale used by the application
     */
    public static final Locale DEFAULT_LOCALE = new Locale("en");

    //##########################################################
    // Public methods
    //##########################################################

    /**
     * Applies the active locale in the application context according to the user
     * preference value. If no language preference is set, the OS default language
     * is used.
     *
     * @param context The application context
     */
    public static void applyContextLocale(Context context) {
        // A null context is ignored and nothing is applied.
        if (context != null) {
            applyLocale(context.getResources());
        }
    }

    /**
     * Applies the active locale in the application according to the user
     * preference. If no language preference is set, the OS default language is
     * used.
     *
     * @param resources The application resources
     */
    private static void applyLocale(Resources resources) {
        String language = AppPreferences.getApplicationLanguage();
        // The OS language is read from the system resources rather than from Locale.getDefault,
        // which setLocale may have changed.
        if (language == null) {
            // No language preference. Apply OS language
            language = getSystemLocale().getLanguage();
        }
        Configuration config = resources.getConfiguration();
        // Only the language is kept; country and variant are dropped, so "pt_BR" becomes "pt".
        config.locale = new Locale(language);
        // This mutates the given Resources, so strings loaded afterwards use the new language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Get the OS locale
     *
     * @return the Locale
     */
    public static Locale getSystemLocale() {
        // System resources reflect the device configuration and are not affected by the
        // application's own override.
        return Resources.getSystem().getConfiguration().locale;
    }

}
