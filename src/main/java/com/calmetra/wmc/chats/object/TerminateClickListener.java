/*
 * Cancels a file transfer when its cancel button is tapped: both progress indicators on the item
 * view are hidden first, the id is logged, then the transfer API is asked to terminate that
 * transfer by id.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Click listener for terminating file transfers
 */
class TerminateClickListener implements View.OnClickListener {
    final BaseMessageEntry owner;
    final View view;
    final FileTransferInfo info;

    TerminateClickListener(BaseMessageEntry owner, View view, FileTransferInfo info) {
        this.owner = owner;
        this.view = view;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        owner.hideProgressWheel(view);
        owner.hideProgressBar(view);
        ReportManagerAPI.debug(owner.logTag, "terminate ft id=" + info.getId());
        FileTransferAPI.terminateFileTransfer(info.getId());
    }
}
