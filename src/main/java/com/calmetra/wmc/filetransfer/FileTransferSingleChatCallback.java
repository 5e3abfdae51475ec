/*
 * Bridges the avatar load for a one-to-one file transfer to
 * showSingleChatFileTransferNotification, passing the loaded contact and bitmap.
 */
package com.calmetra.wmc.filetransfer;

import android.graphics.Bitmap;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;

final class FileTransferSingleChatCallback implements AvatarLoader.AvatarCallback {

    final FileTransferInfo transfer;

    FileTransferSingleChatCallback(FileTransferInfo transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap drawable) {
        // A missing bitmap is replaced by the default avatar, so the notification still gets a big
        // icon when the icon size is valid.
        drawable = drawable == null ? AvatarLoader.getDefaultAvatar() : drawable;
        FileTransferManager.showSingleChatFileTransferNotification(transfer, contact, drawable);
    }

}
