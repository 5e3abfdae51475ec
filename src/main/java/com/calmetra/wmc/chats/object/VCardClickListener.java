/*
 * Opens the vCard file of a transfer when its photo or info area is tapped. VCardMessageEntry
 * attaches it only once a transfer is complete, or to outgoing balloons.
 */
package com.calmetra.wmc.chats.object;

import android.view.View;

import com.dortatra.wcl.FileTransferInfo;
import com.calmetra.wmc.utils.AppUtils;

class VCardClickListener implements View.OnClickListener {
    final FileTransferInfo info;
    final VCardMessageEntry owner;

    VCardClickListener(VCardMessageEntry vCardMessageEntry, FileTransferInfo info) {
        this.owner = vCardMessageEntry;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The file path is read from the transfer info when the click happens, not when the
        // listener is created.
        AppUtils.openFile(owner.chatView.getActivity(), owner.chatView, info.getFilePath(), null);
    }
}
