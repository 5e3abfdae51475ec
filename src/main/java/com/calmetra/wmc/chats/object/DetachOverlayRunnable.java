/*
 * Posted task that shows the preview overlay on the view held by its image-load listener.
 */
package com.calmetra.wmc.chats.object;

class DetachOverlayRunnable implements Runnable {

  final YoutubeImageLoadListener owner;

  DetachOverlayRunnable(YoutubeImageLoadListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.showOverlay(owner.view);
  }
}
