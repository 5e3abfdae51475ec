package com.calmetra.wmc;

/**
 * The comment on onShown covers the whole interface.
 */
public interface FragmentCallbacks {

    /**
     * Interface to notify the implementor about the fragment view visibility and destruction.
     */
    void onShown();

    void onHidden();

    void onCancelled();

    void onFinished();
}
