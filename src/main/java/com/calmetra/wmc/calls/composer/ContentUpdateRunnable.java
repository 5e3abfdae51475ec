package com.calmetra.wmc.calls.composer;

/**
 * Handles a text composer update.
 * 
 */
class ContentUpdateRunnable implements Runnable {

    final CallComposerIncomingFragment composer;
    final String text;

    /**
     * Default constructor.
     * 
     * @param composer composer fragment
     * @param text text to be updated
     */
    ContentUpdateRunnable(CallComposerIncomingFragment composer, String text) {
        this.composer = composer;
        this.text = text;
    }

    @Override
    public void run() {
        // Defers setSubject to the thread that runs this. The text is passed unchanged, whether null
        // or empty.
        composer.setSubject(text);
    }
}
