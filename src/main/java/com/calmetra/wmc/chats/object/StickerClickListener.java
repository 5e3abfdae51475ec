package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.components.GifView;
import com.calmetra.wmc.utils.AppUtils;

/**
 * Tapping the sticker either opens the file or replays its animation.
 */
class StickerClickListener implements View.OnClickListener {
    final FileTransferStickerEntry owner;
    final FileTransferInfo info;
    final GifView view;

    StickerClickListener(FileTransferStickerEntry owner, FileTransferInfo info, GifView view) {
        this.owner = owner;
        this.info = info;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // Selfie stickers open as an image file, and every other subtype replays the GIF. The
        // subtype must not be null, since equals is called on it.
        if (info.getFileType().getSubtype().equals("selfie-sticker")) {
            AppUtils.openFile(owner.chatView.getActivity(), owner.chatView, info.getFilePath(), "image/*");
        } else {
            owner.playAnimation(this.view, true);
        }
    }
}
