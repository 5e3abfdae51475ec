package com.calmetra.wmc.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.config.GcmRegistrationManager;
import com.calmetra.wmc.login.ui.LoginActivity;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.report.ReportManager;
import com.calmetra.wmc.survey.SurveyPopUp;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ConfigUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.vowifi.VoWifiManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuscated.AppModuleManager;
import obfuscated.DialogAction;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;

/**
 * Drives the COMLib lifecycle: copying assets, initialising or reloading the service manager,
 * following registration events and reacting to connectivity changes.
 */
public class ControlManagerImpl implements SessionAPI.EventRegistrationCallback
                                         , SessionController
                                         , DeviceUtils.ConnectivityListener
{
    public enum ComlibState
    {
        COMLIB_IDLE,
        COMLIB_INITIALIZING,
        COMLIB_INITIALIZED
    }

    public enum ConfigError
    {
        ERROR_MISSING_CONFIGURATION
    }

    final private String logTag = "ControlManagerImpl";
    Context context;
    private Session.SessionState sessionState;
    private LoginActivity.LoginMode loginMode;
    final static Pattern SIM_FILE_PATTERN = Pattern.compile("sim_\\d+\\..*");
    private static final Pattern numericSuffixPattern = Pattern.compile("_\\d+"); // matches a numeric suffix, e.g. _001
    /**
     * This map is static but filled by the constructor. The LinkedHashMap keeps insertion order,
     * and that order decides which config initializeComlib tries first. Putting the same keys
     * again adds no duplicates.
     */
    private static Map<String, String> configFileMap= new LinkedHashMap<String, String>();

    /**
     * Configuration manager
     */
    GcmRegistrationManager configurationManager;

    /**
     * COMLib state
     */
    ComlibState comlibState = ComlibState.COMLIB_IDLE;

    // retry counter for database key errors
    private int dbKeyErrorCount = 0;

    public ControlManagerImpl() {
        context = WmcApplication.getContext();
        configurationManager = new GcmRegistrationManager();

        // Retrieve login mode
        loginMode = LoginActivity.LoginMode.fromString(AppModuleManager.getInstance().getArgument("Login", "login_mode"));

        // Set the list of files to be copied from assets to the local folder
        configFileMap.put("comlib/config.cfg","config.cfg");
        // Put after config.cfg, so it is copied only when config.cfg cannot be.
        configFileMap.put("comlib/config.xml","config.xml");

        // subscribe to connectivity changes when sms synchronization is off
        if(!AppModuleManager.getInstance().getBooleanArgument("Configurations", "synchronize_sms"))
        {
            // Only subscribed when SMS synchronisation is off. Otherwise this object never gets
            // onConnectivityChanged from this subscription.
            DeviceUtils.subscribeConnectivityEvents(this);
        }
    }

    @Override
    public void initialize()
    {
        ReportManagerAPI.debug(logTag, "initialize. COMLib state="+ServiceManagerAPI.getState());
        if(PermissionUtils.needsPermissions(WmcApplication.getContext()))
        {
            // Required permissions are not granted, do not continue further
            ReportManagerAPI.warn(logTag, "Required permissions are not granted. Discarding.");
            return;
        }
        // Disabled-error goes to the bounded database key retry. Any other state besides
        // not-initialised reloads. Only a not-initialised service manager gets a full
        // initialisation.
        if(ServiceManagerAPI.getState() == ServiceManagerData.State.STATE_DISABLED_ERROR)
        {
            ReportManagerAPI.warn(logTag, "impossible to start comlib, disable error");
            handleDbKeyError();
        }
        else if (ServiceManagerAPI.getState() != ServiceManagerData.State.STATE_NOT_INITIALIZED)
        {
            ReportManagerAPI.warn(logTag, "request reload servicemanager");
            ServiceManagerAPI.reload();
        }
        else
        {
            // Set before the asset copy and the init request, so isEnabled stays false until init
            // finishes.
            comlibState = ComlibState.COMLIB_INITIALIZING;
            // Template login mode with an unsuccessful previous configuration
            if(loginMode == LoginActivity.LoginMode.TEMPLATE && !AppPreferences.isLastConfigSuccessful())
            {
                // Delete the config files
                ConfigUtils.deleteConfigFiles(context);
                // The stored password survives only when remember-me is set.
                if(!AppPreferences.isLoginRememberMe())
                {
                    AppPreferences.clearLoginPassword();
                }
            }

            ReportManagerAPI.debug(logTag, "request initialize comlib");
            initializeComlib();
        }
    }

    @Override
    public boolean isRegistered()
    {
        return (comlibState != ComlibState.COMLIB_IDLE);
    }

    @Override
    public boolean isConnected()
    {
        final boolean isApiKeyRegistered = (getSessionState() == Session.SessionState.REG_STATE_REGISTERED);
        ReportManagerAPI.debug(logTag, "is registered: " + isApiKeyRegistered);
        return isApiKeyRegistered;
    }

    @Override
    public boolean isEnabled()
    {
        return (comlibState == ComlibState.COMLIB_INITIALIZED);
    }

    @Override
    public Session.SessionState getSessionState()
    {
        if(sessionState == null)
        {
            // Fetched lazily once. After that, only onEventRegistration updates it, so it reflects
            // the last event received, not a fresh query.
            sessionState = SessionAPI.getSessionState();
        }
        return sessionState;
    }

    @Override
    public void requestRegisterSession()
    {
        // reconfigure if master switch is disabled
        if(ServiceManagerAPI.getState() == ServiceManagerData.State.STATE_DISABLED_MASTER_SWITCH)
        {
            ServiceManagerAPI.reconfigure();
        }
        else
        {
            ReportManagerAPI.debug(logTag, "register session");
            SessionAPI.registerSession();
        }
    }

    @Override
    public void requestUnregister()
    {
        SessionAPI.unregisterSession();
        StatusNotificationManager.cancelNotification(BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID.ordinal(), BaseNotification.NotificationType.NOTIFICATION_REGISTER_ID);
    }

    @Override
    public void loadConfig(String filePath)
    {
        // reload comlib configuration
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "Reload config | filePath="+ filePath);

        // Only INITIALIZED reloads. IDLE and INITIALIZING both start the core with the configuration
        // just written: not through initializeComlib, which copies the default configuration over it
        // and, in SERVER mode, waits for a login while the login screen is the one loading it.
        switch (comlibState)
        {
            case COMLIB_INITIALIZED:
                ServiceManagerAPI.reload();
                break;
            case COMLIB_IDLE:
            default:
                comlibState = ComlibState.COMLIB_INITIALIZING;
                ServiceManagerAPI.subscribeStateChangedEvent(new ServiceStateListener(ControlManagerImpl.this));
                ConfigurationCache.INSTANCE.subscribe();
                ServiceManagerAPI.init(new InitResultListener(this));
                break;
        }
    }

    @Override
    public void enable()
    {
        // Each call starts a new thread.
        new Thread(new ConfigReloadTask(this)).start();
    }

    @Override
    public void disable()
    {
        configurationManager.unregister();
    }

    @Override
    public boolean isLoggedIn()
    {
        // The session flag is set on a valid configuration or registration and cleared on a
        // registration failure.
        return AppPreferences.isSessionEnabled();
    }

    @Override
    public void handleLoginSuccess()
    {
        AppPreferences.setSessionEnabled(true);
        initialize();
    }

    @Override
    public void onActivityResumed()
    {
        // Same condition as the connectivity subscription in the constructor
        if(!AppModuleManager.getInstance().getBooleanArgument("Configurations", "synchronize_sms"))
        {
            showNoConnectionDialog();
        }
    }

    /**
     * Copies the config files from assets to local comlib´s folder and initializes COMLib
     */
    private void initializeComlib()
    {
        // Check if Config files exists in Assets folder
        for (Map.Entry<String, String> entry : configFileMap.entrySet())
        {
            try
            {
                AppUtils.copyCompressedAsset(entry.getKey(), entry.getValue());
                // Stops at the first asset that copies, so config.xml is tried only if config.cfg
                // fails. If both fail, the existing local config is left in place.
                break;
            }
            catch (IOException e)
            {
                ReportManagerAPI.debug(logTag, "Config not found: " + entry.getKey() + "; Error message: " + e.getMessage());
                ReportManagerAPI.warn(logTag, "Default local config not found, keeping previous one.");
            }
        }

        // Optionally, COMLib may require a log4cplus.properties configuration file
        try
        {
            // A failure here is only logged and does not stop initialisation.
            AppUtils.copyAssetToFiles("comlib/log4cplus.properties","log4cplus.properties", true);
        }
        catch (Exception e)
        {
            // safely ignore, as the file is not present
            ReportManagerAPI.debug(logTag, "File not found: log4cplus.properties");
        }

        // Any failure in this block aborts initialisation and shows the missing configuration
        // dialog with a retry action.
        try
        {
            // Copy the default certificate and template DBs
            AppUtils.copyAssetToFiles("comlib/cacert.pem", "cacert.pem", true);
            File globalDb = new File(ConfigUtils.CONFIG_DIR_PATH_DATABASES + "global.db");
            if(!globalDb.exists())
            {
                // Creates the databases directory when global.db is absent, so the template copies
                // below have a destination.
                globalDb.getParentFile().mkdirs();
            }
            ReportManagerAPI.debug(logTag, "Creating new database.");
            AppUtils.copyAssetToFiles("comlib/global.db","databases/global.template.db", true);
            AppUtils.copyAssetToFiles("comlib/user.db","databases/user.template.db", true);
        }
        catch (Exception e)
        {
            ReportManagerAPI.warn(logTag, "Failed initializing the app config: " + e.getMessage());

            // There is no local configuration; show the missing configuration error
            showErrorDialog(ConfigError.ERROR_MISSING_CONFIGURATION, createInitErrorCallback());
            return;
        }

        // Migrate user database
        migrateUserDatabase();

        // Initialize COMLib when the local config file exists
        if(FileStore.exists(WmcApplication.getInitConfiguration().getLocalConfigFilePath())
                && (AppPreferences.isSessionEnabled() && !(BaseActivity.getCurrentActivity() instanceof LoginActivity)
                    || loginMode != LoginActivity.LoginMode.SERVER))
        {
            // Init needs the local config file, plus either an enabled session with the login
            // screen not current, or any login mode other than SERVER. Here && binds tighter than
            // ||.
            ReportManagerAPI.debug(logTag, "request subscribe registration state change events");
            ServiceManagerAPI.subscribeStateChangedEvent(new ServiceStateListener(ControlManagerImpl.this));
            ConfigurationCache.INSTANCE.subscribe();
            ServiceManagerAPI.init(new InitResultListener(this));
        }
        else
        {
            ReportManagerAPI.debug(logTag, "Fetch local config.xml not found");
            // Server and template login modes show the login screen; other modes show the missing configuration error
            if(loginMode == LoginActivity.LoginMode.SERVER || loginMode == LoginActivity.LoginMode.TEMPLATE)
            {
                if(BaseActivity.getCurrentActivity() != null)
                {
                    BaseActivity.getCurrentActivity().terminateActivity();
                }
                WmcApplication.getContext().startActivity(IntentCreator.LoginIntents.createLoginIntent(WmcApplication.getContext()));
            }
            else
            {
                // There is no local configuration; show the missing configuration error
                showErrorDialog(ConfigError.ERROR_MISSING_CONFIGURATION, createInitErrorCallback());
            }
        }
    }

    /**
     * Migrates to the single user database when the configuration changed or on the first run.
     * The most recent user database is renamed to the single database name and the remaining ones are deleted.
     *
     * @return whether the database files were migrated
     */
    private boolean migrateUserDatabase()
    {
        boolean anyChanges = false;
        boolean isSingleUserDatabase = AppModuleManager.getInstance().getBooleanArgument("Configurations", "is_single_database");
        // An absent key marks the first run. Its stored value is compared separately below.
        boolean hasSingleUserDatabase = AppPreferences.contains(WmcApplication.getContext(), "has_single_user_database");

        // if config has been changed, or this is the first client run,
        // we need to migrate database
        boolean isDifferentConfig = AppPreferences.getBoolean(WmcApplication.getContext(), "has_single_user_database", false) != isSingleUserDatabase;
        // The new flag is stored before migrating, so a migration that fails part way is not
        // retried on the next start.
        if(!hasSingleUserDatabase || isDifferentConfig)
        {
            // save configuration to preferences
            AppPreferences.putBoolean(WmcApplication.getContext(), "has_single_user_database", isSingleUserDatabase);

            // migrate data to single user database
            if(isSingleUserDatabase)
            {
                ReportManagerAPI.debug(logTag, "migrateUserDatabase. Migrating to single user database");

                // get all files
                File databasesDirectory = new File(ConfigUtils.CONFIG_DIR_PATH_DATABASES);
                // files matching the filter, used to choose the most recent user database
                File[] files = databasesDirectory.listFiles(new ConfigFileFilter(this));
                if(files.length == 0)
                {
                    ReportManagerAPI.debug(logTag, "migrateUserDatabase. No database files to migrate. unfilteredFiles=" + Arrays.toString(databasesDirectory.list()));
                }
                else
                {
                    // The comparator sorts newest first, so files[0] is the most recently
                    // modified.
                    Arrays.sort(files, new ModifiedTimeComparator());

                    // get the most recent file
                    File mostRecentDbFile = files[0];

                    ReportManagerAPI.debug(logTag, "migrateUserDatabase. mostRecentDbFile=" + mostRecentDbFile);

                    // find the suffix for the most recent db
                    Matcher matcher = numericSuffixPattern.matcher(mostRecentDbFile.getName());
                    if(matcher.find())
                    {
                        String suffixPattern = matcher.group(0);
                        for(File file : files)
                        {
                            // Files containing that suffix are renamed and all others are deleted.
                            // Because replaceAll strips every "_digits" run, "user_2_001.db"
                            // becomes "user.db".
                            if(file.getName().contains(suffixPattern))
                            {
                                // remove the numeric suffix from the user database name
                                String single_db_name = file.getName().replaceAll("_\\d+", "");
                                File new_file = new File(file.getParent(), single_db_name);

                                ReportManagerAPI.debug(logTag, "migrateUserDatabase. Renaming " + file + " to " + new_file);

                                // save the most recent db with single user database name
                                file.renameTo(new_file);
                            }
                            else
                            {
                                ReportManagerAPI.debug(logTag, "migrateUserDatabase. Deleting " + file);

                                //delete old databases
                                file.delete();
                            }
                        }
                        anyChanges = true;
                    }
                    else
                    {
                        // If the newest file has no numeric suffix, nothing is renamed or deleted
                        // and false is returned.
                        ReportManagerAPI.error(logTag, "migrateUserDatabase. Something went wrong processing the patterns");
                    }
                }
            }
        }

        return anyChanges;
    }

    /**
     * Convenience class to compare two files according to their last modified time
     */
    private static class ModifiedTimeComparator implements Comparator
    {
        @Override
        public int compare(Object obj1, Object obj2)
        {
            File f1 = (File) obj1;
            File f2 = (File) obj2;
            return compareByModifiedTime(f1, f2);
        }

        public int compareByModifiedTime(File f1, File f2)
        {
            // Positive when f2 is newer, which puts f1 after it. For example, f1=100 and f2=200
            // gives 1. Returning only the sign avoids truncating a long difference to int.
            long diff = f2.lastModified() - f1.lastModified();
            if (diff == 0)
                return 0;
            else if (diff > 0)
                return 1;
            else
                return -1;
        }
    }

    final DialogAction createInitErrorCallback()
    {
        return new RetryAction(this);
    }

    final DialogAction createRecoveryCallback()
    {
        return new ReconfigureAction(this);
    }

    // Method for handling a database error
    final void handleDbKeyError()
    {
        // At most 15 reloads with a fresh init configuration per instance. The counter is never
        // reset in this class, so later disabled errors only log.
        if(dbKeyErrorCount < 15)
        {
            ReportManagerAPI.warn(logTag, "start handeling db key error, request new init config");
            ServiceManagerAPI.reloadWithInitConfig(ConfigUtils.createInitConfiguration(context));
            dbKeyErrorCount++;
        }
    }

    void showErrorDialog(Object error, DialogAction callbackOnOk)
    {
        ErrorDialogs.showErrorDialog(context, error, callbackOnOk);
    }

    final boolean isRoaming()
    {
        boolean isRoaming = false;

        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, in which case roaming is reported as false.
        if(connMgr != null)
        {
            final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            // Without an active network, roaming is reported as false.
            isRoaming = (activeNetwork != null && activeNetwork.isRoaming());
        }

        return isRoaming;
    }

    final void showNoConnectionDialog()
    {
        // Previously displayed dialog (and not hidden) that should stay shown
        if((DialogManager.containsDialogId("No connection available") || DialogManager.isDialogVisible("No connection available"))
                && !PlatformService.isIPNetworkConnected()
                && ServiceManagerAPI.getState().ordinal() > ServiceManagerData.State.STATE_INITIALIZING.ordinal())
        {
            return;
        }

        if(PlatformService.isIPNetworkConnected())
        {
            // network is connected: dismiss the dialog
            DialogManager.cancelDialog("No connection available");
        }
        else if(ServiceManagerAPI.getState().ordinal() <= ServiceManagerData.State.STATE_INITIALIZING.ordinal())
        {
            // ignore connectivity changes when COMLib has not been initialized yet
            DialogManager.cancelDialog("No connection available");
        }
        else
        {
            // "No connection available" is both the dialog text and the id used by
            // containsDialogId, isDialogVisible and cancelDialog here and in onEventRegistration.
            // The strings must stay identical.
            DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("No connection available")
                    .setSubtitle(COMLib.getContext().getString(R.string.no_connection))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setPositiveButton(COMLib.getContext().getString(R.string.error_code_no_connection))
                    .addButton(COMLib.getContext().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new DismissAction(this))
                    .build());
        }
    }

    /**
     * Handles a server connection failure according to login mode set.
     *
     * @param errorCode Error code
     * @param reasonCode Error reason code
     */
    private void handleRegistrationFailure(Session.SessionRegistrationError errorCode, int reasonCode)
    {
        // nothing to reconfigure in manual login mode
        if(loginMode == LoginActivity.LoginMode.MANUAL)
        {
            // In manual mode, the session flag and configuration are left untouched.
            ReportManagerAPI.debug(logTag, "ignore reconfigure");
            return;
        }
        // mark the session as disabled
        AppPreferences.setSessionEnabled(false);

        // The session is disabled before reconfiguring, which keeps the init condition in
        // initializeComlib false for SERVER mode. The login error screen then appears only for a
        // real error, in application state 2, when not already on the login screen.
        ServiceManagerAPI.reconfigure();

        //show login error screen if app is in foreground
        if(errorCode != Session.SessionRegistrationError.REG_ERROR_NONE && PlatformService.getApplicationState() == 2 && !(BaseActivity.getCurrentActivity() instanceof LoginActivity))
        {
            if(BaseActivity.getCurrentActivity() != null)
            {
                BaseActivity.getCurrentActivity().terminateActivity();
            }

            WmcApplication.getContext().startActivity(IntentCreator.LoginIntents.createLoginErrorIntent(WmcApplication.getContext(), errorCode, reasonCode));
        }
    }

    void showErrorDialog(int errorCode)
    {
        // errorCode is used as a string resource id and passed to getString, not as a numeric
        // code.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("SIM card not authorized")
                .setSubtitle(context.getString(R.string.app_name))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.notWhiteListDialogIcon))
                .setPositiveButton(context.getString(errorCode))
                .setFullscreen(true)
                .addButton(context.getString(R.string.dialog_exit), DialogButton.ButtonType.BUTTON_NEGATIVE, new ShowActivityAction(this))
                .build());
    }

    /**
     * Execute a task on the UI thread.
     *
     * @param r Task to be executed.
     */
    void showToast(final Runnable r)
    {
        (new Handler(Looper.getMainLooper())).post(r);
    }

    /**
     * Calls SurveyPopUp.scheduleSurveyPopUp if enabled
     */
    private void showSurveyIfEnabled()
    {
        if(AppModuleManager.getInstance().getBooleanArgument("Survey", "display_survey_pop_up"))
        {
            SurveyPopUp.scheduleSurveyPopUp(context);
        }
    }

    /**
     * Calls ReportManager.scheduleNextAlarm if enabled
     */
    private void showRateAndReportIfEnabled()
    {
        if(AppModuleManager.getInstance().getBooleanArgument("RateAndReport", "rate_and_report_display_pop_up"))
        {
            ReportManager.getInstance().scheduleNextAlarm();
        }
    }

    /**
     * Receive Systems registration state change
     */
    @Override
    public void onEventRegistration(Session.SessionState sessionState, Session.SessionRegistrationError registrationError, int registrationErrorReasonCode)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, logTag, "onEventRegistration. sessionState="+sessionState+"; errorCode="+registrationError+"; reasonCause="+registrationErrorReasonCode);

        // Stored before handling, so getSessionState returns this state from now on.
        this.sessionState = sessionState;

        switch(sessionState)
        {
            case REG_STATE_IDLE:
                // Session unregistered: handle the registration failure
                handleRegistrationFailure(registrationError, registrationErrorReasonCode);
                break;
            case REG_STATE_REGISTERED:
                // Session is connected: cancel no connection dialog
                DialogManager.cancelDialog("No connection available");

                // Session is connected: cancel registration error dialog
                DialogManager.cancelDialog("Session registration error");
                // Paired with setSessionEnabled(false) in handleRegistrationFailure. Together they
                // feed the session check that gates initialisation.
                AppPreferences.setSessionEnabled(true);
                // enable master switch if it is disabled by the app
                if(AppPreferences.isMasterSwitchDisabledByApp())
                {
                    AppPreferences.setMasterSwitchEnabled(true);
                }
                // Call composer is set again on every registration, so it follows the current
                // capability flag.
                if(CapabilityFlags.isCallComposerEnabled())
                {
                    CallsManager.getInstance().getCallComposerManager().subscribeEvents();
                }
                else
                {
                    CallsManager.getInstance().getCallComposerManager().unsubscribeEvents();
                }

                if(CapabilityFlags.isVowifiEnabled())
                {
                    VoWifiManager.getInstance().onSessionRegistered();
                }

                showSurveyIfEnabled();

                showRateAndReportIfEnabled();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected, boolean isRoaming)
    {
        // Both arguments are ignored. The dialog logic re-reads the platform and service manager
        // state itself.
        showNoConnectionDialog();
    }
}
