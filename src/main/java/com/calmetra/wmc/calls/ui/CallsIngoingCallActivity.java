package com.calmetra.wmc.calls.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.CallInfo;

/**
 * Incoming call screen. It overrides the screen lock handling so the keyguard is never disabled or
 * re-enabled here; only the wake lock is taken.
 */
public class CallsIngoingCallActivity extends CallsBaseCallActivity {

    public CallsIngoingCallActivity() {
        tag = "CallsIngoingCallActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calls_ingoing_call);

        // Verify if we were already added to the Activity
        IngoingCallFragment fragment = (IngoingCallFragment) getSupportFragmentManager().findFragmentByTag(IngoingCallFragment.class.getName());

        // Reuses the fragment restored by the fragment manager after recreation, or creates one.
        // The click listener is set on both paths.
        if (fragment == null) {
            fragment = new IngoingCallFragment();
        }

        // Set the listener for the fragment
        fragment.setClickListener(createClickListener());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.container, fragment, IngoingCallFragment.class.getName()).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container, fragment, IngoingCallFragment.class.getName()).commitAllowingStateLoss();
        }

        // If the system is on muted state, need to mute the current ringtone
        if (isRingerSilent()) {
            // With the ringer set to silent, the ringtone is muted as soon as this screen opens.
            muteRingtone();
        }

        // Check if call is incoming or outgoing
        CallInfo callInfo = CallsManager.getInstance().getActiveCall();
        // Only a pending incoming call routes volume keys to the ring stream. No pending call,
        // or an outgoing one, uses the voice call stream.
        if (callInfo != null && callInfo.getDirection() == CallInfo.CallDirection.INCOMING) {
            setVolumeControlStream(AudioManager.STREAM_RING);
        } else {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    private boolean isRingerSilent() {
        boolean is_slient = false;
        AudioManager audioManager = (AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager, this reports not silent, so the ringtone is left unmuted.
        if (audioManager == null) {
            ReportManagerAPI.debug(tag, "Impossible to get AudioManager. AudioManager=" + audioManager);
        } else {
            // Check if the system is on muted state
            int ringer_mode = audioManager.getRingerMode();
            ReportManagerAPI.debug(tag, "Device is in RingerMode=" + ringer_mode);
            is_slient = ringer_mode == AudioManager.RINGER_MODE_SILENT;
        }

        return is_slient;
    }

    @Override
    protected void acquireScreenLock() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "acquire screen lock: " + keyguardLocked);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void releaseScreenLock() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "releaseScreenLock");
        // Unlike the base, the keyguard and window flags are left untouched.
        if (wakeLock != null && wakeLock.isHeld()) {
            ReportManagerAPI.debug(tag, "release wake lock");
            wakeLock.release();
        }
    }
}
