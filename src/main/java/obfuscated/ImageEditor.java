package obfuscated;

import android.graphics.Bitmap;

import com.dortatra.wcl.sdk.media.utils.ImageRotation;

/**
 * Receiver of the two images shown for a call: the surface image and the callee's image, each
 * with its rotation.
 */
public interface ImageEditor {

    /**
     * @param surfaceImage    the surface image
     * @param surfaceRotation rotation of the surface image
     * @param calleeImage     the callee's image
     * @param calleeRotation  rotation of the callee's image
     */
    void setImages(Bitmap surfaceImage, ImageRotation surfaceRotation, Bitmap calleeImage, ImageRotation calleeRotation);
}
