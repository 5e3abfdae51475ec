package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferInfo;

/**
 * Tapping an MMS whose download waits for mobile data asks the core to resume the download, then
 * refreshes the balloon's status text.
 */
class FileTransferRetryListener implements View.OnClickListener {
    final MmsMessageEntry owner;
    final View convertView;
    final FileTransferInfo info;

    FileTransferRetryListener(MmsMessageEntry owner, View convertView, FileTransferInfo info) {
        this.owner = owner;
        this.convertView = convertView;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        FileTransferAPI.resumeFileTransfer(info.getId());
        owner.setFileTransferStatusText(convertView, info);
    }
}
