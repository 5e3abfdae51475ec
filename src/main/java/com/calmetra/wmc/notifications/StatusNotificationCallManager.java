/*
 * Builds, posts and cancels the status-bar notifications for one-to-one calls and conferences. A
 * post starts at showCallNotification, which loads the avatar asynchronously; the avatar callback,
 * or showWithDefaultAvatar, then calls postCallNotification. postCallNotification corrects the
 * state against the live call, resolves the display name and icon, and hands off to
 * buildNotification. buildNotification takes the title and timing from the live call or
 * conference, picks or builds the NotificationCompat builder by state, applies sound and
 * vibration, and has launchNotification post the result under an id chosen by state. Ringing and
 * ongoing posts share one fixed id, and the ongoing builder lives in the shared
 * StatusNotificationManager.clusterBuilder, which cancelCallNotification clears. Posting through
 * postCallNotification and buildNotification, and each cancel method, are static synchronized on
 * the class, so they run one at a time.
 */
package com.calmetra.wmc.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.BaseNotification.NotificationType;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CallInfo;
import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;

/**
 * Class to handle the Calls notifications
 */
public class StatusNotificationCallManager extends StatusNotificationManager {

    /**
     * Selects the builder, the launch intent and the notification id used for a post. The upgrade
     * notification is posted and cancelled under the untagged id equal to its ordinal, 2, so
     * reordering these constants changes that id. CONTENT_SHARE has no branch in
     * buildNotification, so a post with it shows nothing.
     */
    public enum CallNotificationState {
        INGOING_CALL_OR_CONFERENCE,
        ONGOING_CALL_OR_CONFERENCE,
        UPGRADE_CALL_OR_CONFERENCE,
        MISSED_CALL_OR_CONFERENCE,
        CONTENT_SHARE
    }

    /**
     * Returns before anything is posted: AvatarLoader loads the avatar and the callback posts once
     * it arrives, so the post happens later.
     */
    public static void showCallNotification(final boolean video, final URI uri, CallNotificationState state,
                                            SoundMode soundMode, NotificationType id) {
        ContactNotificationCallback callback = new ContactNotificationCallback(video, uri, state, soundMode, id);
        AvatarLoader.loadAvatar(uri, callback);
    }

