/*
 * A URI notification that also records a latitude and longitude given at construction.
 */
package com.calmetra.wmc.notifications;

import android.content.Intent;

import com.dortatra.wcl.URI;

public class LocationNotification extends UriNotification {

  private final double longitude;

  private final double latitude;

  public LocationNotification(URI uri, int notificationId, NotificationType type, int smallIconResId,
      String title, String text, String info, int count, Intent intent, int defaults, double lat,
      double lon) {

    super(uri, notificationId, type, smallIconResId, title, text, info, count, intent, defaults);

    // The constructor takes lat before lon, the reverse of the field order.
    this.latitude = lat;
    this.longitude = lon;

  }
}
