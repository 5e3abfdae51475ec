/*
 * Receives system locale-change broadcasts for LocaleManagerImpl and passes them to its owner.
 */
package com.calmetra.wmc.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;

class LocaleChangeReceiver extends BroadcastReceiver {

    private final LocaleManagerImpl owner;

    LocaleChangeReceiver(LocaleManagerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards only when no application language is set, so the app follows the system locale;
        // the locale is read from the application resources.
        if (AppPreferences.getApplicationLanguage() == null) {
            Resources resources = WmcApplication.getContext().getResources();
            owner.notifyLocaleChanged(resources.getConfiguration().locale);
        }
    }

}