    /**
     * Reposts without any avatar lookup, decoding the theme's default call or conference icon on
     * every call. Any other type is only logged and nothing is posted.
     */
    static void showWithDefaultAvatar(boolean video, URI uri, CallNotificationState state,
                                      SoundMode soundMode, NotificationType id) {
        Bitmap avatar;
        switch (id) {
            case NOTIFICATION_CALL_ID:
                avatar = BitmapFactory.decodeResource(WmcApplication.getContext().getResources(),
                        BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationDefaultAvatarIcon));
                break;
            case NOTIFICATION_CONFERENCE_ID:
                avatar = BitmapFactory.decodeResource(WmcApplication.getContext().getResources(),
                        BaseActivity.getThemeAttributeResourceId(R.attr.drawableDefaultConferenceAvatar));
                break;
            default:
                ReportManagerAPI.debug("StatusNotificationCallManager", "Invalid notification id for call | id=" + id);
                return;
        }
        postCallNotification(video, uri, state, soundMode, id, avatar);
    }

    static synchronized void postCallNotification(final boolean video, final URI uri, CallNotificationState state,
                                     SoundMode soundMode, NotificationType id, Bitmap avatar) {
        // The avatar is looked up on its own thread, so a ringing post can land after the call connected: it
        // shows the call's state now (one post at a time, so the last posted reads the state last)
        CallInfo call = id == NotificationType.NOTIFICATION_CALL_ID ? CallsManager.getInstance().getOngoingCalls().get(uri) : null;
        // Conferences skip the live-call lookup, so call is null for them and neither correction
        // applies. A call that is no longer in the ongoing map is also posted with the state as
        // given.
        if (state == CallNotificationState.INGOING_CALL_OR_CONFERENCE && call != null && call.isConnected()) {
            state = CallNotificationState.ONGOING_CALL_OR_CONFERENCE;
        }
        // and a call's ongoing post that lands after a swap to the conference, which has the focus now, is dropped
        if (state == CallNotificationState.ONGOING_CALL_OR_CONFERENCE && call != null && ConferenceCallsManagerProvider.getInstance().isConferenceInForeground()) {
            return;
        }
        // Get contact name (or the uri username if no contact is associated to this uri)
        String displayName = "";
        // Participants without a matching contact fall back to their uri username, and the same
        // fallback applies to a single call's uri below.
        if (id == NotificationType.NOTIFICATION_CONFERENCE_ID) {
            // For conferences join the names of the participants
            for (ConferenceParticipant participant : ConferenceCallsManagerProvider.getInstance().getParticipants(uri)) {
                Contact participantContact = ContactUtils.getContactByUri(participant.getParticipant().getUri());
                if (participantContact == null) {
                    displayName += participant.getParticipant().getUri().getUsername() + ", ";
                } else {
                    displayName += participantContact.getDisplayName() + ", ";
                }
            }
            // Remove the last ", " from the string
            if (displayName.length() > 0) {
                // Example: participants known as Ann and an unknown uri with username 555 give
                // "Ann, 555, ", which is trimmed to "Ann, 555". With no participants the name
                // stays empty and nothing is trimmed.
                displayName = displayName.substring(0, displayName.length() - 2);
            }
        } else {
            Contact contact = ContactUtils.getContactByUri(uri);
            if (contact != null) {
                displayName = contact.getDisplayName();
            } else {
                displayName = uri.getUsername();
            }
        }

        // Get application icon
        int iconResourceId = BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon);

        // Build persistent notification object
        Intent launchIntent = createLaunchIntent(state, uri);
        // The uri's hash is the notification id, so repeated posts for one uri address the same
        // record; launchNotification uses the same hash as the id of tagged posts.
        PersistentNotification notification = new PersistentNotification(uri.hashCode(), video, id, iconResourceId,
                null, null, displayName, launchIntent);

        // Resize the big icon
        int[] dimensions = BitmapUtils.getNotificationIconSize();
        // Scaling is skipped when the size lookup gives a zero or negative dimension, and the
        // avatar is then set at its loaded size.
        if (avatar != null && dimensions[0] > 0 && dimensions[1] > 0) {
            avatar = Bitmap.createScaledBitmap(avatar, dimensions[0],
                    dimensions[1], true);
        }
        // Set the big icon
        if (avatar != null) {
            notification.setBigIcon(avatar);
        }
        // buildNotification reads and replaces the shared clusterBuilder, so it runs under lock in
        // addition to the class monitor this method already holds.
        synchronized (StatusNotificationCallManager.lock) {
            // Build the notification
            buildNotification(notification, soundMode, state, uri);
        }
    }

    /**
     * Cancel a notification by it's id.
     *
     * @param notificationId id of the notification to cancel
     * @param type           notification type
     */
    public static synchronized void cancelCallNotification(int notificationId, NotificationType type) {
        Context applicationContext = WmcApplication.getContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
        // A new notification with the same id and type serves as the key for removing the tracked
        // entry.
        BasicNotification notification = new BasicNotification(notificationId, type);

        // Remove in memory index of the notification
        StatusNotificationManager.activeNotifications.remove(notification);

        ReportManagerAPI.debug("StatusNotificationCallManager", "Cancel notification" + " | type=" + notification.getType().name() + " | id=" + notificationId);

        // Only call and conference types cancel posted notifications here; NOTIFICATION_CS_CALL_ID
        // only loses its tracked entry and listener and clears the builder state below.
        switch (type) {
            case NOTIFICATION_CALL_ID:
            case NOTIFICATION_CONFERENCE_ID:
                // Call/conference notification
                notificationManager.cancel(notificationId);
                // 5001 is the fixed id under which launchNotification posts ringing and ongoing
                // notifications, so it is cancelled whatever id the caller passed.
                notificationManager.cancel(5001);
                // launchNotification posts the upgrade state untagged under its ordinal, so that
                // id is cancelled here.
                notificationManager.cancel(CallNotificationState.UPGRADE_CALL_OR_CONFERENCE.ordinal());
                break;
            default:
                break;
        }

        // Unregister the contact listener of call notifications
        if (BaseNotification.NotificationType.NOTIFICATION_CALL_ID.equals(type) || BaseNotification.NotificationType.NOTIFICATION_CS_CALL_ID.equals(type)
                || BaseNotification.NotificationType.NOTIFICATION_CONFERENCE_ID.equals(type)) {
            // The removed listener is still referenced from smartWatchHelper afterwards; the next
            // ContactNotificationCallback removes it again before replacing it.
            if (StatusNotificationManager.smartWatchHelper != null) {
                ContactManager.getInstance().removeGeneralListener(StatusNotificationManager.smartWatchHelper);
            }
        }

        //Delete the ongoing notification
        StatusNotificationCallManager.updateOngoingNotification(type, null, false, true);
    }

    /**
     * Cancel a call notification by state
     *
     * @param state call or conference state
     */
    public static synchronized void cancelNotificationByState(CallNotificationState state) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "StatusNotificationCallManager", "Cancel notification by state" + " | state=" + state);

        Context applicationContext = WmcApplication.getContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
        // Cancels the untagged notification whose id is the state's ordinal. In launchNotification
        // only UPGRADE_CALL_OR_CONFERENCE is posted that way, under id 2, so other states match
        // nothing posted there.
        notificationManager.cancel(state.ordinal());
    }

    /***
     * Cancel a notification by state and id
     *
     * @param notificationId id of the notification to cancel
     * @param state          call or conference state
     */
    public static synchronized void cancelNotificationByStateAndId(int notificationId, CallNotificationState state) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "StatusNotificationCallManager", "Cancel notification by state" + " | state=" + state + "| id=" + notificationId);

        Context applicationContext = WmcApplication.getContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
        // Matches posts made with the state's name as tag, which launchNotification uses for
        // missed and content-share states with the uri hash as id. Both tag and id must match.
        notificationManager.cancel(state.toString(), notificationId);
    }

    /**
     * Build the notification
     *
     * @param notification Information to populate the notification
     * @param soundMode    sound mode
     * @param state        call or conference state
     */
    private static synchronized void buildNotification(BaseNotification notification, SoundMode soundMode, CallNotificationState state, URI uri) {
        String title;
        boolean video = false;
        int contentProgress = -1;
        // Computed once and, together with the user's notification preferences, gates both the
        // sound and the vibration below.
        boolean alert = shouldAlert(notification, true);

        // The title and timing come from the live call or conference, not from the arguments. If
        // it is no longer tracked, nothing is posted; missed notifications skip this lookup.
        switch (notification.getType()) {
            case NOTIFICATION_CALL_ID:
                if (state == CallNotificationState.MISSED_CALL_OR_CONFERENCE) {
                    title = WmcApplication.getContext().getString(R.string.call_incoming_call_voice_full);
                } else {
                    CallInfo call = CallsManager.getInstance().getOngoingCalls().get(uri);
                    // Returning here posts nothing and leaves any earlier notification for this
                    // uri as it was.
                    if (call == null) {
                        return;
                    }
                    video = call.isVideoCall();
                    // Calling, ringing and connecting share one title picked by direction and
                    // video. Any state other than these and connected is titled as ended.
                    switch (call.getState()) {
                        case STATE_CALLING:
                        case STATE_RINGING:
                        case STATE_CONNECTING:
                            if (call.getDirection() == CallInfo.CallDirection.INCOMING) {
                                if (video) {
                                    title = WmcApplication.getContext().getString(R.string.call_incoming_call_video_full);
                                } else {
                                    title = WmcApplication.getContext().getString(R.string.call_incoming_call_voice_full);
                                }
                            } else {
                                if (video) {
                                    title = WmcApplication.getContext().getString(R.string.call_outgoing_call_video_full);
                                } else {
                                    title = WmcApplication.getContext().getString(R.string.call_outgoing_call_voice_full);
                                }
                            }
                            break;
                        case STATE_CONNECTED:
                            title = WmcApplication.getContext().getString(R.string.call_ongoing);
                            break;
                        default:
                            title = WmcApplication.getContext().getString(R.string.call_ended);
                            break;
                    }
                    // contentProgress takes the duration only for a connected call and stays -1
                    // otherwise. The timing step at the end treats it as seconds.
                    if (call.getState() == Call.State.STATE_CONNECTED) {
                        contentProgress = call.getDuration();
                    }
                }
                break;
            case NOTIFICATION_CONFERENCE_ID:
                if (state == CallNotificationState.MISSED_CALL_OR_CONFERENCE) {
                    title = WmcApplication.getContext().getString(R.string.conference_outgoing_voice_full);
                } else {
                    ConferenceInfo conference = ConferenceCallsManagerProvider.getInstance().getConferences().get(uri);
                    if (conference == null) {
                        return;
                    }
                    video = conference.isVideoCall();
                    switch (conference.getConferenceCall().getState()) {
                        case CC_STATE_INVITING:
                        case CC_STATE_INVITED:
                        case CC_STATE_CONNECTING:
                            if (conference.getConferenceCall().getIncoming()) {
                                if (video) {
                                    title = WmcApplication.getContext().getString(R.string.conference_call_incoming_video);
                                } else {
                                    title = WmcApplication.getContext().getString(R.string.conference_call_incoming);
                                }
                            } else {
                                if (video) {
                                    title = WmcApplication.getContext().getString(R.string.conference_outgoing_video_full);
                                } else {
                                    title = WmcApplication.getContext().getString(R.string.conference_outgoing_voice_full);
                                }
                            }
                            break;
                        case CC_STATE_CONNECTED:
                            title = WmcApplication.getContext().getString(R.string.conference_call);
                            break;
                        default:
                            title = WmcApplication.getContext().getString(R.string.call_ended);
                            break;
                    }
                    if (conference.getConferenceCall().getState() == ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED) {
                        contentProgress = conference.getDuration();
                    }
                }
                break;
            // NOTIFICATION_CS_CALL_ID and any other type are only logged, and nothing is posted.
            case NOTIFICATION_CS_CALL_ID:
            default:
                ReportManagerAPI.debug("StatusNotificationCallManager", "Invalid notification id | id=" + notification.getType());
                return;
        }

        NotificationCompat.Builder builder;
        // Ringing posts get a fresh builder with answer, reject or end actions. Ongoing posts
        // rebuild and use the shared clusterBuilder, which has the end button and alerts only
        // once. Upgrade and missed posts get a dismissible builder with their own title, and
        // CONTENT_SHARE falls to the default and posts nothing.
        switch (state) {
            case INGOING_CALL_OR_CONFERENCE:
                // An ongoing notification cannot be swiped away by the user, so the ringing
                // notification stays until it is replaced or cancelled.
                builder = new NotificationCompat.Builder(WmcApplication.getContext()).setOngoing(true);
                addNotificationActions(notification.getType(), builder, uri);
                break;
            case ONGOING_CALL_OR_CONFERENCE:
                updateOngoingNotification(notification.getType(), uri, video, false);
                // Read right after updateOngoingNotification replaced it, so it is a builder
                // freshly made for this uri. The field keeps it until the next ongoing post or a
                // cancel sets it to null.
                builder = StatusNotificationManager.clusterBuilder;
                break;
            case UPGRADE_CALL_OR_CONFERENCE:
                title = WmcApplication.getContext().getString(R.string.calls_video_upgrade_incoming_notification);
                builder = new NotificationCompat.Builder(WmcApplication.getContext()).setOngoing(false);
                // A tap leaves it posted: the call screen it opens cancels it and, while it is
                // posted, shows the pending request's dialog (CallsController.cancelUpgradeNotification).
                builder.setAutoCancel(false);
                break;
            case MISSED_CALL_OR_CONFERENCE:
                // Example: a missed call from a uri with username 555 is titled with the
                // missed-call ticker text, a space, and 555. This replaces the title chosen above.
                title = WmcApplication.getContext().getString(R.string.notification_ticker_joyn_call_missed) + " " + uri.getUsername();
                builder = new NotificationCompat.Builder(WmcApplication.getContext()).setOngoing(false);
                break;
            default:
                ReportManagerAPI.debug("StatusNotificationCallManager", "Unknown notification state | state=" + state);
                return;
        }

        // Update title
        notification.setTitle(title);

        // Populate the notification builder
        builder
                .setSmallIcon(notification.getSmallIconId())
                .setLargeIcon(notification.getBigIcon())
                .setContentTitle((CharSequence) notification.getTitle())
                .setContentText(notification.getText())
                .setColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.messageNotificationBackgroundColor)));

        // Ticker, sound and vibration pattern depending on the sound mode
        switch (soundMode) {
            // MUTE_WITH_TICKER sets only the ticker, and any mode without a case here adds no
            // ticker, sound or vibration.
            case MUTE_WITH_TICKER:
                builder.setTicker(notification.getTicker());
                break;
            case PLAY_SOUND:
                // A null sound leaves the notification silent when the preference is off or
                // shouldAlert returned false.
                builder.setTicker(notification.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound() && alert ? getSoundUri(notification) : null);
                break;
            case VIBRATE:
                // The pattern alternates off and on times in milliseconds, starting with a delay:
                // wait 100, vibrate 250, wait 100, vibrate 500. {0} gives a pattern with no
                // vibration when alerting is off.
                builder.setTicker(notification.getTicker())
                        .setVibrate(AppPreferences.isNotificationVibrate() && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0L});
                break;
            case PLAY_SOUND_AND_VIBRATE:
                builder.setTicker(notification.getTicker())
                        .setSound(AppPreferences.isNotificationPlaySound() && alert ? getSoundUri(notification) : null)
                        .setVibrate(AppPreferences.isNotificationVibrate() && alert ? new long[]{100L, 250L, 100L, 500L} : new long[]{0L});
                break;
            default:
                break;
        }

        // Create the pending intent
        PendingIntent resultPendingIntent = createPendingIntent(notification, notification.getIntent());
        builder.setContentIntent(resultPendingIntent);
        // The chronometer shows only for a connected call or conference. Example: a call connected
        // for 65 gives when = now minus 65,000 ms, so the chronometer starts at 1:05. With -1 the
        // chronometer is off and when is one second ahead of now.
        builder.setUsesChronometer(contentProgress > -1);
        builder.setWhen(System.currentTimeMillis() - contentProgress * 1000);
        // Posting happens inside this synchronized method, so it cannot overlap one of the
        // synchronized cancels.
        launchNotification(state, uri, builder);
    }

    /**
     * Launches a call/conference notification
     *
     * @param state   call or conference state
     * @param builder notification builder object
     */
    private static void launchNotification(CallNotificationState state, URI uri, NotificationCompat.Builder builder) {
        ReportManagerAPI.debug("StatusNotificationCallManager", "Launch notification | state=" + state + " | id=" + uri.hashCode());

        Context applicationContext = WmcApplication.getContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);
        switch (state) {
            case INGOING_CALL_OR_CONFERENCE:
            case ONGOING_CALL_OR_CONFERENCE:
                // Call/conference notification
                notificationManager.notify(5001, builder.build());
                break;
            case UPGRADE_CALL_OR_CONFERENCE:
                notificationManager.notify(state.ordinal(), builder.build());
                break;
            case MISSED_CALL_OR_CONFERENCE:
            case CONTENT_SHARE:
            default:
                // Tagged with the state name and using the uri hash as id, so missed notifications
                // for different uris sit side by side, and a new one for the same uri replaces its
                // predecessor.
                notificationManager.notify(state.toString(), uri.hashCode(), builder.build());
                break;
        }
    }

    /**
     * Create the intent to be launched from the notification
     *
     * @param state Call or conference state
     * @return intent to be executed
     */
    public static Intent createLaunchIntent(CallNotificationState state, URI uri) {
        Intent launchIntent = null;

        // Phones get activity intents and tablets get screen intents. Missed states open the call
        // log on both and return at once, and CONTENT_SHARE ends with null.
        if (!DeviceUtils.isTabletDevice()) {
            switch (state) {
                case INGOING_CALL_OR_CONFERENCE:
                    launchIntent = IntentCreator.CallIntents.createIngoingCallActivityIntent(uri);
                    break;
                case ONGOING_CALL_OR_CONFERENCE:
                case UPGRADE_CALL_OR_CONFERENCE:
                    launchIntent = IntentCreator.CallIntents.createOngoingCallActivityIntent(uri);
                    break;
                case MISSED_CALL_OR_CONFERENCE:
                    return IntentCreator.CallIntents.createCallLogIntent(COMLib.getContext(),
                            uri);
                default:
                    break;
            }
        } else {
            switch (state) {
                case INGOING_CALL_OR_CONFERENCE:
                    // Tablet intents are returned as built, without the flags, action and uri
                    // extra added below.
                    return IntentCreator.CallIntents.createIngoingCallScreenIntent(uri);
                case ONGOING_CALL_OR_CONFERENCE:
                case UPGRADE_CALL_OR_CONFERENCE:
                    return IntentCreator.CallIntents.createOngoingCallScreenIntent(uri);
                case MISSED_CALL_OR_CONFERENCE:
                    return IntentCreator.CallIntents.createCallLogIntent(COMLib.getContext(),
                            uri);
                default:
                    break;
            }
        }

        // Set intent specific data
        if (launchIntent != null) {
            // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target activity forward
            // and closes the activities above it, instead of stacking a new copy. Ongoing and
            // upgrade intents get the same action as ringing ones.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.setAction("com.singtel.wavee.release.intent.action.ACTION_OPEN_INGOING_CALL_SCREEN");
            launchIntent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI", uri);
        }

        return launchIntent;
    }

    /**
     * Update the ongoing call/conference notification builder
     *
     * @param type      conference or call id
     * @param uri       call or conference uri
     * @param videoCall if it is a video call
     * @param deleteNot if the notification should be deleted
     */
    private static synchronized void updateOngoingNotification(NotificationType type, URI uri, boolean videoCall, boolean deleteNot) {
        // Deleting clears the builder only for call and conference types, and other types leave
        // it. Nothing is posted or cancelled here in either branch.
        if (deleteNot) {
            switch (type) {
                case NOTIFICATION_CALL_ID:
                case NOTIFICATION_CONFERENCE_ID:
                    StatusNotificationManager.clusterBuilder = null;
                    break;
                default:
                    break;
            }
        } else {
            // Create the notification builder
            StatusNotificationManager.clusterBuilder = new NotificationCompat.Builder(WmcApplication.getContext())
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.messageNotificationBackgroundColor)));

            // Prepare the notification extras
            Bundle extras = new Bundle();
            // uri must be non-null on this path because its username is read; only the delete path
            // is called with a null uri.
            extras.putString("notification_voip_call_username", uri.getUsername());
            StatusNotificationManager.clusterBuilder.addExtras(extras);
            // End call button
            if (type == NotificationType.NOTIFICATION_CALL_ID) {
                // Create an intent to the broadcast receiver
                Intent acceptIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_end_call");
                // Setting the type from the uri makes the intent differ per uri under Intent
                // matching. With the shared request code 2001 and FLAG_UPDATE_CURRENT, this gives
                // one PendingIntent per uri and action, refreshed with the latest extras.
                acceptIntent.setType(uri.toString()).putExtra("notification_voip_call_uri", uri);
                // Button text
                int callButton = R.string.call_button_end;
                if (videoCall) {
                    callButton = R.string.call_button_end_video;
                }
                // Get pending intent
                PendingIntent pendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                        acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Add action
                StatusNotificationManager.clusterBuilder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.endCallNotificationIcon),
                        WmcApplication.getContext().getString(callButton), pendingIntent);
            } else if (type == NotificationType.NOTIFICATION_CONFERENCE_ID) {
                // Mirrors the call branch with the conference action and extra key. Types other
                // than call and conference get a builder with no button.
                Intent acceptIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_end_conference");
                acceptIntent.setType(uri.toString()).putExtra("notification_voip_conference_uri", uri);
                // Button text
                int conferenceButton = R.string.conference_end;
                if (videoCall) {
                    conferenceButton = R.string.conference_end_video;
                }
                // Get pending intent
                PendingIntent pendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                        acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Add action
                StatusNotificationManager.clusterBuilder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.endCallNotificationIcon),
                        WmcApplication.getContext().getString(conferenceButton), pendingIntent);
            }
        }
    }

    /**
     * Add notification actions (answer & reject, etc)
     *
     * @param type    notification type
     * @param builder builder object to add the action
     * @param uri     conference/call uri
     */
    private static void addNotificationActions(NotificationType type, NotificationCompat.Builder builder, URI uri) {
        // Direction picks the buttons: incoming calls get reject and answer, incoming conferences
        // only reject, and outgoing ones an end button. If the call or conference is no longer
        // tracked, no buttons are added.
        switch (type) {
            case NOTIFICATION_CALL_ID:
                CallInfo call = CallsManager.getInstance().getOngoingCalls().get(uri);
                if (call != null) {
                    if (call.getDirection() == CallInfo.CallDirection.INCOMING) {
                        addIncomingCallActions(builder, uri);
                    } else {
                        addEndCallAction(builder, uri);
                    }
                }
                break;
            case NOTIFICATION_CONFERENCE_ID:
                ConferenceInfo conference = ConferenceCallsManagerProvider.getInstance().getConferences().get(uri);
                if (conference != null) {
                    if (conference.getConferenceCall().getIncoming()) {
                        addIncomingConferenceActions(builder, uri);
                    } else {
                        addEndConferenceAction(builder, uri);
                    }
                }
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Add ingoing call notification actions (answer & reject)
     *
     * @param builder notification builder
     * @param uri     call uri
     */
    private static void addIncomingCallActions(NotificationCompat.Builder builder, URI uri) {
        // Prepare the notification extras
        Bundle extras = new Bundle();
        extras.putString("notification_voip_call_username", uri.getUsername());
        // Add extras to notification builder
        builder.addExtras(extras);
        // Create intents to the broadcast receiver
        Intent acceptIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_answer_call");
        acceptIntent.setType(uri.toString()).putExtra("notification_voip_call_uri", uri);
        Intent rejectIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_reject_call");
        rejectIntent.setType(uri.toString()).putExtra("notification_voip_call_uri", uri);
        // Get pending intents
        PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Same request code as the answer intent, but the different action keeps the two
        // PendingIntents apart, so reject does not overwrite answer.
        PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Add actions to notification
        builder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.endCallNotificationIcon),
                WmcApplication.getContext().getString(R.string.call_button_reject), rejectPendingIntent);
        // Actions appear in the order they are added, so reject shows before answer.
        builder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.answerCallNotificationIcon),
                WmcApplication.getContext().getString(R.string.call_answer_call), acceptPendingIntent);
    }

    /**
     * Add ingoing conference notification actions (reject)
     *
     * @param builder notification builder
     * @param uri     conference uri
     */
    private static void addIncomingConferenceActions(NotificationCompat.Builder builder, URI uri) {
        // Prepare the notification extras
        Bundle extras = new Bundle();
        // Every action helper and the ongoing builder store the username under this same key, so
        // each call or conference notification carries it whatever state posted it.
        extras.putString("notification_voip_call_username", uri.getUsername());
        // Add extras to notification builder
        builder.addExtras(extras);
        // Reject button
        Intent rejectIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_reject_conference");
        rejectIntent.setType(uri.toString()).putExtra("notification_voip_conference_uri", uri);
        // Only a reject button is added for an incoming conference; no answer action is built
        // here.
        PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.endCallNotificationIcon),
                WmcApplication.getContext().getString(R.string.call_button_reject), rejectPendingIntent);
    }

    /**
     * Add end call outgoing call notification action
     *
     * @param builder notification builder
     * @param uri     call uri
     */
    private static void addEndCallAction(NotificationCompat.Builder builder, URI uri) {
        // Prepare the notification extras
        Bundle extras = new Bundle();
        extras.putString("notification_voip_call_username", uri.getUsername());
        // Add extras to notification builder
        builder.addExtras(extras);
        // End call button
        Intent acceptIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_end_call");
        // Same action, type and extra key as the ongoing builder's end-call button, so for a given
        // uri both resolve to one shared PendingIntent.
        acceptIntent.setType(uri.toString()).putExtra("notification_voip_call_uri", uri);
        // Get pending intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Add action
        builder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.endCallNotificationIcon),
                WmcApplication.getContext().getString(R.string.call_button_end), pendingIntent);
    }

    /**
     * Add end call outgoing conference notification action
     *
     * @param builder notification builder
     * @param uri     conference uri
     */
    private static void addEndConferenceAction(NotificationCompat.Builder builder, URI uri) {
        // Prepare the notification extras
        Bundle extras = new Bundle();
        extras.putString("notification_voip_call_username", uri.getUsername());
        // Add extras to notification builder
        builder.addExtras(extras);
        // End call button
        Intent acceptIntent = new Intent(WmcApplication.getContext(), NotificationBroadcastReceiver.class).setAction("notification_voip_end_conference");
        // Same action, type and extra key as the ongoing builder's end-conference button, so for a
        // given uri both resolve to one shared PendingIntent.
        acceptIntent.setType(uri.toString()).putExtra("notification_voip_conference_uri", uri);
        // Get pending intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(WmcApplication.getContext(), 2001,
                acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Add action
        builder.addAction(BaseActivity.getThemeAttributeResourceId(R.attr.endCallNotificationIcon),
                WmcApplication.getContext().getString(R.string.conference_end), pendingIntent);
    }
}
