package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.calmetra.wmc.locale.LocaleManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;
import java.util.Locale;

import obfuscated.ListItem;

/**
 * The associated class for {@link ApplicationLanguageSetting}.
 */
class ApplicationLanguageListener extends ListItem.ListItemBehavior {

    final ApplicationLanguageSetting owner;

    final List locales;

    ApplicationLanguageListener(ApplicationLanguageSetting owner, List locales) {
        this.owner = owner;
        this.locales = locales;
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int which) {
        // The null at index 0 is passed to setLocale to select the device default.
        Locale chosenLocale = (Locale) locales.get(which);
        LocaleManager.getInstance().setLocale(chosenLocale);

        AppUtils.lockPortrait(fragment.getActivity());
    }

    /**
     * Matches by language code only, so locales that share a language but differ in country
     * resolve to the first one. A null stored language matches the null at index 0.
     */
    @Override
    public int getSelectedIndex() {
        String currentAppLanguage = AppPreferences.getApplicationLanguage();
        for (int i = 0; i < locales.size(); i++) {
            // The first value in the list is "null" (device default), therefore we must check for it here:
            String locale = (locales.get(i) != null) ? ((Locale) locales.get(i)).getLanguage() : null;
            boolean isCurrent = TextUtils.equals(currentAppLanguage, locale);
            if (isCurrent) {
                return i;
            }
        }

        return -1; // The current language is not in the list
    }
}
