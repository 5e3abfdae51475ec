/*
 * Implements the file-transfer service on top of the messaging library. startFileTransfer
 * registers stored files that are not ORIGINAL views, then sends group destinations to
 * sendGroupFileTransfer. Other destinations get a URI conversion chosen by tech and, in some
 * cases, a generated chat thumbnail before the handoff to FileTransferAPI. The remaining methods
 * are helpers: thumbnail dimensions from resources and screen density, URI prefix checks against
 * the lists in FileTransferConfig, the resized views worth offering for an image, and a fixed
 * timeout.
 */
package com.calmetra.wmc.filetransfer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.api.filemanager.FileManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.filetransfer.FileTransferConfig.ThumbnailSize;
import com.calmetra.wmc.storage.StorageManagerImpl;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.ToStringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Manages the file transfers feature
 */
public class FileTransferManagerImpl implements FileTransferManagerApi {

    @Override
    public void sendFile(URI to, FileStorePath filepath, MediaType contentType, FileStorePath thumbnailPath,
                         ChatMessage.Tech tech) {
        // Always requests thumbnail generation, but startFileTransfer only builds one for non-xMS
        // techs when no thumbnail is passed and the file is an image, a video or a selfie sticker.
        startFileTransfer(to, filepath, contentType, thumbnailPath, true, tech);
    }

    @Override
    public void startFileTransfer(URI to, FileStorePath filepath, MediaType contentType, FileStorePath thumbnailPath,
                                  boolean generateThumbnail, ChatMessage.Tech tech) {
        ReportManagerAPI.debug("FileTransferManagerImpl", "startFileTransfer. contactUri=" + to + "; filePath="
                + ToStringHelper.toFileStorePathString(filepath) + "; mediaType="
                + ToStringHelper.toMediaTypeString(contentType) + "; thumbnailPath="
                + ToStringHelper.toFileStorePathString(thumbnailPath) + "; forceCreateThumbnail=" + generateThumbnail
                + "; tech=" + tech);

        // Only existing files whose view is not ORIGINAL are registered with FileManagerAPI; a
        // null path or an ORIGINAL view skips registration, but the transfer still goes ahead.
        if (filepath != null && filepath.getView() != FileStorePath.View.ORIGINAL
                && FileStore.exists(filepath)) {
            FileManagerAPI.registerFile(filepath);
        }
        if (thumbnailPath != null && thumbnailPath.getView() != FileStorePath.View.ORIGINAL
                && FileStore.exists(thumbnailPath)) {
            FileManagerAPI.registerFile(thumbnailPath);
        }

        // Group destinations never get a generated thumbnail and use their own tech-to-schema
        // mapping.
        if (GroupChatUtils.isGroupChatURI(to)) {
            sendGroupFileTransfer(to, filepath, contentType, thumbnailPath, tech);
        } else {
            // Update URI according to the tech
            to = new URI(to); //clone the destination before any conversion

            // For xMS techs the schema is SMS when composer share is enabled and MMS otherwise;
            // every other tech uses the default conversion.
            switch (tech) {
                case TECH_XMS:
                case TECH_XMSoIP:
                    if (CapabilityFlags.isComposerShareEnabled()) {
                        URIUtils.convertURI(to, URIUtils.Schema.SCHEMA_SMS);
                    } else {
                        URIUtils.convertURI(to, URIUtils.Schema.SCHEMA_MMS);
                    }
                    break;
                default:
                    String filename = FileStore.filename(filepath);
                    // A thumbnail is generated only when one is requested, none was supplied and
                    // the file name is known; its height comes from the chat thumbnail dimension
                    // resource.
                    if (generateThumbnail && thumbnailPath == null && filename != null && (
                            FileTypes.isImageFileName(filename) || FileTypes.isVideoFileName(filename)
                                    || FileTypes.isSelfieSticker(contentType))) {
                        // Create thumbnail for images, videos or selfie stickers
                        thumbnailPath = BitmapUtils.getThumbnail(FileStore.fullpath(filepath),
                                getChatThumbnailHeight(WmcApplication.getContext()));
                    }
                    URIUtils.convertURI(to);
                    break;
            }

            // Start file transfer
            FileTransferAPI.startFileTransfer(null, to, filepath, thumbnailPath,
                  FileTypes.isSticker(contentType) ? contentType : null);
        }
    }

