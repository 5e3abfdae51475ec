package com.calmetra.wmc.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;

import java.util.List;

import obfuscated.AudioRouteListener;
import obfuscated.CallUtils;

/**
 * Routes call audio to a Bluetooth headset over SCO for every call that is not CS. It reacts to
 * call states and speakerphone changes.
 */
public class HeadsetBluetoothController implements CallAPI.CallStateEventCallback, AudioRouteListener
{
    private static final String TAG = "HeadsetBluetoothController";

    /**
     * Package-private so HeadsetProfileListener can set headset and connectedDevice, and so the
     * receiver can update these fields.
     */
    int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    BroadcastReceiver scoReceiver;
    BluetoothHeadset headset;

    BluetoothDevice connectedDevice;
    private AudioManager audioManager;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Created at field initialization, before the constructor body runs, so it is ready when
     * getProfileProxy is called.
     */
    private BluetoothProfile.ServiceListener profileListener = new HeadsetProfileListener(this);

    /**
     * HeadsetBluetoothController Constructor
     */
    public HeadsetBluetoothController()
    {
        // Set the broadcast receiver
        scoReceiver = new HeadsetBluetoothReceiver(this);

        // Get the AudioManager system service
        audioManager = (AudioManager) WmcApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
        {
            // Get the default Bluetooth adapter
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null)
            {
                ReportManagerAPI.debug(TAG, "is bluetoothSco available off call: " + audioManager.isBluetoothScoAvailableOffCall());

                // The proxy is requested only when SCO works off call. Otherwise headset stays
                // null, and enable and disable return early.
                if (audioManager.isBluetoothScoAvailableOffCall() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
                {
                    // Establish headset profile control connection
                    bluetoothAdapter.getProfileProxy(WmcApplication.getContext(), profileListener, BluetoothProfile.HEADSET);
                }
            }

            // Add the class as speaker listener
            CallUtils.CallAudioHelper.addSpeakerListener(this);

            // Start listening for call state changes
            CallAPI.subscribeCallStateEvent(this);
        }
        else
        {
            // Without an AudioManager, no speaker listener or call state subscription is made, so
            // this instance never reacts.
            ReportManagerAPI.warn(TAG, "AudioManager is not available");
        }
    }

    /**
     * Tries to set bluetooth on for call
     */
    public void enableBluetoothSco()
    {
        if (headset == null)
        {
            ReportManagerAPI.warn(TAG, "no headset connected");
            return;
        }

        // Check that there is a connected device
        List<BluetoothDevice> devices = headset.getConnectedDevices();
        if (devices != null && devices.isEmpty())
        {
            ReportManagerAPI.warn(TAG, "no headset connected");
            return;
        }

        // Set device BT on
        if (audioManager != null)
        {
            // When SCO is already on, nothing is done, including the volume change.
            if (!audioManager.isBluetoothScoOn())
            {
                ReportManagerAPI.info(TAG, "enabling bluetooth...");

                // Turn on volume to max
                try
                {
                    ReportManagerAPI.debug(TAG, "set bluetooth volume to max");

                    // Flags 0 raise the volume without showing UI. A failure here is logged and
                    // SCO is still started.
                    audioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, audioManager.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO), 0);
                }
                catch (Exception e)
                {
                    ReportManagerAPI.error(TAG, "unable to set volume to max:D");
                }

                // Set device BT on
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
            }
            else
            {
                ReportManagerAPI.warn(TAG, "already enable");
            }
        }
    }

    /**
     * Tries to disable bluetooth for call
     */
    public void disableBluetoothSco()
    {
        if (headset == null)
        {
            ReportManagerAPI.warn(TAG, "no headset connected");
            return;
        }

        // Check that there is a connected device
        List<BluetoothDevice> devices = headset.getConnectedDevices();
        if (devices != null && devices.isEmpty())
        {
            ReportManagerAPI.warn(TAG, "no headset connected");
            return;
        }

        // Set device BT off
        if (audioManager != null)
        {
            ReportManagerAPI.info(TAG, "disabling bluetooth...");

            // Unset device BT
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();

            // Set BT state
            scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        }
    }

    /**
     * Disable must run first, because enable does nothing while SCO is still on. Together they
     * restart SCO and move audio back to the headset.
     */
    @Override
    public void onSpeakerStateChanged()
    {
        if (headset == null)
        {
            ReportManagerAPI.debug(TAG, "no headset connected");
            return;
        }

        // If speaker has changed to off state redirect audio to headset
        if (!PlatformService.isSpeakerphoneOn())
        {
            ReportManagerAPI.debug(TAG, "speaker change to off state, redirect audio to bluetooth");

            // Restart the bluetooth SCO connection
            disableBluetoothSco();
            enableBluetoothSco();
        }
    }

    @Override
    public void onCallStateEvent(Call call)
    {
        if (call == null)
        {
            return;
        }

        // Does not apply CS calls auto-routing decisions to BT mode
        if (call.getTech() == Call.Tech.TECH_CS)
        {
            // CS calls are skipped, so they never switch SCO on or off here.
            return;
        }

        // Process call state changes
        switch (call.getState())
        {
            // On ringing, connecting or calling, enable bluetooth
            case STATE_RINGING:
            case STATE_CONNECTING:
            case STATE_CALLING:
            {
                enableBluetoothSco();
                break;
            }
            // On any final state, disable bluetooth (if necessary)
            case STATE_UNKNOWN:
            case STATE_NULL:
            case STATE_DISCONNECTED:
            {
                // If there is no active call: disable bluetooth
                if (!CallsManager.getInstance().isVoipCallActive())
                {
                    disableBluetoothSco();
                }
                break;
            }
            default:
                break;
        }
    }
}
