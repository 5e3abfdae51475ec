/*
 * Runs on the UI thread after a chat history was deleted. On tablets a parent RecentFragment
 * reloads its entries; the chat is then closed on every device.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.utils.DeviceUtils;

class HistoryDeletedRefreshTask implements Runnable {

    final SingleChatDeleteHistoryCallback listener;

    HistoryDeletedRefreshTask(SingleChatDeleteHistoryCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (DeviceUtils.isTabletDevice()) {
            if (listener.owner.getParentFragment() != null && (listener.owner.getParentFragment() instanceof RecentFragment)) {
                ((RecentFragment) listener.owner.getParentFragment()).loadEntries();
            }
        }

        listener.owner.closeChat();
    }
}
