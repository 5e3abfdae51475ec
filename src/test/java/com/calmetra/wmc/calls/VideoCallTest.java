package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.notifications.StatusNotificationCallManager;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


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

    /** The call manager outlives each test: a call left live would hold the next one. */
    @After
    public void endCall() {
        Peer.remoteHangup("tel:" + NUMBER);
        idle();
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

    @Test
    public void videoRequestWhileInTheBackgroundIsAnsweredOnTheCallScreen() {
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        ActivityController<CallsOngoingCallActivity> ongoing = Robolectric.buildActivity(CallsOngoingCallActivity.class,
                TestApp.nextActivity()).setup();
        idle();

        // the home key: the peer's request to switch to video comes as a notification
        ongoing.pause().stop();
        Peer.requestModify("tel:" + NUMBER, true);
        NotificationManager nm = (NotificationManager) ongoing.get().getSystemService(Context.NOTIFICATION_SERVICE);
        int upgrade = StatusNotificationCallManager.CallNotificationState.UPGRADE_CALL_OR_CONFERENCE.ordinal();
        for (long end = System.currentTimeMillis() + 30000; shadowOf(nm).getNotification(upgrade) == null
                && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertNotNull(shadowOf(nm).getNotification(upgrade));

        // tapping it brings the call screen back, which asks the user in place of the notification
        ongoing.restart().resume();
        idle();
        assertNull(shadowOf(nm).getNotification(upgrade));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(asked);
        assertTrue(asked.isShowing());
        assertEquals(ongoing.get().getString(R.string.calls_video_upgrade), text(asked.getWindow().getDecorView(), R.id.tv_custom_dialog_title));
        asked.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getCurrentCall().isVideoCall());
        assertNull(TestApp.crash());
    }

    @Test
    public void videoRequestEndedByTheHangupLeavesTheNextCallsControlsEnabled() {
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        Peer.requestModify("tel:" + NUMBER, true);
        idle();
        Peer.remoteHangup("tel:" + NUMBER);
        idle();

        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        TestApp.show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        Activity ongoing = Robolectric.buildActivity(CallsOngoingCallActivity.class, TestApp.nextActivity()).setup().get();
        idle();
        assertTrue(ongoing.findViewById(R.id.iv_call_hold).isEnabled());
        assertTrue(ongoing.findViewById(R.id.iv_call_video_upgrade_downgrade).isEnabled());
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
