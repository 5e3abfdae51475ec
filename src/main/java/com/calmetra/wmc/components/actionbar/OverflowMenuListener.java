package com.calmetra.wmc.components.actionbar;

/**
 * Interface definition for a callback to be invoked when the overflow menu is displayed
 */
public interface OverflowMenuListener
{
    /**
     * Callback to be invoked before the overflow menu is displayed
     */
    void onOverflowMenuShow();
}
