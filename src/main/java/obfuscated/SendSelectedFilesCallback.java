/*
 * Dialog action run when the user confirms a size for a set of selected files. It turns each path
 * into a PendingFilesToTransfer appended to the controller's pendingFiles, choosing a view option
 * per file from selectionMap. If the checkbox is ticked, it then saves the chosen size as the
 * default and turns the matching prompt off. Finally it starts the send through sendImageThread.
 * Values in selectionMap are lists of ViewWrapper options keyed by path; a matching option from
 * that list is used, else ViewWrapper.DEFAULT.
 */
package obfuscated;

import android.widget.CheckBox;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.chats.object.PendingFilesToTransfer;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.FileTypes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class SendSelectedFilesCallback implements DialogAction {

    final FileTransferController owner;
    final List paths;
    final LinkedHashMap selectionMap;
    final FileStorePath.View pathView;
    final CheckBox checkBox;
    final FileTransferConfig.MediaKind pickerType;
    final String caption;
    final MediaType mediaType;
    final ChatMessage.Tech tech;
    final URI uri;

    SendSelectedFilesCallback(FileTransferController owner, List paths, LinkedHashMap selectionMap, FileStorePath.View pathView, CheckBox checkBox, FileTransferConfig.MediaKind pickerType, String caption, MediaType mediaType, ChatMessage.Tech tech, URI uri) {
        super();
        this.owner = owner;
        this.paths = paths;
        this.selectionMap = selectionMap;
        this.pathView = pathView;
        this.checkBox = checkBox;
        this.pickerType = pickerType;
        this.caption = caption;
        this.mediaType = mediaType;
        this.tech = tech;
        this.uri = uri;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
        // Paths are handled in list order, so pendingFiles receives them in the same order after
        // whatever it already holds.
        Iterator iterator = this.paths.iterator();

        // Files whose resize prompt is turned off use the stored resize dimension.
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            // Only an image path while the image prompt is off goes to the outer else branch;
            // every other path continues here.
            if (AppPreferences.isDialogResizeEnabled() || !FileTypes.isImageFileName(path)) {
                // The inner else is taken only for a video path while the image prompt is on and
                // the video prompt is off. For example, with both prompts off, a video path still
                // lands here and uses the dialog's view, because the image-prompt test
                // short-circuits first.
                if (!AppPreferences.isDialogResizeEnabled() || AppPreferences.isDialogVideoResizeEnabled() || !FileTypes.isVideoFileName(path)) {
                    // contains and indexOf rely on ViewWrapper equality, so the stored option
                    // equal to the chosen view is the one queued, not this new wrapper.
                    FileTransferController.ViewWrapper wrapper = new FileTransferController.ViewWrapper(this.pathView);
                    Object options = this.selectionMap.get(path);
                    FileTransferController.ViewWrapper selected;
                    // A path missing from selectionMap, or whose option list lacks the view, falls
                    // back to ViewWrapper.DEFAULT; map values are cast to List.
                    if (options != null && ((List) options).contains(wrapper)) {
                        selected = (FileTransferController.ViewWrapper) ((List) options).get(((List) options).indexOf(wrapper));
                    } else {
                        selected = FileTransferController.ViewWrapper.DEFAULT;
                    }

                    PendingFilesToTransfer transfer = new PendingFilesToTransfer(path, selected);
                    this.owner.pendingFiles.add(transfer);
                } else {
                    // Uses the stored video resize dimension instead of the view picked in the
                    // dialog.
                    FileStorePath.View videoView = AppPreferences.getVideoResizeDimension().getView();
                    FileTransferController.ViewWrapper videoWrapper = new FileTransferController.ViewWrapper(videoView);
                    Object videoOptions = this.selectionMap.get(path);
                    FileTransferController.ViewWrapper videoSelected;
                    if (videoOptions != null && ((List) videoOptions).contains(videoWrapper)) {
                        videoSelected = (FileTransferController.ViewWrapper) ((List) videoOptions).get(((List) videoOptions).indexOf(videoWrapper));
                    } else {
                        videoSelected = FileTransferController.ViewWrapper.DEFAULT;
                    }

                    PendingFilesToTransfer videoTransfer = new PendingFilesToTransfer(path, videoSelected);
                    this.owner.pendingFiles.add(videoTransfer);
                }
            } else {
                // Uses the stored image resize dimension instead of the view picked in the dialog.
                FileStorePath.View imageView = AppPreferences.getResizeDimension().getView();
                FileTransferController.ViewWrapper imageWrapper = new FileTransferController.ViewWrapper(imageView);
                Object imageOptions = this.selectionMap.get(path);
                FileTransferController.ViewWrapper imageSelected;
                if (imageOptions != null && ((List) imageOptions).contains(imageWrapper)) {
                    imageSelected = (FileTransferController.ViewWrapper) ((List) imageOptions).get(((List) imageOptions).indexOf(imageWrapper));
                } else {
                    imageSelected = FileTransferController.ViewWrapper.DEFAULT;
                }

                PendingFilesToTransfer imageTransfer = new PendingFilesToTransfer(path, imageSelected);
                this.owner.pendingFiles.add(imageTransfer);
            }
        }

        // Saving the dialog's view as the default and clearing the prompt flag makes later files
        // of that kind take the stored-dimension branches above.
        if (this.checkBox.isChecked()) {
            switch (this.pickerType) {
                case IMAGE:
                    AppPreferences.setDialogResizeEnabled(false);
                    AppPreferences.setResizeDimension(FileTransferConfig.ThumbnailSize.fromView(this.pathView));
                    break;
                case VIDEO:
                    AppPreferences.setDialogVideoResizeEnabled(false);
                    AppPreferences.setVideoResizeDimension(FileTransferConfig.ThumbnailSize.fromView(this.pathView));
                    break;
                // For any other picker kind, only the prompt still on is turned off. If the image
                // prompt is already off, only the video settings change. If only the video prompt
                // is off, only the image settings change. With both on, both get the same size.
                default:
                    if (!AppPreferences.isDialogResizeEnabled()) {
                        AppPreferences.setDialogVideoResizeEnabled(false);
                        AppPreferences.setVideoResizeDimension(FileTransferConfig.ThumbnailSize.fromView(this.pathView));
                    } else if (!AppPreferences.isDialogVideoResizeEnabled()) {
                        AppPreferences.setDialogResizeEnabled(false);
                        AppPreferences.setResizeDimension(FileTransferConfig.ThumbnailSize.fromView(this.pathView));
                    } else {
                        AppPreferences.setDialogVideoResizeEnabled(false);
                        AppPreferences.setDialogResizeEnabled(false);
                        AppPreferences.setResizeDimension(FileTransferConfig.ThumbnailSize.fromView(this.pathView));
                        AppPreferences.setVideoResizeDimension(FileTransferConfig.ThumbnailSize.fromView(this.pathView));
                    }
            }
        }

        // Called only after pendingFiles is filled and the preferences are saved.
        this.owner.sendImageThread(this.caption, this.mediaType, this.tech, this.uri);
    }

}
