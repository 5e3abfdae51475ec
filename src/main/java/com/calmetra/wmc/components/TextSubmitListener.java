package com.calmetra.wmc.components;

/**
 * Receives text after the user submits it.
 */
public interface TextSubmitListener {

    /**
     * Event raised when text is submitted by the user
     *
     * @param text Submitted text
     */
    public void onText(final String text);
}
