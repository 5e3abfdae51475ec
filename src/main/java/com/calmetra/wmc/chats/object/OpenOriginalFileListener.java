package com.calmetra.wmc.chats.object;

import android.net.Uri;
import android.view.View;

import com.calmetra.wmc.utils.AppUtils;

import java.io.File;

/**
 * Opens the original file of an MMS part, stored at the path captured when the part was bound.
 */
class OpenOriginalFileListener implements View.OnClickListener {
    final MmsMessageEntry owner;
    final String filePath;

    OpenOriginalFileListener(MmsMessageEntry owner, String filePath) {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openFile(owner.chatView.getActivity(), owner.chatView,
                AppUtils.toFileStorePath(Uri.fromFile(new File(filePath))), null);
    }
}
