/*
 * Runs on the UI thread after a successful delete. On tablets whose parent fragment is a
 * RecentFragment it reloads the recent entries. It closes the chat in both cases.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Reload recent entries runnable.
 */
class ReloadRecentRunnable implements Runnable {
    final DeleteHistoryCallback callback;

    ReloadRecentRunnable(DeleteHistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (DeviceUtils.isTabletDevice() && callback.fragment.getParentFragment() != null
                && (callback.fragment.getParentFragment() instanceof RecentFragment)) {
            ((RecentFragment) callback.fragment.getParentFragment()).loadEntries();
        }
        callback.fragment.closeChat();
    }
}
