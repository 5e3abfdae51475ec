/*
 * Holds the arguments of one call or conference notification until its avatar is ready, then posts
 * that notification with the avatar, or with the default avatar when none was loaded. When a
 * contact comes with the avatar, it replaces the single contact listener kept in
 * StatusNotificationManager.smartWatchHelper with a new ContactUpdateListener built on this
 * callback. Later contact changes then repost the same notification. The five fields are fixed at
 * construction and are read back by that listener.
 */
package com.calmetra.wmc.notifications;

import android.graphics.Bitmap;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;

final class ContactNotificationCallback implements AvatarLoader.AvatarCallback {

    final boolean video;
    final URI uri;
    final StatusNotificationCallManager.CallNotificationState state;
    final StatusNotificationManager.SoundMode soundMode;
    final BaseNotification.NotificationType type;

    ContactNotificationCallback(boolean video,
                                URI uri,
                                StatusNotificationCallManager.CallNotificationState state,
                                StatusNotificationManager.SoundMode soundMode,
                                BaseNotification.NotificationType type) {
        this.video = video;
        this.uri = uri;
        this.state = state;
        this.soundMode = soundMode;
        this.type = type;
    }

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap avatar) {
        if (avatar == null) {
            avatar = AvatarLoader.getDefaultAvatar();
        }
        StatusNotificationCallManager.postCallNotification(video, uri, state, soundMode, type, avatar);
        // With no contact, the listener already stored in smartWatchHelper stays registered and
        // keeps pointing at the earlier callback's notification.
        if (contact != null) {
            // Replace the previous contact listener
            if (StatusNotificationManager.smartWatchHelper != null) {
                ContactManager.getInstance().removeGeneralListener(StatusNotificationManager.smartWatchHelper);
            }
            // Refresh the notification when the contact changes
            StatusNotificationManager.smartWatchHelper = new ContactUpdateListener(this);
            ContactManager.getInstance().subscribeContact(StatusNotificationManager.smartWatchHelper, contact);
        }
    }
}
