/*
 * Tap handler for a failed outgoing YouTube message's resume button. It asks the chat view to
 * resend the entry at the captured list position, using the message's transport tech.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.ChatMessage;

/**
 * Click listener to handle resume file transfer events
 */
class ResumeClickListener implements View.OnClickListener {

  final YoutubeMessageEntry owner;
  final int position;
  final ChatMessage message;

  ResumeClickListener(YoutubeMessageEntry owner, int position, ChatMessage message) {
    this.owner = owner;
    this.position = position;
    this.message = message;
  }

  @Override
  public void onClick(View view) {
    owner.chatView.resendLocation(position, message.getTech());
  }
}
