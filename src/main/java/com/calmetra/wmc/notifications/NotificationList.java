package com.calmetra.wmc.notifications;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Custom list of notifications which uses an enhanced contains method
 *
 * @param <T>
 *            Type of the list elements
 */
public class NotificationList<T extends BaseNotification> extends LinkedList<T> {

    /**
     * Compares as element.equals(argument), so the stored element's equals decides a match.
     * Non-notification arguments use the default list check.
     */
    @Override
    public boolean contains(Object object) {

        boolean found = false;

        if (object instanceof BaseNotification) {
            BaseNotification baseNotification = (BaseNotification) object;

            Iterator<T> iterator = iterator();
            while (iterator.hasNext() && !found) {
                found = iterator.next().equals(baseNotification);
            }
        } else {
            found = super.contains(object);
        }

        return found;
    }
}
