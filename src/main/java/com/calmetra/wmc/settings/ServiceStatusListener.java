package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.dortatra.wcl.SessionAPI;

import java.util.Map;

import obfuscated.CustomLayoutItem;

/**
 * Handler used to intercept the bind and detach events of the service status preference.
 *
 */
class ServiceStatusListener extends CustomLayoutItem.CustomLayoutBehavior {

    /**
     * Reference to this setting registrations
     */
    private final Map mRegistrations;

    /**
     * Constructor
     */
    ServiceStatusListener(final ServiceStatusSettingProvider provider, final Map registrations) {
        mRegistrations = registrations;
    }

    @Override
    public void onBind(final Fragment fragment, final BaseAdapter adapter) {
        onDetach();
        RegistrationCallback registrationCallback = new RegistrationCallback(this, fragment, adapter);
        // Stored under the callback interface class so onDetach unsubscribes the same instance; a
        // second bind unsubscribes and replaces the stored callback.
        mRegistrations.put(SessionAPI.EventRegistrationCallback.class, registrationCallback);
        SessionAPI.subscribeRegistrationEvent(registrationCallback);
    }

    @Override
    public void onDetach() {
        // Unsubscribes whichever callback onBind stored last; if onBind never ran, the map lookup
        // yields null.
        SessionAPI.unsubscribeRegistrationEvent((SessionAPI.EventRegistrationCallback) mRegistrations
                .get(SessionAPI.EventRegistrationCallback.class));
    }
}
