package com.calmetra.wmc.chats.ui;

class ChatReloadTask implements Runnable {

    final SingleChatFragment owner;

    ChatReloadTask(SingleChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The input share actions are updated before file transfers are refreshed with the current
        // chat data and tech.
        owner.updateInputShareActions();
        owner.fileTransferController.refresh(owner.getChatData(), owner.techSwitchController.getTech());
    }
}
