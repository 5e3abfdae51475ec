package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

/**
 * Click listener that resumes an HTTP file transfer or resends a file transfer of any other technology
 */
class FileTransferResumeClickListener implements View.OnClickListener {
    final BaseMessageEntry owner;
    final FileTransferInfo info;
    final int position;

    FileTransferResumeClickListener(BaseMessageEntry owner, FileTransferInfo info, int position) {
        this.owner = owner;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // HTTP transfers are resumed in place by their id; every other technology is resent
        // through the chat view, using the adapter position captured when the view was bound.
        if (info.getTech() == FileTransferInfo.Tech.FT_TECH_HTTP) {
            FileTransferAPI.resumeFileTransfer(info.getId());
        } else {
            owner.chatView.resumeFileTransfer(position, info.getTech());
        }
    }
}
