/*
 * Bridges the avatar load for a one-to-one sticker to showStickerSingleChatNotification, passing
 * the loaded contact and bitmap.
 */
package com.calmetra.wmc.filetransfer;

import android.graphics.Bitmap;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.notifications.AvatarLoader;

final class StickerSingleChatCallback implements AvatarLoader.AvatarCallback {

    final FileTransferInfo transfer;

    StickerSingleChatCallback(FileTransferInfo transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap drawable) {
        // A missing bitmap is replaced by the default avatar, so the sticker notification can
        // still show a big icon.
        drawable = drawable == null ? AvatarLoader.getDefaultAvatar() : drawable;
        FileTransferManager.showStickerSingleChatNotification(transfer, contact, drawable);
    }

}
