/*
 * A notification whose content is its title and text joined as "title: text", with the title in
 * bold; the constructors pass everything straight to the base class.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public class BasicNotification extends BaseNotification {

  public BasicNotification(int id, NotificationType type) {
    super(id, type);
  }

  public BasicNotification(int id, NotificationType type, int smallIconResId, String title, String text,
      String info, int count, Intent intent, int defaults) {
    super(id, type, smallIconResId, title, text, info, count, intent, defaults);
  }

  public BasicNotification(int id, NotificationType type, int smallIconResId, String title,
      String text, String info, Intent intent) {
    super(id, type, smallIconResId, title, text, info, intent);
  }

  /**
   * Example: title "Ann" and text "Hi" give "Ann: Hi" with the first 3 characters bold; only one
   * non-empty part gives that part alone, and both empty give an empty string.
   */
  @Override
  public CharSequence buildContent() {

    StringBuilder contentBuilder = new StringBuilder("");
    if (!TextUtils.isEmpty(getTitle())) {
      contentBuilder.append(getTitle());
    }
    if (!TextUtils.isEmpty(getText())) {
      // The separator goes in only when a title was appended before, so text alone has no leading
      // ": ".
      if (!TextUtils.isEmpty(contentBuilder)) { // append :
        contentBuilder.append(": ");
      }
      contentBuilder.append(getText());
    }

    SpannableString contentString = new SpannableString(contentBuilder.toString());
    // The bold span can start at 0 because a non-empty title is always the first thing appended.
    if (!TextUtils.isEmpty(getTitle())) {
      contentString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, getTitle().length(), 0);
    }
    return TextUtils.concat(contentString);
  }
}
