/*
 * Turns app events into Android status-bar notifications. showNotification picks a builder routine
 * by notification type, and that routine fills the shared static notificationBuilder with text,
 * icons, sound, vibration, lights and actions; showNotification then attaches a PendingIntent,
 * builds the notification and posts it. IM and flash IM entries are tracked in
 * activeNotifications, and when two or more are active the individual ones are cancelled (on API
 * 17 and later they are re-posted muted) and a summary with id 1003 heads them. shouldAlert
 * throttles alerts through recentNotifications, so a repeat of the same id within six seconds
 * stays silent unless forced. Every build step writes the same static builder, so the builder
 * routine, setContentIntent and build must run in that order inside one synchronized call.
 */
package com.calmetra.wmc.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import obfuscated.CallUtils;
import obfuscated.ItemChangeListener;
import obfuscated.MediaTypes;
import obfuscated.RingtoneManagerProvider;

/**
 * Manager responsible for controlling the status notifications. This class is responsible
 * for filtering the notifications based on type and creating the correct Notification
 * object to render.
 */
public class StatusNotificationManager {

    /**
     * Enum of allowed sound modes.
     */
    public enum SoundMode {
        /** Muted without ticker. */
        MUTE,
        /** Muted with ticker. */
        MUTE_WITH_TICKER,
        /** Vibrates. */
        VIBRATE,
        /** Plays a sound. */
        PLAY_SOUND,
        /** Plays a sound and vibrates. */
        PLAY_SOUND_AND_VIBRATE,
        /**
         * getSoundMode returns this while a VoIP or CS call is active. The builders then swap the
         * normal ringtone for a call beep, played on the voice-call stream or played directly.
         * buildSingleIntent has no case for this mode, so single notifications get no ticker,
         * sound or vibration in it.
         */
        PLAY_INCALL_SOUND,
    }

    /**
     * Window in milliseconds in which shouldAlert stays silent for a repeat of a buffered id. With
     * the buffered timestamp at t=0, a repeat at t=4000 gives 4000 < 6000 and no alert. A repeat
     * at t=7000 alerts and replaces the buffered entry.
     */
    protected static final int PLAY_TRESHOLD_MILLIS = 6000;

    protected static Object lock = new Object();

    /**
     * Each build*Intent method replaces this with a fresh builder, and showNotification then sets
     * the content intent and builds from it. Any call that rebuilds it in between, such as
     * muteAll, changes what the next build produces.
     */
    protected static NotificationCompat.Builder notificationBuilder;
    protected static NotificationCompat.Builder clusterBuilder;

    /**
     * Holds the IM and flash IM entries in queue order, with the most recently queued at the end.
     * Its size decides clustering, and its contents feed cancelAll, muteAll and the summary's
     * inbox lines. In this class, cancelNotification removes entries, while queueNotification only
     * adds them or moves them to the end.
     */
    protected static List<BaseNotification> activeNotifications = Collections
            .synchronizedList(new NotificationList<BaseNotification>());

    // Not used
    protected static ItemChangeListener smartWatchHelper = null;

    /**
     * Alert-throttling buffer that only shouldAlert reads and writes. An entry for an id is
     * dropped only when a later alert for the same id replaces it, so entries with distinct ids
     * accumulate.
     */
    private static List<BaseNotification> recentNotifications = Collections
            .synchronizedList(new NotificationList<BaseNotification>());

    /**
     * Shows or updates a pre-defined status notification.
     * Will show an alert if no recent notifications has been detected.
     *
     * @param notification The notification to show
     */
    public static void showNotification(BaseNotification notification) {
        // Uses the sound mode from the current call state, no forcing, clustering on, no reply
        // grouping and alerts allowed.
        showNotification(notification, getSoundMode(), false, true, false, false);
    }

    /**
     * Shows or updates a pre-define status notification.
     * Will show an alert if alert flag is set to true or no recent notifications has been detected.
     *
     * @param notification The notification type to show
     * @param soundMode Sound mode to play notification
     * @param force Flag to notify that a notification should be created
     */
    public static void showNotification(BaseNotification notification, SoundMode soundMode,
            boolean force) {
        // Delegates to the full overload with clustering on, no reply grouping and alerts allowed.
        showNotification(notification, soundMode, force, true, false, false);
    }

    /**
     * Shows or updates a pre-define status notification.
     * Will show an alert if alert flag is set to true or no recent notifications has been detected.
     *
     * @param notification The notification type to show
     * @param soundMode Sound mode to play notification
     * @param force Flag to notify that a notification should be created
     * @param cluster If true, will group multiple notifications together in one
     * @param withReply Reply flag passed on to IM notifications
     * @param ignoreAlerts If true, the notification is neither queued nor allowed to alert
     */
    public static synchronized void showNotification(BaseNotification notification,
            SoundMode soundMode, boolean force, boolean cluster, boolean withReply,
            boolean ignoreAlerts) {
        // The type switch below sets this to the target of the content PendingIntent. Every path
        // that leaves the switch without returning assigns it.
        Intent intent;

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, StatusNotificationManager.class
                .getSimpleName(), "Create notification | type=" + notification.getType().name());

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat
                .from(WmcApplication.getContext());

