/*
 * Receives the loaded avatar of a location message's sender and shows the one-to-one location
 * notification through LocationManager. A null bitmap is replaced by the default avatar.
 */
package com.calmetra.wmc.location;

import android.graphics.Bitmap;

import com.dortatra.wcl.Location;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;

final class SingleChatNotifier implements AvatarLoader.AvatarCallback
{
    final Location location;

    SingleChatNotifier( Location location )
    {
        this.location = location;
    }

    @Override
    public void onAvatarLoaded( Contact contact, Bitmap avatarBitmap )
    {
        Bitmap result = avatarBitmap != null ? avatarBitmap : AvatarLoader.getDefaultAvatar();
        LocationManager.showSingleChatLocationMessageNotification( location, contact, result );
    }
}
