/*
 * Hosts the app's tab screens in a CustomTabHost and routes launch intents, key events, activity
 * results and SDK callbacks to them. onCreate inflates the tab container and builds one tab per
 * module from AppModuleManager. It then handles the launch intent and restores the saved tab;
 * onNewIntent routes later intents the same way, filtered by a timestamp extra. On tablets the
 * activity also drives a call panel: CallsDialogFragment instances shown over the call
 * notification layout, the CallsTabView notifier, a screen wake lock and the keyguard. The four
 * picker results share a busy flag under chooserLock, which stays set until the picked file is
 * decoded.
 */
package com.calmetra.wmc;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.calls.ui.CallOngoingFragment;
import com.calmetra.wmc.calls.ui.CallsPagerFragment;
import com.calmetra.wmc.calls.ui.IngoingCallFragment;
import com.calmetra.wmc.calls.ui.tablet.CallsDialogFragment;
import com.calmetra.wmc.calls.ui.tablet.CallsTabView;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.ui.RecentFragment;
import com.calmetra.wmc.components.CustomTabHost;
import com.calmetra.wmc.components.TabUtils;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.contacts.FastContactsDiscoveryManagerImpl;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.settings.ui.SettingsFragment;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.ToStringHelper;
import com.calmetra.wmc.vowifi.VoWifiManager;
import com.calmetra.wmc.whatsnew.WhatsNewConfigParser;
import com.calmetra.wmc.whatsnew.WhatsNewFragment;

import java.util.ArrayList;
import java.util.List;

import obfuscated.AppModule;
import obfuscated.AppModuleManager;
import obfuscated.CallUpdateListener;
import obfuscated.CallInfo;
import obfuscated.CallUtils;
import obfuscated.ConferenceInfo;
import obfuscated.ConferenceUpdateListener;
import obfuscated.FileTransferController;
import obfuscated.FileTransferHost;
import obfuscated.ImageResizer;

/**
 * WMC main class that hosts the different tabs, namely, dialer, contact, messages and settings
 */
