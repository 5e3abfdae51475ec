package com.calmetra.wmc.components;

/**
 * Notified when a length-limited input reaches its limit.
 */
public interface MaxLengthListener {

    /**
     * Called when max length is reached.
     */
    void onMaxLengthReached();
}
