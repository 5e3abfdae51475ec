package com.calmetra.wmc.calls;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;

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

/** Voice calls as the user makes and takes them, through the call screens and the call log. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String NUMBER = "+15550123456";

    private final Map<String, Service> services = new HashMap<>();
    private volatile Throwable crash;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a crash on any thread fails the test (the app's own handler would end the process)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(System.out); crash = e; });
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the device is on Wi-Fi, where the default configuration authorizes VoIP calls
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
        // the first-run welcome wizard that the home screen opens is not part of these jobs
        while (nextActivity() != null) {
        }
    }

    @Test
    public void dialedCallRingsConnectsAndIsLoggedWhenHungUp() {
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CALLS_TAB_DIALER")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class));
        idle();
        Activity tabs = home.get();
        ListView log = (ListView) tabs.findViewById(R.id.lv_calls);
        int logged = log.getAdapter().getCount();
        for (int key : new int[] {R.id.iv_key_five, R.id.iv_key_five, R.id.iv_key_five, R.id.iv_key_zero, R.id.iv_key_one,
                R.id.iv_key_two, R.id.iv_key_three, R.id.iv_key_four, R.id.iv_key_five, R.id.iv_key_six}) {
            tabs.findViewById(key).findViewById(R.id.ll_key_container_port).performClick();
        }
        tabs.findViewById(R.id.tv_dialer_button_call).performClick();
        idle();

        // while the peer's phone rings, the phone shows the call screen in its calling state
        Activity calling = show(CallsIngoingCallActivity.class);
        assertEquals(NUMBER, text(calling, R.id.tv_call_name));
        assertEquals(calling.getString(R.string.call_dialling), text(calling, R.id.tv_call_status));

        Peer.remoteAnswer("tel:" + NUMBER);
        idle();
        Activity ongoing = show(CallsOngoingCallActivity.class);
        assertEquals(NUMBER, text(ongoing, R.id.tv_call_name));

        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertTrue(ongoing.isFinishing());
        home.restart().resume();
        idle();
        assertEquals(logged + 1, log.getAdapter().getCount());
        View row = log.getAdapter().getView(0, null, log);
        assertEquals(NUMBER, text(row, R.id.tv_contact_name));
        assertEquals(tabs.getString(R.string.call_outgoing_call_voice_full), text(row, R.id.tv_last_message));
        assertNull(crash);
    }

    @Test
    public void incomingCallShowsItsScreenAndAnsweringConnects() {
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        Activity ringing = show(CallsIngoingCallActivity.class);
        assertEquals(NUMBER, text(ringing, R.id.tv_call_name));
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.iv_answer_call_voice).getVisibility());

        ringing.findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        Activity ongoing = show(CallsOngoingCallActivity.class);
        assertEquals(NUMBER, text(ongoing, R.id.tv_call_name));
        assertEquals(NUMBER, CallsManager.getInstance().getCurrentCall().getPeer().getUsername(false));
        assertEquals(Call.State.STATE_CONNECTED, CallsManager.getInstance().getCurrentCall().getCall().getState());

        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertTrue(ongoing.isFinishing());
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(crash);
    }

    /** Builds the screen the app started last, which must be of {@code screen}'s class. */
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
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, and the services the app started, as the system would. */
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
