/*
 * Single-method listener that receives the chosen file-store views, their media kind, a
 * string-keyed insertion-ordered map of wrapped views, and a list of unknown files.
 */
package obfuscated;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferConfig;

import java.util.LinkedHashMap;
import java.util.List;

public interface FileSelectionCallback {
    void onFilesSelected(List<FileStorePath.View> fileList, FileTransferConfig.MediaKind mediaKind,
                         LinkedHashMap<String, List<FileTransferController.ViewWrapper>> selection,
                         List<String> unknownFiles);
}
