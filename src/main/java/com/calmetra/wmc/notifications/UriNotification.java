/*
 * A notification also matched by a URI. It passes its display data to BasicNotification and adds
 * the URI to the equality test, so a NotificationList holding it matches only entries with the
 * same id, type and URI.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;

/**
 * Notification which is also identified by a uri
 */
public class UriNotification extends BasicNotification {

    private URI uri;

    public UriNotification(URI uri, int uniqueID, NotificationType type, int smallIconID, String ticker, String title,
                           String text, int number, Intent intent, int progress) {

        super(uniqueID, type, smallIconID, ticker, title, text, number, intent, progress);
        this.uri = uri;
    }

    @Override
    public boolean equals(Object object) {

        boolean result = false;
        if (object instanceof UriNotification) {
            UriNotification uriNotification = (UriNotification) object;
            // A null URI on either side makes the result false. Two entries with equal ids and
            // types but URIs that URIUtils.compare rejects are also unequal.
            if (getNotificationId() == uriNotification.getNotificationId() && uri != null && uriNotification.getUri() != null && URIUtils.compare(uri, uriNotification.getUri())
                    && getType().ordinal() == uriNotification.getType().ordinal()) {
                result = true;
            }
        }

        return result;
    }

    public URI getUri() {
        return uri;
    }
}
