/*
 * Runnable that ContactCache starts on its own thread to deliver one onFinished call to a single
 * finish listener, skipping a null listener.
 */
package com.calmetra.wmc.contacts;

import obfuscated.FinishListener;

class ContactListenerTask implements Runnable
{
    final ContactCache cache;
    final FinishListener listener;

    ContactListenerTask(ContactCache cache, FinishListener listener)
    {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Call the listener
        if (listener != null)
            listener.onFinished();
    }
}
