package com.calmetra.wmc.chats.ui;

class UpdateAndBindRunnable implements Runnable {
    final GroupChatFragment fragment;

    UpdateAndBindRunnable(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // The input share actions are updated first. The file transfer state is then recomputed
        // from the chat data, the current tech and the group chat info.
        fragment.updateInputShareActions();
        fragment.fileTransferController.updateShareDialogForParticipants(fragment.getChatData(), fragment.techSwitchController.getTech(), fragment.groupChatInfo);
    }
}
