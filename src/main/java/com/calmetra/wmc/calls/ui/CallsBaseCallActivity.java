/*
 * Base class for call screens that keep the display on, show over the lock screen, and blank the
 * screen with a black dialog when the proximity sensor reports something close during an audio
 * call. onCreate sets the window flags, reads the launch extras, takes the keyguard state once,
 * acquires the wake lock and builds the dim dialog before it seeds the sensor state. onResume
 * registers the sensor and acquires again; onPause hides the dialog, unregisters and releases.
 * Volume keys silence a ringing incoming call, and the mute key toggles call mute.
 */
package com.calmetra.wmc.calls.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.CallInfo;

public abstract class CallsBaseCallActivity extends BaseActivity implements SensorEventListener {

    /**
     * Created on the first acquireScreenLock and reused afterwards. Subclasses read and release
     * the same instance.
     */
    protected PowerManager.WakeLock wakeLock;

    private Sensor proximitySensor;

    private SensorManager sensorManager;

    private BlackScreenDialog dimDialog;

    /**
     * Read only in onCreate, so later keyguard changes don't affect whether the keyguard is
     * disabled and re-enabled.
     */
    protected boolean keyguardLocked;

    /**
     * Chooses between finishAffinity and finish in finishOrMoveToBack.
     */
    private boolean fromBackground;

    public CallsBaseCallActivity() {
        // Subclass constructors overwrite this log tag after this runs.
        tag = "CallsOngoingCallActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value and the mask are the same, so both flags end up set and no other window flags
        // change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The launch intent must carry extras, because a null bundle here throws a
        // NullPointerException.
        fromBackground = getIntent().getExtras().getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_FROM_BACKGROUND");

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        keyguardLocked = CallsManager.getInstance().getKeyguardManager().inKeyguardRestrictedInputMode();

        acquireScreenLock();
        // The dialog has to exist before the sensor seeding below, because showDimScreen uses
        // dimDialog without a null check.
        createDimDialog();

        // Set that the proximity sensor as not detecting the user's ear, so that we can start at the "wake" state
        if (proximitySensor != null) {
            // A reading equal to the maximum range fails the "less than maximum range" test, so
            // the first pass always calls hideDimScreen.
            onSensorValues(new float[]{proximitySensor.getMaximumRange(), 0, 0});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register for changes on proximity sensor
        registerSensor();

        // Acquired again because onPause releases the lock every time the activity leaves the
        // foreground.
        acquireScreenLock();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hide dim screen
        hideDimScreen();

        // Unregister for changes on proximity sensor
        unregisterSensor();

        ReportManagerAPI.debug(tag, "onpause: " + keyguardLocked);
        releaseScreenLock();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes to the default handling. Every other key goes through the
                // call-specific handling.
                return super.onKeyDown(keycode, e);
        }

        return handleKeyEvent(keycode, e);
    }

    public View.OnClickListener createClickListener() {
        return new CallBaseClickListener(this);
    }

    /**
     * With ACQUIRE_CAUSES_WAKEUP the bright wake lock turns the screen on, and ON_AFTER_RELEASE
     * keeps it on for a short time after release.
     */
    protected void acquireScreenLock() {
        ReportManagerAPI.debug(tag, "acquire screen lock: " + keyguardLocked);
        if (keyguardLocked) {
            ReportManagerAPI.debug(tag, "request disable keyguard");
            CallsManager.getInstance().getKeyguardLock().disableKeyguard();
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        }
        // The isHeld check stops a second acquire on a lock that is already held, so the single
        // release in releaseScreenLock is enough.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseScreenLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            ReportManagerAPI.debug(tag, "release wake lock");
            wakeLock.release();
        }

