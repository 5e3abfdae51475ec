package com.calmetra.wmc.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.GroupChatNotification;
import com.calmetra.wmc.notifications.LocationNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.AppModuleManager;
import obfuscated.ContactDisplayNames;

/**
 * Location Manager. This class handles events related to location.
 */
@KeepProguard
public class LocationManager {

    private static final String TAG = "LocationManager";

    private static volatile LocationHandler sInstance;

    /**
     * The instance is created lazily with double-checked locking, and DefaultLocationCallback is
     * the default implementation.
     */
    public static LocationHandler getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    // Default Implementation
                    sInstance = new DefaultLocationCallback();
                }
            }
        }
        return sInstance;
    }

    /**
     * Listen for incoming location events when geolocation push is enabled
     */
    public static void subscribeNotifications() {
        // Subscribes only when the configuration flag is true; otherwise no incoming location
        // reaches handleEventLocation. Each call passes a new listener instance.
        if (AppModuleManager.getInstance().getBooleanArgument("Recent", "geolocation_push_enabled")) {
            GeolocationAPI.subscribeIncomingLocationEvent(new LocationEventListener(), 1);
        }
    }

    /**
     * Handle an incoming location
     *
     * @param location incoming location
     */
    static void handleEventLocation(Location location) {
        // The location must be non-null. It is notified only when incoming, not yet displayed and
        // allowed for the current application state. The user must also not be viewing that
        // conversation: either no chat is open, the open chat is another peer (compared by hash
        // code), or the keyguard is locked.
        ReportManagerAPI.debug(TAG, "handle handleEventLocation: " + location.getLocationLabel());
        // Verify the transfer notification requirements
        if (isAppReadyForNotifications() && location.isIncoming() && !location.isDisplayed()
                && (ChatManager.getInstance().getCurrentChatUri() == null || ChatManager.getInstance().getCurrentChatUri().hashCode()
                != location.getPeer().hashCode() || DeviceUtils.isKeyguardLocked())) {
            // Group and single chats use different preferences and notification types.
            boolean isGroupLocation = GroupChatUtils.isGroupChatURI(location.getPeer());
            if (isGroupLocation) {
                // Group chat: Validate if group chat notifications are enabled
                if (AppPreferences.isNotificationGroupChat() && !ChatManager.getInstance().isDisplayed(location.getPeer())) {
                    // The group is marked as notified before the asynchronous info request; the
                    // notification itself is shown later from the callback chain.
                    ChatManager.getInstance().markDisplayed(location.getPeer());
                    // Request group chat info to display the subject
                    GroupChatInfoCache.getInstance().requestGroupChatInfo(new LocationGroupInfoCallback(location), location.getPeer());
                }
            } else {
                // Single chat: Validate if single chat notifications are enabled
                if (AppPreferences.isNotificationChat()) {
                    // xMS locations are only notified when SMS interception is enabled
                    if (location.getTech() != FileTransferInfo.Tech.FT_TECH_XMS || AppModuleManager.getInstance().
                            getBooleanArgument("Configurations", "intercept_sms")) {
                        // Show a single chat notification
                        showSingleChatNotification(location);
                    }
                }
            }
        }
    }

    /**
     * Verify the application state to know if notifications can be shown
     *
     * @return true if can be shown
     */
    private static boolean isAppReadyForNotifications() {
        // States 1 and 2 are each gated by their own preference; any other state allows
        // notifications.
        switch (PlatformService.getApplicationState()) {
            case 1:
                return AppPreferences.isNotificationBackground();
            case 2:
                return AppPreferences.isNotificationForeground();
        }
        return true;
    }

    /**
     * Show a notification with a location
     *
     * @param loc incoming location
     */
    private static void showSingleChatNotification(Location loc) {
        // The avatar is loaded asynchronously, and SingleChatNotifier continues to the final
        // notification.
        AvatarLoader.loadAvatar(loc.getPeer(), new SingleChatNotifier(loc));
    }

    /**
     * Final operation to present the Single Chat notification
     *
     * @param loc        location
     * @param contact    Contact associated
     * @param largeIcon  Image to be represented as large icon
     */
    static void showSingleChatLocationMessageNotification(Location loc, Contact contact, Bitmap largeIcon) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "showSingleChatLocationMessageNotification. peer=" + loc.getPeer());
        // Get display name
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(loc.getPeer()).setContact(contact)).toString();
        // Get text
        String genericLocation = WmcApplication.getContext().getResources().getString(R.string.location_generic_name);
        // With previews disabled, a no-preview string replaces the generic location name.
        String text = !AppPreferences.isPreviewInNotification() ?
                WmcApplication.getContext().getString(R.string.notification_chat_location_no_preview_text) : genericLocation;
        // Get title
        String title = WmcApplication.getContext().getString(R.string.notification_text_joyn_location, displayName);
        // Get picture
        Bitmap preview = LocationUtils.downloadStaticMap(loc, -1, -1, -1);
        // Get the number of unread conversations
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        // Get the conversation intent
        Intent intent = StatusNotificationManager.getConversationIntent(loc.getPeer(), TechUtils.toChatMessageTech(loc.getTech()));
        // Build the notification
        BaseNotification notification = new LocationNotification(loc.getPeer(), loc.getPeer().hashCode(),
                BaseNotification.NotificationType.NOTIFICATION_IM,
                BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon), title, displayName, text,
                unreadCount, intent, -1, loc.getLatitude(), loc.getLongitude());

        // Resize avatar
        int[] size = BitmapUtils.getNotificationIconSize();
        // The avatar is scaled only when one was loaded and both notification icon dimensions are
        // positive; otherwise there is no big icon.
        if (largeIcon != null && size[0] > 0 && size[1] > 0) {
            notification.setBigIcon(Bitmap.createScaledBitmap(largeIcon, size[0], size[1], true));
        }

        // Set big picture style with preview static map
        if (preview != null && AppPreferences.isPreviewInNotification()) {
            // The static map is shown only when one was obtained and previews are allowed in
            // notifications.
            notification.setBigPictureStyle(preview);
        }

        // History is loaded before the notification is posted.
        StatusNotificationManager.loadHistoryAndNotify(notification);
    }

    /**
     * Show a location notification in the active group chat notification
     *
     * @param loc     incoming group chat location
     * @param contact Contact that sent the group chat location
     * @param info    GroupChatInfo of the group chat
     */
    static void showGroupChatNotification(final Location loc, final Contact contact, final GroupChatInfo info) {
        // The sender comes from getFrom and the title from the group subject; an empty or null
        // subject falls back to the generic group chat string.
        ReportManagerAPI.debug(TAG, "showGroupChatNotification. from=" + loc.getFrom());
        // Get display name
        String displayName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(loc.getFrom()).setContact(contact)).toString();
        // Get text
        String text = WmcApplication.getContext().getString(R.string.notification_text_joyn_location, displayName);
        // Get title
        String title = TextUtils.isEmpty(info.getSubject()) ? WmcApplication.getContext().getString(R.string.recent_start_group_chat) : info.getSubject();
        // Get info
        String info_ = WmcApplication.getContext().getString(R.string.localnotification_default_title_message_format,
                displayName, WmcApplication.getContext().getString(R.string.location_generic_name));
        // Get picture
        Bitmap preview = LocationUtils.downloadStaticMap(loc, -1, -1, -1);
        // Get the number of unread conversations
        int unreadCount = (int) StatusNotificationManager.getUnreadCount();
        // Get the group chat URI
        URI contactUri = info.getUri();
        // Get the group chat intent
        Intent intent = StatusNotificationManager.getGroupChatIntent(info);
        // Build the notification
        BaseNotification notification = new GroupChatNotification(info, contactUri, contactUri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_IM, BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationIcon), text, title, info_, unreadCount, intent, -1);

        // Set big picture style with preview static map
        if (preview != null && AppPreferences.isPreviewInNotification()) {
            // The static map is shown only when one was obtained and previews are allowed in
            // notifications.
            notification.setBigPictureStyle(preview);
        }

        // History is loaded before the notification is posted.
        StatusNotificationManager.loadHistoryAndNotify(notification);
    }

}
