/*
 * CallsTabView.startTimer runs this on a Timer thread every second. For a calling, ringing or
 * connecting call it shows the outgoing or incoming label, chosen by direction. Otherwise it shows
 * a hold label when one exists and the elapsed duration when none does. Each show call posts its
 * view changes to the UI thread.
 */
package com.calmetra.wmc.calls.ui.tablet;

import android.text.TextUtils;

import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.utils.AppUtils;

import java.util.TimerTask;

import obfuscated.CallInfo;
import obfuscated.CallUtils;

class TabStatusTimerTask extends TimerTask {

    final CallsTabView owner;

    TabStatusTimerTask(CallsTabView view) {
        owner = view;
    }

    @Override
    public void run() {
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        if (null != currentCall) {
            switch (currentCall.getCall().getState()) {
                case STATE_CALLING:
                case STATE_RINGING:
                case STATE_CONNECTING:
                    if (currentCall.getDirection() ==
                            CallInfo.CallDirection.OUTGOING) {
                        owner.showOutgoingCall(currentCall.getCallType());
                    } else {
                        owner.showIncomingCall(currentCall.getCallType());
                    }
                    break;
                default:
                    // getHoldLabel returns text for remote hold, local hold and also
                    // MEDIASTATUS_NONE. The duration branch is therefore reached only for other
                    // audio statuses.
                    String holdLabel = owner.getHoldLabel();
                    if (null != holdLabel && !TextUtils.isEmpty(holdLabel)) {
                        if (currentCall.getCall().getId() != -1) {
                            owner.showCall(currentCall.getCallType(), holdLabel,
                                    CallUtils.CallButtonState.ONGOING);
                        } else {
                            owner.showOutgoingCall(currentCall.getCallType());
                        }
                    } else {
                        owner.showCall(currentCall.getCallType(),
                                AppUtils.formatDuration(currentCall.getDurationSeconds()),
                                CallUtils.CallButtonState.ONGOING);
                    }
                    break;
            }
        }
    }
}
