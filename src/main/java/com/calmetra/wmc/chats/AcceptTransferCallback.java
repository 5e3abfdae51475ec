package com.calmetra.wmc.chats;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Callback that dismisses the dialog and accepts a file transfer if there is enough storage, rejecting it otherwise.
 */
final class AcceptTransferCallback implements DialogAction {

    /**
     * Instance of the transfer being handled.
     */
    final FileTransferInfo transferInfo;

    /**
     * Creates a new instance of the callback.
     * @param fileTransferInfo
     *          Instance of the transfer focused.
     */
    AcceptTransferCallback(FileTransferInfo fileTransferInfo) {
        transferInfo = fileTransferInfo;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        DialogManager.removeDialog(dialog);
        if(transferInfo != null) {
            // Storage is checked again at click time, so a retry that still lacks space rejects
            // the transfer instead of accepting it. A null transfer only dismisses the dialog.
            if (FileTransferUtils.hasEnoughStorage(transferInfo)) {
                FileTransferAPI.acceptFileTransfer(
                    transferInfo.getId(), transferInfo.getFilePath());
            } else {
                FileTransferAPI.rejectFileTransfer(transferInfo.getId());
            }
        }
    }
}
