package com.calmetra.wmc.components;

/**
 * Receives the emoticon the user selected.
 */
public interface EmoticonSelectionListener {

    /**
     * Callback when a emoticon is selected
     *
     * @param emoticon The selected emoticon
     */
    public void onEmoticonSelected(final Emoticon emoticon);
}
