/*
 * Dialog action that shares a received image or video through SocialInviteUtils, passing the host
 * activity, the file path and the entry's list position. A file that is missing or empty is
 * deleted and reported with the file-deleted dialog.
 */
package obfuscated;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.FileTypes;

/**
 * Action for share an image or video file
 */
class ShareFileAction implements DialogAction {

    final FileTransferController controller;
    final FileTransferInfo info;
    final int position;

    ShareFileAction(FileTransferController controller, FileTransferInfo info, int position) {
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

        // Zero bytes counts as deleted, just like a missing file.
        if (fileExists && fileSize != 0) {
            // Only images and videos are shared; any other existing file type produces no action
            // and no message.
            if (FileTypes.isImage(info.getFileType())) {
                SocialInviteUtils.shareFacebookPicture(controller.callback.getActivity(), info.getFilePath(), position);
            } else if (FileTypes.isVideo(info.getFileType())) {
                SocialInviteUtils.shareFacebookVideo(controller.callback.getActivity(), info.getFilePath(), position);
            }
        } else {
            ReportManagerAPI.debug("FileTransferController", "File has been deleted");
            FileStore.delete(info.getFilePath());
            AppUtils.showFileDeletedDialog();
        }
    }
}
