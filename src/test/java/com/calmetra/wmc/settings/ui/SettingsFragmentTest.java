package com.calmetra.wmc.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.JoynService;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.utils.AppPreferences;
import standin.Peer;
import obfuscated.ImageCache;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * The More tab lists the settings groups and a toggle tapped there is stored (in the app's
 * preferences or in the core's settings) and shown again when the group is reopened; a setting
 * that asks first shows its dialog through the dialog queue; the help screens open from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private TabNavActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = TestApp.grantPermissions();
        // the device's default sounds, named by the ringtone rows
        for (Uri sound : new Uri[] {Settings.System.DEFAULT_NOTIFICATION_URI, Settings.System.DEFAULT_RINGTONE_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        }
        activity = Robolectric.buildActivity(TabNavActivity.class,
                new Intent(app.getPackageName() + ".intent.action.GO_APP_HOME")).setup().get();
        idle();
        ((CustomTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab("More");
        idle();
    }

    @Test
    public void moreTabListsGroupsAndTogglesAreStoredAndReadBack() throws Exception {
        ListView list = activity.findViewById(R.id.lv_settings);
        assertEquals("Account", title(list.getChildAt(0)));
        assertEquals("Chats", title(list.getChildAt(1)));
        assertNotNull(row("Notifications"));

        // a toggle kept in the app's preferences
        row("Notifications").performClick();
        idle();
        CheckBox chat = row("Chat notifications").findViewById(R.id.cb_toggle);
        assertTrue(chat.isChecked());
        chat.performClick();
        idle();
        assertFalse(AppPreferences.isNotificationChat());
        back();
        row("Notifications").performClick();
        idle();
        assertFalse(((CheckBox) row("Chat notifications").findViewById(R.id.cb_toggle)).isChecked());
        back();

        // a toggle kept by the core (operator call barring), in a group of toggles alone
        assertTrue(row("Call barring").isEnabled());
        row("Call barring").performClick();
        idle();
        CheckBox barring = row("Bar incoming calls").findViewById(R.id.cb_toggle);
        assertFalse(barring.isChecked());
        barring.performClick();
        idle();
        back();
        row("Call barring").performClick();
        idle();
        assertTrue(((CheckBox) row("Bar incoming calls").findViewById(R.id.cb_toggle)).isChecked());
    }

    @Test
    public void callForwardingKeepsItsStateAndSendsTheNumberTyped() throws Exception {
        row("Call forwarding").performClick();
        idle();
        row("Forward voice calls always").findViewById(R.id.cb_toggle).performClick();
        idle();
        row("Enter the number to forward calls to").performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("settings_call_forwarding_voice_target_unconditional");
        input(dialog.getDialog().getWindow().getDecorView()).setText("+15557777");
        dialog.getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        back();
        // reopened, the group reads both from the core again
        row("Call forwarding").performClick();
        idle();
        assertTrue(((CheckBox) row("Forward voice calls always").findViewById(R.id.cb_toggle)).isChecked());
        assertEquals("+15557777", ((TextView) row("Enter the number to forward calls to").findViewById(R.id.tv_subtitle)).getText().toString());
    }

    @Test
    public void callerIdRestrictionPickedIsShownAtOnce() throws Exception {
        row("Calls").performClick();
        idle();
        row("Caller ID restriction").performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting_caller_id_restriction");
        ListView options = dialog.getDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(2), 2, 2);
        idle();
        assertEquals("Hide my number", ((TextView) row("Caller ID restriction").findViewById(R.id.tv_subtitle)).getText().toString());
    }

    @Test
    public void aliasTypedIsShownAndOfferedAgain() throws Exception {
        row("Account").performClick();
        idle();
        row("Alias").performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting_alias");
        input(dialog.getDialog().getWindow().getDecorView()).setText("Zoe");
        dialog.getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
        assertEquals("Alias: Zoe", ((TextView) row("Alias").findViewById(R.id.tv_subtitle)).getText().toString());
        row("Alias").performClick();
        idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting_alias");
        assertEquals("Zoe", input(dialog.getDialog().getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void aliasLongerThanTheInputTakesOpensItsDialog() throws Exception {
        // an alias saved with the profile may be longer than the 32 characters the dialog takes
        AppPreferences.setStoredAlias("Maria Fernanda Rodrigues da Silva Costa");
        row("Account").performClick();
        idle();
        row("Alias").performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting_alias");
        assertEquals("Maria Fernanda Rodrigues da Silv", input(dialog.getDialog().getWindow().getDecorView()).getText().toString());
        dialog.getDialog().findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();
    }

    @Test
    public void clearImageCacheEmptiesTheChatImagesOnDisk() throws Exception {
        // a chat screen's cache of images, written to disk and closed
        ImageCache.CacheConfig config = new ImageCache.CacheConfig(activity, "thumbs");
        ImageCache chatImages = new ImageCache(config);
        chatImages.initDiskCache();
        chatImages.addBitmapToCache("photo", new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        chatImages.close();
        File cached = new File(config.diskCacheDir, ImageCache.hashKeyForDisk("photo") + ".0");
        assertTrue(cached.exists());

        row("Files and media").performClick();
        idle();
        row("Clear image cache").performClick();
        idle();
        assertFalse(cached.exists());
    }

    @Test
    public void folderPickedInTheBrowserTakesTheReceivedAndSentFiles() throws Exception {
        // the rows the core's configuration offers: the app started JoynService, the system runs it
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(JoynService.class, service).create().startCommand(0, 1);
        idle();
        row("Files and media").performClick();
        idle();
        // the row lies below the screen
        ((ListView) activity.findViewById(R.id.lv_settings)).setSelection(6);
        idle();
        row("Received and sent files folder").performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity browser = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName())
                .asSubclass(Activity.class), asked).setup().get();
        idle();
        String folder = ((TextView) browser.findViewById(R.id.tv_actionbar_back_subtitle)).getText().toString();
        browser.findViewById(R.id.btn_path_select).performClick();
        assertTrue(browser.isFinishing());
        // the system hands the browser's result back to the More tab
        shadowOf(activity).receiveResult(asked, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        idle();
        assertEquals(folder + "Received", AppPreferences.getReceivedFilesFolder());
        assertEquals(folder + "Sent", AppPreferences.getSentFilesFolder());
        // a file received then and accepted from its notification lands there, with the sender's bytes
        File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.png");
        java.nio.file.Files.write(sent.toPath(), "pixels".getBytes("UTF-8"));
        Peer.incomingFile("tel:+15550123456", sent.getAbsolutePath());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 20 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            idle();
        }
        shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent.send();
        idle();
        assertEquals("pixels", new String(java.nio.file.Files.readAllBytes(new File(folder + "Received", "one.png").toPath()), "UTF-8"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        row("About").performClick();
        idle();
        row("About").performClick();
        Activity about = startedActivity();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void resetAppGuideAsksInQueuedDialogAndItsButtonResetsTheGuides() throws Exception {
        String seen = "preferences_app_guide_chat_switch_tech";
        AppPreferences.putBoolean(activity, seen, true);
        row("General").performClick();
        idle();
        row("Reset app guide").performClick();
        idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Restart app guide");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        TextView ok = dialog.getDialog().findViewById(R.id.inc_custom_dialog_button_positive);
        assertEquals("OK", ok.getText().toString());
        assertTrue(AppPreferences.getBoolean(activity, seen, false));

        ok.performClick();
        idle();
        assertFalse(AppPreferences.getBoolean(activity, seen, true));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Restart app guide"));
    }

    @Test
    public void faqAndWelcomeWizardOpenFromMoreTab() throws Exception {
        row("About").performClick();
        idle();
        row("FAQs").performClick();
        Activity faq = startedActivity();
        ExpandableListView questions = faq.findViewById(R.id.elv_faqs);
        assertTrue(questions.getAdapter().getCount() > 0);
        back();

        // the wizard is offered once the core has handed its configuration: the app started
        // JoynService, which starts the core; the system would run it
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(JoynService.class, service).create().startCommand(0, 1);
        idle();
        row("General").performClick();
        idle();
        row("Show welcome wizard").performClick();
        Activity wizard = startedActivity();
        ViewPager pages = wizard.findViewById(R.id.vp_oobe_wizard_content);
        assertTrue(pages.getAdapter().getCount() > 0);
    }

    @Test
    public void smsRowsTakeInputOnceTheUserMadeTheAppTheDefaultSmsApp() throws Exception {
        row("Chats").performClick();
        idle();
        assertFalse(row("SMS input mode").isEnabled());
        back();

        // the Chats tab's banner asks the system to make the app the default SMS app; the user says yes
        ((CustomTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab("Recent");
        idle();
        View banner = shownText(activity.getWindow().getDecorView(), activity.getString(R.string.actionbar_rollout_kitkat_sms));
        while (!banner.isClickable()) {
            banner = (View) banner.getParent();
        }
        banner.performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity system = Robolectric.buildActivity(Class.forName(activity.getPackageManager().resolveActivity(ask, 0).activityInfo.name)
                .asSubclass(Activity.class), ask).setup().get();
        shownText(system.getWindow().getDecorView(), "Yes").performClick();
        assertTrue(system.isFinishing());

        ((CustomTabHost) activity.findViewById(R.id.tabhost)).setCurrentTab("More");
        idle();
        row("Chats").performClick();
        idle();
        assertTrue(row("SMS input mode").isEnabled());
        row("SMS input mode").performClick();
        idle();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void ringtonePickedIsKeptAlsoWithoutTheStoragePermission() throws Exception {
        // the user turned the storage permission down; the ringtone picker needs none
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row("Notifications").performClick();
        idle();
        row("Call ringtone").performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Settings.System.DEFAULT_NOTIFICATION_URI));
        idle();
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI,
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void externalSettingsKeepTheirTitleWhenTurned() throws Exception {
        // another app opens the settings screen, then the phone is turned
        ActivityController<SettingsExternalActivity> external = Robolectric.buildActivity(SettingsExternalActivity.class).setup();
        idle();
        external.recreate();
        idle();
        assertEquals("Settings", ((TextView) external.get().findViewById(R.id.tv_actionbar_title)).getText().toString());
    }

    private static View shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the screen the app asked for, as the system would. */
    private Activity startedActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private View row(String title) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lv_settings);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (title.equals(title(list.getChildAt(i)))) {
                    return list.getChildAt(i);
                }
            }
            // the row lies below the screen
            list.setSelection(list.getCount() - 1);
            idle();
        }
        throw new AssertionError("no row " + title);
    }

    /** The text field of a dialog. */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String title(View row) {
        TextView title = row.findViewById(R.id.tv_title);
        return title == null ? null : title.getText().toString();
    }

    private void back() throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() throws InterruptedException {
        // the settings are made ready, and the core answers, on worker threads
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