        ReportManagerAPI.debug(StatusNotificationManager.class.getSimpleName(), "Notification: "
                + notification);
        // Call and conference types post nothing here. Any type not listed, such as
        // NOTIFICATION_FT, is logged as invalid and dropped before the builder is touched.
        switch (notification.getType()) {
            case NOTIFICATION_CALL_ID:
            case NOTIFICATION_CS_CALL_ID:
            case NOTIFICATION_CONFERENCE_ID:
                return;
            case NOTIFICATION_VOWIFI:
            case NOTIFICATION_REGISTER_ID:
            case NOTIFICATION_APP_UPGRADE:
            case NOTIFICATION_AUDIO_RECORD:
            case NOTIFICATION_CONTENT_SHARE:
            case NOTIFICATION_PERMISSION_NEEDED:
            case NOTIFICATION_FCD_NEW_RCS_CONTACTS:
                // The fourth argument goes to setOngoing, so these notifications are built as
                // ongoing. ignoreAlerts only turns off the alert decision and leaves the visual
                // fields as they are.
                intent = buildSingleIntent(notification, soundMode, force, true, !ignoreAlerts);
                break;
            case NOTIFICATION_UNDELIVERED_MESSAGES:
                // Passes false to setOngoing, unlike the single types, so undelivered-message
                // notifications can be swiped away.
                intent =
                        buildUndeliveredIntent(notification, soundMode, force, false, !ignoreAlerts);
                break;
            case NOTIFICATION_IM:
                // keep track of all active notifications
                if (!ignoreAlerts) {
                    // Queued before the size check below, so the count already includes this
                    // entry. An entry that is already listed moves to the end instead of being
                    // added twice.
                    queueNotification(notification);
                }

                // Alerts are allowed only when this is the sole active entry. With one IM queued,
                // a second IM makes the size 2, so it is built silently and the summary built
                // further down carries the alert. When ignoreAlerts is set, alertAllowed is false
                // and shouldAlert is never called, which leaves recentNotifications untouched.
                intent = buildImIntent(notification, soundMode, force, withReply, (
                        activeNotifications.size() < 2 && !ignoreAlerts) && !ignoreAlerts);
                break;
            case NOTIFICATION_FLASH_IM:
                // keep track of all active notifications
                if (!ignoreAlerts) {
                    queueNotification(notification);
                }
                // Follows the same alert rule as plain IMs, but flash IMs are never placed in the
                // "MESSAGE" group.
                intent = buildFlashImIntent(notification, soundMode, force, (
                        activeNotifications.size() < 2 && !ignoreAlerts) && !ignoreAlerts);
                break;
            default:
                ReportManagerAPI.warn(StatusNotificationManager.class.getSimpleName(),
                        "invalid notification type");
                return;
        }

        // sets an Intent to associate to this notification in case the user
        // clicks on
        PendingIntent pendingIntent = createPendingIntent(notification,
                intent);
        // Must follow the type switch, because the builder routine has just replaced
        // notificationBuilder. A content intent set before that would have gone onto the discarded
        // builder.
        notificationBuilder.setContentIntent(pendingIntent);

        // Returns null for NOTIFICATION_FT, but the first switch already turns that type away.
        // applyFlags also returns early on a null object.
        Notification notificationObject = buildNotification(notification);

        // apply notification flags
        applyFlags(notificationObject, notification);

        // send the notification
        switch (notification.getType()) {
            // These types are posted under their own notification id, so several can be visible at
            // once. cancelNotification cancels each of them by the same id.
            case NOTIFICATION_VOWIFI:
            case NOTIFICATION_FLASH_IM:
            case NOTIFICATION_IM:
                mNotificationManager
                        .notify(notification.getNotificationId(), notificationObject);
                ReportManagerAPI.debug(
                        StatusNotificationManager.class.getSimpleName(),
                        "Notification sent: "
                                + notification.getNotificationId()
                                + " notification: "
                                + notificationObject);
                break;

            default:
                // Every other type is posted under its enum ordinal, so a newer notification of
                // the same type replaces the older one.
                mNotificationManager
                        .notify((notification.getType()
                                .ordinal()), notificationObject);
                ReportManagerAPI.debug(
                        StatusNotificationManager.class.getSimpleName(),
                        "Notification sent: "
                                + notification.getType().name()
                                + " notification: "
                                + notificationObject);
                break;
        }

