package com.calmetra.wmc.contentshare;

import android.content.Intent;
import android.graphics.Bitmap;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ui.CallsOngoingCallActivity;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.BasicNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;

import obfuscated.CallInfo;
import obfuscated.ContactDisplayNames;
import obfuscated.ImageShareItem;
import obfuscated.VideoShareItem;

/**
 * Content Share Notifier class.<br>
 * Notifications should only be shown when the respective content share events happens.
 */
public abstract class ContentShareNotifier
{
    /**
     * Show an image share notification.
     *
     * @param imageShare Image share information
     * @param contact Contact
     * @param image Contact avatar
     */
    static void showImageShareNotification(ImageShareItem imageShare, Contact contact, Bitmap image)
    {
        String title = WmcApplication.getContext().getString(R.string.content_share_incoming_image_share);
        String name = ContactDisplayNames
                .buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(imageShare.getUri()).setContact(contact))
                .toString();

        Intent intent = buildShareIntent(imageShare.getUri());
        // The notification id is the hash of the peer URI, so a new share from the same peer
        // replaces the earlier notification, and cancelShareNotification can find it again from
        // the URI alone.
        BaseNotification notification = new BasicNotification(imageShare.getUri().hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_CONTENT_SHARE,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                title, name, title, intent);

        int[] size = BitmapUtils.getNotificationIconSize();
        // Scaling happens only when both dimensions are positive, because createScaledBitmap
        // throws for a width or height of zero or less. Otherwise the avatar is used at its own
        // size.
        if(image != null && size[0] > 0 && size[1] > 0)
        {
            image = Bitmap.createScaledBitmap(image, size[0], size[1], true);
        }
        // Without an image, the notification is shown with no big icon.
        if(image != null)
        {
            notification.setBigIcon(image);
        }

        StatusNotificationManager.showNotification(notification,
                StatusNotificationManager.SoundMode.VIBRATE,
                true);
    }

    /**
     * Create an image share notification.
     * This method fetches the needed information to create a notification.<br>
     * Only display notifications if user is not using the app.
     *
     * @param imageShare Image share information
     */
    public static void createImageShareNotification(final ImageShareItem imageShare)
    {
        ReportManagerAPI.debug("ContentShareNotificationsProvider", "createImageShareNotification. imageShare=" + imageShare);
        // The state check runs before the avatar load, so no avatar is fetched for a notification
        // that would be suppressed.
        if(canShowShareNotification(imageShare.getUri()))
        {
            AvatarLoader.loadAvatar(imageShare.getUri(), new ImageShareCallback(imageShare));
        }
    }

    /**
     * Show a video share notification.
     *
     * @param videoShare Video share information
     * @param contact Contact
     * @param image Contact avatar
     */
    static void showVideoShareNotification(VideoShareItem videoShare, Contact contact, Bitmap image)
    {
        String title = WmcApplication.getContext().getString(R.string.content_share_incoming_video_share);
        String name = ContactDisplayNames
                .buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(videoShare.getUri()).setContact(contact))
                .toString();

        Intent intent = buildShareIntent(videoShare.getUri());
        // Uses the same hash of the peer URI as the image share, so an image and a video share
        // from the same peer share one notification slot.
        BaseNotification notification = new BasicNotification(videoShare.getUri().hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_CONTENT_SHARE,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon),
                title, name, title, intent);

        int[] size = BitmapUtils.getNotificationIconSize();
        if(image != null && size[0] > 0 && size[1] > 0)
        {
            image = Bitmap.createScaledBitmap(image, size[0], size[1], true);
        }
        if(image != null)
        {
            notification.setBigIcon(image);
        }

        StatusNotificationManager.showNotification(notification,
                StatusNotificationManager.SoundMode.VIBRATE,
                true);
    }

    /**
     * Create a video share notification.
     * This method fetches the needed information to create a notification.<br>
     * Only display notifications if user is not using the app.
     *
     * @param videoShare Video share information
     */
    public static void createVideoShareNotification(final VideoShareItem videoShare)
    {
        ReportManagerAPI.debug("ContentShareNotificationsProvider",
                "createVideoShareNotification. videoShare=" + videoShare);
        // The state check runs before the avatar load, so no avatar is fetched for a notification
        // that would be suppressed.
        if(canShowShareNotification(videoShare.getUri()))
        {
            AvatarLoader.loadAvatar(videoShare.getUri(), new VideoShareCallback(videoShare));
        }
    }

    /**
     * Cancel all stored notifications for an specific share item.
     *
     * @param uri Peer URI
     */
    public static void cancelShareNotification(URI uri)
    {
        StatusNotificationManager.cancelNotification(uri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_CONTENT_SHARE);
    }

    /**
     * Cancel all stored share notifications.
     */
    public static void cancelAllShareNotifications()
    {
        // The id -1 is passed instead of a peer hash so that, per the Javadoc, every content share
        // notification is cancelled, not just one.
        StatusNotificationManager.cancelNotification(-1,
                BaseNotification.NotificationType.NOTIFICATION_CONTENT_SHARE);
    }

    /**
     * Check if notification should be displayed
     *
     * @param peer Message URI peer
     * @return Whether should display notification or not
     */
    private static boolean canShowShareNotification(URI peer)
    {
        // State 1 follows the background preference and state 2 follows the foreground rules
        // below. Any other state shows nothing.
        switch(PlatformService.getApplicationState())
        {
            case 1:
            {
                // check if notifications in background are enabled
                return AppPreferences.isNotificationBackground();
            }
            case 2:
            {
                // check if notification in foreground are enabled
                if(!AppPreferences.isNotificationForeground())
                {
                    return false;
                }
                // on tablets, notifications are always displayed
                if(DeviceUtils.isTabletDevice())
                {
                    // Tablets return here, before the call checks, so a share during a call on
                    // that same peer still notifies.
                    return true;
                }
                // ongoing call screen is displayed
                if(AppUtils.isActivityShowing(CallsOngoingCallActivity.class))
                {
                    // check for call in progress or calling
                    CallInfo callInProgress = CallsManager.getInstance().getActiveCall();
                    if(callInProgress != null && URIUtils.compare(callInProgress.getPeer(), peer))
                    {
                        return false;
                    }
                    // check for outgoing calls
                    CallInfo outgoingCall = CallEventManager.getInstance().getCurrentCall();
                    if(outgoingCall != null && URIUtils.compare(outgoingCall.getPeer(), peer))
                    {
                        return false;
                    }
                }
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * Create a notification content intent
     *
     * @param uri URI
     * @return Notification intent
     */
    private static Intent buildShareIntent(URI uri)
    {
        // Phones open the ongoing call activity and tablets open the ongoing call screen, both for
        // the sharing peer.
        return !DeviceUtils.isTabletDevice() ? IntentCreator.CallIntents.createOngoingCallActivityIntent(uri)
                                             : IntentCreator.CallIntents.createOngoingCallScreenIntent(uri);
    }
}
