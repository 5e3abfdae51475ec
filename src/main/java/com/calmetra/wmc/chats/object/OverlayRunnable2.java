package com.calmetra.wmc.chats.object;

/**
 * Shows the preview overlay when an image view is detached.
 */
class OverlayRunnable2 implements Runnable {

  final YoutubeImageLoadListener owner;

  OverlayRunnable2(YoutubeImageLoadListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.showOverlay(owner.view);
  }
}
