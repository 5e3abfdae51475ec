package com.calmetra.wmc.notifications;

import android.content.Intent;

/**
 * Notification carrying a persistent flag
 */
public class PersistentNotification extends BasicNotification {

    /**
     * Fixed at construction; this class has no setter for it and does not use it in equals.
     */
    private boolean persistent;

    /**
     * Constructor
     *
     * @param uniqueID
     *                          The notification unique ID
     * @param persistent
     *                          Flag indicating if the notification is persistent
     * @param type
     *                          The notification type
     * @param smallIconID
     *                          Icon to be displayed in the status bar
     * @param ticker
     *                          Text to exhibit on the status bar
     * @param title
     *                          Notification title
     * @param text
     *                          Notification text
     * @param intent
     *                          Intent to perform when the user taps the status
     *                          entry
     */
    public PersistentNotification(int uniqueID, boolean persistent, NotificationType type,
                                  int smallIconID, String ticker, String title, String text, Intent intent) {

        // Uses the constructor without number or progress; the flag is stored after the base
        // fields are set.
        super(uniqueID, type, smallIconID, ticker, title, text, intent);
        this.persistent = persistent;
    }

    /**
     * @return True if it's a persistent notification, false otherwise
     */
    public boolean getPersistent() {
        return persistent;
    }

}
