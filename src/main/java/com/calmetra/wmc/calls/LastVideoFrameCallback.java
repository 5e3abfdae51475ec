/*
 * Receives the local preview and remote video frames as bitmaps with their rotations and hands
 * them to CallAPI as the last-frame placeholders for one call uri; SetLastVideoFrameCallback only
 * logs whether that worked.
 */
package com.calmetra.wmc.calls;

import android.graphics.Bitmap;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.media.utils.ImageRotation;

import obfuscated.ImageEditor;

class LastVideoFrameCallback implements ImageEditor {

    final CallsManagerImpl manager;
    final URI uri;

    LastVideoFrameCallback(CallsManagerImpl manager, URI uri) {
        this.manager = manager;
        this.uri = uri;
    }

    @Override
    public void setImages(Bitmap previewVideo, ImageRotation previewRotation,
                                  Bitmap remoteVideo, ImageRotation remoteRotation) {

        CallAPI.setLastVideoFramesPlaceholder(new SetLastVideoFrameCallback(this),
                uri,
                previewVideo,
                previewRotation,
                remoteVideo,
                remoteRotation,
                true);
    }
}
