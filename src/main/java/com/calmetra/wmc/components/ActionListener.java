package com.calmetra.wmc.components;

/**
 * Generic callback for a single action that carries no arguments.
 */
public interface ActionListener {

    /**
     * Called when an action occurs.
     */
    public void onAction();
}
