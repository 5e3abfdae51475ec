package com.calmetra.wmc.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.view.View;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;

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
import java.util.Map;

import standin.Peer;

/** Video calls, and holding and muting a call, through the call screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
