/*
 * Reposts the call notification held by its callback whenever the subscribed contact is added,
 * updated or removed, ignoring the id it is given. The repost goes through showWithDefaultAvatar,
 * so it shows the theme's default call or conference icon rather than a loaded avatar.
 */
package com.calmetra.wmc.notifications;

import obfuscated.ItemChangeListener;

class ContactUpdateListener implements ItemChangeListener {

    final ContactNotificationCallback callback;

    ContactUpdateListener(ContactNotificationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemRemoved(long l) {
        refreshNotification();
    }

    @Override
    public void onItemUpdated(long l) {
        refreshNotification();
    }

    @Override
    public void onItemAdded(long l) {
        refreshNotification();
    }

    private void refreshNotification() {
        StatusNotificationCallManager.showWithDefaultAvatar(callback.video,
                callback.uri,
                callback.state,
                callback.soundMode,
                callback.type);
    }
}
