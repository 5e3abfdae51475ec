package com.calmetra.wmc.notifications;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;

import obfuscated.CallInfo;

/**
 * Entry point for notification avatars. Results always come back through AvatarCallback, and the
 * contact, the bitmap or both may be null.
 */
public class AvatarLoader {

    /**
     * Decoded once and then kept for the life of the process. Nothing here clears it.
     */
    private static Bitmap defaultAvatar = null;

    /**
     * Returns the default avatar, decoding it on first use.
     *
     * @return bitmap of default avatar
     */
    public static Bitmap getDefaultAvatar() {
        if (AvatarLoader.defaultAvatar == null) {
            // The resource comes from a theme attribute, so the theme in effect at the first call
            // decides the cached bitmap.
            AvatarLoader.defaultAvatar = BitmapFactory.decodeResource(WmcApplication.getContext().getResources(),
                    BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationDefaultAvatarIcon));
        }
        return AvatarLoader.defaultAvatar;
    }

    /**
     * Loads the avatar for a specific contact uri. When necessary the avatar/photo is loaded from presence.
     *
     * @param uri the uri of the contact.
     * @param callback callback that will receive the avatar
     */
    public static void loadAvatar(URI uri, AvatarCallback callback) {
        // Anonymous URIs get no contact and no avatar
        if (CallInfo.isAnonymous(uri)) {
            callback.onAvatarLoaded(null, null);
        } else {
            // Lookup waits until the contact manager reports it has finished. The fetcher removes
            // itself on the first callback.
            ContactManager.getInstance().addChangeListener(new ContactAvatarFetcher(uri, callback));
        }
    }

    /**
     * Avatar callback
     */
    public interface AvatarCallback {

        /**
         * Callback triggered when loading an avatar is finished.
         *
         * @param contact contact related to avatar
         * @param avatarBitmap bitmap representing contact's avatar
         */
        void onAvatarLoaded(Contact contact, Bitmap avatarBitmap);
    }
}
