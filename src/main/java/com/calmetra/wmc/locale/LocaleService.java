package com.calmetra.wmc.locale;

import java.util.List;
import java.util.Locale;

import obfuscated.VoidAction;

/**
 * This class represents the interface of the service responsible for managing
 * the active locale
 */
public interface LocaleService {

    /**
     * Sets the active locale. Method will trigger the registered listeners upon
     * success.
     *
     * @param locale The target locale
     */
    void setLocale(Locale locale);

    /**
     * Gets the available locales for the current application configuration.
     *
     * @return The list of supported locales
     */
    List<Locale> getAvailableLocales();

    /**
     * Register a listener that will be triggered when the locale changes.
     *
     * @param listener The {@link VoidAction} instance that will be triggered
     */
    void addListener(VoidAction listener);

}
