/*
 * Long-press handler for a YouTube balloon that opens the chat view's background picker. Returning
 * true consumes the press, so no tap follows it.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

/**
 * Long click listener that opens the background picker
 */
class YoutubeMessageLongClickListener implements View.OnLongClickListener {

  final YoutubeMessageEntry owner;

  YoutubeMessageLongClickListener(YoutubeMessageEntry owner) {
    this.owner = owner;
  }

  @Override
  public boolean onLongClick(View v) {
    owner.chatView.openBackgroundPicker();
    return true;
  }
}
