/*
 * Thumbnail-load callback for a YouTube preview. On attach or detach, it posts a task to the given
 * view's message queue. That task makes the entry show the overlay on the balloon view captured at
 * construction. Tag calls are ignored.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import obfuscated.ViewListener;

/**
 * Simple image load listener that shows overlay
 */
class YoutubeImageLoadListener implements ViewListener {

  final YoutubeMessageEntry owner;
  final View view;

  YoutubeImageLoadListener(YoutubeMessageEntry owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void attachView(View view) {
    if (view != null) {
      view.post(new OverlayRunnable(this));
    }
  }

  @Override
  public void detachView(View view) {
    if (view != null) {
      view.post(new DetachOverlayRunnable(this));
    }
  }

  @Override
  public void addTag(String tag) {
    // do nothing
  }

  @Override
  public void removeTag(String tag) {
    // do nothing
  }
}
