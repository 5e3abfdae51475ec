/*
 * A group chat notification whose content is the chat subject in bold followed by the message
 * text, and whose equality depends on notification id, chat URI and type, not on the text.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.WmcApplication;

public class GroupChatNotification extends BasicNotification {

  private final GroupChatInfo chatInfo;
  private final URI chatUri;

  public GroupChatNotification(GroupChatInfo chatInfo, URI chatUri, int notificationId, NotificationType type,
      int smallIconResId, String title, String text,
      String info, int count, Intent intent, int defaults) {

    super(notificationId, type, smallIconResId, title, text, info, count, intent, defaults);

    this.chatUri = chatUri;
    this.chatInfo = chatInfo;
  }

  @Override
  public CharSequence buildContent() {
    // Uses a localized default label when there is no chat info or its subject is empty.
    String tmpSubject = WmcApplication.getContext().getString(R.string.recent_start_group_chat);
    if (chatInfo != null && !TextUtils.isEmpty(chatInfo.getSubject())) {
      tmpSubject = chatInfo.getSubject();
    }
    String initialText = tmpSubject + " " + getText();
    SpannableString contentString = new SpannableString(initialText);
    // Example: subject "Team" and text "Hello" give "Team Hello" with the first 4 characters bold;
    // the joint is a single space, not ": ".
    contentString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmpSubject.length(), 0);
    return TextUtils.concat(contentString);
  }

  @Override
  public boolean equals(Object object) {
    boolean sameNumber = false;
    if (object instanceof GroupChatNotification) {
      GroupChatNotification that = (GroupChatNotification) object;
      // Equal only when both chat URIs are non-null and match by URIUtils.compare; a null URI on
      // either side makes the result false.
      if (this.getNotificationId() == that.getNotificationId() && this.chatUri != null
          && that.getChatUri() != null
          && URIUtils.compare(this.chatUri, that.getChatUri())) {
        // Comparing ordinals here matches comparing the enum constants themselves.
        if (this.getType().ordinal() == that.getType().ordinal()) {
          sameNumber = true;
        }
      }
    }
    return sameNumber;
  }

  public URI getChatUri() {
    return chatUri;
  }

}
