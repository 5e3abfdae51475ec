/*
 * Dialog action that saves a received file through a share intent built by IntentCreator. If the
 * file still exists and is not empty, it records the entry's list position in
 * SocialInviteUtils.shareState and launches the intent with request code 50 through the
 * controller. Otherwise it deletes the leftover and shows the file-deleted dialog.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * Action for share file through an external activity
 */
class SaveToDropboxAction implements DialogAction {

    final FileTransferController controller;
    final FileTransferInfo info;
    final int position;

    SaveToDropboxAction(FileTransferController controller, FileTransferInfo info, int position) {
        this.controller = controller;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog) {
        // Check if file exists
        boolean fileExists = FileStore.exists(info.getFilePath());
        long fileSize = 0;

        if (fileExists) {
            fileSize = FileStore.size(info.getFilePath());
        }

        if (fileExists && fileSize != 0) {
            // Written to shared static state before sendIntent, so the position is already set
            // when the intent is launched.
            SocialInviteUtils.shareState.sourceIndex = position;
            // FileStore.fullpath turns the store path into the full path handed to the intent.
            controller.sendIntent(IntentCreator.DropboxIntents.createShareFileIntent(
                    FileStore.fullpath(info.getFilePath())), 50);
        } else {
            ReportManagerAPI.debug("FileTransferController", "File has been deleted");
            FileStore.delete(info.getFilePath());
            AppUtils.showFileDeletedDialog();
        }
    }
}
