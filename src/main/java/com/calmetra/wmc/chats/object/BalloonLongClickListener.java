/*
 * Long-press handler that opens the owning chat view's background picker for a file-transfer
 * sticker balloon.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * Long click listener that opens the background picker
 */
class BalloonLongClickListener implements View.OnLongClickListener {

  final FileTransferStickerEntry owner;

  BalloonLongClickListener(FileTransferStickerEntry owner) {
    this.owner = owner;
  }

  @Override
  public boolean onLongClick(View v) {
    owner.chatView.openBackgroundPicker();
    // True consumes the long press.
    return true;
  }
}
