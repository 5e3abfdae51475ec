package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ImageShareAPI;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import obfuscated.ImageShareItem;
import obfuscated.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.Peer;

/**
 * Sharing during a call: the bar the app lays over a native phone call (composer data, chat, images
 * sent and received), the call quality shown on the call screen, and native calls dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallShareTest {

    private static final String PEER = "tel:+15550123456";

    @Before
    public void start() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        ShadowSettings.setCanDrawOverlays(true);
        TestApp.launch().pause().stop();
    }

    @After
    public void end() {
        for (URI call : CallsManager.getInstance().getOngoingCalls().keySet()) {
            CallsManager.getInstance().terminateCall(call);
        }
        Peer.remoteHangup(PEER);
        idle();
        CallAPI.deleteCalls(null, true);
        idle();
    }

    /** The view with {@code id} on the bar the app shows over other apps, or null. */
    private static View overBar(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static File image(String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[2048]);
        }
        return image;
    }

    private static boolean sent(ContentShareFilter filter) {
        List<ShareAction<?>> shares = ContentShareManager.getInstance().getShares(filter);
        return shares.size() == 1
                && ((ImageShareItem) shares.get(0)).getFileTransferInfo().getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED;
    }

    @Test
    public void imagePickedFromTheCallBarIsSharedWithThePeer() throws Exception {
        Peer.nativeCall(PEER, false);
        idle();
        View share = overBar(R.id.iv_cs_incoming_share);
        assertTrue(share.isEnabled());
        share.performClick();
        Activity call = TestApp.show(CallsOngoingCallActivity.class);

        // the share options: an image from the files
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        int item = shown(options, R.id.tv_dialog_main_text).indexOf(call.getString(R.string.chat_share_image_file));
        options.performItemClick(options.getChildAt(item), item, item);
        idle();
        Intent chooser = TestApp.nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(call).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("beach.jpg"))));
        idle();

        // the image is read off the main thread, then sent
        ContentShareFilter images = new ContentShareFilter().setPeer(new URI(PEER)).setType(ShareAction.ShareType.IMAGE_SHARE);
        long until = System.currentTimeMillis() + 30000;
        while (!sent(images) && System.currentTimeMillis() < until) {
            idle();
        }
        assertTrue(sent(images));
        assertNull(TestApp.crash());
    }

    @Test
    public void imageThePeerSharesDuringTheCallIsAcceptedOnTheCallScreen() throws Exception {
        Peer.nativeCall(PEER, false);
        idle();
        Peer.incomingImageShare(PEER, image("sunset.jpg").getPath());
        idle();
        // the offer opens the call screen, which asks whether to take it
        TestApp.show(CallsOngoingCallActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        ContentShareFilter images = new ContentShareFilter().setPeer(new URI(PEER)).setType(ShareAction.ShareType.IMAGE_SHARE);
        assertTrue(sent(images));
        assertNull(TestApp.crash());
    }

    @Test
    public void imageThePeerSharesDuringTheCallIsRejectedOnTheCallScreen() throws Exception {
        Peer.nativeCall(PEER, false);
        idle();
        Peer.incomingImageShare(PEER, image("sunset.jpg").getPath());
        idle();
        TestApp.show(CallsOngoingCallActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        assertTrue(ContentShareManager.getInstance().getShares(
                new ContentShareFilter().setPeer(new URI(PEER)).setType(ShareAction.ShareType.IMAGE_SHARE)).isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void imageThePeerSharesShowsItsProgressAsReceivedOfItsSize() throws Exception {
        Peer.nativeCall(PEER, false);
        idle();
        int id = Peer.incomingImageShare(PEER, image("sunset.jpg").getPath());
        idle();
        ShareAction<?> share = ContentShareManager.getInstance().getShares(new ContentShareFilter().addId(id)).get(0);
        final List<ContentShareManager.Range> told = new ArrayList<ContentShareManager.Range>();
        ContentShareManager.ProgressListener listener = (entry, range) -> told.add(range);
        ContentShareManager.getInstance().registerProgressListener(share.getUri(), listener);
        ContentShareManager.getInstance().acceptShare(share);
        idle();
        ContentShareManager.getInstance().unregisterProgressListener(listener);
        // half of the 2048 bytes received
        assertEquals(1024, told.get(1).start);
        assertEquals(2048, told.get(1).end);
    }

    @Test
    public void progressArrivingAfterTheImageShareEndedIsIgnored() throws Exception {
        Peer.nativeCall(PEER, false);
        idle();
        int id = Peer.incomingImageShare(PEER, image("sunset.jpg").getPath());
        idle();
        ContentShareManager.getInstance().stopShares(new ContentShareFilter().addId(id));
        idle();
        // the core's progress report for it, sent before the share ended
        ((ImageShareAPI.EventImageShareProgressCallback) ContentShareManager.getInstance()).onEventImageShareProgress(id, 1024, 2048);
        assertNull(ContentShareManager.getInstance().getProgressRange(id));
    }

    @Test
    public void liveVideoThePeerOffersDuringTheCallIsDeclinedOnTheCallScreen() {
        Peer.nativeCall(PEER, false);
        idle();
        Peer.incomingVideoShare(PEER);
        idle();
        TestApp.show(CallsOngoingCallActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.inc_custom_dialog_button_negative).performClick();
        idle();
        assertTrue(ContentShareManager.getInstance().getShares(
                new ContentShareFilter().setPeer(new URI(PEER)).setType(ShareAction.ShareType.VIDEO_SHARE)).isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void composerDataSentAheadOfAnAppCallShowsOnItsRingingScreen() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "lunch.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Peer.incomingComposer(PEER, "Lunch at noon?", true, picture.getPath());
        idle();
        Peer.incomingCall(PEER, false);
        idle();
        Activity ringing = TestApp.show(CallsIngoingCallActivity.class);
        assertEquals("Lunch at noon?", TestApp.text(ringing, R.id.tv_call_composer));
        // drawn as the display does, the caller's picture fades and the subject takes its place, and the picture
        // the core downloaded is decoded off the main thread and shown
        View screen = ringing.getWindow().getDecorView();
        android.widget.ImageView photo = ringing.findViewById(R.id.iv_photo);
        long until = System.currentTimeMillis() + 30000;
        while ((ringing.findViewById(R.id.fl_call_composer_placeholder).getVisibility() != View.VISIBLE
                || !(photo.getDrawable() instanceof android.graphics.drawable.TransitionDrawable)) && System.currentTimeMillis() < until) {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
            idle();
        }
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.fl_call_composer_placeholder).getVisibility());
        android.graphics.drawable.Drawable shown = photo.getDrawable();
        assertEquals(48, ((android.graphics.drawable.TransitionDrawable) shown).getDrawable(1).getIntrinsicHeight());
        assertNull(TestApp.crash());
    }

    @Test
    public void composerDataSentAheadOfANativeCallShowsOnTheCallBarAndItsChatButtonOpensTheChat() {
        Peer.incomingComposer(PEER, "Lunch at noon?", true);
        idle();
        Peer.nativeCall(PEER, true);
        idle();
        assertEquals("Lunch at noon?", TestApp.text(overBar(R.id.tv_subject), R.id.tv_subject));
        assertEquals(View.VISIBLE, overBar(R.id.tv_urgent).getVisibility());
        assertEquals(View.VISIBLE, overBar(R.id.ll_composer_wrapper).getVisibility());

        View chat = overBar(R.id.iv_cs_incoming_open_chat);
        assertTrue(chat.isEnabled());
        chat.performClick();
        Intent open = TestApp.nextActivity();
        assertEquals(SingleChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new URI(PEER), open.getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBER"));
        assertNull(TestApp.crash());
    }

    @Test
    public void callQualityTheCoreRatesShowsOnTheCallScreen() {
        assertTrue(CallsManager.getInstance().dialDefaultCall(new URI(PEER)));
        idle();
        TestApp.show(CallsIngoingCallActivity.class).finish();
        Peer.remoteAnswer(PEER);
        idle();
        Activity call = TestApp.show(CallsOngoingCallActivity.class);
        Peer.callQuality(PEER, CallDefinitions.MeanOpinionScore.MEAN_OPINION_SCORE_POOR, CallDefinitions.MeanOpinionScore.MEAN_OPINION_SCORE_GOOD);
        idle();
        assertEquals(" POOR", TestApp.text(call, R.id.tv_call_signal_strength));
        assertNull(TestApp.crash());
    }

    /**
     * The shipped configuration offers no network for taking over native calls
     * (calls_cs_intercept_requirements 0, no VoIP breakout): a dialled native call carries on.
     */
    @Test
    public void nativeCallDialledIsLeftToThePhoneWhereTheConfigurationTakesNoneOver() {
        final String[] carriedOn = {"not asked"};
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+15550123456");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(dial, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                carriedOn[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, "+15550123456", null);
        idle();
        assertEquals("+15550123456", carriedOn[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(TestApp.crash());
    }
}
