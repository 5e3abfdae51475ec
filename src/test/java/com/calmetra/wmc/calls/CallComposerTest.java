package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.calmetra.wmc.calls.composer.CallComposerActivity;
import com.calmetra.wmc.media.camera.CameraRecorderActivity;
import com.calmetra.wmc.utils.IntentCreator;
import android.widget.EditText;
import obfuscated.CallComposerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Peer;



/** The call composer: a subject, the urgency and a photo added before the call are sent to the peer, then the call starts. */
@RunWith(RobolectricTestRunner.class)
public class CallComposerTest {

    private static final String NUMBER = "+15550123456";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        home = TestApp.launch();
    }

    /** The call manager outlives each test: a call left live would hold the next one. */
    @After
    public void endCall() {
        Peer.remoteHangup("tel:" + NUMBER);
        idle();
    }

    @Test
    public void subjectUrgencyAndPhotoAreSentWithTheCall() {
        URI peer = new URI("tel:" + NUMBER);
        Activity composer = Robolectric.buildActivity(CallComposerActivity.class,
                IntentCreator.CallComposerIntents.createCallComposerIntent(RuntimeEnvironment.getApplication(), peer)).setup().get();
        idle();
        ((EditText) composer.findViewById(R.id.et_call_composer)).setText("Lunch at noon?");
        composer.findViewById(R.id.bt_urgent_call).performClick();
        idle();
        // a photo taken with the camera, which the composer uploads
        composer.findViewById(R.id.fl_photo_wrapper).performClick();
        idle();
        CallControlsTest.pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options),
                composer.getString(R.string.myprofile_photo_take_photo));
        Intent shoot = TestApp.nextActivity();
        Activity camera = Robolectric.buildActivity(CameraRecorderActivity.class, shoot).setup().get();
        idle();
        camera.findViewById(R.id.rl_camera_take_picture_button).performClick();
        idle();
        camera.getWindow().getDecorView().findViewWithTag("Done").performClick();
        idle();
        shadowOf(composer).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
        composer.findViewById(R.id.iv_make_voice_call).performClick();
        // the photo is read and uploaded off the main thread; the composer and the call go once it is up
        long until = System.currentTimeMillis() + 30000;
        while (!composer.isFinishing() && System.currentTimeMillis() < until) {
            idle();
        }
        idle();

        // the peer gets the subject, the urgency and the photo
        String received = Peer.composerReceived("tel:" + NUMBER);
        String sent = "Lunch at noon? | " + CallComposerData.CallImportance.IMPORTANT + " | ";
        assertTrue(received, received.startsWith(sent));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(received.substring(sent.length()).replaceFirst(" \\(\\d+ bytes\\)$", ""), size);
        assertTrue("no picture in " + received, size.outWidth > 0 && size.outHeight > 0);
        // and the call to the peer starts
        Activity calling = show(CallsIngoingCallActivity.class);
        assertEquals(NUMBER, text(calling, R.id.tv_call_name));
        assertNull(TestApp.crash());
    }

    @Test
    public void urgentCallFromTheDialerSendsAnUrgentComposer() {
        URI peer = new URI("tel:" + NUMBER);
        home.newIntent(new Intent("com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB_DIALER")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class));
        idle();
        CallControlsTest.dial(home.get(), NUMBER);
        home.get().findViewById(R.id.iv_dialer_button_more).performClick();
        idle();
        CallControlsTest.pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options),
                RuntimeEnvironment.getApplication().getString(R.string.urgent_call));

        CallComposerInfo sent = CallsManager.getInstance().getCallComposerManager().getCallComposerData(peer);
        assertNotNull(sent);
        assertEquals(CallComposerData.CallImportance.IMPORTANT, sent.getComposerData().getImportance());
        assertEquals(CallComposerData.State.STATE_TRANSFERRED, sent.getComposerData().getState());
        assertEquals(NUMBER, text(show(CallsIngoingCallActivity.class), R.id.tv_call_name));
        assertNull(TestApp.crash());
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
