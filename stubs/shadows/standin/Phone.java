package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Stands in for the phone the app runs on, which Robolectric leaves bare: external storage mounted,
 * a ready SIM of the test network (MCC 001, MNC 01) issued in the US (its number +1555...), a battery, a back and a front camera (recording video too), a media
 * player, OpenGL ES 2.0, the phone's content providers (content://sms, content://mms, the contacts
 * provider, the media store), the system's chooser ({@link SystemChooser}), a files and gallery app ({@link FilesApp}),
 * a Dropbox app ({@link DropboxApp}), its alarm clock ({@link #alarms}), its position ({@link #position})
 * and its network's service ({@link #inService}).
 * {@link PhoneApplication} calls {@link #setUp()} once for the app before it starts.
 */
public final class Phone {

    public static final String SIM_OPERATOR = "00101";

    private Phone() {
    }

    /** Gives the running app's phone its storage, SIM, cameras, graphics and providers. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's clock shows the time of day (Robolectric's starts in 1970; the core stand-in stamps the real time)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        TelephonyManager sim = app.getSystemService(TelephonyManager.class);
        shadowOf(sim).setSimOperator(SIM_OPERATOR);
        shadowOf(sim).setSimOperatorName("Test network");
        shadowOf(sim).setSimCountryIso("us");
        shadowOf(sim).setSubscriberId(SIM_OPERATOR + "0000000001");
        shadowOf(sim).setNetworkOperator(SIM_OPERATOR);
        shadowOf(sim).setNetworkOperatorName("Test network");
        shadowOf(sim).setSimState(TelephonyManager.SIM_STATE_READY);
        // in service on that network (its radio sends SMS)
        inService(true);
        // the system keeps the SIM's last state change sticky: receivers registered later get it too
        app.sendStickyBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        // an app made before this set-up reads the SIM again (its operator names the MMSC)
        if (ReflectionHelpers.getStaticField(com.dortatra.wcl.sdk.platform.PlatformService.class, "instance") != null) {
            com.dortatra.wcl.sdk.platform.PlatformService.resetSubscriberCache();
        }
        // the battery's state is sticky too: on battery, 80 %
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING));

        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        PackageManager packages = app.getPackageManager();
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        ConfigurationInfo graphics = new ConfigurationInfo();
        graphics.reqGlEsVersion = 0x20000;
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(graphics);

        // the media player plays any file; it lasts what its container says (as the metadata retriever
        // reads it), or else what its size gives at a voice message's 12.2 kbit/s
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            long duration = ShadowMediaFileRetriever.durationMs(path);
            return new ShadowMediaPlayer.MediaInfo((int) (duration >= 0 ? duration : Math.max(1000, new File(path).length() * 8000 / 12200)), 0);
        });
        // the phone knows where it is (GPS and network location on); `run standin.Phone.position LAT LON` moves it
        position(48.8584, 2.2945);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContactsApp.install(packages);
        SmsAppChooser.install(packages);
        SystemChooser.install(packages);
        FilesApp.install(packages);
        // the Dropbox app, whose chooser the chat asks for a file
        ComponentName dropbox = new ComponentName(DropboxApp.PACKAGE, DropboxApp.class.getName());
        shadowOf(packages).addActivityIfNotPresent(dropbox);
        shadowOf(packages).addIntentFilterForActivity(dropbox, new IntentFilter(DropboxApp.ACTION_GET_DIRECT));
        try {
            shadowOf(packages).addIntentFilterForActivity(dropbox, new IntentFilter(Intent.ACTION_SEND, "*/*"));
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The phone's radio comes into its network's service or goes out of it (`run standin.Phone.inService false`):
     * the telephony stack tells the apps listening to the service state, as the system does.
     */
    public static void inService(boolean inService) {
        android.telephony.ServiceState service = new android.telephony.ServiceState();
        service.setState(inService ? android.telephony.ServiceState.STATE_IN_SERVICE : android.telephony.ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setServiceState(service);
    }

    /** The phone's position fix: its GPS and network providers report it to the apps listening and as their last known. */
    public static void position(double latitude, double longitude) {
        android.location.LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class);
        for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(12f);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** A picture taken with the phone's camera app: an image file in DCIM of the storage; its path. */
    public static String picture(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The phone's alarm clock over the next {@code hours}: each alarm set to go off by then goes off now, in
     * its order, as the system's alarm manager would when that time came (Robolectric's keeps them unfired).
     */
    public static void alarms(double hours) throws android.app.PendingIntent.CanceledException {
        android.app.AlarmManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        long wall = System.currentTimeMillis() + (long) (hours * 3600000);
        long elapsed = android.os.SystemClock.elapsedRealtime() + (long) (hours * 3600000);
        java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> due = new java.util.ArrayList<>(shadowOf(manager).getScheduledAlarms());
        due.sort(java.util.Comparator.comparingLong(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : due) {
            boolean rtc = alarm.getType() == android.app.AlarmManager.RTC || alarm.getType() == android.app.AlarmManager.RTC_WAKEUP;
            if (alarm.operation != null && alarm.getTriggerAtMs() <= (rtc ? wall : elapsed)) {
                manager.cancel(alarm.operation);
                alarm.operation.send();
            }
        }
    }

    private static void camera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
        // each camera records video at the low and 480p qualities (MPEG-4, H.264 with AAC audio)
        for (int[] q : new int[][] {{CamcorderProfile.QUALITY_LOW, 320, 240}, {CamcorderProfile.QUALITY_480P, 720, 480}}) {
            ShadowCamcorderProfile.addProfile(id, q[0], ShadowCamcorderProfile.createProfile(30, q[0],
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, q[1], q[2],
                    MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
    }
}
