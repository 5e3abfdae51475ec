package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.VideoShare;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.singtel.wavee.release.R;
import obfuscated.ShareAction;
import obfuscated.VideoShareItem;
import com.calmetra.wmc.contentshare.ContentShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.Peer;

/** An image and live video shared from the screen of a connected call. */
@RunWith(RobolectricTestRunner.class)
public class ContentShareTest {

    private static final String NUMBER = "+15550123456";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        home = TestApp.launch();
    }

    @Test
    public void imageThenLiveVideoSharedFromTheConnectedCallsScreen() throws Exception {
        // a caller whose capabilities were never asked for
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        ActivityController<CallsOngoingCallActivity> screen = Robolectric.buildActivity(CallsOngoingCallActivity.class,
                TestApp.nextActivity()).setup();
        idle();
        Activity call = screen.get();
        URI peer = CallsManager.getInstance().getCurrentCall().getPeer();

        // the connected call offers its sharing: the chat, an image and live video
        for (int button : new int[] {R.id.iv_call_open_chat, R.id.iv_call_share_image, R.id.iv_call_share_video}) {
            assertEquals(View.VISIBLE, call.findViewById(button).getVisibility());
        }
        // the network's capability exchange with the peer when the call connected enables the shares
        assertTrue(call.findViewById(R.id.iv_call_share_image).isEnabled());
        assertTrue(call.findViewById(R.id.iv_call_share_video).isEnabled());

        // an image file is shared; its view takes the screen and the call's controls fade out
        call.findViewById(R.id.iv_call_share_image).performClick();
        idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        int item = shown(options, R.id.tv_dialog_main_text).indexOf(call.getString(R.string.chat_share_image_file));
        options.performItemClick(options.getChildAt(item), item, item);
        idle();
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[2048]);
        }
        shadowOf(call).receiveResult(TestApp.nextActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        View large = call.findViewById(R.id.large_holder_actions);
        View small = call.findViewById(R.id.small_holder_actions);
        for (long until = System.currentTimeMillis() + 30000; !large.isShown() && !small.isShown() && System.currentTimeMillis() < until; ) {
            frames(call, 1);
        }
        View closeImage = (large.isShown() ? large : small).findViewById(R.id.iv_cancel);
        frames(call, 6);
        assertEquals(View.GONE, call.findViewById(R.id.ongoing_call_control_container).getVisibility());

        // closing the image brings the call's controls back
        closeImage.performClick();
        idle();
        frames(call, 1);
        assertEquals(View.VISIBLE, call.findViewById(R.id.ongoing_call_control_container).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ongoing_call_container).getVisibility());

        // live video is shared from the same screen; its waiting dialog goes once the share connects
        call.findViewById(R.id.iv_call_share_video).performClick();
        idle();
        ContentShareFilter videoShares = new ContentShareFilter().setPeer(peer).setType(ShareAction.ShareType.VIDEO_SHARE);
        List<ShareAction<?>> shares = ContentShareManager.getInstance().getShares(videoShares);
        assertEquals(1, shares.size());
        VideoShare share = ((VideoShareItem) shares.get(0)).getVideoShare();
        assertEquals(Call.State.STATE_CONNECTED, share.getState());
        assertFalse(share.getIncoming());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the user leaves the call screen with the live video on it
        screen.pause().stop().destroy();
        idle();
        assertNull(TestApp.crash());
    }

    /** Lets {@code seconds} pass with the screen drawn, as the display does: its fades run there. */
    private static void frames(Activity screen, int seconds) {
        View decor = screen.getWindow().getDecorView();
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
