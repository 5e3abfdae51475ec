package com.calmetra.wmc.chats;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback that dismisses the dialog and rejects a file transfer.
 */
final class RejectTransferCallback implements DialogAction {

    /**
     * Instance of the transfer being handled.
     */
    final FileTransferInfo transferInfo;

    /**
     * Creates a new instance of the callback.
     * @param fileTransferInfo
     *          Instance of the transfer focused.
     */
    RejectTransferCallback(FileTransferInfo fileTransferInfo) {
        transferInfo = fileTransferInfo;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // The dialog is always removed. The rejection is sent only when a transfer was given,
        // using its id.
        DialogManager.removeDialog(dialog);
        if(transferInfo != null) {
            FileTransferAPI.rejectFileTransfer(transferInfo.getId());
        }
    }
}
