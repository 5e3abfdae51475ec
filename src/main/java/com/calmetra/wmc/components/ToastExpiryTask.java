package com.calmetra.wmc.components;

import java.util.TimerTask;

/**
 * Removes an expired message from the {@link RepeatSafeToast} queue.
 */
final class ToastExpiryTask extends TimerTask {

    /**
     * Message to be expired.
     */
    final String message;

    /**
     * Builds an instance of this class.
     * @param message Message to be expired.
     */
    ToastExpiryTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        // Runs on the Timer thread. Removing all equal entries lets the same text be shown again.
        RepeatSafeToast.removeFromQueue(message);
    }
}