        ReportManagerAPI.debug(tag, "release screen lock: " + keyguardLocked);
        if (keyguardLocked) {
            ReportManagerAPI.debug(tag, "request reenable keyguard");
            // Stops this window from showing over the lock screen before the keyguard is enabled
            // again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            CallsManager.getInstance().getKeyguardLock().reenableKeyguard();
        }
    }

    private boolean handleKeyEvent(int keycode, KeyEvent e) {
        if (shouldIgnoreKey(keycode, e)) {
            return false;
        }


        if (e.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        switch (keycode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // A volume key-down tries to silence the ringtone and is not consumed, so the
                // normal volume handling still runs.
                return muteIncomingCall();
            }
            case KeyEvent.KEYCODE_VOLUME_MUTE: {
                // The mute key is consumed after it toggles the mute state of the call.
                CallsManager.getInstance().toggleMute(null);
                return true;
            }
        }

        return false;
    }

    /**
     * Silences only an incoming call that is ringing, calling or connecting. It always returns
     * false, so the key is never consumed.
     */
    private boolean muteIncomingCall() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();

        if (callInfo != null && (callInfo.getState() == Call.State.STATE_RINGING || callInfo.getState() == Call.State.STATE_CALLING ||
                callInfo.getState() == Call.State.STATE_CONNECTING) && CallsManager.getInstance().getCurrentCall().getDirection() == CallInfo.CallDirection.INCOMING) {
            muteRingtone();
        }

        return false;
    }

    /**
     * Checks if the keycode and event pressed should be ignored.
     *
     * @param keyCode Key code pressed.
     * @param event   Event pressed.
     * @return {@code true} If the key should be ignored
     */
    private boolean shouldIgnoreKey(int keyCode, KeyEvent event) {
        return (event.getAction() == KeyEvent.ACTION_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) ||
                (event.getAction() == KeyEvent.ACTION_UP && keyCode != KeyEvent.KEYCODE_VOLUME_UP) ||
                (event.getAction() == KeyEvent.ACTION_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE);
    }

    private void registerSensor() {
        if (sensorManager != null && proximitySensor != null) {
            ReportManagerAPI.debug(tag, "Register Sensor Listener");
            // Listens only between onResume and onPause, which keeps sensor callbacks away from a
            // paused activity.
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensor() {
        if (sensorManager != null) {
            ReportManagerAPI.debug(tag, "Unregister Sensor Listener");
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    private void createDimDialog() {
        if (dimDialog == null) {
            dimDialog = new BlackScreenDialog(this);
            // Touches and back presses can't close the dialog, so only hideDimScreen removes it.
            dimDialog.setCanceledOnTouchOutside(false);
            dimDialog.setCancelable(false);
        }
    }

    private void hideDimScreen() {
        if (dimDialog != null && dimDialog.isShowing()) {
            dimDialog.cancel();
        }
    }

    private void showDimScreen() {
        // Only shows the dim screen, if:
        // 1) The activity is still showing
        // 2) There is a call
        // 3) The dialog isn't showing
        // 4) The call is an audio call
        if (!isFinishing() && CallsManager.getInstance().getCurrentCall() != null &&
                !dimDialog.isShowing() && !CallsManager.getInstance().getCurrentCall().isVideoCall()) {
            dimDialog.show();
        }
    }

    /**
     * finishAffinity also closes the activities below this one in the task that share its
     * affinity.
     */
    final void finishOrMoveToBack() {
        // If the activity was started from background, let the support library close it. Otherwise, just finish the activity
        if (fromBackground) {
            android.support.v4.app.ActivityCompat.finishAffinity(this);
        } else {
            finish();
        }
    }

    protected void muteRingtone() {
        ReportManagerAPI.debug(tag, "request mute current incoming call ringtone and vibration");
        // The callback gets this activity so it can react once the ringtone and vibration are
        // muted.
        CallsManager.getInstance().muteIncomingCall(new SilentIncomingCallCallback(this));
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        onSensorValues(sensorEvent.values);
    }

    private void onSensorValues(float[] values) {
        ReportManagerAPI.debug(tag, "onSensorChanged. sensor value: " + values[0]);
        // Only the first value is used, which for a proximity sensor is the distance in
        // centimetres.
        float proximity_sensor_distance = values[0];

        boolean shouldShow;

        // Show dim screen if the distance of the sensor is at least 0, less than 5cm and lower than maximum range
        if (proximitySensor != null) {
            ReportManagerAPI.debug(tag, "onSensorChanged. maximum range according to api: " + proximitySensor.getMaximumRange());

            // For example, with a maximum range of 8, a reading of 3 shows the dialog, while 5 or
            // 8 hides it. On a sensor whose maximum is 1, a reading of 0 shows it and 1 hides it.
            shouldShow = proximity_sensor_distance >= 0.0 && proximity_sensor_distance < 5.0 && proximity_sensor_distance < proximitySensor.getMaximumRange();
        } else {
            // With no proximity sensor, any reading counts as near.
            shouldShow = true;
        }

        if (shouldShow) {
            ReportManagerAPI.warn(tag, "onSensorChanged. show dim screen");
            showDimScreen();
        } else {
            ReportManagerAPI.warn(tag, "onSensorChanged. dismiss dim screen");
            hideDimScreen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No need to do anything
    }
}
