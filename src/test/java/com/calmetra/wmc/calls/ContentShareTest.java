package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.VideoShare;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import obfuscated.ShareAction;
import obfuscated.VideoShareItem;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.contentshare.ContentShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.Peer;

/** Live video shared during a call. */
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
    public void liveVideoSharedDuringACallConnects() {
        assertTrue(CallsManager.getInstance().dialDefaultCall(new URI(NUMBER)));
        idle();
        show(CallsIngoingCallActivity.class);
        Peer.remoteAnswer("tel:" + NUMBER);
        idle();
        Activity call = show(CallsOngoingCallActivity.class);
        URI peer = CallsManager.getInstance().getCurrentCall().getPeer();

        // the share-video action of the call opens the call screen asking for a video share
        call.finish();
        ActivityController<CallsOngoingCallActivity> sharing = Robolectric.buildActivity(CallsOngoingCallActivity.class,
                IntentCreator.CallIntents.createVideoShareCallIntent(RuntimeEnvironment.getApplication(), peer)).setup();
        idle();
        ContentShareFilter videoShares = new ContentShareFilter().setPeer(peer).setType(ShareAction.ShareType.VIDEO_SHARE);
        List<ShareAction<?>> shares = ContentShareManager.getInstance().getShares(videoShares);
        assertEquals(1, shares.size());
        VideoShare share = ((VideoShareItem) shares.get(0)).getVideoShare();
        assertEquals(Call.State.STATE_CONNECTED, share.getState());
        assertFalse(share.getIncoming());

        // the user leaves the call screen with the live video on it
        sharing.pause().stop().destroy();
        idle();
        assertNull(TestApp.crash());
    }

    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
