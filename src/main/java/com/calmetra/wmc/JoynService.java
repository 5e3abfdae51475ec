package com.calmetra.wmc;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.CallQualityManagerProvider;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.notifications.NotificationCallback;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * Service that initializes Comlib.
 */
public class JoynService extends Service
{
	/**
	 * Service start id
	 */
	private int startId;

	private static Set<NotificationCallback> listeners = new LinkedHashSet<>();

	public static void addListener(NotificationCallback listener)
	{
		listeners.add(listener);
		listener.onDismiss();
	}

	private void notifyListeners()
	{
		for (NotificationCallback listener : listeners)
		{
			listener.onConfirm();
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		ReportManagerAPI.log(LogLevel.LL_DEBUG, "JoynService", "Binding...");

		return null;
	}

	/**
	 * check whether the application is installed on external storage and acts accordingly
	 */
	private void checkInstallLocation()
	{
		// check if the application is installed on SD Card
		if (AppUtils.isInstalledOnExternalStorage())
		{
			// log the situation
			ReportManagerAPI.log(LogLevel.LL_WARN, "JoynService", "Application in installed on SD Card.. Showing warning to user");

			// initialize user dialog builder
			final DialogOptions.Builder b = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW);

			// build the dialog
			final DialogOptions config = b.setInputText("SD Card warning")
					.setSubtitle(getString(R.string.dialog_sdcard_warning_title))
					.setPositiveButton(getString(R.string.dialog_sdcard_warning_message))
					.setFullscreen(true)
					.addButton(getString(R.string.dialog_discard_button), DialogButton.ButtonType.BUTTON_POSITIVE, new SdCardWarningDismissListener(this))
					.addButton(getString(R.string.dialog_app_info_button), DialogButton.ButtonType.BUTTON_NEUTRAL, new AppDetailsOpenListener(this))
					.build();

			// enqueue the dialog
			DialogManager.enqueue(config);
		}
		else
		{
			// log
			ReportManagerAPI.log(LogLevel.LL_DEBUG, "JoynService", "Application in installed on internal memory. Initializing...");

			// initialize Comlib's module
			initComlib();
		}
	}

	/**
	 * Initialize Comlib module.
	 */
	final void initComlib()
	{
		ReportManagerAPI.log(LogLevel.LL_DEBUG, "JoynService", "Initialize Comlib");

		/* Initialize Comlib */
		ControlManager.getInstance().initialize();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// log
		ReportManagerAPI.log(LogLevel.LL_DEBUG, "JoynService", "Creating Service");

		// Initialize the call managers
		CallsManager.getInstance();
		CallEventManager.getInstance();
		ConferenceCallsManagerProvider.getInstance();
		CallQualityManagerProvider.getInstance();

		// fresh id
		startId = -1;

		// register to receive settings and connectivity updates
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.singtel.wavee.release.settings.SETTINGS_UPDATE_CONFIG");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(updateReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// log
		ReportManagerAPI.log(LogLevel.LL_DEBUG, "JoynService", "Destroying Service");
		notifyListeners();
		listeners.clear();
		// remove broadcast receiver
		unregisterReceiver(updateReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		ReportManagerAPI.log(LogLevel.LL_DEBUG, "JoynService", "onStartCommand flags=" + flags + " startId=" + startId);

		/*
		 * If only a start id is available then this is the first time that the start command was called. Therefore the
		 * start id should be cached to be used in case of SD Card warning is shown to the user
		 */
		if (this.startId == -1)
		{
			// check where is the application installed (internal memory - thus default storage available for applications
			// is the internal storage or external memory - thus SD Card)
			checkInstallLocation();

			// cache the start id
			this.startId = startId;
		}

		// Ensure that if the service is killed while waiting for a new intent,
		// it is started again.
		return START_STICKY;
	}

	/**
	 * The instance of the settings update receiver
	 */
	private final BroadcastReceiver updateReceiver = new SettingsUpdateReceiver(this);

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		ReportManagerAPI.debug("JoynService", "onTaskRemoved. action=" + rootIntent.getAction());

		// Removes all present notifications
		NotificationManager notificationManager = (NotificationManager) WmcApplication.getContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
		{
			// Schedule a restart of the service
			ReportManagerAPI.info("JoynService", "onTaskRemoved. Kit-kat version. Service will be restarted in 1000 ms");

			Intent service = new Intent(getApplicationContext(), this.getClass());
			service.setPackage(getPackageName());
			PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, service, PendingIntent.FLAG_ONE_SHOT);
			AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			alarmService.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000L, restartServicePI);
		}
		super.onTaskRemoved(rootIntent);
	}
}
