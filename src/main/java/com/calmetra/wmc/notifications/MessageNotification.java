/*
 * A notification for one conversation, carrying sender, unread count and muted and important flags
 * set at construction, plus a read flag that can change later. Its content is title and text
 * joined as "title: text" with the title in bold.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dortatra.wcl.URI;

public class MessageNotification extends UriNotification {

  /**
   * Unread count given by the caller, held apart from the count passed to the base class.
   */
  private final int unreadCount;
  private final String sender;
  private final boolean muted;
  private final boolean important;
  private final String conversationId;

  /**
   * Starts false and changes only through setRead.
   */
  private boolean read;

  public MessageNotification(int unreadCount, URI uri, String sender, String conversationId, boolean muted,
      boolean important, int notificationId, NotificationType type, int smallIconResId, String title,
      String text, String info, int count, Intent intent, int defaults) {

    super(uri, notificationId, type, smallIconResId, title, text, info, count, intent, defaults);

    this.unreadCount = unreadCount;
    this.sender = sender;
    this.muted = muted;
    this.important = important;
    this.conversationId = conversationId;
  }

  public String getSender() {
    return sender;
  }

  /**
   * Example: title "Bob" and text "See you" give "Bob: See you" with the first 3 characters bold;
   * if only one part is non-empty it appears alone, without the separator.
   */
  @Override
  public CharSequence buildContent() {
    StringBuilder contentBuilder = new StringBuilder("");
    if (!TextUtils.isEmpty(getTitle())) {
      contentBuilder.append(getTitle());
    }
    if (!TextUtils.isEmpty(getText())) {
      if (!TextUtils.isEmpty(contentBuilder)) { // append :
        contentBuilder.append(": ");
      }
      contentBuilder.append(getText());
    }

    // SpannableString copies the builder's characters at this point, so the span is set on a fixed
    // string.
    SpannableString contentString = new SpannableString(contentBuilder);
    // The span starts at 0 because a non-empty title is always appended first.
    if (!TextUtils.isEmpty(getTitle())) {
      contentString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, getTitle().length(), 0);
    }
    return TextUtils.concat(contentString);
  }

  public boolean isMuted() {
    return muted;
  }

  public String getConversationId() {
    return conversationId;
  }

  public boolean isImportant() {
    return important;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

}
