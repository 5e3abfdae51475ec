package com.calmetra.wmc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.sms.SMSModule;

/**
 * <p>
 * Broadcast receiver that starts the service unless it is already running
 * </p>
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts JoynService only when SMSModule reports it is not started, so repeated broadcasts
     * never start it a second time.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Debug information
        ReportManagerAPI.info("ServiceBroadcastReceiver", "onReceive. intent: " + describeIntent(intent));

        // If the service is already started, then discard the request
        if (SMSModule.isStarted()) {
            ReportManagerAPI.debug("ServiceBroadcastReceiver", "onReceive. Service already started. Discarding request.");
            return;
        }

        // Start service
        ReportManagerAPI.info("ServiceBroadcastReceiver", "Starting service");
        context.startService(new Intent(context, JoynService.class));
    }

    /**
     * @param intent Intent
     * @return Intent description
     */
    private String describeIntent(Intent intent) {
        // Extras are listed by key only. A missing action, type or data prints as "null", and a
        // null extras bundle also prints "null".
        return "action=" + intent.getAction() + "; " +
                "MIME type=" + intent.getType() + "; " +
                "data=" + intent.getData() + "; " +
                "extras=" + (intent.getExtras() != null ? intent.getExtras().keySet() : "null");
    }

}
