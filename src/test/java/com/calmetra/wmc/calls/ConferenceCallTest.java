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
import android.widget.GridView;
import android.widget.TextView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.conference.ConferenceParticipantsActivity;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

import standin.Peer;

/** A conference started with two numbers connects, takes a further participant, and its participants screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCallTest {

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
        CallsManagerProvider2.getInstance().terminateCurrentConference();
        for (URI call : CallsManager.getInstance().getOngoingCalls().keySet()) {
            CallsManager.getInstance().terminateCall(call);
        }
        idle();
        // the log the next test reads starts empty again
        CallAPI.deleteCalls(null, true);
        idle();
    }

    @Test
    public void conferenceWithTwoNumbersConnectsTakesAParticipantAndListsThem() {
        Set<URI> two = new HashSet<>();
        two.add(new URI("tel:+15550123456"));
        two.add(new URI("tel:+15550123457"));
        CallsManagerProvider2.getInstance().startVoiceConference(two, "Standup");
        idle();
        // the call screen opens for the conference while it is set up
        show(CallsIngoingCallActivity.class);
        ConferenceInfo conference = CallsManagerProvider2.getInstance().getCurrentConference();
        assertEquals(ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED, conference.getConferenceCall().getState());
        assertEquals(2, CallsManagerProvider2.getInstance().getParticipants(conference.getConferenceCall().getUri()).size());

        // a participant picked during the conference is invited into it
        HashSet<URI> third = new HashSet<>();
        third.add(new URI("tel:+15550123458"));
        CallsManagerProvider2.getInstance().addParticipants(conference.getConferenceCall().getUri(), third);
        idle();
        HashSet<URI> members = new HashSet<>();
        for (ConferenceParticipant p : CallsManagerProvider2.getInstance().getParticipants(conference.getConferenceCall().getUri())) {
            members.add(p.getParticipant().getUri());
        }
        assertEquals(3, members.size());

        // the participants screen lists them
        Activity list = Robolectric.buildActivity(ConferenceParticipantsActivity.class,
                IntentCreator.ConferenceIntents.createConferenceParticipantsIntent(RuntimeEnvironment.getApplication(), members)).setup().get();
        idle();
        GridView grid = list.findViewById(R.id.gv_conference_participants);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_call_participant_name)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("+15550123456", "+15550123457", "+15550123458")), shown);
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
