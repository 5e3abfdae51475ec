package com.calmetra.wmc;

import static com.calmetra.wmc.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.calmetra.wmc.components.CustomTabHost;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.ServiceProvider;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.api.eucr.EUCRAPI;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.Core;
import standin.Peer;
import standin.ShadowEndUserRequestCallback;
import standin.ShadowPrimaryIdentityCallback;
import standin.ShadowSIMCardSwapCallback;
import standin.ShadowServiceManagerAPI;
import standin.UserInput;

/**
 * What the core asks of the user over the home screen (SIM swap under My number too), its errors, and what it
 * makes of the phone's network (platform events).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceStateJobsTest {

    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        Core.reset();
        ShadowSIMCardSwapCallback.reset();
        ShadowPrimaryIdentityCallback.reset();
        ShadowEndUserRequestCallback.reset();
        TestApp.catchCrashes();
        home = TestApp.launch();
    }

    @Test
    public void newSimCardIsActivatedOrTheOldNumberKept() {
        UserInput.requestSimCardSwap();
        idle();
        click("New SIM card", R.id.inc_custom_dialog_button_positive);
        assertEquals(Boolean.TRUE, ShadowSIMCardSwapCallback.activated());

        UserInput.requestSimCardSwap();
        idle();
        click("New SIM card", R.id.inc_custom_dialog_button_negative);
        assertEquals(Boolean.FALSE, ShadowSIMCardSwapCallback.activated());
        assertNull(dialog("New SIM card"));

        // the old number kept, the swap waits under More → My number until activated there
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("More");
        idle();
        settingsRow("Account").performClick();
        idle();
        View myNumber = settingsRow(home.get().getString(R.string.provisioning_state_pending));
        myNumber.performClick();
        idle();
        click("New SIM card", R.id.inc_custom_dialog_button_positive);
        assertEquals(ServiceManagerData.SIMCardSwapState.NONE, ServiceManagerAPI.getSIMCardSwapState());
        assertNotNull(settingsRow(home.get().getString(R.string.setting_my_number_title) + " +15550100000"));
        assertNull(TestApp.crash());
    }

    @Test
    public void networkLostAndBackIsFollowedByTheSessionAndTheMoreTab() {
        android.widget.TextView more = find(home.get().findViewById(R.id.tabhost), com.calmetra.wmc.settings.ui.SettingsTab.class)
                .findViewById(R.id.tv_tab_name);
        assertEquals(home.get().getString(R.string.tab_online), more.getText().toString());
        Peer.network(false);
        idle();
        assertEquals(Session.SessionState.REG_STATE_IDLE, SessionAPI.getSessionState());
        assertEquals(home.get().getString(R.string.tab_offline), more.getText().toString());
        Peer.network(true);
        idle();
        assertEquals(Session.SessionState.REG_STATE_REGISTERED, SessionAPI.getSessionState());
        assertEquals(home.get().getString(R.string.tab_online), more.getText().toString());
        assertNull(TestApp.crash());
    }

    @Test
    public void moreTabReadsOnlineWhenTheNetworkCameBackUnderAnotherScreen() {
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("Contacts");
        Peer.network(false);
        idle();
        // a contact's profile over the home while the network comes back, then back
        home.pause();
        Peer.network(true);
        idle();
        home.resume();
        idle();
        assertEquals(home.get().getString(R.string.tab_online), ((android.widget.TextView) find(home.get()
                .findViewById(R.id.tabhost), com.calmetra.wmc.settings.ui.SettingsTab.class)
                .findViewById(R.id.tv_tab_name)).getText().toString());
    }

    @Test
    public void primaryIdentityIsTheNumberTypedWithTheCountryChosen() {
        UserInput.requestPrimaryIdentity(Arrays.asList(provider("Spain", "01"), provider("Spain", "02"),
                provider("France", "10")));
        idle();
        DialogFragment dialog = dialog("Request Primary Identity");
        // one entry a country
        Spinner countries = find(dialog.getDialog().getWindow().getDecorView(), Spinner.class);
        assertEquals(2, countries.getAdapter().getCount());
        // no number typed: the dialog stays
        click("Request Primary Identity", R.id.inc_custom_dialog_button_positive);
        assertNull(ShadowPrimaryIdentityCallback.identity());
        assertNotNull(dialog("Request Primary Identity"));

        countries.setSelection(1);
        find(dialog.getDialog().getWindow().getDecorView(), EditText.class).setText(" 0612345678 ");
        click("Request Primary Identity", R.id.inc_custom_dialog_button_positive);
        assertEquals("0612345678", ShadowPrimaryIdentityCallback.identity());
        assertEquals("10", ShadowPrimaryIdentityCallback.provider().getNetworkCode());
        assertNull(dialog("Request Primary Identity"));
        assertNull(TestApp.crash());
    }

    @Test
    public void operatorRequestsAreAnsweredAndNoticesAcknowledged() {
        UserInput.endUserRequest("r1", "Voicemail", "Turn on visual voicemail?", "Yes", "No", false);
        idle();
        click("End User Request", R.id.inc_custom_dialog_button_positive);
        assertEquals("accept:", ShadowEndUserRequestCallback.answer("r1"));

        // an opt-in asks first for the code the operator sent
        UserInput.endUserRequest("r2", "Data plan", "Join the family plan?", "Yes", "No", true);
        idle();
        find(dialog("Authentication").getDialog().getWindow().getDecorView(), EditText.class).setText("4711");
        click("Authentication", R.id.inc_custom_dialog_button_positive);
        click("End User Request", R.id.inc_custom_dialog_button_negative);
        assertEquals("reject:4711", ShadowEndUserRequestCallback.answer("r2"));

        UserInput.endUserNotification("Operator", "Your plan was renewed.", "OK");
        idle();
        click("End User Notification", R.id.inc_custom_dialog_button_positive);
        assertNull(dialog("End User Notification"));
        UserInput.endUserAck("Operator", "Thanks, your choice is saved.", "OK");
        idle();
        click("End User Ack", R.id.inc_custom_dialog_button_positive);
        assertNull(dialog("End User Ack"));
        assertNull(TestApp.crash());
    }

    @Test
    public void coreInitErrorIsRetriedToHomeOrCancelled() {
        coreState(ServiceManagerData.State.STATE_DISABLED_ERROR);
        ActivityController<SplashScreenActivity> splash = openApp();
        click("COMLib state changed error", R.id.inc_custom_dialog_button_negative);
        assertTrue(splash.get().isFinishing());

        splash = openApp();
        click("COMLib state changed error", R.id.inc_custom_dialog_button_positive);
        assertEquals(ServiceManagerData.State.STATE_ENABLED, ServiceManagerAPI.getState());
        assertTrue(splash.get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".intent.action.GO_APP_HOME",
                TestApp.nextActivity().getAction());
        assertNull(TestApp.crash());
    }

    @Test
    public void unauthorizedSimIsShownUntilConfiguredAgainOrExitsTheApp() {
        coreState(ServiceManagerData.State.STATE_NOT_WHITE_LISTED);
        assertNotNull(dialog("SIM card not authorized"));
        coreState(ServiceManagerData.State.STATE_CONFIGURING);
        assertNull(dialog("SIM card not authorized"));

        coreState(ServiceManagerData.State.STATE_NOT_WHITE_LISTED);
        click("SIM card not authorized", R.id.inc_custom_dialog_button_negative);
        assertTrue(home.get().isFinishing());
        assertEquals(JoynService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNull(TestApp.crash());
    }

    @Test
    public void operatorUpgradeOfferOpensTheDownloadOrIsDismissedForGood() {
        upgradeInfo("{\"upgrade_url\": \"https://example.invalid/app\", \"whats_new\": \"Faster chats\"}");
        DialogFragment offer = dialog("app_upgrade");
        assertNotNull(offer);
        assertTrue(TestApp.shown(offer.getDialog().getWindow().getDecorView(), R.id.tv_custom_dialog_message).get(0)
                .endsWith("Faster chats"));
        click("app_upgrade", R.id.inc_custom_dialog_button_positive);
        Intent download = TestApp.nextActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.invalid/app", download.getDataString());

        upgradeInfo("{\"upgrade_url\": \"https://example.invalid/app2\"}");
        click("app_upgrade", R.id.inc_custom_dialog_button_negative);
        assertNull(TestApp.nextActivity());
        // a dismissed offer is not shown again on the next screen
        home.pause().resume();
        idle();
        assertNull(dialog("app_upgrade"));
        assertNull(TestApp.crash());
    }

    @Test
    public void pushedConfigurationUpdateReloadsTheCore() {
        // a service turned off by the master switch comes back on with the next reload
        coreState(ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH);
        RuntimeEnvironment.getApplication().sendBroadcast(IntentCreator.ConfigIntents.createSettingsUpdateIntent());
        idle();
        assertEquals(ServiceManagerData.State.STATE_ENABLED, ServiceManagerAPI.getState());
        assertNull(TestApp.crash());
    }

    @Test
    public void upgradeOfferWaitsForTheEndOfACellularCall() {
        // the cellular call manager subscribed once, at the app's first start; Core.reset emptied that
        CallAPI.subscribeCallStateEvent((CallAPI.CallStateEventCallback) CallEventManager.getInstance());
        Peer.nativeCall("tel:+15550001111", false);
        idle();
        upgradeInfo("{\"upgrade_url\": \"https://example.invalid/app\"}");
        assertNull(dialog("app_upgrade"));
        Peer.remoteHangup("tel:+15550001111");
        idle();
        // shown once the call has ended; dismissed, so that it isn't offered again
        click("app_upgrade", R.id.inc_custom_dialog_button_negative);
        assertNull(TestApp.crash());
    }

    /** At start the app registers for push and hands the push service's token to the core. */
    @Test
    public void pushTokenReachesTheCore() {
        // the app's process starts afresh (its control manager outlives each test here)
        ReflectionHelpers.setStaticField(ControlManager.class, "sInstance", null);
        ControlManager.getInstance();
        idle();
        assertFalse(PlatformService.getNotificationToken().isEmpty());
        assertEquals(AppUtils.getVersionName(), PlatformService.getNotificationVersion());
        assertEquals("+u.wit.gcm", PlatformService.getNotificationTag());
    }

    /** The core reports the service in {@code state}. */
    private static void coreState(ServiceManagerData.State state) {
        ReflectionHelpers.callStaticMethod(ShadowServiceManagerAPI.class, "setState",
                ReflectionHelpers.ClassParameter.from(ServiceManagerData.State.class, state));
        idle();
    }

    /** The user opens the app from the launcher. */
    private static ActivityController<SplashScreenActivity> openApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle();
        return splash;
    }

    /** The operator's upgrade information, as the core's system request. */
    private static void upgradeInfo(final String json) {
        UserInput.systemRequest("urn:wit:rcs:upgrade-info", json);
        idle();
    }

    private static ServiceProvider provider(String country, String network) {
        ServiceProvider provider = new ServiceProvider();
        provider.setCountryName(country);
        provider.setNetworkCode(network);
        return provider;
    }

    private DialogFragment dialog(String id) {
        return (DialogFragment) BaseActivity.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(id);
    }

    private void click(String id, int button) {
        DialogFragment dialog = dialog(id);
        assertNotNull(id + " shown", dialog);
        dialog.getDialog().findViewById(button).performClick();
        idle();
    }

    /** The row of the More tab's settings list titled {@code title}. */
    private View settingsRow(String title) {
        android.widget.ListView list = home.get().findViewById(R.id.lv_settings);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + TestApp.shown(list, R.id.tv_title));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
