package com.calmetra.wmc.overlayengine;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.dortatra.wcl.ReportManagerAPI;

import java.io.Serializable;

public abstract class OverlayService extends Service {

    /**
     * Creates the services that contains the overlay.
     *
     * @param context      Context to start the overlay service.
     * @param overlayClass The {@link OverlayService} instance that corresponds
     *                     to the overlay.
     * @param id           An identifier to the overlay.
     * @param data         A {@link Serializable} object to pass to the overlay.
     */
    public static void createOverlay(final Context context, Class<? extends OverlayService> overlayClass, final int id, final Serializable data) {
        ReportManagerAPI.debug(LOG_TAG, "Creating a new overlay '" + overlayClass.getSimpleName() + "' with id = " + id);
        final Intent intent = new Intent(context, overlayClass)
                .setAction("create")
                .putExtra("id", id)
                .putExtra("data", data);
        context.startService(intent);
    }

    /**
     * Shows overlay.
     *
     * @param context      Context.
     * @param overlayClass The {@link OverlayService} instance that corresponds
     *                     to the overlay.
     * @param id           An identifier to the overlay.
     */
    public static void showOverlay(final Context context, Class<? extends OverlayService> overlayClass, final int id) {
        ReportManagerAPI.debug(LOG_TAG, "Showing overlay '" + overlayClass.getSimpleName() + "' with id = " + id);
        final Intent intent = new Intent(context, overlayClass)
                .setAction("show")
                .putExtra("id", id);
        context.startService(intent);
    }

    /**
     * Hides the overlay.
     *
     * @param context      Context.
     * @param overlayClass The {@link OverlayService} instance that corresponds
     *                     to the overlay.
     * @param id           An identifier to the overlay.
     */
    public static void hideOverlay(final Context context, Class<? extends OverlayService> overlayClass, final int id) {
        ReportManagerAPI.debug(LOG_TAG, "Hiding overlay '" + overlayClass.getSimpleName() + "' with id = " + id);
        final Intent intent = new Intent(context, overlayClass)
                .setAction("hide")
                .putExtra("id", id);
        context.startService(intent);
    }

    /**
     * Destroys the overlay.
     *
     * @param context      Context.
     * @param overlayClass The {@link OverlayService} instance that corresponds
     *                     to the overlay.
     * @param id           An identifier to the overlay.
     */
    public static void destroyOverlay(final Context context, Class<? extends OverlayService> overlayClass, final int id) {
        ReportManagerAPI.debug(LOG_TAG, "Destroying overlay '" + overlayClass.getSimpleName() + "' with id = " + id);
        final Intent intent = new Intent(context, overlayClass)
                .setAction("destroy")
                .putExtra("id", id);
        context.startService(intent);
    }

    private static final String LOG_TAG = "OverlayService";
    public SparseArray<OverlayView> overlays;

    /**
     * Overrides {@link Service#onBind(Intent)}.
     *
     * @param intent the intent.
     * @return an {@link IBinder}.
     */
    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Overrides {@link Service#onStartCommand(Intent, int, int)}.
     * This method is used to perform the respective methods to the
     * overlay of the service whose identifier was passed as extra.
     *
     * @param intent the intent.
     * @param flags  the flags.
     * @param id     the identifier Id.
     * @return the int.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int id) {
        super.onStartCommand(intent, flags, id);
        if (intent != null) {
            final String action = intent.getAction();
            final int overlayId = intent.getIntExtra("id", -1);
            if ("create".equals(action)) {
                ensureOverlay(overlayId);
                if (intent.hasExtra("data"))
                    updateOverlayData(overlayId, intent.getSerializableExtra("data"));

            }
            if ("show".equals(action))
                showOverlayById(overlayId);
            if ("update".equals(action))
                updateOverlayData(overlayId, intent.getSerializableExtra("data"));
            if ("destroy".equals(action))
                removeOverlay(overlayId);
            if ("hide".equals(action))
                hideOverlayById(overlayId);
        }
        return START_STICKY;
    }

    /**
     * Configures a notification to display the overlay over other apps.
     * Must be implemented to make an correct use of the overlays feature.
     *
     * @param builder A builder to configure the notification.
     * @return The notification
     */
    public abstract NotificationCompat.Builder configureNotification(NotificationCompat.Builder builder);

    /**
     * Overrides {@link Service#onCreate()}.
     * From API 19 on, the service runs in foreground with a notification
     * that opens the application details settings.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        overlays = new SparseArray<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startForeground(1, configureNotification(new NotificationCompat.Builder(getApplicationContext())
                    .setPriority(NotificationCompat.PRIORITY_MIN).setAutoCancel(false)
                    .setOngoing(true).setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0,
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName())), 0)))
                    .build());
        } else {
            startForeground(0, null);
        }
    }

    /**
     * Overrides {@link Service#onDestroy()}.
     * Destroy not removed and draw overlays.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlays != null) {
            for (int index = 0; index < overlays.size(); index++)
                overlays.get(overlays.keyAt(index)).destroy();
        }
        stopForeground(true);
        overlays = null;
    }

    /**
     * Overrides {@link Service#onConfigurationChanged(Configuration)} .}
     * Notifies configuration changes to every overlay.
     *
     * @param newConfig The new configuration
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (overlays != null) {
            for (int index = 0; index < overlays.size(); index++)
                overlays.get(overlays.keyAt(index)).onConfigurationChanged(newConfig);
        }
    }

    /**
     * Calls {@link #stopSelf()} in order to remove notification upon
     * destroying service.
     *
     * @param rootIntent The intent that corresponds with the removed intent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    /**
     * Creates an overlay that corresponds to the given identifier.
     *
     * @param overlayId The overlay's identifier.
     * @return Added to the service and list.
     */
    public abstract OverlayView createOverlayView(int overlayId);

    private OverlayView ensureOverlay(int overlayId) {
        OverlayView overlay = null;
        if (overlays == null) {
            stopSelf();
        } else {
            if (overlays.get(overlayId) != null)
                ReportManagerAPI.debug(LOG_TAG, "Discarded a new create because a overlay with this id already exists. id = " + overlayId);
            else {
                overlay = createOverlayView(overlayId);
                overlays.put(overlayId, overlay);
            }
            overlay = overlays.get(overlayId);
        }
        return overlay;
    }

    private void removeOverlay(int overlayId) {
        if (overlays == null) {
            stopSelf();
        } else {
            final OverlayView overlay = overlays.get(overlayId);
            if (overlay != null)
                overlay.destroy();
            overlays.remove(overlayId);

            if (overlays.size() == 0)
                stopSelf();
        }
    }

    private void showOverlayById(int overlayId) {
        if (overlays == null) {
            stopSelf();
        } else {
            OverlayView overlay = overlays.get(overlayId);
            if (overlay == null)
                overlay = ensureOverlay(overlayId);

            if (overlay != null)
                overlay.show();
        }
    }

    private void hideOverlayById(int overlayId) {
        if (overlays == null) {
            stopSelf();
        } else {
            final OverlayView overlay = overlays.get(overlayId);
            if (overlay != null) {
                overlay.hide();
            }
        }
    }

    private void updateOverlayData(int overlayId, Serializable data) {
        if (overlays == null) {
            stopSelf();
        } else {
            final OverlayView overlay = overlays.get(overlayId);
            if (overlay != null) {
                overlay.setData(data);
            }
        }
    }
}
