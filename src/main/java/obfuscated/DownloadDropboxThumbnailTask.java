/*
 * Sends one stored file as an IM file transfer, with an optional thumbnail, from doInBackground
 * and so off the UI thread. For images and videos it first has the holder's provider fetch the
 * thumbnail into the local file store. It then builds a FileStorePath from the same thumbnailUri
 * string with the ORIGINAL view, which is the path DropboxThumbnailProvider writes to. The file
 * goes through FileTransferManager to one or more destinations chosen from the three recipient
 * fields.
 */
package obfuscated;

import android.net.Uri;
import android.os.AsyncTask;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.utils.FileTypes;

import java.util.Set;

/**
 * Async class to transfer a file accordingly fallback or recipients.
 */
public class DownloadDropboxThumbnailTask extends AsyncTask<Void, Void, Void> {
    private Uri sourceUri;
    private Uri thumbnailUri;
    private URI recipientUri;
    private URI fallbackUri;
    private Set<URI> recipientUris;

    public DownloadDropboxThumbnailTask(Uri sourceUri, Uri thumbnailUri, URI recipientUri, URI fallbackUri, Set<URI> recipientUris) {
        this.sourceUri = sourceUri;
        this.thumbnailUri = thumbnailUri;
        this.recipientUri = recipientUri;
        this.fallbackUri = fallbackUri;
        this.recipientUris = recipientUris;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final String id = sourceUri.toString();
        FileStorePath path = new FileStorePath(sourceUri.toString(), FileStorePath.View.ORIGINAL);
        // Stays null when the source is neither an image nor a video, or when the download returns
        // null; in that case the file is still sent, just without a thumbnail.
        FileStorePath thumbPath = null;

        // only images and videos get a thumbnail
        if ((FileTypes.isImageFileName(id) || FileTypes.isVideoFileName(id))
                && ThumbnailProviderHolder.getInstance().downloadThumbnail(thumbnailUri) != null) {
            thumbPath = new FileStorePath(thumbnailUri.toString(), FileStorePath.View.ORIGINAL);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "DownloadDropboxThumbnailTask", "downloaded dropbox thumbnail local path to: " + FileStore.fullpath(thumbPath));
        }

        // Destination rules: no recipients uses fallbackUri; one recipient with no recipientUri
        // uses that recipient; otherwise recipientUri is used. Several recipients with no
        // recipientUri get the file each.
        if (recipientUris == null || recipientUris.isEmpty()) {
            FileTransferManager.getInstance().sendFile(fallbackUri, path, null, thumbPath, ChatMessage.Tech.TECH_IM);
        } else if (recipientUris.size() == 1 && recipientUri == null) {
            FileTransferManager.getInstance().sendFile(recipientUris.iterator().next(), path, null, thumbPath, ChatMessage.Tech.TECH_IM);
        } else if (recipientUri != null) {
            // This branch is reached with one or more recipients and a non-null recipientUri. For
            // example, recipientUris {a, b} with recipientUri r sends once, to r only.
            FileTransferManager.getInstance().sendFile(recipientUri, path, null, thumbPath, ChatMessage.Tech.TECH_IM);
        } else {
            // For example, {a, b} with no recipientUri gives two sendFile calls that share the
            // same path and thumbPath.
            for (URI uri : recipientUris) {
                FileTransferManager.getInstance().sendFile(uri, path, null, thumbPath, ChatMessage.Tech.TECH_IM);
            }
        }

        return null;
    }
}
