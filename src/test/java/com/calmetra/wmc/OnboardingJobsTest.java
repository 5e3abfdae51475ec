package com.calmetra.wmc;

import static com.calmetra.wmc.TestApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.appguide.AppGuideResetDialog;
import com.calmetra.wmc.appguide.AppGuideScreenDialog;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.welcomewizard.WelcomeWizardActivity;
import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.URI;
import com.facebook.share.model.ShareLinkContent;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import obfuscated.DialogManager;
import standin.Core;
import standin.ShadowFacebookDialogBase;
import standin.ShadowGroupChatAPI;

/** The welcome wizard, the app guides and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    private static final String PKG = "com.singtel.wavee.release";

    private Application app;
    private ActivityController<TabNavActivity> home;

    @Before
    public void startHome() throws Exception {
        Core.reset();
        TestApp.catchCrashes();
        TestApp.onWifi();
        app = RuntimeEnvironment.getApplication();
        home = TestApp.launch();
    }

    @Test
    public void welcomeWizardSavesTheAliasAndAddsTheHomeShortcut() {
        // the wizard the home screen opens on the first start
        Activity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class,
                IntentCreator.HomeIntents.createWelcomeWizardIntent(app)).setup().get();
        idle();
        ((EditText) wizard.findViewById(R.id.tv_profile_alias)).setText("Alice");
        ((ViewPager) wizard.findViewById(R.id.vp_oobe_wizard_content)).setCurrentItem(1);
        idle();
        ((CheckBox) wizard.findViewById(R.id.tv_oobe_wizard_addshortcut)).setChecked(true);
        wizard.findViewById(R.id.btn_start_now).performClick();
        idle();

        assertTrue(wizard.isFinishing());
        assertTrue(AppPreferences.isOobeWizardSeen(app));
        assertEquals("Alice", PresenceAPI.getOwnPresenceData().getAlias());
        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        assertNotNull(shortcut);
        Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        assertNull(TestApp.crash());
    }

    @Test
    public void dialerGuideShowsOnceAndAgainAfterReset() throws Exception {
        openDialer();
        AppGuideScreenDialog guide = guide();
        assertNotNull(guide);
        // a touch anywhere closes the guide for good
        guide.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertNull(guide());
        home.pause().resume();
        idle();
        assertNull(guide());

        // More -> reset app guide, OK: the guide comes back
        DialogManager.enqueue(AppGuideResetDialog.buildResetDialog().build());
        idle();
        ((DialogFragment) home.get().getSupportFragmentManager().findFragmentByTag("Restart app guide")).getDialog()
                .findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        // on the next start
        home.pause().stop().destroy();
        home = TestApp.launch();
        openDialer();
        assertNotNull(guide());
        assertNull(TestApp.crash());
    }

    @Test
    public void chatGuideShowsOnceTheContactsCapabilitiesAreKnown() {
        home.pause().stop();
        // the first conversation learns what the contact can do
        openChat().pause().stop();
        ActivityController<SingleChatActivity> chat = openChat();
        AppGuideScreenDialog guide = (AppGuideScreenDialog) chat.get().getSupportFragmentManager()
                .findFragmentByTag(AppGuideScreenDialog.class.getName());
        assertNotNull(guide);
        guide.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        chat.pause().stop();
        chat = openChat();
        assertNull(chat.get().getSupportFragmentManager().findFragmentByTag(AppGuideScreenDialog.class.getName()));
        assertNull(TestApp.crash());
    }

    private ActivityController<SingleChatActivity> openChat() {
        Intent intent = IntentCreator.ConversationIntents.createStartChatIntent(app, new URI("tel:+15551234567"));
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class, intent).setup();
        idle();
        return chat;
    }

    @Test
    public void inviteFriendsByTweetOrGroupSmsAfterTheCostWarning() {
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("More");
        idle();
        row("Account").performClick();
        idle();
        inviteButton(R.id.imageButtonTwitter).performClick();
        Intent tweet = TestApp.nextActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));

        inviteButton(R.id.imageButtonSMS).performClick();
        idle();
        DialogFragment warning = (DialogFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag("SMS Cost May Apply Warning");
        assertNull(TestApp.nextActivity());
        warning.getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        Intent picker = TestApp.nextActivity();
        assertNotNull(picker);

        // two numbers picked: one invite to both, on the phone's ready SIM a broadcast SMS chat holding it
        HashSet<URI> picked = new HashSet<URI>(Arrays.asList(new URI("tel:+15551234567"), new URI("tel:+15557654321")));
        shadowOf(home.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PKG + ".intent.extra.PHONE_NUMBERS", picked));
        idle();
        Intent invite = TestApp.nextActivity();
        assertEquals(PKG + ".intent.action.OPEN_GROUP_CHAT", invite.getAction());
        StringBuilder broadcast = new StringBuilder();
        for (GroupChatParticipant member : ShadowGroupChatAPI.group(
                (URI) invite.getSerializableExtra(PKG + ".intent.extra.PHONE_NUMBER")).getParticipants()) {
            broadcast.append(member.getUri().getUsername(false)).append(' ');
        }
        assertTrue(broadcast.toString(), broadcast.indexOf("5551234567") >= 0 && broadcast.indexOf("5557654321") >= 0);
        assertEquals(app.getString(R.string.social_invite_contact_sms), invite.getStringExtra(PKG + ".intent.extra.CHAT_MESSAGE"));
        assertNull(TestApp.crash());
    }

    @Test
    public void shareOnFacebookOffersTheAppLink() {
        ShadowFacebookDialogBase.reset();
        ((CustomTabHost) home.get().findViewById(R.id.tabhost)).setCurrentTab("More");
        idle();
        row("Account").performClick();
        idle();
        row("Share on Facebook").performClick();
        idle();
        ShareLinkContent shared = (ShareLinkContent) ShadowFacebookDialogBase.shown();
        assertEquals(app.getString(R.string.social_invite_fb_link), shared.getContentUrl().toString());
        assertNull(TestApp.crash());
    }

    /** The settings row titled {@code title}. */
    private View row(String title) {
        return row(v -> v.findViewById(R.id.tv_title) != null
                && title.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString()), title);
    }

    /** The button {@code id} of the invite friends row. */
    private View inviteButton(int id) {
        return row(v -> v.findViewById(id) != null, "invite friends").findViewById(id);
    }

    private View row(java.util.function.Predicate<View> wanted, String name) {
        ListView list = home.get().findViewById(R.id.lv_settings);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (wanted.test(list.getChildAt(i))) {
                    return list.getChildAt(i);
                }
            }
            // the row lies below the screen
            list.setSelection(list.getCount() - 1);
            idle();
        }
        throw new AssertionError("no row " + name);
    }

    private void openDialer() {
        home.newIntent(new Intent(PKG + ".intent.action.ACTION_GO_CALLS_TAB_DIALER").setClass(app, TabNavActivity.class));
        idle();
    }

    private AppGuideScreenDialog guide() {
        return (AppGuideScreenDialog) home.get().getSupportFragmentManager()
                .findFragmentByTag(AppGuideScreenDialog.class.getName());
    }
}
