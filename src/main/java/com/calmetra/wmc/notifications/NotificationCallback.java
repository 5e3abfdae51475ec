/*
 * Listener with one method for confirming and one for dismissing.
 */
package com.calmetra.wmc.notifications;

public interface NotificationCallback {

  void onConfirm();

  void onDismiss();

}
