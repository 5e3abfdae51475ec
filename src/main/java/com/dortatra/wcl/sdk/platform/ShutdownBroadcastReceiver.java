/*
 * Maps the two shutdown broadcast actions to PlatformService's regular or quick shutdown mode and
 * passes that mode to service.onOSShutdown. The constructor only builds the IntentFilter and does
 * not register the receiver itself; getIntents exposes the filter for registration.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class ShutdownBroadcastReceiver extends BroadcastReceiver {

    private static final String ANDROID_INTENT_ACTION_SHUTDOWN				= "android.intent.action.ACTION_SHUTDOWN";
    private static final String ANDROID_INTENT_ACTION_QUICKBOOT_POWEROFF	= "android.intent.action.QUICKBOOT_POWEROFF";

    private IntentFilter intents;
    private PlatformService service;

    public ShutdownBroadcastReceiver(PlatformService service, Context context) {
        super();
        this.service = service;
        this.intents = new IntentFilter();
        this.intents.addAction(ANDROID_INTENT_ACTION_SHUTDOWN);
        this.intents.addAction(ANDROID_INTENT_ACTION_QUICKBOOT_POWEROFF);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // Actions are matched in order; any other action falls through and is ignored.
        if (intent.getAction().equals(ANDROID_INTENT_ACTION_SHUTDOWN)) {
            onOSShutdown(context, intent, PlatformService.OS_SHUTDOWN_MODE_REGULAR);
            return;
        }

        if (intent.getAction().equals(ANDROID_INTENT_ACTION_QUICKBOOT_POWEROFF)) {
            onOSShutdown(context, intent, PlatformService.OS_SHUTDOWN_MODE_QUICK);
            return;
        }

    }

    /**
     * Only the mode reaches the service; the context and intent are not passed on.
     */
    private void onOSShutdown(Context context, Intent intent, int type) {
        service.onOSShutdown(type);
    }

    public IntentFilter getIntents() {
        return intents;
    }
}
