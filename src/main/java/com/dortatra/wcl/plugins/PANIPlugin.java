package com.dortatra.wcl.plugins;

/**
 *
 * This API exposes the methods of the PANI plugin.
 *
 */
public class PANIPlugin {

    /**
     * Private constructor; the class is used only through its static native methods.
     */
    private PANIPlugin() {
    }

    /**
     * Starts the PANI plugin
     */
    public static native void start();

    /**
     * Stops the PANI plugin
     */
    public static native void stop();

    /**
     * Getter for the IMSI
     * @return The IMSI
     */
    public static native String getIMSI();
}
