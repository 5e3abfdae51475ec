/*
 * Receives the partial-wakeup alarm broadcast and forwards it to PlatformService's static
 * onAlarmTriggered. Its owner registers it with the filter returned by getIntents.
 */
package com.dortatra.wcl.sdk.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String WCL_INTENT_ACTION_PARTIAL_WAKUP = "com.dortatra.wcl.sdk.platform.intent.action.ACTION_PARTIAL_WAKEUP";

    private PlatformService service;
    private IntentFilter intents;

    /** Builds the filter of handled intents */
    public AlarmBroadcastReceiver(PlatformService service, Context context) {
        this.service = service;
        intents = new IntentFilter();
        intents.addAction(WCL_INTENT_ACTION_PARTIAL_WAKUP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handle alarms
        String action = intent.getAction();
        // Any other action is ignored, so only the partial-wakeup alarm reaches PlatformService.
        if (action.equals(WCL_INTENT_ACTION_PARTIAL_WAKUP)) {
            onAlarmTriggered(context,intent);
        }
    }

    private void onAlarmTriggered(Context context, Intent intent){
        PlatformService.onAlarmTriggered();
    }

    /** Retrieve the intents list */
    public IntentFilter getIntents() {
        // The filter holds only the partial-wakeup action, so registering with it limits which
        // broadcasts arrive at onReceive.
        return intents;
    }
}
