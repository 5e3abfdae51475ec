package com.calmetra.wmc.media.camera;

/**
 * Static container class for holding constants and definitions related with the media effects
 */
public final class CameraEffects {

    /**
     * Effect list.
     */
    public enum Effect { NONE, SELFIE_STICKER, SKETCH_IMAGE }

}
