package com.calmetra.wmc.calls.composer;

/**
 * Handles a composer photo update.
 * 
 */
class ComposerUpdateRunnable implements Runnable {

    final CallComposerIncomingFragment composer;

    /**
     * Default constructor.
     * 
     * @param composer composer to be handled
     */
    ComposerUpdateRunnable(CallComposerIncomingFragment composer) {
        this.composer = composer;
    }

    @Override
    public void run() {
        // Only defers showPhoto to the thread that runs this. It carries no data of its own.
        composer.showPhoto();
    }
}
