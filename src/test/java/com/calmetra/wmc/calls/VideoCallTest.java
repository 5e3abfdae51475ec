package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import standin.Peer;

/** Video calls, and holding and muting a call, through the call screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    private static final String NUMBER = "+15550123456";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        home = TestApp.launch();
    }

    @Test
    public void videoCallConnectsWithVideoAndHoldsAndMutes() {
        assertTrue(CallsManager.getInstance().dialVideoCall(new URI(NUMBER)));
        idle();
        Activity calling = show(CallsIngoingCallActivity.class);
        assertEquals(NUMBER, text(calling, R.id.tv_call_name));

        Peer.remoteAnswer("tel:" + NUMBER);
        idle();
        Activity ongoing = show(CallsOngoingCallActivity.class);
        assertTrue(CallsManager.getInstance().getCurrentCall().isVideoCall());
        assertTrue(CallsManager.getInstance().getCurrentCall().getCall().getHasVideo());
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.iv_call_hide_video_call).getVisibility());

        // hold, then resume: the call's media follows and the screen tells it
        View hold = ongoing.findViewById(R.id.iv_call_hold);
        hold.performClick();
        idle();
        assertEquals(Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD, CallsManager.getInstance().getCurrentCall().getAudioStatus());
        assertEquals(ongoing.getString(R.string.call_on_hold), text(ongoing, R.id.tv_call_duration));
        hold.performClick();
        idle();
        assertEquals(Call.MediaStatus.MEDIASTATUS_ACTIVE, CallsManager.getInstance().getCurrentCall().getAudioStatus());
        assertNotEquals(ongoing.getString(R.string.call_on_hold), text(ongoing, R.id.tv_call_duration));

        // the renderer lays out the own preview: the switch camera button shows, and the preview is dragged
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.iv_call_switch_camera).getVisibility());
        View touch = ongoing.findViewById(R.id.fl_gl_surface_container_touch_view);
        Rect before = VideoRendererAPI.getPreviewViewBox();
        int x = before.centerX();
        int y = touch.getHeight() - (before.top + before.bottom) / 2;
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 40, y + 60, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 40, y + 60, 0));
        idle();
        Rect after = VideoRendererAPI.getPreviewViewBox();
        assertEquals(before.left - 40, after.left);
        assertEquals(before.top - 60, after.top);

        // mute, then unmute: the microphone closes and opens, the button shows it
        URI peer = CallsManager.getInstance().getCurrentCall().getPeer();
        View mute = ongoing.findViewById(R.id.iv_call_mute);
        assertTrue(mute.isSelected());
        mute.performClick();
        idle();
        assertEquals(0, CallAPI.getMicVolume(peer));
        assertFalse(mute.isSelected());
        mute.performClick();
        idle();
        assertTrue(CallAPI.getMicVolume(peer) > 0);
        assertTrue(mute.isSelected());

        // hide my video: the own video is hidden, the microphone stays open
        ongoing.findViewById(R.id.iv_call_hide_video_call).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getCurrentCall().isLocalHold());
        assertTrue(CallAPI.getMicVolume(peer) > 0);
        assertTrue(mute.isSelected());
        // the controls refreshed as the peer asks to modify the call still show the video hidden
        View hideVideo = ongoing.findViewById(R.id.iv_call_hide_video_call);
        assertTrue(hideVideo.isSelected());
        Peer.requestModify("tel:" + NUMBER, true);
        idle();
        assertTrue(hideVideo.isSelected());
        assertNull(TestApp.crash());
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
