/*
 * Opens a file transfer's stored file when its preview is tapped, taking the activity, the
 * UI-active check and the log tag from the owning entry. A tap does nothing while any dialog is
 * showing or the chat UI is inactive.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import obfuscated.DialogManager;

class FileTransferClickListener implements View.OnClickListener {
    final FileTransferMessageEntry owner;
    final FileTransferInfo fileTransferInfo;

    FileTransferClickListener(FileTransferMessageEntry owner,
                              FileTransferInfo fileTransferInfo) {
        this.owner = owner;
        this.fileTransferInfo = fileTransferInfo;
    }

    @Override
    public void onClick(View view) {
        if (!DialogManager.isAnyDialogVisible()
                && owner.chatView.isUiActive()) {
            FileStorePath filePath = fileTransferInfo.getFilePath();
            ReportManagerAPI.debug(owner.logTag,
                    "openFileTransfer - onClickListener: filePath = " +
                            ToStringHelper.toFileStorePathString(filePath) +
                            " | view = " + filePath.getView());
            // Outgoing transfers open with the path's view switched to ORIGINAL; incoming ones
            // keep the view the path already has, as logged above.
            if (!fileTransferInfo.isIncoming()) {
                filePath.setView(FileStorePath.View.ORIGINAL);
            }
            AppUtils.openFile(owner.chatView.getActivity(), owner.chatView, filePath, null);
        }
    }
}
