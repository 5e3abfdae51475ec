package com.calmetra.wmc.components;

/**
 * Interface to be implemented in message container views.
 */
public interface MessageEntryContainer {

    /**
     * Message container click listener
     */
    interface MessageEntryClickListener {

        /**
         * Called by a message container when a single tap occurs.
         */
        void onSingleTap();

        /**
         * Called by a message container when a long press occurs.
         */
        void onLongPress();
    }

    /**
     * Called to set the message click listener.
     *
     * @param listener The message click listener.
     */
    void setMessageEntryContainerClickListener(MessageEntryClickListener listener);
}
