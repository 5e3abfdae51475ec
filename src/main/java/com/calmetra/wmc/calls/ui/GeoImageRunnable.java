/*
 * Runnable that shows a map picture for a geo URI in an image view. It switches the view to
 * CENTER_INSIDE scaling, then asks ComposerUtils to load the location photo for the URI's latitude
 * and longitude, with a MapLoadCallback whose handler does nothing.
 */
package com.calmetra.wmc.calls.ui;

import android.widget.ImageView;

import com.dortatra.wcl.GeoURI;
import com.calmetra.wmc.calls.composer.ComposerUtils;

class GeoImageRunnable implements Runnable {
  final CallCSOverlayView overlay;
  final ImageView imageView;
  final GeoURI geoUri;

  GeoImageRunnable(CallCSOverlayView overlay, ImageView imageView, GeoURI geoUri) {
    this.overlay = overlay;
    this.imageView = imageView;
    this.geoUri = geoUri;
  }

  @Override
  public void run() {
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    ComposerUtils.loadLocationPhoto(imageView, geoUri.getLatitude(), geoUri.getLongitude(), true,
        new MapLoadCallback(this));

  }

}
