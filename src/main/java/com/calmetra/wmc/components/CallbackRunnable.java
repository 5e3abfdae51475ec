package com.calmetra.wmc.components;

/**
 * Task that triggers the loading of all avatars of a builder.
 */
class CallbackRunnable implements Runnable {

    /**
     * Avatar builder instance that will load the images.
     */
    final AvatarGridBuilder2 target;

    /**
     * Constructor.
     *
     * @param builder Avatar builder.
     */
    CallbackRunnable(AvatarGridBuilder2 builder) {
        this.target = builder;
    }

    @Override
    public void run() {
        // Lets loadAll() be handed to an executor or handler as a plain Runnable.
        target.loadAll();
    }
}