    /**
     * Send file transfer to a group chat
     *
     * @param to            group chat uri
     * @param filepath      path of the file to send
     * @param contentType   type of the file to send
     * @param thumbnailPath thumbnail of the file necessary for video and images
     * @param tech          tech to use
     */
    private void sendGroupFileTransfer(URI to, FileStorePath filepath, MediaType contentType, FileStorePath thumbnailPath,
                                       ChatMessage.Tech tech) {
        ReportManagerAPI.debug("FileTransferManagerImpl", "sendGroupFileTransfer. contactUri=" + to + "; filePath="
                + ToStringHelper.toFileStorePathString(filepath) + "; mediaType="
                + ToStringHelper.toMediaTypeString(contentType) + "; thumbnailPath="
                + ToStringHelper.toFileStorePathString(thumbnailPath) + "; tech=" + tech);

        // Update URI according to the tech
        to = new URI(to); //clone the destination before any conversion
        // Unlike the one-to-one path, xMS group transfers always map to MMS whatever the composer
        // share flag says.
        switch (tech) {
            case TECH_XMS:
            case TECH_XMSoIP:
                URIUtils.convertURI(to, URIUtils.Schema.SCHEMA_MMS);
                break;
            default:
                URIUtils.convertURI(to);
                break;
        }

        // Start file transfer
        FileTransferAPI.startFileTransfer(null, to, filepath, thumbnailPath, FileTypes.isSticker(contentType) ? contentType : null);
    }

    @Override
    public int getChatThumbnailHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.chat_ft_height);
    }

    @Override
    public int getChatThumbnailSize(Context context) {
        // Converts 100 dp to pixels by adding 0.5 before truncating; at density 2.625 this gives
        // (int)(262.5 + 0.5) = 263.
        return (int) (100 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean isGalleryUri(Uri uri) {
        if (uri != null) {
            for (String prefix : FileTransferConfig.galleryUriPrefixes) {
                // Matches against the whole string form of the URI, so the URI must begin with the
                // full prefix including the scheme; a null URI returns false.
                if (uri.toString().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isMediaDocumentUri(Uri uri) {
        if (uri != null) {
            for (String prefix : FileTransferConfig.mediaDocumentUriPrefixes) {
                if (uri.toString().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<FileStorePath.View> getSupportedViews(File file) {
        // Store bigger views (higher resolution) depending on the image size
        List<FileStorePath.View> views = new ArrayList<>();
        // Returns an empty list for missing files and for files no larger than
        // StorageManagerImpl.bufferSize, without reading the image bounds.
        if (file.exists() && file.length() > StorageManagerImpl.bufferSize) {
            // Get the image (width, height)
            BitmapFactory.Options options = BitmapUtils.readImageBounds(file);
            // Unreadable bounds or non-positive dimensions also give an empty list.
            if (options != null && options.outWidth > 0 && options.outHeight > 0) {
                int maxSize = Math.max(options.outWidth, options.outHeight);
                // Takes SMALL's width as the threshold: an image whose longer side is under 320
                // gets no resized views.
                if (maxSize < ThumbnailSize.SMALL.getWidth()) {
                    return views; // Image is too small, no resize views required
                }
                // Iterate all ThumbnailSize enum
                for (ThumbnailSize size : ThumbnailSize.values()) {
                    // Get the view for each ThumbnailSize enum (sizes without a width are skipped)
                    if (size.getWidth() >= 0 && size.getWidth() <= maxSize) {
                        // Check if it makes sense to use each size, using the resizeFactor
                        double logVal = Math.log(((double) size.getWidth() / maxSize)) / Math.log(0.5);
                        // logVal counts how many halvings of maxSize reach this width, and that
                        // count is rounded to a power of two. A size is kept only when the factor
                        // is above 1, roughly when the source is at least 1.41 times wider. For
                        // maxSize 2000: SMALL 0.16 gives 2.64, then 8; MEDIUM 0.32 gives 1.64,
                        // then 4; LARGE 0.64 gives 0.64, then 2; all three are kept. For maxSize
                        // 400, SMALL 0.8 gives 0.32, then 1, so it is dropped.
                        int resizeFactor = (int) Math.pow(2.0, (int) Math.round(logVal));
                        if (resizeFactor > 1) {
                            views.add(size.getView());
                        }
                    }
                }
                // ORIGINAL is added only when at least one resized view qualified, so the list is
                // either empty or ends with ORIGINAL.
                if (!views.isEmpty()) {
                    // Add original view at the end of the list
                    views.add(ThumbnailSize.ORIGINAL.getView());
                }
            }
        }
        return views;
    }

    @Override
    public long getTransferTimeout() {
        // Fixed at 10 seconds, which is 10000 ms.
        return TimeUnit.SECONDS.toMillis(10);
    }

}
