/*
 * Posted task that shows the preview overlay on its image-load listener's view.
 */
package com.calmetra.wmc.chats.object;

class OverlayRunnable implements Runnable {

  final YoutubeImageLoadListener owner;

  OverlayRunnable(YoutubeImageLoadListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.showOverlay(owner.view);
  }
}
