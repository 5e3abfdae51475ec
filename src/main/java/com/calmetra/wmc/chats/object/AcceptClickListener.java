/*
 * Accepts an incoming file transfer when its accept button is tapped: the item switches to zero
 * progress, the button is hidden, and the transfer is accepted by id and stored file path. On a
 * first-time transfer with auto-accept off, a dialog about auto-accept is also shown.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.utils.AppPreferences;

/**
 * Click listener for accepting file transfers
 */
class AcceptClickListener implements View.OnClickListener {
    final BaseMessageEntry owner;
    final View view;
    final FileTransferInfo info;

    AcceptClickListener(BaseMessageEntry owner, View view, FileTransferInfo info) {
        this.owner = owner;
        this.view = view;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Progress is set to 0 before the request, so the item shows a starting transfer instead
        // of the accept button.
        owner.setProgress(view, 0);
        owner.hideAcceptButton(view);
        ReportManagerAPI.debug(owner.logTag, "acceptFileTransfer id=" + info.getId() + ";path=" + info.getFilePath());
        FileTransferAPI.acceptFileTransfer(info.getId(), info.getFilePath());
        if (FileTransferUtils.isFirstTimeTransfer()
                && !AppPreferences.isFtAutoAccept()) {
            FileTransferUtils.showAutoAcceptDialog(owner.chatView.getActivity());
        }
    }
}
