/*
 * Image-load callback for GeoImageRunnable whose handler is empty, so success and failure are
 * treated alike.
 */
package com.calmetra.wmc.calls.ui;

import com.calmetra.wmc.calls.composer.ComposerUtils;

class MapLoadCallback implements ComposerUtils.ComposerImageCallback {
  final GeoImageRunnable parent;
  MapLoadCallback(GeoImageRunnable parent) { this.parent = parent; }

  @Override public void onImageLoaded(boolean errorLoadingImage) {

  }
}
