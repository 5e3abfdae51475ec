/*
 * Opens a YouTube URL on tap, but only when no dialog is visible and the chat view's UI is active;
 * taps at other times are ignored.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import obfuscated.DialogManager;

/**
 * Click listener that opens the YouTube video of the message
 */
class YoutubeClickListener implements View.OnClickListener {

  final YoutubeMessageEntry owner;
  final String url;

  YoutubeClickListener(YoutubeMessageEntry owner, String url) {
    this.owner = owner;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    if (!DialogManager.isAnyDialogVisible() && owner.chatView.isUiActive()) {
      owner.openYoutube(url);
    }
  }
}
