package com.calmetra.wmc.components;

/**
 * Public listener for alerting the current state of any container object.
 */
public interface ContainerStateListener {

    /**
     * Called when a container is about to start a transition phase.
     */
    void onStart();

    /**
     * Called when a container finishes a transition phase.
     */
    void onFinish();
}
