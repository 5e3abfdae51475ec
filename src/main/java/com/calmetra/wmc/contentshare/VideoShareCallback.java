package com.calmetra.wmc.contentshare;

import android.graphics.Bitmap;

import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;

import obfuscated.VideoShareItem;

/**
 * Video share notification callback to be used to when loading the contact image to display
 */
final class VideoShareCallback implements AvatarLoader.AvatarCallback
{
    final VideoShareItem videoShare;

    /**
     * Constructor.
     *
     * @param videoShare Video share item.
     */
    VideoShareCallback(VideoShareItem videoShare)
    {
        this.videoShare = videoShare;
    }

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap avatarBitmap)
    {
        // A null avatar is replaced by the default avatar before the notification is built, so the
        // notifier receives the default instead of nothing.
        Bitmap avatar = avatarBitmap == null ? AvatarLoader.getDefaultAvatar() : avatarBitmap;
        ContentShareNotifier.showVideoShareNotification(videoShare, contact, avatar);
    }
}
