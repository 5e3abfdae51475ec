/*
 * A group chat notification that also carries a status code and text, a subject, and enabled and
 * pinned flags, all fixed at construction; only the read flag can change later. Content and
 * equality come from GroupChatNotification.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;

import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.URI;

public class GroupChatStatusNotification extends GroupChatNotification {

  private final int statusCode;
  private final String statusText;
  /**
   * Kept apart from the chat info subject that buildContent shows.
   */
  private final String subject;
  private final boolean enabled;
  private final boolean pinned;
  /**
   * Starts false and changes only through setRead.
   */
  private boolean read;

  public GroupChatStatusNotification(int statusCode, GroupChatInfo chatInfo, URI chatUri, URI selfUri,
      String statusText, String subject, boolean enabled, boolean pinned, int notificationId,
      NotificationType type, int smallIconResId, String title, String text, String info, int count,
      Intent intent, int defaults) {

    super(chatInfo, chatUri, notificationId, type, smallIconResId, title, text, info, count, intent,
        defaults);

    this.statusCode = statusCode;
    this.statusText = statusText;
    this.subject = subject;
    this.enabled = enabled;
    this.pinned = pinned;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getSubject() {
    return subject;
  }

  public String getStatusText() {
    return statusText;
  }

  public boolean isPinned() {
    return pinned;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

}
