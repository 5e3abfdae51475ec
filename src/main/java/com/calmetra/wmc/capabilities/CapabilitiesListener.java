package com.calmetra.wmc.capabilities;

/**
 * Listener interface for notifications of capabilities events.
 */
public interface CapabilitiesListener {

    /**
     * Callback triggered by a contact polling.
     *
     * @param progress  Summation of all items
     * @param remaining Number of items that remain to finish polling
     */
    public void onCapabilitiesPollingProgress(long progress, long remaining);

    /**
     * Callback triggered by a FCD poll.
     *
     * @param progress  Summation of all items
     * @param remaining Number of items that remain to finish polling
     */
    public void onCapabilitiesFCDPollingProgress(long progress, long remaining);

    /**
     * Callback triggered by a capabilities update.
     */
    public void refreshedCapabilities(Capabilities... capabilities);
}
