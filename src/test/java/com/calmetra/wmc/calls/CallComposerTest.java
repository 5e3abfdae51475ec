package com.calmetra.wmc.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.calmetra.wmc.calls.composer.CallComposerActivity;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;


/** The call composer: a subject and the urgency typed before the call are sent to the peer, then the call starts. */
@RunWith(RobolectricTestRunner.class)
public class CallComposerTest {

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
    public void subjectAndUrgencyAreSentWithTheCall() {
        URI peer = new URI("tel:" + NUMBER);
        Activity composer = Robolectric.buildActivity(CallComposerActivity.class,
                IntentCreator.CallComposerIntents.createCallComposerIntent(RuntimeEnvironment.getApplication(), peer)).setup().get();
        idle();
        ((EditText) composer.findViewById(R.id.et_call_composer)).setText("Lunch at noon?");
        composer.findViewById(R.id.bt_urgent_call).performClick();
        idle();
        composer.findViewById(R.id.iv_make_voice_call).performClick();
        idle();

        CallComposerInfo sent = CallsManager.getInstance().getCallComposerManager().getCallComposerData(peer);
        assertNotNull(sent);
        assertEquals("Lunch at noon?", sent.getComposerData().getSubject());
        assertEquals(CallComposerData.CallImportance.IMPORTANT, sent.getComposerData().getImportance());
        assertEquals(CallComposerData.State.STATE_TRANSFERRED, sent.getComposerData().getState());
        // and the call to the peer starts
        Activity calling = show(CallsIngoingCallActivity.class);
        assertEquals(NUMBER, text(calling, R.id.tv_call_name));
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
