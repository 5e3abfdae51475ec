package com.calmetra.wmc.media.camera;

import static com.calmetra.wmc.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Peer;

/** The camera as the chat opens it takes a photo or records a video, and hands it back on Done. */
@RunWith(RobolectricTestRunner.class)
public class CameraRecorderTest {

    private static final String PEER = "tel:+15550123456";

    @Test
    public void photoTakenIsShownAndHandedBackOnDone() throws Exception {
        TestApp.catchCrashes();
        TestApp.grantPermissions();
        Activity camera = Robolectric.buildActivity(CameraRecorderActivity.class,
                IntentCreator.MediaIntents.createCameraPictureIntent(RuntimeEnvironment.getApplication())).setup().get();
        idle();

        camera.findViewById(R.id.rl_camera_take_picture_button).performClick();
        idle();
        camera.getWindow().getDecorView().findViewWithTag("Done").performClick();
        idle();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Uri photo = shadowOf(camera).getResultIntent().getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(AppUtils.getFilePathFromUri(photo), size);
        assertTrue("no picture in " + photo, size.outWidth > 0 && size.outHeight > 0);
        assertNull(TestApp.crash());
    }

    @Test
    public void videoRecordedIsHandedBackOnDone() throws Exception {
        TestApp.catchCrashes();
        TestApp.grantPermissions();
        Activity camera = Robolectric.buildActivity(CameraRecorderActivity.class, IntentCreator.MediaIntents.createCameraVideoIntent(
                RuntimeEnvironment.getApplication(), 0, -1, CameraController.Quality.MEDIUM)).setup().get();
        idle();

        camera.findViewById(R.id.rl_camera_video_button).performClick();
        idle();
        camera.findViewById(R.id.rl_camera_video_button).performClick();
        idle();
        camera.getWindow().getDecorView().findViewWithTag("Done").performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Uri video = shadowOf(camera).getResultIntent().getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO");
        assertTrue("no video in " + video, new java.io.File(AppUtils.getFilePathFromUri(video)).length() > 0);
        assertNull(TestApp.crash());
    }

    @Test
    public void cameraOpenedInACallAndRotatedClosesWhenThePeerHangsUp() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        TestApp.launch();
        Peer.incomingCall(PEER, false);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        // the camera the call screen opens to share a photo
        ActivityController<CameraRecorderActivity> controller = Robolectric.buildActivity(CameraRecorderActivity.class,
                IntentCreator.MediaIntents.createCameraCallIntent(RuntimeEnvironment.getApplication(), new URI(PEER))).setup();
        idle();
        // rotated: the screen is built again
        Activity camera = controller.recreate().get();
        idle();

        Peer.remoteHangup(PEER);
        idle();
        assertTrue(camera.isFinishing());
        assertNull(TestApp.crash());
    }
}