        // Runs for any type when clustering is on, including non-chat types, because the test
        // looks only at the count of active chat entries.
        if (cluster) {
            // A first IM leaves the size at 1 and takes the else branch. A second IM makes it 2,
            // which produces the summary.
            if (activeNotifications.size() > 1) {
                // Cancels each individual chat notification before the summary is posted.
                cancelAll();

                // On API 17 and later each active entry is re-posted muted. Below that they stay
                // cancelled and only the summary is visible.
                if (CompatUtils.isApiAtLeast(17)) {
                    // Each re-post calls showNotification with clustering off and alerts ignored,
                    // so it neither comes back into this block nor touches recentNotifications.
                    // withReply is true, which puts IMs into the "MESSAGE" group the summary
                    // heads. These calls overwrite notificationBuilder, so the summary must be
                    // built after this returns.
                    muteAll();
                }

                // buildGroupChatIntent rebuilds notificationBuilder as an inbox-style group
                // summary with alertAllowed set to true. That makes the summary the one
                // notification in this path that can alert, subject to shouldAlert for the
                // triggering entry. The request code is still the triggering entry's notification
                // id.
                PendingIntent clusterPendingIntent = createPendingIntent(notification,
                        buildGroupChatIntent(notification, soundMode, force, true));
                notificationBuilder.setContentIntent(clusterPendingIntent);
                // The summary is built straight from the builder, skipping buildNotification and
                // applyFlags.
                Notification clusterNotification = notificationBuilder.build();
                // 1003 is the id of the clustered chat notification
                mNotificationManager.notify(1003, clusterNotification);
                ReportManagerAPI
                        .debug(StatusNotificationManager.class.getSimpleName(),
                                "Create clustered notification: "
                                        + clusterNotification);
            } else {
                // With at most one active chat entry no summary is needed, so any summary left
                // from an earlier, larger cluster is removed.
                mNotificationManager.cancel(1003);
                ReportManagerAPI.debug(
                        StatusNotificationManager.class.getSimpleName(),
                        "Cancel clustered notification: "
                                + notificationObject);
            }
        }
    }

    /**
     * Method to cancel groups of notifications existing in active notifications list.
     */
    private static void cancelAll() {
        // Cancels each entry by its notification id, matching how IM and flash IM entries are
        // posted. The list itself is not changed, so the same entries are still counted and listed
        // as inbox lines afterwards.
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat
                .from(WmcApplication.getContext());
        for (BaseNotification active : activeNotifications) {
            mNotificationManager.cancel(active.getNotificationId());
        }
    }

    /**
     * Method to mute groups of notifications existing in active notifications list.
     */
    private static void muteAll() {
        // The nested showNotification calls pass ignoreAlerts, which skips queueNotification, so
        // the list is not modified while this loop iterates over it.
        for (BaseNotification active : activeNotifications) {
            // re-build the notification muted
            showNotification(active, SoundMode.MUTE, true, false, true, true);
        }
    }

    /**
     * Returns the correct SoundMode based on the current call state
     *
     * @return The current sound mode
     */
    static SoundMode getSoundMode() {
        // use the in-call sound when a call is active
        if (CallsManager.getInstance().isVoipCallActive()
                || CallEventManager.getInstance().isCsCallActive()) {
            // Either kind of active call is enough to switch to the in-call mode.
            return SoundMode.PLAY_INCALL_SOUND;
        }

        // Outside a call the mode is sound plus vibration. In the builders each is still gated by
        // its user preference and by the alert decision.
        return SoundMode.PLAY_SOUND_AND_VIBRATE;
    }

    /**
     * Applies the Notification flags based on the notification type.
     *
     * @param notificationObject Notification to set the flags on
     * @param entry Notification whose type defines the flags
     */
    private static void applyFlags(Notification notificationObject, BaseNotification entry) {
        // buildNotification can return null, so a null object is skipped here instead of failing
        // on the flags field.
        if (notificationObject == null || entry == null) {
            return;
        }

        switch (entry.getType()) {
            case NOTIFICATION_PERMISSION_NEEDED:
                // The assignment replaces every flag rather than adding one. It clears the ongoing
                // flag that buildSingleIntent set through setOngoing(true), so this notification
                // is removed when the user taps it.
                notificationObject.flags = Notification.FLAG_AUTO_CANCEL;
                break;
            default:
                break;
        }
    }

    /**
     * @param notification Queue the notification in the active notification list
     */
    public static synchronized void queueNotification(BaseNotification notification) {
        // Membership and removal use BaseNotification's equals. Removing and re-adding moves an
        // existing entry to the end, which keeps the list ordered by most recent show.
        if(activeNotifications.contains(notification)) {
            activeNotifications.remove(notification);
            activeNotifications.add(notification);
        } else {
            activeNotifications.add(notification);
        }
    }

    /**
     * Create a nofication for generic intents
     *
     * @param entry Notification to operate
     * @param soundMode SoundMod to apply
     * @param force Flag to force action
     * @return The intent of the notification
     */
    private static synchronized Intent buildSingleIntent(BaseNotification entry,
            SoundMode soundMode, boolean force, boolean sound, boolean alertAllowed) {
        // shouldAlert is called only when alerts are allowed, because it records the entry in
        // recentNotifications as a side effect.
        boolean alert = alertAllowed && shouldAlert(entry, force);

        // setOngoing receives the sound parameter, and showNotification passes true for every
        // single type. The accent color comes from the current theme attribute.
        notificationBuilder = new NotificationCompat.Builder(WmcApplication.getContext())
                .setOngoing(sound)
                .setSmallIcon(entry.getSmallIconId())
                .setContentTitle((CharSequence) entry.getTitle())
                .setContentText(entry.getText())
                .setColor(CompatUtils.getColorCompat(BaseActivity
                        .getThemeAttributeResourceId(R.attr.messageNotificationBackgroundColor)));

        // BigTextStyle lets a long text expand past the collapsed single line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(entry.getText());
        notificationBuilder.setStyle(style);

        // PLAY_INCALL_SOUND has no case here, so during a call these notifications get no ticker,
        // sound or vibration.
        switch (soundMode) {
            case VIBRATE:
                // Android reads the pattern as alternating off and on times: wait 100 ms, vibrate
                // 250 ms, pause 100 ms, vibrate 500 ms. When the preference is off or there is no
                // alert, {0} produces no vibration.
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0});
                break;
            case PLAY_SOUND:
                // The contact-specific or default sound is set only when the preference is on and
                // the entry may alert. Otherwise null leaves the notification silent.
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null);
                break;
            case PLAY_SOUND_AND_VIBRATE:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null)
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0});
                break;
            case MUTE_WITH_TICKER:
                // MUTE_WITH_TICKER keeps the ticker text but sets no sound or vibration, and MUTE
                // sets nothing at all.
                notificationBuilder
                        .setTicker(entry.getTicker());
                break;
            case MUTE:
                break;
        }

        // showNotification wraps this intent into the content PendingIntent.
        return entry.getIntent();
    }

    /**
     * Create a notification for undelivered messages
     *
     * @param entry Notification to operate
     * @param soundMode SoundMod to apply
     * @param force Flag to force action
     * @return The intent of the notification
     */
    private static synchronized Intent buildUndeliveredIntent(BaseNotification entry,
            SoundMode soundMode, boolean force, boolean sound, boolean alertAllowed) {
        // As in the other builders, the throttling buffer is consulted only when alerts are
        // allowed.
        boolean alert = alertAllowed && shouldAlert(entry, force);

        // showNotification passes false for the sound parameter here, so the notification is not
        // ongoing.
        notificationBuilder = new NotificationCompat.Builder(WmcApplication.getContext())
                .setOngoing(sound)
                .setSmallIcon(entry.getSmallIconId())
                .setContentTitle((CharSequence) entry.getTitle())
                .setContentText(entry.getText())
                .setColor(CompatUtils.getColorCompat(BaseActivity
                        .getThemeAttributeResourceId(R.attr.messageNotificationBackgroundColor)));

        // A large icon is set only when the entry provides one; otherwise the builder keeps its
        // default.
        if (entry.getBigIcon() != null) {
            notificationBuilder.setLargeIcon(entry.getBigIcon());
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(entry.getText());
        notificationBuilder.setStyle(style);

        switch (soundMode) {
            case VIBRATE:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0});
                break;
            case PLAY_SOUND:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null);
                break;
            case PLAY_SOUND_AND_VIBRATE:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null)
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0});
                break;
            // In a call, defaults are cleared and vibration is disabled whatever the preferences
            // say. When the ringer is silent, no beep is produced at all.
            case PLAY_INCALL_SOUND:
                AudioManager audioManager = (AudioManager)COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setDefaults(0)
                        .setVibrate(new long[]{0L});
                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (CallEventManager.getInstance().isCsCallActive()) {
                        // During a CS call the beep plays at once through CallAudioHelper instead
                        // of being attached to the notification. This path ignores both the sound
                        // preference and the alert decision.
                        CallUtils.CallAudioHelper.playCallBeep();
                    } else {
                        // When no CS call is active, the beep URI is attached on the voice-call
                        // stream, gated by the preference and the alert decision like the normal
                        // sound.
                        notificationBuilder.setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? CallUtils.CallAudioHelper.getCallBeepUri() : null, AudioManager.STREAM_VOICE_CALL);
                    }
                }

                break;
            // MUTE_WITH_TICKER has no case here, so like MUTE it leaves the builder without
            // ticker, sound or vibration.
            case MUTE:
                break;
        }

        return entry.getIntent();
    }

    /**
     * Create a notification for incoming IMs
     *
     * @param entry Notification to operate
     * @param soundMode SoundMod to apply
     * @param force Flag to force action
     * @param reply Whether the "MESSAGE" value is set on the builder
     * @return The intent of the notification
     */
    private static Intent buildImIntent(BaseNotification entry, SoundMode soundMode,
            boolean force, boolean reply, boolean alertAllowed) {
        // buildChatIntent replaces notificationBuilder, so the group must be set afterwards on the
        // new builder.
        Intent intent = buildChatIntent(entry, soundMode, force, alertAllowed);

        if (reply) {
            // "MESSAGE" is the same group key the cluster summary uses, so with reply set this
            // notification becomes a child of that summary.
            notificationBuilder.setGroup("MESSAGE");
        } else {
            // An explicit null keeps the notification out of any group.
            notificationBuilder.setGroup((String) null);
        }

        return intent;
    }

    /**
     * Create a notification for incoming Flash IMs
     *
     * @param entry Notification to operate
     * @param soundMode SoundMod to apply
     * @param force Flag to force action
     * @return The intent of the notification
     */
    private static Intent buildFlashImIntent(BaseNotification entry, SoundMode soundMode,
            boolean force, boolean alertAllowed) {
        // No group is set, so flash IMs stay standalone beside the summary.
        return buildChatIntent(entry, soundMode, force, alertAllowed);
    }

    /**
     * Create a notification for incoming chats
     *
     * @param entry Notification to operate
     * @param soundMode SoundMod to apply
     * @param force Flag to force action
     * @return The intent of the notification
     */
    private static synchronized Intent buildChatIntent(BaseNotification entry, SoundMode soundMode,
            boolean force, boolean alertAllowed) {
        // The light color is read from the theme once here. Each sound branch reuses it to blink
        // the LED 1000 ms on and 1000 ms off.
        int lightColor = BaseActivity
            .getThemeAttributeResourceId(R.attr.messageNotificationLightColor);
        boolean alert = alertAllowed && shouldAlert(entry, force);

        // A fresh builder is made on every call. The entry's number is shown as the count on the
        // notification.
        notificationBuilder = new NotificationCompat.Builder(WmcApplication.getContext())
                .setOngoing(false)
                .setLargeIcon(entry.getBigIcon())
                .setSmallIcon(entry.getSmallIconId())
                .setContentTitle((CharSequence) entry.getTitle())
                .setContentText(entry.getText())
                .setNumber(entry.getNumber())
                .setColor(CompatUtils.getColorCompat(BaseActivity
                        .getThemeAttributeResourceId(R.attr.messageNotificationBackgroundColor)));

        switch (soundMode) {
            case VIBRATE:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0})
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                break;
            case PLAY_SOUND:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null)
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                break;
            case PLAY_SOUND_AND_VIBRATE:
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null)
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0})
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                break;
            case PLAY_INCALL_SOUND:
                AudioManager audioManager = (AudioManager)COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
                // Combines DEFAULT_LIGHTS with explicit lights and turns vibration off, so the
                // call is disturbed only by the beep handled below.
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setVibrate(new long[]{0L})
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);

                if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    if (CallEventManager.getInstance().isCsCallActive()) {
                        CallUtils.CallAudioHelper.playCallBeep();
                    } else {
                        notificationBuilder.setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? CallUtils.CallAudioHelper.getCallBeepUri() : null, AudioManager.STREAM_VOICE_CALL);
                    }
                }
                break;
            case MUTE:
                break;
        }

        // Only the first matching instanceof branch runs, so the order of these checks decides
        // which styling a given entry receives.
        if (entry instanceof MessageNotification) {
            MessageNotification n = (MessageNotification)entry;
            // A message that is not muted gets an indeterminate progress bar from setProgress(0,
            // 0, true). It also gets accept and reject actions unless it is important.
            if (!n.isMuted()) {
                notificationBuilder.setProgress(0, 0, true);

                if (!n.isImportant()) {
                    // The unread count goes in as the ftId and the conversation id as the file
                    // path of the broadcast extras.
                    Intent acceptIntent = createAcceptIntent(n.getUnreadCount(),
                            n.getConversationId());
                    if (acceptIntent != null) {
                        acceptIntent.putExtra("notification_is_group_chat", false);
                    }
                    // The reject intent also carries the hash code of the entry's URI as the
                    // notification id extra.
                    Intent rejectIntent = createRejectIntent(n.getUnreadCount(),
                            n.getConversationId(), n.getUri().hashCode());
                    if (rejectIntent != null) {
                        rejectIntent.putExtra("notification_is_group_chat",
                                false);
                    }
                    // Both PendingIntents use the unread count as their request code. They stay
                    // distinct because their intents have different actions, and
                    // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
                    PendingIntent pIntentAccept = PendingIntent.getBroadcast(
                            WmcApplication.getContext(), n.getUnreadCount(), acceptIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pIntentReject = PendingIntent.getBroadcast(
                            WmcApplication.getContext(), n.getUnreadCount(), rejectIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(R.drawable.joyn_black_ic_menu_done_white,
                            WmcApplication.getContext().getString(R.string.dialog_accept),
                            pIntentAccept);
                    notificationBuilder.addAction(R.drawable.joyn_black_ic_remove_icon,
                            WmcApplication.getContext().getString(R.string.dialog_reject),
                            pIntentReject);
                    // A picture stored on the entry earlier switches the layout to a big picture
                    // with the text as summary, replacing any style set before.
                    if (n.getBigPictureStyle() != null) {
                        NotificationCompat.BigPictureStyle bigStyle =
                                new NotificationCompat.BigPictureStyle();
                        bigStyle.setSummaryText(n.getText());
                        bigStyle.bigPicture(n.getBigPictureStyle());
                        notificationBuilder.setStyle(bigStyle);
                    }
                }
            } else if (n.isRead()) {
                // For a muted message that has been read, a preview is built from the conversation
                // id used as a file path, and only when that id is non-empty.
                if (!TextUtils.isEmpty(n.getConversationId())) {
                    // The sender value decides the preview kind: image types get a sampled bitmap
                    // decode and video types a thumbnail.
                    if (MediaTypes.isImageType(n.getSender())) {
                        /* Bitmap preview */
                        try {
                            NotificationCompat.BigPictureStyle bigStyle =
                                    new NotificationCompat.BigPictureStyle();
                            // The decoded bitmap is also stored on the entry through
                            // setBigPictureStyle. There the unmuted branch and the Location and
                            // Uri branches read it back on later builds.
                            Bitmap newBitmap = BitmapUtils.decodeSampledBitmap(
                                    n.getConversationId(), 300, 100);
                            if (newBitmap != null) {
                                bigStyle.setSummaryText(n.getText());
                                bigStyle.bigPicture(newBitmap);
                                entry.setBigPictureStyle(newBitmap);
                                notificationBuilder.setStyle(bigStyle);
                            }
                        } catch (OutOfMemoryError e) {
                            // Running out of memory while decoding is logged, and the notification
                            // is still posted without a preview.
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,
                                    StatusNotificationManager.class.getSimpleName(),
                                    "Error creating bigStyle bitmap");
                        }
                    } else if (MediaTypes.isVideoType(n.getSender())) {
                        /* Bitmap preview */
                        try {
                            NotificationCompat.BigPictureStyle bigStyle =
                                    new NotificationCompat.BigPictureStyle();
                            // ThumbnailUtils reads the video at the given path and creates the
                            // small MINI_KIND thumbnail. A null result leaves the style unchanged.
                            android.graphics.Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
                                            n.getConversationId(),
                                            MediaStore.Images.Thumbnails.MINI_KIND);

                            if (bmThumbnail != null) {
                               bigStyle.setSummaryText(n.getText());
                               bigStyle.bigPicture(bmThumbnail);
                               entry.setBigPictureStyle(bmThumbnail);
                               notificationBuilder.setStyle(bigStyle);
                            }

                        } catch (OutOfMemoryError e) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,
                                    StatusNotificationManager.class.getSimpleName(),
                                    "Error creating bigStyle bitmap from video");
                        }
                    }
                }
            }
        } else if (entry instanceof GroupChatStatusNotification) {
            // Uses the same layout rules as messages, with isEnabled and isPinned as the gates.
            // The status code, subject and status text take the places of unread count,
            // conversation id and sender.
            GroupChatStatusNotification n = ((GroupChatStatusNotification) entry);
            if (!n.isEnabled()) {
                notificationBuilder.setProgress(0, 0, true);

                if (!n.isPinned()) {
                    // The status code becomes the ftId and the subject the file path, and the
                    // extra marks the action as belonging to a group chat.
                    Intent acceptIntent = createAcceptIntent(n.getStatusCode(), n.getSubject());
                    if (acceptIntent != null) {
                        acceptIntent.putExtra("notification_is_group_chat", true);
                    }
                    // The hash code of the chat URI is carried as the notification id for the
                    // reject action.
                    Intent rejectIntent = createRejectIntent(n.getStatusCode(), n.getSubject(), n.getChatUri().hashCode());
                    if (rejectIntent != null) {
                        rejectIntent.putExtra("notification_is_group_chat", true);
                    }
                    // Both PendingIntents share the status code as request code and are told apart
                    // by their different actions.
                    PendingIntent pIntentAccept = PendingIntent.getBroadcast(
                            WmcApplication.getContext(), n.getStatusCode(), acceptIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent pIntentReject = PendingIntent.getBroadcast(
                            WmcApplication.getContext(), n.getStatusCode(), rejectIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.addAction(R.drawable.joyn_black_ic_menu_done_white,
                            WmcApplication.getContext().getString(R.string.dialog_accept),
                            pIntentAccept);
                    notificationBuilder.addAction(R.drawable.joyn_black_ic_remove_icon,
                            WmcApplication.getContext().getString(R.string.dialog_reject),
                            pIntentReject);
                    if (n.getBigPictureStyle() != null) {
                        NotificationCompat.BigPictureStyle bigStyle =
                                new NotificationCompat.BigPictureStyle();
                        bigStyle.setSummaryText(n.getText());
                        bigStyle.bigPicture(n.getBigPictureStyle());
                        notificationBuilder.setStyle(bigStyle);
                    }
                }
            } else if (n.isRead()) {
                // Previews are built only when the subject, used here as the file path, is
                // non-empty.
                if (!TextUtils.isEmpty(n.getSubject())) {
                    // The status text is what the media-type checks inspect for this type.
                    if (MediaTypes.isImageType(n.getStatusText())) {
                        /* Bitmap preview */
                        try {
                            NotificationCompat.BigPictureStyle bigStyle =
                                    new NotificationCompat.BigPictureStyle();
                            Bitmap newBitmap = BitmapUtils.decodeSampledBitmap(n.getSubject(), 300, 100);
                            if (newBitmap != null) {
                                bigStyle.setSummaryText(n.getText());
                                bigStyle.bigPicture(newBitmap);
                                entry.setBigPictureStyle(newBitmap);
                                notificationBuilder.setStyle(bigStyle);
                            }
                        } catch (OutOfMemoryError e) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,
                                    StatusNotificationManager.class.getSimpleName(),
                                    "Error creating bigStyle bitmap");
                        }
                    } else if (MediaTypes.isVideoType(n.getStatusText())) {
                        /* Bitmap preview */
                        try {
                            NotificationCompat.BigPictureStyle bigStyle =
                                    new NotificationCompat.BigPictureStyle();
                            android.graphics.Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(
                                            n.getSubject(),
                                            MediaStore.Images.Thumbnails.MINI_KIND);

                            if (bmThumbnail != null) {
                                bigStyle.setSummaryText(n.getText());
                                bigStyle.bigPicture(bmThumbnail);
                                entry.setBigPictureStyle(bmThumbnail);
                                notificationBuilder.setStyle(bigStyle);
                            }

                        } catch (OutOfMemoryError e) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR,
                                    StatusNotificationManager.class.getSimpleName(),
                                    "Error creating bigStyle bitmap from video");
                        }
                    }
                }
            }
        } else if (entry instanceof LocationNotification) {
            // Location entries get a big picture only when one was stored earlier; nothing is
            // decoded here.
            if (entry.getBigPictureStyle() != null) {
                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                bigStyle.setSummaryText(entry.getText());
                bigStyle.bigPicture(entry.getBigPictureStyle());
                notificationBuilder.setStyle(bigStyle);
            }
        } else if (entry instanceof UriNotification || entry instanceof GroupChatNotification) {
            // URI and group chat entries likewise reuse a previously stored picture and decode
            // nothing.
            if (entry.getBigPictureStyle() != null) {
                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                bigStyle.setSummaryText(entry.getText());
                bigStyle.bigPicture(entry.getBigPictureStyle());
                notificationBuilder.setStyle(bigStyle);
            }
        }

        // The entry's own intent becomes the content target; the action buttons carry their own
        // broadcast intents.
        return entry.getIntent();
    }

    /**
     * Builds reject intent for file transfer notifications
     *
     * @param ftId The file transfer id
     * @param filePath The file path
     * @param notificationId The id the notification was shown with, cancelled on reject
     * @return The intent to broadcast
     */
    private static Intent createRejectIntent(final int ftId, final String filePath, final int notificationId) {
        // The explicit component sends the broadcast to NotificationBroadcastReceiver, and the
        // action string tells it this is a reject.
        Intent rejectIntent = new Intent(WmcApplication.getContext(),
                NotificationBroadcastReceiver.class);
        rejectIntent.setAction("notification_ft_reject");
        rejectIntent.putExtra("notification_ft_id", ftId);
        rejectIntent.putExtra("notification_ft_file_path", filePath);
        rejectIntent.putExtra("notification_ft_notification_id", notificationId);
        return rejectIntent;
    }

    /**
     * Builds accept intent for file transfer notifications
     *
     * @param ftId The file transfer id
     * @param filePath The file path
     * @return The intent to broadcast
     */
    private static Intent createAcceptIntent(final int ftId, final String filePath) {
        // Built like the reject intent but with the accept action and no notification id extra.
        Intent acceptIntent = new Intent(WmcApplication.getContext(),
                NotificationBroadcastReceiver.class);
        acceptIntent.setAction("notification_ft_accept");
        acceptIntent.putExtra("notification_ft_id", ftId);
        acceptIntent.putExtra("notification_ft_file_path", filePath);
        return acceptIntent;
    }

    /**
     * Create a notification for incoming group chats
     *
     * @param entry Notification to operate
     * @param soundMode SoundMod to apply
     * @param force Flag to force action
     * @return The intent of the notification
     */
    private static synchronized Intent buildGroupChatIntent(BaseNotification entry,
            SoundMode soundMode, boolean force, boolean alertAllowed) {
        // The count chooses the title. For 3, the title is the counted string with 3 and the
        // content info reads "3". For 0 or less, the no-count title is used and the content info
        // is empty.
        int numberOfMessages = entry.getNumber();
        String title;
        if (numberOfMessages > 0) {
            title = WmcApplication.getContext().getString(
                    R.string.notification_title_joyn_chat_messages, numberOfMessages);
        } else {
            title = WmcApplication.getContext().getString(
                    R.string.notification_title_joyn_chat_messages_no_count);
        }

        int lightColor = BaseActivity
                .getThemeAttributeResourceId(R.attr.messageNotificationLightColor);
        // For the cluster summary this is normally the one shouldAlert call for the triggering
        // entry, because the individual build passed alertAllowed false.
        boolean alert = alertAllowed && shouldAlert(entry, force);

        // The large icon is decoded on every call from the theme's group chat icon resource
        // instead of coming from the entry.
        notificationBuilder = new NotificationCompat.Builder(WmcApplication.getContext())
                .setOngoing(false)
                .setLargeIcon(BitmapFactory.decodeResource(WmcApplication.getContext().getResources(), BaseActivity
                        .getThemeAttributeResourceId(R.attr.applicationGroupChatNotificationIcon)))
                .setSmallIcon(entry.getSmallIconId())
                .setContentInfo(numberOfMessages > 0 ? ("" + numberOfMessages) : "")
                .setContentTitle((CharSequence) title)
                .setContentText(entry.getText())
                .setNumber(entry.getNumber())
                .setColor(CompatUtils.getColorCompat(BaseActivity
                        .getThemeAttributeResourceId(R.attr.messageNotificationBackgroundColor)));


        // These branches use the computed title as ticker. The in-call branch uses the entry's own
        // ticker instead.
        switch (soundMode) {
            case VIBRATE:
                notificationBuilder
                        .setTicker(title)
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0})
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                break;
            case PLAY_SOUND:
                notificationBuilder
                        .setTicker(title)
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null)
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                break;
            case PLAY_SOUND_AND_VIBRATE:
                notificationBuilder
                        .setTicker(title)
                        .setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? getSoundUri(entry) : null)
                        .setVibrate(AppPreferences.isNotificationVibrate()
                                && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0})
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                break;
            case PLAY_INCALL_SOUND:
                AudioManager audioManager = (AudioManager)COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
                notificationBuilder
                        .setTicker(entry.getTicker())
                        .setVibrate(new long[]{0L})
                        .setLights(CompatUtils.getColorCompat(lightColor),
                                1000, 1000);
                // Unlike the single and chat builders, a CS call produces no beep at all here; the
                // call beep is attached only when no CS call is active and the ringer is not
                // silent.
                if ( (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) &&
                     (!CallEventManager.getInstance().isCsCallActive())){
                        notificationBuilder.setSound(AppPreferences.isNotificationPlaySound()
                                && alert ? CallUtils.CallAudioHelper.getCallBeepUri() : null, AudioManager.STREAM_VOICE_CALL);
                }
                break;
            case MUTE:
                break;
        }

        // Lines are added newest first by walking the list backwards. With 8 active entries, lines
        // come from entries 8, 7, 6, 5, 4 and 3; entryIndex reaches 6 > 5 after the sixth line, so
        // at most six lines appear.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        int maxEntries = 5, entryIndex = 0;
        for (ListIterator<BaseNotification> it = activeNotifications
                .listIterator(activeNotifications.size()); it.hasPrevious(); ) {
            BaseNotification block = it.previous();
            inboxStyle.addLine(block.getText());
            if (++entryIndex > maxEntries)
                break;
        }

        // The summary text is set to a single space.
        inboxStyle.setSummaryText(" ");
        notificationBuilder.setStyle(inboxStyle);

        // Marks this as the summary of the "MESSAGE" group, the same key buildImIntent gives to
        // IMs shown with reply.
        notificationBuilder.setGroup("MESSAGE");
        notificationBuilder.setGroupSummary(true);

        // Sets the target intent for the notification
        Intent intent = IntentCreator.HomeIntents.createRecentTabIntent(
                WmcApplication.getContext());
        // Tapping the summary opens the recent tab rather than any single conversation.
        return intent;
    }

    /**
     * Builds a notification object based on entry type
     *
     * @param entry The notification to build
     * @return The android Notification object
     */
    private static Notification buildNotification(BaseNotification entry) {
        // Stays null for types that only log, and showNotification's applyFlags handles that null.
        Notification notification = null;
        switch (entry.getType()) {
            case NOTIFICATION_FT:
                // NOTIFICATION_FT only logs and returns null without building.
                reportSmartWatchUnavailable(entry);
                break;
            case NOTIFICATION_IM:
                // Logs for IM and then falls through to build like every other type.
                reportSmartWatchUnavailable(entry);
                // falls through
            default:
                notification = notificationBuilder.build();
                break;
        }

        return notification;
    }

    /**
     * Returns the chat activity intent for the specific uri and tech
     *
     * @param uri The chat URI
     * @param tech The chat tech
     * @return The activity intent
     */
    public static Intent getConversationIntent(URI uri, ChatMessage.Tech tech) {
        // The last argument is true while either a CS or a VoIP call is active.
        return IntentCreator.ConversationIntents
                .createChatWithTechIntent(WmcApplication.getContext(),
                        uri,
                        tech,
                        (CallEventManager.getInstance().isCsCallActive() ||
                        CallsManager.getInstance().isVoipCallActive())
                        );
    }

    /**
     * Returns the flash message dialog intent for the specific file transfer id
     *
     * @param ftId The file transfer id
     * @return The activity intent
     */
    public static Intent getFileIntent(int ftId, URI uri, String auth) {
        // Opens the flash message dialog for the given transfer id, URI and auth value.
        return IntentCreator.FlashMessageIntents.createFlashMessageDialogIntent(
                WmcApplication.getContext(), ftId, uri, auth);
    }

    /**
     * Returns the current unread count.
     *
     * @return current unread count
     */
    public static long getUnreadCount() {
        // Counts unread entries of type ALL across the chat types ChatManager reports.
        return HistoryAPI.getEntryTypeUnreadCounter(
                HistoryDefinitions.UnreadCountType.ALL,
                ChatManager.getInstance()
                        .getChatTypes(false));
    }

    /**
     * Returns the group chat intent for the given group chat info
     *
     * @param info The group chat info
     * @return The intent holding the group chat information
     */
    public static Intent getGroupChatIntent(GroupChatInfo info) {
        // Wraps the group chat info into a conversation intent.
        return IntentCreator.ConversationIntents
                .createGroupChatInfoIntent(WmcApplication.getContext(), info);
    }

    /**
     * Removes a chat entry from the active list and cancels its status-bar notification, using the
     * same id scheme showNotification posts with.
     */
    public static synchronized void cancelNotification(int entryNumber,
            BaseNotification.NotificationType entryType) {
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat
                .from(WmcApplication.getContext());
        // This probe is built from the number and type. The active entry is removed only when
        // BaseNotification's equality matches the probe to it.
        BasicNotification basicNotification = new BasicNotification(entryNumber, entryType);

        // Remove active notification (so will not be included in clusters)
        activeNotifications.remove(basicNotification);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, StatusNotificationManager.class
                .getSimpleName(),
                "Cancel notification | type=" + basicNotification.getType().name());
        switch (entryType) {
            case NOTIFICATION_VOWIFI:
            case NOTIFICATION_IM:
                mNotificationManager
                        .cancel(basicNotification.getNotificationId());
                // Cancelling an IM also removes the summary with id 1003, even if other chat
                // entries are still active. The next clustered showNotification with two or more
                // entries posts it again.
                mNotificationManager.cancel(1003);
                break;
            case NOTIFICATION_FLASH_IM:
                mNotificationManager
                        .cancel(basicNotification.getNotificationId());
                // Flash IMs are not grouped under the summary, so the summary is left alone.
                break;
            default:
                // Other types were posted under their ordinal and are cancelled the same way.
                mNotificationManager.cancel(entryType.ordinal());
                break;
        }
    }

    /**
     * Defines if a new notification should alert or just be displayed in the status bar
     *
     * @param entry The new notification
     * @param force If force, always alert
     * @return Should or should not alert about the new notification
     */
    protected static synchronized boolean shouldAlert(BaseNotification entry, boolean force) {
        // check recent notifications buffer
        BaseNotification last = null;
        // The VOWIFI check sits inside the loop, so it applies only when the buffer holds at least
        // one entry. With an empty buffer a VOWIFI entry skips the loop, is recorded and alerts.
        for (Iterator<BaseNotification> iterator = recentNotifications.iterator(); iterator
                .hasNext(); ) {
            last = iterator.next();
            if (entry.getType().ordinal()
                    == BaseNotification.NotificationType.NOTIFICATION_VOWIFI.ordinal()) {
                // always filter vowifi notifications
                return false;
            } else if (entry.getNotificationId() == last.getNotificationId()) {
                // Suppresses the alert when the buffered entry with the same id has a timestamp
                // under 6000 ms old and force is off; the buffer is left unchanged. With force, or
                // an older timestamp, the old entry is replaced.
                if ((System.currentTimeMillis() - last.getTimeStamp()) < PLAY_TRESHOLD_MILLIS
                        && !force) {
                    // last sound played not enough time ago, do not play
                    return false;
                } else {
                    // play the sound and replace the previous entry
                    recentNotifications.remove(last);
                    // Stopping right after removing avoids continuing an iterator over a list that
                    // was just modified.
                    break;
                }
            }
        }

        // add notification to buffer and play sound
        recentNotifications.add(entry);

        // Reached when the buffer is empty, when no entry has the same id, or when a same-id entry
        // was old enough or force was set.
        return true;
    }

    /**
     * Creates PendingIntent accordingly to the notification.
     *
     * @param entry The notification.
     * @param intent The notification's main intent.
     * @return The notification's PendingIntent.
     */
    protected static PendingIntent createPendingIntent(
            BaseNotification entry,
            Intent intent) {
        // Persistent entries take a request code from the current time in milliseconds truncated
        // to int, so the value can be negative.
        if (entry instanceof PersistentNotification) {
            if (((PersistentNotification) entry).getPersistent()) {
                // The PendingIntent for that request code and intent is looked up and cancelled
                // before a new one is created. Persistent entries use FLAG_UPDATE_CURRENT; others
                // below use flags 0.
                PendingIntent.getActivity(WmcApplication.getContext(),
                        (int) System.currentTimeMillis(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
                return PendingIntent.getActivity(WmcApplication.getContext(),
                        (int) System.currentTimeMillis(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                PendingIntent.getActivity(WmcApplication.getContext(),
                        (int) System.currentTimeMillis(),
                        intent, 0).cancel();
                return PendingIntent.getActivity(WmcApplication.getContext(),
                        (int) System.currentTimeMillis(),
                        intent, 0);
            }
        }

        // Other entries use their notification id as request code. Showing the same id again with
        // an equal intent reuses the PendingIntent and refreshes its extras.
        return PendingIntent.getActivity(WmcApplication.getContext(),
                entry.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the sound of the notification: the ringtone of the remote contact if one is
     * set, else the default one.
     *
     * @param entry The notification.
     * @return The notification sound uri.
     */
    protected static Uri getSoundUri(BaseNotification entry) {
        // For URI-bearing entries the contact's own notification sound is tried first, found by
        // contact key.
        if (entry instanceof UriNotification || entry instanceof MessageNotification) {
            Contact contact = ContactUtils.getContactByUri(((UriNotification) entry).getUri());
            if (contact != null) {
                Uri contactSound = RingtoneManagerProvider.getInstance().getContactNotificationSound(
                        contact.getContactKey());
                if (contactSound != null) {
                    return contactSound;
                }
            }
        }

        // Falls back to the default ringtone when there is no contact or the contact has no sound
        // set.
        return RingtoneManagerProvider.getInstance().getDefaultRingtoneUri();
    }

    /**
     * Prepares and sends notification callback with history info.
     *
     * @param entry Base notification to be built.
     */
    public static void loadHistoryAndNotify(final BaseNotification entry) {
        URI uri = null;
        // MessageNotification, GroupChatStatusNotification and LocationNotification are checked
        // before the broader UriNotification branch, so the first match supplies the URI.
        if (entry instanceof MessageNotification) {
            MessageNotification n = (MessageNotification) entry;
            uri = n.getUri();
        } else if (entry instanceof GroupChatStatusNotification) {
            GroupChatStatusNotification n = ((GroupChatStatusNotification) entry);
            uri = n.getChatUri();
        } else if (entry instanceof LocationNotification) {
            LocationNotification n = ((LocationNotification) entry);
            uri = n.getUri();
        } else if (entry instanceof UriNotification) {
            UriNotification n = ((UriNotification) entry);
            uri = n.getUri();
        } else if (entry instanceof GroupChatNotification) {
            GroupChatNotification n = (GroupChatNotification) entry;
            uri = n.getChatUri();
        }

        // Without a URI no history is loaded, and the entry is shown straight away with the
        // default options.
        if (uri == null) {
            showNotification(entry);
            return;
        }

        // Requests the first 21 history entries for this URI, starting at offset 0, limited to the
        // chat types from ChatManager.
        HistoryFilter filter = new HistoryFilter();
        filter.setUri(uri);
        filter.setTypes(ChatManager.getInstance().getChatTypes(false));
        filter.setOffset(0);
        filter.setCount(21);

        // The load is handed to a HistoryLoadedListener holding the entry. On this path this
        // method shows nothing itself.
        HistoryAPI.loadHistoryFiltered(
                new HistoryLoadedListener(entry), filter,
                false);
    }

    /**
     * Logs that the smart watch is not available for file transfer and IM notifications.
     *
     * @param entry The notification to verify
     */
    private static void reportSmartWatchUnavailable(BaseNotification entry) {
        // Only FT and IM entries are logged.
        if (entry.getType() == BaseNotification.NotificationType.NOTIFICATION_FT
                || entry.getType() == BaseNotification.NotificationType.NOTIFICATION_IM) {
            ReportManagerAPI.debug(StatusNotificationManager.class.getSimpleName(),
                    "smart watch not available");
        }
    }
}
