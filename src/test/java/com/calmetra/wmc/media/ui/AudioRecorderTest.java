package com.calmetra.wmc.media.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import obfuscated.MediaManagerProvider;

/**
 * The audio recorder as the chat opens it: the microphone starts recording to a new file, the
 * timer runs, stop shows the player, and Done hands the recorded file back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    @Test
    public void recordStopAndDoneHandBackTheRecordedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.grantPermissions();
        AudioRecorderActivity screen = Robolectric.buildActivity(AudioRecorderActivity.class,
                IntentCreator.MediaIntents.createAudioRecorderLimitsIntent(app, 1024 * 1024, 30000)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.iv_microphone).performClick();
        assertTrue(MediaManagerProvider.getInstance().isRecording());
        MediaRecorder recorder = ReflectionHelpers.getField(MediaManagerProvider.getInstance(), "mMediaRecorder");
        String recorded = shadowOf(recorder).getOutputPath();
        assertEquals(30000, shadowOf(recorder).getMaxDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0:02", ((TextView) screen.findViewById(R.id.tv_timer)).getText().toString());

        screen.findViewById(R.id.pw_rec_progress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());

        screen.findViewById(R.id.ab_actionbar_top).findViewWithTag("Done").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String handedBack = shadowOf(screen).getResultIntent().getStringExtra("com.singtel.wavee.release.intent.extra.FILE_URI");
        assertEquals(recorded, handedBack);
        assertTrue(handedBack.endsWith(".m4a"));
    }

    @Test
    public void recorderOpenedAgainRecordsWithTheNewLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.grantPermissions();
        ActivityController<AudioRecorderActivity> controller = Robolectric.buildActivity(AudioRecorderActivity.class,
                IntentCreator.MediaIntents.createAudioRecorderLimitsIntent(app, 1024 * 1024, 30000)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the recorder on top is opened again, now for a minute
        controller.newIntent(IntentCreator.MediaIntents.createAudioRecorderLimitsIntent(app, 1024 * 1024, 60000));
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.iv_microphone).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(MediaManagerProvider.getInstance(), "mMediaRecorder");
        assertEquals(60000, shadowOf(recorder).getMaxDuration());
    }

    @Test
    public void retakeThenRotateShowsNoDiscardedRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.grantPermissions();
        ActivityController<AudioRecorderActivity> controller = Robolectric.buildActivity(AudioRecorderActivity.class,
                IntentCreator.MediaIntents.createAudioRecorderLimitsIntent(app, 1024 * 1024, 30000)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AudioRecorderActivity screen = controller.get();

        screen.findViewById(R.id.iv_microphone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen.findViewById(R.id.pw_rec_progress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.ab_actionbar_bottom).findViewWithTag("Retake").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // rotated before recording again: the discarded recording's time and player stay away
        screen = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tap to record", ((TextView) screen.findViewById(R.id.tv_timer)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());
    }
}
