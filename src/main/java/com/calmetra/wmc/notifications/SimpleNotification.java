/*
 * A BasicNotification with a single constructor that takes no count or defaults; content building
 * is inherited.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;

public class SimpleNotification extends BasicNotification {

    public SimpleNotification(int id, NotificationType type, int smallIconResId, String title, String text, String info, Intent intent) {
        super(id, type, smallIconResId, title, text, info, intent);
    }
}
