package com.calmetra.wmc.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.VideoShare;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import obfuscated.ShareAction;
import obfuscated.VideoShareItem;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.contentshare.ContentShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Peer;

/** Live video shared during a call. */
@RunWith(RobolectricTestRunner.class)
public class ContentShareTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String NUMBER = "+15550123456";

    private final Map<String, Service> services = new HashMap<>();
    private volatile Throwable crash;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PKG);
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        idle();
        home = Robolectric.buildActivity(TabNavActivity.class, nextActivity()).setup();
        idle();
        while (nextActivity() != null) {
        }
    }

    /** Ends what the test left: the app and the core keep calls and their log across tests. */
    @After
    public void endCalls() {
        for (URI call : CallsManager.getInstance().getOngoingCalls().keySet()) {
            CallsManager.getInstance().terminateCall(call);
        }
        idle();
        // the log the next test reads starts empty again
        CallAPI.deleteCalls(null, true);
        idle();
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
        Robolectric.buildActivity(CallsOngoingCallActivity.class,
                IntentCreator.CallIntents.createVideoShareCallIntent(RuntimeEnvironment.getApplication(), peer)).setup().get();
        idle();
        ContentShareFilter videoShares = new ContentShareFilter().setPeer(peer).setType(ShareAction.ShareType.VIDEO_SHARE);
        List<ShareAction<?>> shares = ContentShareManager.getInstance().getShares(videoShares);
        assertEquals(1, shares.size());
        VideoShare share = ((VideoShareItem) shares.get(0)).getVideoShare();
        assertEquals(Call.State.STATE_CONNECTED, share.getState());
        assertFalse(share.getIncoming());

        assertNull(crash);
    }

    private Activity show(Class<? extends Activity> screen) {
        Intent intent = nextActivity();
        assertNotNull("no " + screen.getSimpleName() + " started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                Service service = services.get(name);
                try {
                    if (service == null) {
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                        services.put(name, service);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                service.onStartCommand(intent, 0, services.size());
            }
        }
    }
}
