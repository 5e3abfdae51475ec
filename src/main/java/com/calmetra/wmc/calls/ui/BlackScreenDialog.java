package com.calmetra.wmc.calls.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.CallInfo;

/**
 * Dialog with a black screen
 */
public class BlackScreenDialog extends Dialog {

    public BlackScreenDialog(Context context) {
        // A fullscreen black theme without a title bar, so the dialog covers the whole call UI.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        configureWindow();
        configureVolumeStream();
    }

    /**
     * Dialog has to be fullscreen to hide all UI
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            // requestFeature must come before setContentView below, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            // Touches outside the window pass through instead of being blocked. The window can
            // also show over the lock screen and turn the screen on.
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            window.setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.call_black_screen);

            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(wmlp);
        }
    }

    /**
     * Check the direction of the call and set the correct volume stream to
     * control with the volume buttons
     */
    private void configureVolumeStream() {
        CallInfo callInfo = CallsManager.getInstance().getCurrentCall();
        if (callInfo != null) {
            // Incoming calls map the volume keys to the ring stream. Outgoing calls, or no
            // current call, map them to the voice call stream.
            if (callInfo.getDirection() == CallInfo.CallDirection.INCOMING) {
                this.setVolumeControlStream(AudioManager.STREAM_RING);
            } else {
                this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            }
        } else {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }
}
