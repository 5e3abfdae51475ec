package com.calmetra.wmc;

/**
 * Generic Callback. when the action is been completed.
 */
public interface ActionCallback {
    /**
     * on Completed callback, when the method that is running is been completed.
     */
    void onComplete();
}
