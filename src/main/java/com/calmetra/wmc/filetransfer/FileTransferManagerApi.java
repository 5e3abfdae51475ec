package com.calmetra.wmc.filetransfer;

import android.content.Context;
import android.net.Uri;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.io.File;
import java.util.List;

/**
 * Defines the required methods to manage the feature of "File Transfer"
 */
public interface FileTransferManagerApi {

    /**
     * Send a file message to contacts.
     *
     * @param to            destination uri
     * @param filepath      path of the file to send
     * @param contentType   type of the file to send
     * @param thumbnailPath thumbnail of the file necessary for video and images
     * @param tech          tech to use
     */
    void sendFile(URI to, FileStorePath filepath, MediaType contentType,
                  FileStorePath thumbnailPath, ChatMessage.Tech tech);

    /**
     * Send a file message to contacts.
     *
     * @param to                destination uri
     * @param filepath          path of the file to send
     * @param contentType       type of the file to send
     * @param thumbnailPath     thumbnail of the file necessary for video and images
     * @param generateThumbnail if a thumbnail should be generated
     * @param tech              tech to use
     */
    void startFileTransfer(URI to, FileStorePath filepath, MediaType contentType,
                           FileStorePath thumbnailPath, boolean generateThumbnail, ChatMessage.Tech tech);

    /**
     * Gets the thumbnail height for a message in chat.
     *
     * @param context application context
     * @return thumbnail height in pixels
     */
    int getChatThumbnailHeight(Context context);

    /**
     * Gets the thumbnail size for a message in chat.
     *
     * @param context application context
     * @return thumbnail size in pixels
     */
    int getChatThumbnailSize(Context context);

    /**
     * Determines if the Uri starts with one of the known gallery
     * content provider prefixes.
     *
     * @param uri The {@link Uri} to check
     * @return Whether the Uri authority is a gallery
     */
    boolean isGalleryUri(Uri uri);

    /**
     * Determines if the Uri starts with one of the known MediaDocuments
     * content provider prefixes.
     *
     * @param uri The {@link Uri} to check
     * @return Whether the Uri authority is a media documents provider
     */
    boolean isMediaDocumentUri(Uri uri);

    /**
     * Method used to return a list of available resized views depending on the file dimensions.
     *
     * @param file to get the dimensions and return the respective available resized views / sizes - based on the greatest length
     * @return list with the available sizes (RESIZED_LARGE, RESIZED_MEDIUM, ...) for the current file
     */
    List<FileStorePath.View> getSupportedViews(File file);

    /**
     * Method used to return the Timeout value in milliseconds for the File transfer messages.
     *
     * @return time in milliseconds
     */
    long getTransferTimeout();

}
