package com.calmetra.wmc;

/**
 * Interface to be used as a way to control if it is possible to go a back step.
 */
public interface BackHandler {

    /**
     * Verifies if it is possible to go a back step.
     *
     * @return If it's possible to go a back step.
     */
    boolean canGoBack();
}