public class TabNavActivity extends BaseActivity
        implements HistoryAPI.EventUnreadCountCallback, SessionAPI.EventRegistrationCallback, CustomTabHost.OnTabChangeListener,
        DeviceUtils.ConnectivityListener, CallUpdateListener, ConferenceUpdateListener, FileTransferHost
{

    /**
     * Created in onCreate only on tablets with the VoIP calls listener capability and null
     * otherwise, which is why onSaveInstanceState, updateUnreadBadge, showCallLogPanel and
     * onTabChanged check it before use.
     */
    CallsTabView tabletCallNotifier;

    // Call log dialog
    CallsDialogFragment callLogDialog;

    /**
     * Fragment tag for the incoming call dialog. showCallNotification shows the dialog under it,
     * and removeIngoingCallFragment and showIncomingCall look it up by the same string, so all
     * three change together.
     */
    private static String ingoingCallTag = "Ingoing call";

    /**
     * Guards only the finishing check and the posting in refreshCallUi; the synchronized call
     * methods use the activity's own monitor instead.
     */
    private final Object stateLock = new Object();

    /**
     * Replaced by acquireWakeLock for each incoming call screen and set to null by releaseWakeLock
     * once released.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Records whether acquireWakeLock found the keyguard restricting input, so releaseWakeLock
     * re-enables the keyguard only in that case.
     */
    boolean wasKeyguardRestricted;

    /**
     * Timestamp extra of the newest intent handled by timestamp. It is saved and restored across
     * recreation, so shouldHandleIntent ignores a redelivered intent whose timestamp is not newer.
     * It starts at 0, so an intent without the extra never passes on timestamp alone.
     */
    private long lastIntentTimestamp = 0;

    /**
     * The lock is static, but the busy flag it guards is per instance. The flag is set by the four
     * result handlers and cleared in decodeBackgroundBitmap, or by the camera and call image
     * handlers when they find no file path.
     */
    private static final Object chooserLock = new Object();
    /**
     * Boxed flag that the handlers unbox in their checks, so onCreate sets it to false before any
     * result handler can run.
     */
    private Boolean chooserBusy;

    /**
     * Created lazily by the two gallery handlers with this activity as its FileTransferHost.
     * decodeBackgroundBitmap clears its callback and drops it, so the next gallery result creates
     * a new one.
     */
    private FileTransferController fileTransferController;

    // Set once a wizard has been started.
    private boolean creatingWizard = false;

    /**
     * Set by onConnectivityChanged from the network state; while false, getSessionStatusLabel
     * returns the offline label whatever the session state.
     */
    private boolean useStateLabels = true;

    public TabNavActivity()
    {
        // Sets the inherited log tag used by the ReportManagerAPI calls in this class.
        tag = "TabNavActivity";
    }

    /**
     * Checks whether the tab bar of the current activity is visible while the app is in the foreground.
     *
     * @return true if the tab bar is visible, false otherwise
     */
    public static boolean isTabBarVisible()
    {
        boolean result = false;

        // With no current activity, or with an application state other than 2, the result stays
        // false and no view is examined.
        if (getCurrentActivity() != null && PlatformService.getApplicationState() == 2)
        {
            View v = getCurrentActivity().findViewById(android.R.id.tabs);
            // A missing tabs view counts as hidden, and both INVISIBLE and GONE give false.
            result = v != null && v.getVisibility() == View.VISIBLE;
        }

        return result;
    }

    /**
     * Returns the height of the current activity's tab bar.
     */
    public static int getTabBarHeight()
    {
        // Reads the measured height, so it returns 0 before the first layout pass. It requires a
        // current activity whose layout has the tabs view.
        return getCurrentActivity().findViewById(android.R.id.tabs).getHeight();
    }

    /**
     * ****************************************************************************
     * ACTIVITY LIFECYCLE
     * ****************************************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Drops any incoming call dialog that the fragment manager restored under the same tag, so
        // a fresh one only appears through showIncomingCall.
        removeIngoingCallFragment();
        // setFlags changes only the bits in the mask: TURN_SCREEN_ON is set and SHOW_WHEN_LOCKED
        // is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // initialize the capabilities manager
        CapabilitiesManager.getInstance();

        // Must run before anything below that calls findViewById, because it inflates the tab
        // container and adds the module tabs.
        setupContentView(savedInstanceState);

        // Wizards are checked here, again in onResume, and again when the service manager reports
        // STATE_ENABLED. The welcome wizard starts only in that state, which may not hold yet at
        // creation.
        showPendingWizards();

        // Only this branch creates tabletCallNotifier, so on phones, and on tablets without the
        // capability, it stays null.
        if (DeviceUtils.isTabletDevice() && CapabilityFlags.isVoipCallsListenerEnabled())
        {
            RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.rl_call_notification);
            callLayout.setOnClickListener(new TabNavClickListener(this));

            tabletCallNotifier = new CallsTabView(this);
            tabletCallNotifier.bindTab(callLayout);
        }

        if (savedInstanceState != null)
        {
            // Restored before the launch intent is checked below, so a recreated activity does not
            // replay an intent it already handled.
            lastIntentTimestamp = savedInstanceState.getLong("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP");
        }

        final Intent intent = getIntent();
        // The launch intent passes the same action and timestamp filter as intents delivered
        // through onNewIntent.
        if (shouldHandleIntent(intent))
        {
            handleNewIntent(intent);
        }

        // restore last tab
        final CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        // The saved tab is applied after intent handling, so it overrides any tab the launch
        // intent selected. On a tablet whose call panel was open, the call screen is reopened
        // instead.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.singtel.wavee.release.intent.extra.LAST_TAB"))
        {
            if (DeviceUtils.isTabletDevice()
                    && savedInstanceState.getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_TABLET_CALL_TAB_OPEN", false))
            {
                openCallScreen();
            }
            else
            {
                tabHost.setCurrentTab(savedInstanceState.getString("com.singtel.wavee.release.intent.extra.LAST_TAB"));
            }
        }

        // Reset on every creation, before any activity result can reach the handlers that read it.
        chooserBusy = false;
    }

    /**
     * Shows the welcome wizard or the latest changes, if pending.
     */
    private void showPendingWizards()
    {
        // Starts at most one of the welcome wizard and the what's-new screen per call. Once this
        // instance has started the welcome wizard, it starts nothing further.
        boolean isOobeWizardSeen = AppPreferences.isOobeWizardSeen(WmcApplication.getContext());
        ServiceManagerData.State state = ServiceManagerAPI.getState();

        ReportManagerAPI.debug(tag, "has wizard been shown: " + isOobeWizardSeen
                + "\nservice manager get state: " + state
                + "\nis creating wizard: " + creatingWizard);

        // Only create wizard if not already creating one.
        if (!creatingWizard)
        {
            // The welcome wizard takes precedence. While its config flag is on and it is unseen,
            // the what's-new branch is skipped even when the service manager is not enabled, so
            // nothing shows until a later call finds STATE_ENABLED.
            if (AppModuleManager.getInstance().getBooleanArgument("Configurations", "display_oobe_wizard")
                    && !isOobeWizardSeen)
            {
                if (state == ServiceManagerData.State.STATE_ENABLED)
                {
                    creatingWizard = true;
                    startActivity(IntentCreator.HomeIntents.createWelcomeWizardIntent(this));
                }
            }
            else if (AppModuleManager.getInstance().getBooleanArgument("Configurations", "display_whats_new"))
            {
                // Runs only after a version change, meaning the saved version code differs from
                // the current one, and only when the what's-new config file exists.
                if (AppPreferences.getSavedVersionCode() != AppUtils.getVersionCode()
                        && WhatsNewConfigParser.isConfigFileAvailable())
                {
                    int whatsNewTargetVersion = WhatsNewConfigParser.getWhatsNewVersion();
                    int currentAppVersion = AppUtils.getVersionCode();
                    int lastAppVersion = AppPreferences.getSavedVersionCode();
                    ReportManagerAPI.debug(tag, "showWizards . lastAppVersion=" + lastAppVersion
                            + "; currentAppVersion=" + currentAppVersion
                            + "; whatsNewTargetVersion=" + whatsNewTargetVersion);
                    // If the config targets a version the user already had, nothing is shown and
                    // the current version is saved, which stops this check from running again.
                    // Example: with last 30 and current 32, a target of 30 saves 32. A target of
                    // 31 shows the screen and leaves the saved version unchanged here.
                    if (whatsNewTargetVersion <= lastAppVersion)
                    {
                        AppPreferences.setSavedVersionCode(currentAppVersion);
                    }
                    else if (DeviceUtils.isTabletDevice())
                    {
                        // Tablets show what's new as a dialog fragment over the tabs; phones start
                        // a separate activity.
                        WhatsNewFragment whatsNewFragment = WhatsNewFragment.newInstance();
                        whatsNewFragment.show(getSupportFragmentManager(), WhatsNewFragment.class.getName());
                    }
                    else
                    {
                        startActivity(IntentCreator.HomeIntents.createWhatsNewIntent(this));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Add custom tab host listener // remove in on pause
        CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        // Added here and removed in onPause, so tab change callbacks only arrive while the
        // activity is resumed.
        tabHost.addTabChangeListener(this);

        // refresh all tabs
        tabHost.refreshAllTabs();

        // on tablets subscribe sdk events to update ui
        if (DeviceUtils.isTabletDevice())
        {
            // subscribe registration events to update the state label
            SessionAPI.subscribeRegistrationEvent(this);

            // subscribe unread counter changes
            HistoryAPI.subscribeFilteredEventUnreadCount(this, HistoryDefinitions.UnreadCountType.ALL);

            // subscribe connectivity changes to update the state label
            DeviceUtils.subscribeConnectivityEvents(this);

            // subscribe to call updates
            CallsManager.getInstance().subscribeCallUpdate(this);
            // Each subscription in this tablet branch is undone in the tablet branch of onPause;
            // keep the two lists in step.
            ConferenceCallsManagerProvider.getInstance().subscribeUpdateListener(this);

            // update registration status
            Session.SessionState state = SessionAPI.getSessionState();
            // Sets the initial state icon and label, because registration events only report later
            // changes. The icon is enabled only while the session is registered.
            ImageView joynState = (ImageView) findViewById(R.id.iv_joyn_state);
            joynState.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.statusIcon));
            joynState.setEnabled(state == Session.SessionState.REG_STATE_REGISTERED);
            TextView joynStateLabel = (TextView) findViewById(R.id.tv_joyn_state_label);
            // Goes through getSessionStatusLabel, so the label also honours useStateLabels as last
            // set by onConnectivityChanged.
            joynStateLabel.setText(getSessionStatusLabel(state));
        }
        else if (AppPreferences.isOobeWizardSeen(this)
                && AppPreferences.isKitKatSms()
                && AppModuleManager.getInstance().getBooleanArgument("Configurations", "intercept_sms"))
        {
            // The KitKat SMS flag is cleared before the check, so the default-app request is made
            // only once each time the flag gets set.
            AppPreferences.setKitKatSms(false);

            boolean isDefaultApp = KitKatHelper.isDefaultSmsApp(this);

            ReportManagerAPI.info(tag, "onResume. isDefaultApp=" + isDefaultApp);

            // Only when this app is not already the default SMS app: it asks to become the
            // default, then dismisses the info bar that announced the change.
            if (!isDefaultApp)
            {
                KitKatHelper.setDefaultSmsApp(this);

                // dismiss the KitKat SMS info bar in case it is visible
                View rolloutBar = findViewById(R.id.rb_top);

                // The top rollout bar may be absent from the layout. Dismissal identifies the bar
                // by the ordinal of the KITKAT_SMS_INFO category.
                if (rolloutBar != null)
                {
                    ((RolloutBar) findViewById(R.id.rb_top)).dismiss(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal());
                }
            }
        }

        ReportManagerAPI.debug(tag, "subscribe state changed events");
        // Balanced by the unsubscribe in onPause. While subscribed, onStateChanged re-checks
        // wizards when the service becomes enabled.
        ServiceManagerAPI.subscribeStateChangedEvent(this);

        ReportManagerAPI.debug(tag, "check for late pending wizard");
        // Catches wizards that became due while the activity was paused.
        showPendingWizards();
    }

    @Override
    protected void onPause()
    {
        final CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        tabHost.removeTabChangeListener(this);
        // Clears the listeners each tab holds; onResume calls refreshAllTabs to set them up again.
        tabHost.releaseAllTabs(); // clear all listeners

        if (DeviceUtils.isTabletDevice())
        {
            // remove event listeners
            SessionAPI.unsubscribeRegistrationEvent(this);
            // Mirrors the tablet subscriptions made in onResume, one for one.
            HistoryAPI.unsubscribeFilteredEventUnreadCount(this);
            DeviceUtils.unsubscribeConnectivityEvents(this);
            CallsManager.getInstance().unsubscribeCallUpdate(this);
            ConferenceCallsManagerProvider.getInstance().unsubscribeUpdateListener(this);
            // The call UI's visibility needs no flag here: CallsManagerImpl.isCallScreenVisible reads
            // the current activity.
        }

        ReportManagerAPI.debug(tag, "unsubscribe state changed events");
        ServiceManagerAPI.unsubscribeStateChangedEvent(this);

        // super.onPause runs last, after every listener added in onResume has been removed.
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ReportManagerAPI.debug(tag, "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // save active tab
        final CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        // Read back in onCreate under the same key.
        outState.putString("com.singtel.wavee.release.intent.extra.LAST_TAB", tabHost.getCurrentTabTag());

        // On tablets without the call notifier there is no call panel state to save.
        if (DeviceUtils.isTabletDevice() && tabletCallNotifier != null && tabletCallNotifier.isActive())
        {
            // Written only when true; onCreate reads it with a default of false.
            outState.putBoolean("com.singtel.wavee.release.intent.extra.EXTRA_TABLET_CALL_TAB_OPEN", true);
        }

        // Saved so that shouldHandleIntent keeps ignoring already handled intents after
        // recreation.
        outState.putLong("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", lastIntentTimestamp);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A non-OK result is only logged, and the superclass is not called for it.
        if (resultCode != Activity.RESULT_OK)
        {
            ReportManagerAPI.warn(tag, "onActivityResult. resultCode= " + resultCode);
        }
        else
        {
            // Codes 38 and 41 read a camera picture URI extra; 38 ends in the chat background and
            // 41 in the call image. Codes 39 and 42 hand the result's data URI to the file
            // transfer controller. Every OK result, whatever its code, is then passed to the
            // superclass.
            if (38 == requestCode)
            {
                handleCameraPictureResult(data);
            }
            else if (39 == requestCode)
            {
                handleGalleryResult(data);
            }
            else if (41 == requestCode)
            {
                handleCallImageResult(data);
            }
            else if (42 == requestCode)
            {
                handleCallGalleryResult(data);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ****************************************************************************
     * NAVIGATION
     * ****************************************************************************
     */

    /**
     * Removes the ingoing call fragment, if found.
     */
    private void removeIngoingCallFragment()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ingoingCallTag);

        if (fragment != null)
        {
            // Uses commit, so the removal is scheduled rather than applied at once.
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Checks whether the intent should be handled: always for the actions that handle themselves, otherwise only
     * if its timestamp is newer than the last handled one.
     *
     * @param intent the intent
     * @return true if the intent should be handled
     */
    private boolean shouldHandleIntent(final Intent intent)
    {
        // A null intent is never handled.
        if (intent == null)
        {
            return false;
        }

        // These five actions skip the timestamp check, so they are handled on every delivery,
        // including redelivery after recreation.
        if ("com.singtel.wavee.release.intent.action.ACTION_OPEN_FLASH_MESSAGE_DIALOG".equals(intent.getAction())
                || "com.singtel.wavee.release.intent.action.ACTION_OPEN_FCD_DIALOG".equals(intent.getAction())
                || "com.singtel.wavee.release.intent.action.ACTION_OPEN_INGOING_CALL_SCREEN".equals(intent.getAction())
                || "com.singtel.wavee.release.intent.action.ACTION_OPEN_ONGOING_CALL_SCREEN".equals(intent.getAction())
                || "com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB_DIALER".equals(intent.getAction()))
        {
            // these actions are always handled
            return true;
        }

        // Only a timestamp strictly greater than the last one passes, and it then becomes the last
        // one. Example: with last 1000, an extra of 1000 is ignored, while 1500 is handled and
        // stored. A missing extra reads as 0 and is ignored.
        if (intent.getLongExtra("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", 0) > lastIntentTimestamp)
        {
            lastIntentTimestamp = intent.getLongExtra("com.singtel.wavee.release.intent.extra.INTENT_TIMESTAMP", 0);
            return true;
        }

        return false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the intent being handled, and handleNewIntent
        // later nulls that intent's action.
        if (shouldHandleIntent(intent))
        {
            // keep the intent as the current one
            setIntent(intent);

            handleNewIntent(intent);
        }
    }

    private void handleNewIntent(Intent intent)
    {
        ReportManagerAPI.info(tag, "handleNewIntent. intent=" + ToStringHelper.toIntentString(intent));

        // Routes on the action. Chat, sharing, location and file actions select the Recent tab and
        // forward the action and extras to RecentFragment. Call actions open the call log or a
        // call screen, and the remaining actions open dialogs or switch tabs. Unmatched actions
        // fall through to the final setAction(null).
        String action = intent.getAction();
        CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);

        if ("com.singtel.wavee.release.intent.action.START_GROUP_CHAT".equals(action)
                || "com.singtel.wavee.release.intent.action.START_SMS_BROADCAST".equals(action))
        {
            // The tab is selected before the fragment with the same tag is looked up and given the
            // action.
            tabHost.setCurrentTab("Recent");
            getRecentFragment().handleExternalActions(action, intent.getExtras());
        }
        else if ("com.singtel.wavee.release.intent.action.SHOW_CONTACT_PROFILE".equals(action))
        {
            tabHost.setCurrentTab("Contacts");
            findFragmentByTag("Contacts").handleExternalActions(action, intent.getExtras());
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI".equals(action)
                || "com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER".equals(action)
                || "com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT".equals(action)
                || "com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT".equals(action)
                || "com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT".equals(action)
                || "com.singtel.wavee.release.intent.action.START_VOICE_MAIL".equals(action))
        {
            // These branches forward the action string unchanged, so
            // RecentFragment.handleExternalActions tells them apart.
            tabHost.setCurrentTab("Recent");
            getRecentFragment().handleExternalActions(action, intent.getExtras());
        }
        else if ("com.singtel.wavee.release.intent.action.VCARD_SHARE".equals(action))
        {
            tabHost.setCurrentTab("Recent");
            getRecentFragment().handleExternalActions(action, intent.getExtras());
        }
        else if ("com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH".equals(action)
                || "com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action))
        {
            tabHost.setCurrentTab("Recent");
            getRecentFragment().handleExternalActions(action, intent.getExtras());
        }
        else if ("com.singtel.wavee.release.intent.action.GO_APP_HOME".equals(action))
        {
            // Uses the same default-tab rule as addTabs: the first module flagged default active,
            // otherwise the first module.
            tabHost.setCurrentTab(getDefaultTabTag());
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_OPEN_CALL_LOG".equals(action))
        {

            // On tablets addTabs adds no Calls tab, so the call log opens as a panel. On phones
            // the Calls pager switches to missed calls.
            tabHost.setCurrentTab("Calls");
            if (DeviceUtils.isTabletDevice())
            {
                showCallLogPanel();
            }
            else
            {
                getCallsFragment().switchToMissedCalls();
            }

            // remove notification from status bar
            URI uri = (URI) intent.getSerializableExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI");
            // The call notification is cancelled using the hash code of the call URI extra as its
            // id.
            StatusNotificationManager.cancelNotification(uri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_CALL_ID);
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_OPEN_INGOING_CALL_SCREEN".equals(action))
        {
            // fetch ringing call info
            CallInfo call = CallsManager.getInstance().getActiveCall();

            // no ringing call: finish if the app was opened from background
            if (call == null)
            {
                // With no active call nothing is shown. An intent flagged as coming from the
                // background also finishes the activity.
                Bundle extras = intent.getExtras();
                if (extras != null && extras.getBoolean("com.singtel.wavee.release.intent.extra.EXTRA_FROM_BACKGROUND", false))
                {
                    ReportManagerAPI.info(tag, "app came from background, finishing current activity");
                    finish();
                }

                // Returns before the action is cleared at the end of this method.
                return;
            }

            // update the call tab before showing the call screen
            CallDefinitions.CallType confType = call.getCallType();
            // The notifier shows incoming or outgoing based on the current call's direction, while
            // the call type comes from the active call.
            if (CallsManager.getInstance().getCurrentCall().getDirection() == CallInfo.CallDirection.INCOMING)
            {
                tabletCallNotifier.showIncomingCall(confType);
            }
            else
            {
                tabletCallNotifier.showOutgoingCall(confType);
            }

            // The intent is passed on so that the incoming call fragment is built from it.
            showIncomingCall(intent);
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_OPEN_ONGOING_CALL_SCREEN".equals(action))
        {
            // Opens the ongoing call fragment under the Calls tag; the action is still cleared
            // afterwards.
            showOngoingCallScreen();
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_GO_CONTACTS_TAB".equals(action))
        {
            tabHost.setCurrentTab("Contacts");
        }
        else if ("com.singtel.wavee.release.intent.action.START_CHAT".equals(action)
                || "com.singtel.wavee.release.intent.action.OPEN_GROUP_CHAT".equals(action))
        {
            // Any call log or call dialog is dismissed before a chat opens.
            // dismissAllowingStateLoss allows this even after the state was saved.
            if (callLogDialog != null)
            {
                callLogDialog.dismissAllowingStateLoss();
                callLogDialog = null;
            }

            tabHost.setCurrentTab("Recent");
            getRecentFragment().handleExternalActions(action, intent.getExtras());
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_OPEN_FLASH_MESSAGE_DIALOG".equals(action))
        {
            // The extras carry the message id and text; without extras the action is ignored.
            if (intent.getExtras() != null)
            {
                Bundle bundle = intent.getExtras();

                int messageId = bundle.getInt("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE_ID");
                String message = bundle.getString("com.singtel.wavee.release.intent.extra.CHAT_MESSAGE");

                ChatManager.getInstance().showFlashMessage(messageId, message);
            }
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_GO_RECENT_TAB".equals(action))
        {
            tabHost.setCurrentTab("Recent");
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB".equals(action))
        {
            tabHost.setCurrentTab("Calls");
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_GO_CALLS_TAB_DIALER".equals(action))
        {
            // Tablets open the call log panel. Phones switch to the Calls tab and open the dialer
            // with an empty number.
            if (DeviceUtils.isTabletDevice())
            {
                showCallLogPanel();
            }
            else
            {
                tabHost.setCurrentTab("Calls");
                getCallsFragment().switchToDialer("");
            }
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_OPEN_FCD_DIALOG".equals(action))
        {
            tabHost.setCurrentTab("Contacts");

            // The contacts dialog opens and the FCD notification is cancelled only when extras are
            // present. The notification id is the hash of a fixed string.
            if (intent.getExtras() != null)
            {
                Bundle bundle = intent.getExtras();
                ArrayList contactList = bundle.getParcelableArrayList("com.singtel.wavee.release.intent.extra.CONTACTS");
                ReportManagerAPI.debug(tag, "handleNewIntent ACTION_OPEN_FCD_DIALOG | contacts: " + contactList);
                FastContactsDiscoveryManagerImpl.showContactsDialog(this, contactList);
                StatusNotificationManager.cancelNotification("notification_fcd_id".hashCode(), BaseNotification.NotificationType.NOTIFICATION_FCD_NEW_RCS_CONTACTS);
            }
        }
        else if ("com.singtel.wavee.release.intent.action.OPEN_VOWIFI_DIALOG".equals(action))
        {
            // The VoWifi notification is cancelled before the SSID is checked, so it is removed
            // even when no dialog follows.
            StatusNotificationManager.cancelNotification("notification_vowifi".hashCode(), BaseNotification.NotificationType.NOTIFICATION_VOWIFI);

            // Retrieve the ssid from the intent.
            String ssid = intent.getStringExtra("com.singtel.wavee.release.intent.extra.SSID");

            if (TextUtils.isEmpty(ssid))
            {
                // An empty or missing SSID returns before the action is cleared.
                return;
            }

            // Launch the VoWifi dialog.
            VoWifiManager.getInstance().showVoWifiDialog(ssid);
        }

        // clear action so it isn't processed again
        intent.setAction(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The key counts as consumed unless the superclass ends up handling it.
        boolean result = true;

        // let the current tab handle the key first
        BaseFragment tab = findFragmentByTag(((CustomTabHost) findViewById(R.id.tabhost)).getCurrentTabTag());

        // The current tab gets the first chance, but only if it exists, is visible and reports the
        // key as handled. If there is no current tab, the Calls fragment answers canGoBack
        // instead.
        if (tab == null || !tab.isVisible() || !tab.handleKeyUp(keyCode))
        {
            if (tab == null)
            {
                tab = (BaseFragment) getSupportFragmentManager().findFragmentByTag("Calls");
            }

            // back key with nothing to go back to: go to the home screen
            if (keyCode == KeyEvent.KEYCODE_BACK && !((BackHandler) tab).canGoBack())
            {
                // A back key that nothing consumes starts the home intent instead of reaching the
                // superclass, so the back key does not finish the activity.
                startActivity(IntentCreator.HomeIntents.createHomeIntent(getApplicationContext()));
            }
            else
            {
                result = super.onKeyUp(keyCode, event);
            }
        }

        return result;
    }

    /**
     * ****************************************************************************
     * LAYOUT
     * ****************************************************************************
     */

    private void setupContentView(Bundle savedInstanceState)
    {
        // Provides the views that the rest of this class finds by id, such as the tab host.
        setContentView(R.layout.tab_container);

        // add the tabs
        addTabs();
    }

    private void addTabs()
    {
        // add the modules' tabs to the tab host
        CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);

        // Tabs are added in module order, and a module whose layout id is not positive gets no
        // tab.
        List<AppModule> modules = AppModuleManager.getInstance().getModules();
        for (AppModule module : modules)
        {
            // on tablets the calls module has no tab
            if ("Calls".equals(module.getName()) && DeviceUtils.isTabletDevice())
            {
                continue;
            }

            if (module.getLayout() > 0)
            {
                tabHost.addTab(module.getLayout(), module.getName());
            }
        }

        // select the default tab
        tabHost.setCurrentTab(getDefaultTabTag());
    }

    /**
     * Method to fetch default active tab
     *
     * @return the tab name
     */
    private String getDefaultTabTag()
    {
        final List<AppModule> modules = AppModuleManager.getInstance().getModules();

        for (final AppModule module : modules)
        {
            // The first module flagged default active wins.
            if (module.isDefaultActive())
            {
                ReportManagerAPI.debug(tag, "getDefaultTabTag. Default tab=" + module.getName());

                return module.getName();
            }
        }

        // fall back to the first module
        final AppModule module = modules.get(0);
        // Without a flagged module the first one is used, so the module list must not be empty.
        ReportManagerAPI.debug(tag, "getDefaultTabTag. Default tab=" + module.getName());

        return module.getName();
    }

    BaseFragment findFragmentByTag(String tag)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag. A fragment with the tag that is not a
        // BaseFragment throws ClassCastException.
        return (fragment != null) ? ((BaseFragment) fragment) : null;
    }

    /**
     * Method to get recent fragment
     *
     * @return the recent fragment
     */
    private RecentFragment getRecentFragment()
    {
        // Null until a fragment tagged Recent has been added.
        return (RecentFragment) findFragmentByTag("Recent");
    }

    /**
     * Method to get calls fragment
     *
     * @return the calls fragment
     */
    private CallsPagerFragment getCallsFragment()
    {
        // Null until a fragment tagged Calls has been added.
        return (CallsPagerFragment) findFragmentByTag("Calls");
    }

    private void updateUnreadBadge(final long unreadCount)
    {
        // Requires tabletCallNotifier and an activity that is not finishing. The badge update is
        // posted with runOnUiThread, so it runs on the UI thread whatever thread delivers the
        // count.
        if (getActivity() != null && !isFinishing() && tabletCallNotifier != null)
        {
            runOnUiThread(new TabNavTimestampRunnable(this, unreadCount));
        }
    }

    /**
     * ****************************************************************************
     * public METHODS
     * ****************************************************************************
     */

    /**
     * Returns the action bar, inflating it on first use.
     */
    public ActionBar getTopActionBar()
    {
        ActionBar actionbarView;

        // The stub exists only until the first inflate replaces it. Later calls find no stub and
        // look up the bar by its own id.
        ViewStub stub = (ViewStub) findViewById(R.id.ab_actionbar_stub);
        if (stub != null)
        {
            actionbarView = (ActionBar) stub.inflate();
        }
        else
        {
            actionbarView = (ActionBar) findViewById(R.id.ab_actionbar);
        }

        return actionbarView;
    }

    public ActionBar setActionBarVisible(boolean visible)
    {
        ActionBar view = getTopActionBar();

        final CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);

        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The tab host shows only when the action bar is hidden and there are at least two tabs.
        // Example: a hidden bar with 4 tabs shows them; a hidden bar with 1 tab, or a shown bar,
        // hides them.
        tabHost.setVisibility(visible || tabHost.getTabsCount() <= 1 ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * ****************************************************************************
     * CALL METHODS
     * ****************************************************************************
     */

    /**
     * Opens the matching call screen or the call log.
     */
    final synchronized void openCallScreen()
    {
        // Synchronizes on the activity, like showCallLogPanel, showIncomingCall and
        // showOngoingCallScreen, so these never interleave. Calls between them reenter the same
        // monitor.
        CallInfo callInfo = CallsManager.getInstance().getActiveCall();
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        ConferenceInfo currentConf = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        ConferenceInfo queuedConf = ConferenceCallsManagerProvider.getInstance().getPendingConference();

        // The checks run in this order. A ringing call during a current conference, or a current
        // call that is incoming and not connected yet, opens the incoming screen. No current call and no queued
        // conference opens the call log. Anything else opens the ongoing screen.
        if (callInfo != null && currentConf != null)
        {
            showIncomingCall((Intent) null);
        }
        else if (currentCall != null && currentCall.getDirection() == CallInfo.CallDirection.INCOMING && !currentCall.isConnected())
        {
            showIncomingCall((Intent) null);
        }
        else if (currentCall == null && queuedConf == null)
        {
            showCallLogPanel();
        }
        else
        {
            showOngoingCallScreen();
        }
    }

    /**
     * This method shows the call log dialog with calls tab list.
     */
    private synchronized void showCallLogPanel()
    {
        // check if the call log dialog is visible
        if (callLogDialog != null)
        {
            // refresh the ui
            if (callLogDialog.isVisible())
            {
                // A visible dialog is kept and only refreshed. One that exists but is not visible
                // is dismissed and replaced below.
                refreshCallUi();
                return;
            }

            // otherwise, if it's NOT visible, then remove it
            callLogDialog.dismissAllowingStateLoss();
            callLogDialog = null;
        }

        // get the call panel layout
        RelativeLayout callLayout = (RelativeLayout) findViewById(R.id.rl_call_notification);

        // Each panel gets a new calls pager, placed at the on-screen location of the call
        // notification layout.
        CallsPagerFragment callsFragment = CallsPagerFragment.newInstance();

        // show dialog
        callLogDialog = CallsDialogFragment.newInstance(getActivity(), callLayout, callsFragment, AppUtils.getLocationOnScreen(callLayout));
        callLogDialog.setListener(new TabNavCallsCancelListener(this));
        // Shown under the tag Call log, which showIncomingCall checks to decide whether to
        // refresh.
        callLogDialog.show(getActivity().getSupportFragmentManager(), "Call log");

        // activate call tab
        if (tabletCallNotifier != null)
        {
            // Guarded because the notifier is null unless onCreate created it.
            tabletCallNotifier.activateTab();
        }
    }

    /**
     * Handles the incoming call. Launches the incoming call UI.
     */
    private synchronized void showIncomingCall(final Intent intent)
    {
        // check if it's already being showed
        if (callLogDialog != null)
        {
            // Handles an existing dialog three ways. A hidden one is dropped. If the call log is
            // present, the UI is refreshed and the incoming dialog is still shown. If an incoming
            // dialog is already present, the method returns without acquiring the wake lock again.
            if (!callLogDialog.isVisible())
            {
                callLogDialog.dismissAllowingStateLoss();
                callLogDialog = null;
            }
            else if (callLogDialog.getFragmentManager().findFragmentByTag("Call log") != null)
            {
                // the call log is showing: refresh the UI
                refreshCallUi();
            }
            else if (callLogDialog.getFragmentManager().findFragmentByTag(ingoingCallTag) != null)
            {
                return; // already showing
            }
        }

        // keep the screen on and the keyguard off
        acquireWakeLock();

        // add screen listener
        registerCallListener();

        // contact info box layout
        RelativeLayout callNotification = (RelativeLayout) findViewById(R.id.rl_call_notification);

        // ingoing call fragment
        IngoingCallFragment incomingCallFragment = IngoingCallFragment.newInstance(intent);
        // Clicks on the incoming call view go to a listener that holds this activity.
        incomingCallFragment.setClickListener(createCallNotificationClickListener());

        // wait for the layout if it hasn't been measured yet
        if (callNotification.getWidth() != 0)
        {
            // A width of 0 means the layout has not been measured yet. Posting to it defers
            // showCallNotification until after layout, because the dialog is placed at the
            // layout's on-screen location.
            showCallNotification(callNotification, incomingCallFragment);
        }
        else
        {
            callNotification.post(new TabNavLayoutRunnable(this, callNotification, incomingCallFragment));
        }
    }

    /**
     * Will show the call notification (ingoing call)
     *
     * @param callLayout The layout to use as root to display the call info
     * @param callFragment The ingoing fragment with all ui strings, buttons and info
     */
    void showCallNotification(final RelativeLayout callLayout, IngoingCallFragment callFragment)
    {
        // Replaces callLogDialog, so later checks in showIncomingCall and showCallLogPanel see
        // this incoming dialog, shown under ingoingCallTag.
        callLogDialog = CallsDialogFragment.newInstance(getActivity(), callLayout, callFragment, AppUtils.getLocationOnScreen(callLayout));
        callLogDialog.setListener(new TabNavCallsDismissListener(this));
        callLogDialog.show(getActivity().getSupportFragmentManager(), ingoingCallTag);

        // activate call tab
        tabletCallNotifier.activateTab();
    }

    /**
     * Handle the on going call screen.
     */
    final synchronized void showOngoingCallScreen()
    {
        // Skips all fragment work once the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        // An existing fragment under the Calls tag is reused; otherwise a new one is created.
        CallOngoingFragment callOngoingFragment = (CallOngoingFragment) getSupportFragmentManager().findFragmentByTag("Calls");
        if (callOngoingFragment == null)
        {
            callOngoingFragment = new CallOngoingFragment();
        }

        // set click for call termination
        callOngoingFragment.setTerminationListener(createOngoingCallClickListener());
        // The ongoing fragment is shown under the Calls tag, the same tag that
        // refreshOngoingCallUi and this method look up.
        TabUtils.showTabFragment(this, callOngoingFragment, "Calls");
        tabletCallNotifier.activateTab();
        // The notifier's timer is started each time the ongoing screen is shown.
        tabletCallNotifier.startTimer();
        tabHost.setCurrentTab("Calls");
    }

    /**
     * ****************************************************************************
     * CALL FUNCTIONS
     * ****************************************************************************
     */

    /**
     * Register the call screen listener.
     */
    private void registerCallListener()
    {
        // Subscribes for the call reaching the ongoing state. Each incoming screen adds its own
        // listener.
        CallScreenListener listener = new CallScreenListener(TabNavActivity.this);
        CallsManager.getInstance().subscribeCallStateOngoing(listener);
    }

    /**
     * Create the listener for the call notification click.
     *
     * @return the listener
     */
    private View.OnClickListener createCallNotificationClickListener()
    {
        // The listener keeps this activity so that clicks can act on the call screens.
        return new TabNavFirstClickListener(this);
    }

    /**
     * Create the listener for ongoing call click.
     *
     * @return the listener
     */
    private View.OnClickListener createOngoingCallClickListener()
    {
        return new TabNavSecondClickListener(this);
    }

    /**
     * Refreshes the UI if it's being displayed. Otherwise, it does nothing.
     */
    final void refreshCallUi()
    {
        // The finishing check and the posting happen under stateLock. The work itself runs later
        // on the UI thread through DismissCallScreenRunnable.
        synchronized (stateLock)
        {
            if (getActivity() == null || getActivity().isFinishing())
            {
                return;
            }

            runOnUiThread(new DismissCallScreenRunnable(this));
        }
    }

    final void refreshOngoingCallUi()
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }

        // check if ongoing fragment is being displayed
        CallOngoingFragment callFragment = (CallOngoingFragment) getSupportFragmentManager().findFragmentByTag("Calls");
        // Only an ongoing fragment that is displayed gets refreshed; a missing one is only logged
        // at debug level.
        if (callFragment == null)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, tag, "Calls ongoing fragment not found");
            return;
        }

        // The refresh is posted with runOnUiThread, so this method can be called from any thread.
        runOnUiThread(new TabNavFragmentRunnable(this, callFragment));
    }

    /**
     * Restore the current tab.
     */
    final void restoreCurrentTab()
    {
        // With no fragments added there is no tab content to restore.
        if (getSupportFragmentManager().getFragments().size() == 0)
        {
            return;
        }

        CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        // Reselects the current tab when it is Contacts, Recent or More, compared ignoring case.
        // Any other tab, Calls included, is left as it is.
        if (tabHost.getCurrentTabTag().equalsIgnoreCase("Contacts"))
        {
            tabHost.setCurrentTab("Contacts");
        }
        else if (tabHost.getCurrentTabTag().equalsIgnoreCase("Recent"))
        {
            tabHost.setCurrentTab("Recent");
        }
        else if (tabHost.getCurrentTabTag().equalsIgnoreCase("More"))
        {
            tabHost.setCurrentTab("More");
        }
    }

    /**
     * Acquire Wake Lock.
     */
    private void acquireWakeLock()
    {
        KeyguardManager km = CallsManager.getInstance().getKeyguardManager();
        // The keyguard is disabled only when it currently restricts input, and the flag records
        // that for releaseWakeLock.
        wasKeyguardRestricted = km.inKeyguardRestrictedInputMode();
        if (wasKeyguardRestricted)
        {
            KeyguardManager.KeyguardLock lock = CallsManager.getInstance().getKeyguardLock();
            lock.disableKeyguard();
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A lock still held from an earlier call is released first, so this activity holds at most
        // one.
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
        }
        // SCREEN_BRIGHT_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on bright
        // when acquired. Acquired without a timeout, the lock stays held until releaseWakeLock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeLock");
        wakeLock.acquire();
    }

    /**
     * Release Wake Lock.
     */
    public void releaseWakeLock()
    {
        // The wake lock is set to null after release, so a later acquire starts fresh.
        if (wakeLock != null && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
        // Re-enables the keyguard only when acquireWakeLock found it restricting input.
        if (wasKeyguardRestricted)
        {
            KeyguardManager.KeyguardLock lock = CallsManager.getInstance().getKeyguardLock();
            lock.reenableKeyguard();
        }
    }

    /**
     * ****************************************************************************
     * INTERFACE METHODS
     * ****************************************************************************
     */

    @Override
    public void onTabChanged(String tag)
    {
        // The parameter tag shadows the log tag field, hence this.tag for logging.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, this.tag, "onTabChanged. tag=" + tag);

        // hide the keyboard
        final CustomTabHost tabHost = (CustomTabHost) findViewById(R.id.tabhost);
        if (tabHost != null)
        {
            AppUtils.hideKeyboard(tabHost);
        }

        // on tablets, make sure the settings fragment is back to primary preference fragment
        if (DeviceUtils.isTabletDevice() && "More".equals(tag))
        {
            // Clears the settings fragment's right-hand pane, so the More tab opens at its primary
            // preferences.
            SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("More");
            if (fragment != null)
            {
                fragment.removeRightFragmentTablet();
            }
        }

        // deactivate tablet call
        if (tabletCallNotifier != null)
        {
            // Every tab change deactivates the tablet call tab. refreshCallUi then posts
            // DismissCallScreenRunnable for any call UI left behind.
            tabletCallNotifier.deactivateTab();
        }

        // refresh call ui in case it was left behind
        refreshCallUi();
    }

    private void handleCameraPictureResult(Intent result)
    {
        // With a null result the URI stays null, and getFilePathFromUri is called with null.
        Uri selectedUri = null;
        if (result != null)
        {
            selectedUri = result.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
        }

        // The busy flag stays set until decodeBackgroundBitmap clears it through setBackgroundImage or
        // setSubtitle, or until no file path is found below.
        synchronized (chooserLock)
        {
            // A second result arriving while a pick is still being processed is dropped with only
            // a log line.
            if (chooserBusy)
            {
                ReportManagerAPI.debug(tag, "background choosing already running");
                return;
            }
            chooserBusy = true;
        }

        // The path is resolved outside the lock; the flag already blocks the other handlers
        // meanwhile.
        String filePath = AppUtils.getFilePathFromUri(selectedUri);

        if (filePath != null)
        {
            setBackgroundImage(filePath);
        }
        else
        {
            synchronized (chooserLock)
            {
                // No path means nothing will reach decodeBackgroundBitmap, so the flag is cleared
                // here instead.
                chooserBusy = false;
            }
        }
    }

    private void handleGalleryResult(Intent result)
    {
        synchronized (chooserLock)
        {
            if (chooserBusy)
            {
                ReportManagerAPI.debug(tag, "background choosing already running");
                return;
            }
            chooserBusy = true;
        }

        // Reuses a controller that an earlier gallery pick left in place.
        if (fileTransferController == null)
        {
            // For this handler the flag stays set until decodeBackgroundBitmap clears it.
            // result.getData() expects a non-null result.
            fileTransferController = new FileTransferController(this);
        }

        // obtain the file path from Uri
        fileTransferController.handleContentUri(result.getData(), ChatMessage.Tech.TECH_NONE, 16, null);
    }

    private void handleCallImageResult(Intent result)
    {
        synchronized (chooserLock)
        {
            if (chooserBusy)
            {
                ReportManagerAPI.debug(tag, "Already setting call image.");
                return;
            }
            chooserBusy = true;
        }

        String filePath = null;
        Uri selectedUri;
        if (result != null)
        {
            //From camera
            selectedUri = result.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
            // obtain the file path from Uri
            filePath = AppUtils.getFilePathFromUri(selectedUri);
        }
        else
        {
            // Without a result, the path is still resolved from a null URI, just as the camera
            // handler does.
            filePath = AppUtils.getFilePathFromUri(null);
        }

        if (filePath != null)
        {
            // Decodes and stores the call image; decodeBackgroundBitmap clears the busy flag.
            setSubtitle(filePath);
        }
        else
        {
            synchronized (chooserLock)
            {
                // No path means no decode will follow, so the flag is cleared here.
                chooserBusy = false;
            }
        }
    }

    private void handleCallGalleryResult(Intent result)
    {
        synchronized (chooserLock)
        {
            if (chooserBusy)
            {
                ReportManagerAPI.debug(tag, "Already setting call image.");
                return;
            }
            chooserBusy = true;
        }

        if (fileTransferController == null)
        {
            // The value 41 passed below is the same number as this handler's own request code.
            fileTransferController = new FileTransferController(this);
        }

        // obtain the file path from Uri
        fileTransferController.handleContentUri(result.getData(), ChatMessage.Tech.TECH_NONE, 41, null);
    }

    /**
     * Helper method to decode background bitmap
     *
     * @param filePath the file path
     * @return the bitmap
     */
    private Bitmap decodeBackgroundBitmap(String filePath)
    {
        ReportManagerAPI.debug(tag, "file path: " + filePath);

        // The path is copied before anything else runs, and all later steps use the copy.
        String copyFilePath = new String(filePath);
        ReportManagerAPI.debug(tag, "created copy of file path: " + copyFilePath);

        Bitmap destination = null;

        synchronized (chooserLock)
        {
            // The flag is cleared before any checks, so a failed decode still lets the next pick
            // start.
            chooserBusy = false;
        }

        // clear file transfer controller
        if (fileTransferController != null)
        {

            // The controller is detached and dropped after each decode, so the gallery handlers
            // build a new one next time.
            ReportManagerAPI.debug(tag, "clear file transfer controller");
            // clear file transfer controller listener
            fileTransferController.setCallback((FileTransferHost) null);
            // clear file transfer controller
            fileTransferController = null;
        }

        // An empty path leaves the result null.
        if (TextUtils.isEmpty(copyFilePath))
        {
            ReportManagerAPI.warn(tag, "filePath null or empty");
        }
        else
        {

            // The target is the screen size, scaled so that neither side exceeds 840 while the
            // aspect ratio is kept. Example: a 1080 by 1920 screen gives ratio min(0.778, 0.4375)
            // = 0.4375, so the target is 472.5 by 840, passed on as 472 by 840.
            Point size = AppUtils.getScreenSize((Context) this);
            float targetBackgroundWidth = size.x;
            float targetBackgroundHeight = size.y;

            ReportManagerAPI.debug(tag, "screen width: " + targetBackgroundWidth + " screen height: " + targetBackgroundHeight);

            if (size.x > 840 || size.y > 840)
            {
                ReportManagerAPI.warn(tag, "size is too big, calculate new background chat size");
                float ratio = Math.min(
                        840.0F / targetBackgroundWidth,
                        840.0F / targetBackgroundHeight);
                targetBackgroundWidth = ratio * targetBackgroundWidth;
                targetBackgroundHeight = ratio * targetBackgroundHeight;
            }

            ReportManagerAPI.debug(tag, "requested chat background width: " + ((int) targetBackgroundWidth)
                    + " height: " + ((int) targetBackgroundHeight));

            // A non-positive target size after the int cast leaves the result null.
            if (((int) targetBackgroundWidth) <= 0 || ((int) targetBackgroundHeight) <= 0)
            {
                ReportManagerAPI.warn(tag, "invalid file size");
            }
            else
            {
                // Decodes toward the target size, then passes the bitmap and path through
                // BitmapUtils.handleRotation.
                Bitmap decoded = ImageResizer.decodeFile(copyFilePath, (int) targetBackgroundWidth, (int) targetBackgroundHeight);
                destination = BitmapUtils.handleRotation(copyFilePath, decoded, -1);
            }
        }

        // Null for an empty path or an invalid size; otherwise whatever the two helpers return.
        return destination;
    }

    @Override
    public void setBackgroundImage(String filePath)
    {
        // Saved as default_background only when decoding gave a bitmap. The busy flag has been
        // cleared either way.
        Bitmap background = decodeBackgroundBitmap(filePath);
        if (background != null)
        {
            ChatUtils.saveChatBackground(this, background, "default_background");
        }
    }

    @Override
    public void setSubtitle(String filePath)
    {
        Bitmap callImage = decodeBackgroundBitmap(filePath);
        if (callImage != null)
        {
            // Stores the decoded image as default_call_image. When the current call is connected
            // and is a video call, the image is also applied to it through the call's peer.
            CallUtils.CallImageHelper.saveCallImage(this, callImage, "default_call_image");

            CallInfo targetCall = CallsManager.getInstance().getCurrentCall();
            if (targetCall != null &&
                    targetCall.getState() == Call.State.STATE_CONNECTED &&
                    targetCall.isVideoCall())
            {
                CallUtils.CallImageHelper.setCallImageForVideo(targetCall.getPeer());
            }
        }
    }

    /**
     * ****************************************************************************
     * SDK METHODS
     * ****************************************************************************
     */

    @Override
    public void onUpgradeToVideoCall()
    {
        // Callbacks arriving while the activity finishes are ignored, and the UI work is posted to
        // the UI thread.
        if (isFinishing())
        {
            return;
        }

        runOnUiThread(new TabNavVideoUpgradeRunnable(this));
    }

    /**
     * The downgrade and update callbacks are empty; of the call callbacks, only the upgrade to
     * video acts.
     */
    @Override
    public void onDowngradeToVoiceCall()
    {
    }

    @Override
    public void onUpdateCall()
    {
    }

    @Override
    public void onUpdateCallFailed()
    {
    }

    @Override
    public void onUpgradeToVideoConference()
    {
        // A conference upgraded to video is handled the same way as a call upgraded to video.
        onUpgradeToVideoCall();
    }

    /**
     * The conference downgrade and update callbacks are empty as well.
     */
    @Override
    public void onDowngradeToVoiceConference()
    {
    }

    @Override
    public void onUpdateConference()
    {
    }

    @Override
    public void onStateChanged(ServiceManagerData.State state, int errorCode)
    {
        // The base class handles the state first. Only STATE_ENABLED re-checks wizards, because
        // the welcome wizard starts only in that state.
        super.onStateChanged(state, errorCode);

        switch (state)
        {
            case STATE_ENABLED:
                ReportManagerAPI.debug(tag, "enable state, check for pending wizards");
                showPendingWizards();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores the reported type and count and re-reads the total through HistoryAPI for the badge.
     */
    @Override
    public void onEventUnreadCount(HistoryDefinitions.UnreadCountType type, long count)
    {
        // update the unread badge
        updateUnreadBadge(HistoryAPI.getEntryTypeUnreadCounter(HistoryDefinitions.UnreadCountType.ALL, 4L));
    }

    @Override
    public void onEventRegistration(Session.SessionState state, Session.SessionRegistrationError registrationError, int retryAfter)
    {
        if (isFinishing())
        {
            return;
        }

        // None of the event's arguments are passed on; the runnable receives only this activity.
        runOnUiThread(new TabNavSessionStateRunnable(this));
    }

    /**
     * Method to set the message to session state
     *
     * @param state the session state
     * @return the text message
     */
    int getSessionStatusLabel(Session.SessionState state)
    {
        // IDLE and PENDING map to the offline label, REGISTERING to connecting, REGISTERED to the
        // app name, and any other state to tab_more.
        int label = R.string.tab_offline;

        switch (state)
        {
            case REG_STATE_IDLE:
            case REG_STATE_PENDING:
                label = R.string.tab_offline;
                break;
            case REG_STATE_REGISTERING:
                label = R.string.tab_connecting;
                break;
            case REG_STATE_REGISTERED:
                label = R.string.app_name;
                break;

            default:
                label = R.string.tab_more;
                break;
        }

        // Without network every state reads as offline. Example: REGISTERED with useStateLabels
        // false returns tab_offline.
        return useStateLabels ? label : R.string.tab_offline;
    }

    @Override
    public void onConnectivityChanged(boolean wifiAvailable, boolean mobileAvailable)
    {
        // Uses the overall network check rather than the two booleans passed in, then redraws the
        // label from the current session state.
        useStateLabels = DeviceUtils.isNetworkConnected();
        TextView joynStateLabel = (TextView) findViewById(R.id.tv_joyn_state_label);
        joynStateLabel.setText(getSessionStatusLabel(SessionAPI.getSessionState()));
    }

    @Override
    public Fragment getFragment()
    {
        // This host is not a fragment, so null is returned.
        return null;
    }

    @Override
    public FragmentActivity getActivity()
    {
        // The activity itself, which the call methods use for fragment managers and finishing
        // checks.
        return this;
    }

    @Override
    public ChatEnums.ChatType getChatData()
    {
        return null;
    }

    /**
     * The chat and file transfer host callbacks from here to the end do nothing in this activity.
     */
    @Override
    public void showChat(BaseMessageEntry message)
    {
    }

    @Override
    public void showChatPicker(ChatEnums.AttachmentType destinationType)
    {
    }

    @Override
    public void showFileTransfer(FileTransferInfo fileTransferInfo)
    {
    }

    @Override
    public void hideFileTransfer(FileTransferInfo fileTransfer)
    {
    }
}
