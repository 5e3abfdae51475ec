/*
 * Balloon tap handler that forwards to the entry's handleBalloonClick, which opens the message's
 * video as a preview tap would.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * Click listener for the message balloon
 */
class YoutubeMessageClickListener implements View.OnClickListener {

  final YoutubeMessageEntry owner;

  YoutubeMessageClickListener(YoutubeMessageEntry owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.handleBalloonClick();
  }
}
