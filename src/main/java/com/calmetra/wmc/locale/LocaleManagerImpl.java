/*
 * Manages the application locale. setLocale stores the language preference, updates the JVM
 * default locale, re-applies the locale to the app resources and notifies listeners. Listeners
 * live in a copy-on-write list. The first addListener registers a LocaleChangeReceiver for system
 * locale broadcasts, which calls back into notifyLocaleChanged.
 */
package com.calmetra.wmc.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;
import obfuscated.VoidAction;

public class LocaleManagerImpl implements LocaleService {

    //##########################################################
    // Variables
    //##########################################################

    /**
     * The instance responsible for receiving locale change event broadcasts
     */
    private BroadcastReceiver receiver;

    /**
     * The list of listeners to notify upon locale broadcasts
     */
    private List<VoidAction> listeners = new CopyOnWriteArrayList<>();

    private final Context context;

    //##########################################################
    // Constructors
    //##########################################################

    public LocaleManagerImpl() {
        context = WmcApplication.getContext();
        // The receiver is created here but registered only in addListener.
        createReceiver();
    }

    //##########################################################
    // Public methods
    //##########################################################

    @Override
    public void setLocale(Locale locale) {
        String language = null;
        if (locale != null) {
            language = locale.getLanguage();
            // Stores only the language code, so a locale with a country or variant is saved as its
            // bare language, for example "pt" for Portuguese-Brazil.
            AppPreferences.setApplicationLanguage(language);
            // Update the system's OS default locale so that
            // it's active when using Locale.getLanguage()
            Locale.setDefault(locale);
        } else {
            // Reset preference
            AppPreferences.setApplicationLanguage(null);
        }
        // Make sure the UI reflects the selected locale
        LocaleUtils.applyContextLocale(WmcApplication.getContext());
        // Listeners are notified even when locale is null, meaning the preference was reset.
        notifyLocaleChanged(locale);
    }

    @Override
    public List<Locale> getAvailableLocales() {
        List<Locale> locales = new ArrayList<>();
        for (String s : getConfiguredLanguages()) {
            locales.add(new Locale(s));
        }
        return locales;
    }

    private String[] getConfiguredLanguages() {
        String languages = AppModuleManager.getInstance().getArgument("Locale", "application_languages");
        // Removes spaces before splitting, so "en, pt ,fr" becomes ["en","pt","fr"]; a null or
        // empty argument gives no locales.
        return !TextUtils.isEmpty(languages) ? languages.replace(" ", "").split(",") : new String[0];
    }

    @Override
    public void addListener(VoidAction action) {
        // The receiver is registered only while the list is empty, which is on the first
        // addListener call.
        if (listeners.isEmpty()) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }
        // Duplicate listeners, by equals, are ignored, so each one fires once per change.
        if (!listeners.contains(action)) {
            listeners.add(action);
        }
    }

    //##########################################################
    // Private methods
    //##########################################################

    private void createReceiver() {
        receiver = new LocaleChangeReceiver(this);
    }

    //##########################################################
    // Package methods
    //##########################################################

    /**
     * Notifies all registered listeners of a locale change event
     */
    final void notifyLocaleChanged(Locale locale) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "LocaleManager", "Locale changed event receiver. Language=" + locale);
        // The copy-on-write list is iterated as a snapshot, so a listener added during
        // notification is not called in the current pass.
        for (VoidAction action : listeners) {
            action.onTrigger();
        }
    }

}
