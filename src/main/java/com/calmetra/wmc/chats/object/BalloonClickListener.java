package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * Click listener to handle click events in balloons
 */
class BalloonClickListener implements View.OnClickListener {

  final FileTransferStickerEntry owner;

  BalloonClickListener(FileTransferStickerEntry owner) {
    this.owner = owner;
  }

  /**
   * All click handling is delegated to the owner entry.
   */
  @Override
  public void onClick(View v) {
    owner.handleBalloonClick();
  }
}
