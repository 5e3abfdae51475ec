package com.calmetra.wmc.storage;

/**
 * This interface handle the storage changed
 */
public interface StorageListener {

    /**
     * Notify that the storage has been mounted
     */
    void onStorageMounted();

    /**
     * Notify that the storage has been unmounted
     */
    void onStorageUnmounted();
}
