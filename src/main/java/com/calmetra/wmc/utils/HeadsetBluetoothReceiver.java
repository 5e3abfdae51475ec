/*
 * Reacts to Bluetooth audio broadcasts on behalf of a HeadsetBluetoothController, reading and
 * writing its headset proxy, SCO retry counter and connected device. Events are dropped early when
 * the headset proxy exists and reports a non-null, empty list of connected devices. SCO audio
 * updates re-enable the SCO link during ongoing calls, counting attempts in the controller's
 * scoState, while headset connection changes record or clear the connected device and start SCO
 * when a call is in progress.
 */
package com.calmetra.wmc.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;

import java.util.List;

/**
 * Receiver that handles bluetooth events
 */
class HeadsetBluetoothReceiver extends BroadcastReceiver {

    /**
     * Shared with the controller that registers this receiver; every branch of onReceive mutates
     * its fields directly.
     */
    final HeadsetBluetoothController controller;

    HeadsetBluetoothReceiver(HeadsetBluetoothController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Ignore the event when the headset profile reports no connected devices
        if ((controller.headset != null)) {
            List<BluetoothDevice> devices = controller.headset.getConnectedDevices();
            // A null list does not return here, so processing goes on; only a known empty list
            // stops it.
            if ((devices != null) && (devices.isEmpty())) {
                return;
            }
        }

        String action = intent.getAction();
        ReportManagerAPI.info("HeadsetBluetoothController", "action: " + action + " intent: " + intent);

        if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {

            // The default of -1 marks a missing extra and is handled by the last case of the
            // switch below.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            ReportManagerAPI.debug("HeadsetBluetoothController", "current headset audio state: " + state + " previous state: " + intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1));

            switch (state) {
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:

                    // Outside calls a dropped SCO link is left alone and the counter stays
                    // unchanged.
                    if (CallsManager.getInstance().hasOngoingCalls()) {
                        // The counter goes 0, 1, …, 10 across consecutive drops, each allowing a
                        // retry; at 11 later drops only log an error until a connected event sets
                        // it back to zero.
                        if (controller.scoState <= 10) {

                            ReportManagerAPI.warn("HeadsetBluetoothController", "retry connecting bluetooth: " + controller.scoState);
                            // Captured before the disable and enable pair so the incremented count
                            // can be written back afterwards.
                            int retries = controller.scoState;

                            // Dispose regular SCO channel
                            controller.disableBluetoothSco();

                            // Enable bluetooth connection again
                            controller.enableBluetoothSco();
                            // disableBluetoothSco resets the counter, so it goes on from the count
                            // taken before; a connection that keeps failing stops retrying after 11
                            // attempts.
                            controller.scoState = retries + 1;
                        } else {
                            ReportManagerAPI.error("HeadsetBluetoothController", "maximum retrys exceeded");
                        }
                    }

                    break;

                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    // A successful link clears the retry count, so a later drop gets the full
                    // retry budget again.
                    controller.scoState = 0;
                    break;
                case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                    // Do nothing
                    break;
                case -1:
                    ReportManagerAPI.error("HeadsetBluetoothController", "error in bluetooth audio stream, unable to redirect audio");
                    break;
            }

        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

            // A missing state extra defaults to disconnected, so it clears the recorded device.
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            ReportManagerAPI.debug("HeadsetBluetoothController", "current headset connection state: " + state + " previous state: " + intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_DISCONNECTED));

            switch (state) {
                case BluetoothHeadset.STATE_DISCONNECTED:
                    ReportManagerAPI.debug("HeadsetBluetoothController", "Headset is disconnected");
                    controller.connectedDevice = null;
                    break;
                case BluetoothHeadset.STATE_CONNECTING:
                    // Do nothing
                    break;
                case BluetoothHeadset.STATE_CONNECTED:

                    // The device from the broadcast becomes the controller's current device before
                    // its audio state is checked.
                    controller.connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // Check if we're already connected
                    if (controller.headset.isAudioConnected(controller.connectedDevice)) {
                        ReportManagerAPI.debug("HeadsetBluetoothController", "Headset audio already connected");
                    }

                    // With no ongoing call, SCO is not started here; this handler does nothing
                    // more for the connection.
                    if (CallsManager.getInstance().hasOngoingCalls()) {
                        ReportManagerAPI.debug("HeadsetBluetoothController", "enable bluetooth sco");
                        controller.enableBluetoothSco();
                    }

                    break;
                case BluetoothHeadset.STATE_DISCONNECTING:
                    // Do nothing
                    break;
            }

        } else {
            // Any action other than the two above is only logged.
            ReportManagerAPI.warn("HeadsetBluetoothController", "invalid action type");
        }
    }
}
