package com.calmetra.wmc.calls;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;

import com.calmetra.wmc.ExternalIntentReceiver;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.ui.CallsIngoingCallActivity;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.HeadsetBluetoothController;
import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Peer;
import standin.ShadowCallAPI;
import standin.Store;

/** Voice calls as the user makes and takes them, through the call screens and the call log. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    private static final String PKG = "com.singtel.wavee.release";
    private static final String NUMBER = "+15550123456";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        TestApp.catchCrashes();
        TestApp.onWifi();
        home = TestApp.launch();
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
        // the call's notification tells of the connected call
        Notification shown = shadowOf(ongoing.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(ongoing.getString(R.string.call_ongoing), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertTrue(ongoing.isFinishing());
        home.restart().resume();
        idle();
        assertEquals(logged + 1, log.getAdapter().getCount());
        View row = log.getAdapter().getView(0, null, log);
        assertEquals(NUMBER, text(row, R.id.tv_contact_name));
        assertEquals(tabs.getString(R.string.call_outgoing_call_voice_full), text(row, R.id.tv_last_message));
        assertNull(TestApp.crash());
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
        // the voice call can be upgraded to video, not downgraded to voice
        assertTrue(CallsManager.getInstance().canUpgradeToVideo(CallsManager.getInstance().getCurrentCall()));
        assertFalse(CallsManager.getInstance().canDowngradeToVoice(CallsManager.getInstance().getCurrentCall()));

        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertTrue(ongoing.isFinishing());
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void callFromAContactRowEndedByThePeerLetsTheNextCallStart() {
        // a contact of the phone's address book, with the app's "voice call" row
        ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
        row.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/vnd." + PKG + ".ipvoicecall");
        row.put(ContactsContract.Data.DATA1, "(555) 012-3456");
        Uri voiceCall = contacts.insert(ContactsContract.Data.CONTENT_URI, row);
        // the user taps it in the phone's contacts app
        Robolectric.buildActivity(ExternalIntentReceiver.class, new Intent(Intent.ACTION_VIEW, voiceCall).setClass(RuntimeEnvironment.getApplication(),
                ExternalIntentReceiver.class)).setup();
        idle();
        assertEquals(NUMBER, text(show(CallsIngoingCallActivity.class), R.id.tv_call_name));
        Peer.remoteAnswer("tel:" + NUMBER);
        idle();
        Peer.remoteHangup("tel:" + NUMBER);
        idle();
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());

        // the next call to that number starts
        while (TestApp.nextActivity() != null) {
        }
        assertTrue(CallsManager.getInstance().dialDefaultCall(new URI(NUMBER)));
        idle();
        assertEquals(NUMBER, text(show(CallsIngoingCallActivity.class), R.id.tv_call_name));
        assertNull(TestApp.crash());
    }

    @Test
    public void callDialledDuringAnAnsweredCallIsPlacedAndHoldsTheFirst() {
        String other = "+15550109002";
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        show(CallsOngoingCallActivity.class).findViewById(R.id.iv_call_back).performClick();
        home.restart().resume();
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CALLS_TAB_DIALER")
                .setClass(RuntimeEnvironment.getApplication(), TabNavActivity.class));
        idle();
        CallControlsTest.dial(home.get(), other);
        home.get().findViewById(R.id.tv_dialer_button_call).performClick();
        idle();
        // one dialling screen, for the new number; the answered call is held
        assertEquals(other, text(show(CallsIngoingCallActivity.class), R.id.tv_call_name));
        assertNull(TestApp.nextActivity());
        Peer.remoteAnswer("tel:" + other);
        idle();
        Activity ongoing = show(CallsOngoingCallActivity.class);
        assertEquals(other, text(ongoing, R.id.tv_call_name));
        ListView held = ongoing.findViewById(R.id.lv_call_waiting);
        assertEquals(NUMBER, text(held.getAdapter().getView(0, null, held), R.id.iv_multi_call_name));
        assertEquals(Call.MediaStatus.MEDIASTATUS_LOCAL_HOLD, ((obfuscated.CallInfo) CallsManager.getInstance().getOngoingCalls().get(new URI("tel:" + NUMBER))).getAudioStatus());

        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        ongoing.findViewById(R.id.iv_call_terminate).performClick();
        idle();
        assertTrue(CallsManager.getInstance().getOngoingCalls().isEmpty());
        assertNull(TestApp.crash());
    }

    @Test
    public void answeredCallDroppedByTheNetworkToldAsConnectionLost() {
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        // the network drops the connected call
        Store.Rec live = ReflectionHelpers.callStaticMethod(ShadowCallAPI.class, "live", ReflectionHelpers.ClassParameter.from(URI.class, new URI("tel:" + NUMBER)));
        ReflectionHelpers.callStaticMethod(ShadowCallAPI.class, "end", ReflectionHelpers.ClassParameter.from(Store.Rec.class, live),
                ReflectionHelpers.ClassParameter.from(Call.DisconnectedStateReason.class, Call.DisconnectedStateReason.REASON_CONNECTION_ERROR));
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.calls_status_connection_lost), text(ShadowToast.getLatestToast().getView(), R.id.message));
        assertNull(TestApp.crash());
    }

    @Test
    public void headsetAudioThatKeepsDroppingIsReconnectedAtMostElevenTimes() {
        // a Bluetooth headset is connected; DeviceUtils sets its controller up as it loads, on a phone with SCO off call
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        ReflectionHelpers.setStaticField(DeviceUtils.class, "deviceHelper", new HeadsetBluetoothController());
        Peer.incomingCall("tel:" + NUMBER, false);
        idle();
        show(CallsIngoingCallActivity.class).findViewById(R.id.iv_answer_call_voice).performClick();
        idle();
        // the headset's audio link drops each time it is set up: the app sets it up again 11 times, then gives up
        for (int drop = 1; drop <= 12; drop++) {
            audio.setBluetoothScoOn(false); // as the phone does when the link drops
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                    .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
            idle();
            assertEquals("drop " + drop, drop <= 11, audio.isBluetoothScoOn());
        }
        Peer.remoteHangup("tel:" + NUMBER);
        idle();
        assertNull(TestApp.crash());
    }

    /** Builds the screen the app started last over the home screen. */
    private Activity show(Class<? extends Activity> screen) {
        home.pause().stop();
        return TestApp.show(screen);
    }
}
