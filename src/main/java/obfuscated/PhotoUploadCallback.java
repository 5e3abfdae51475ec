package obfuscated;

import com.dortatra.wcl.FileTransferInfo;

/**
 * Listener of the upload of the call composer photo.
 */
public interface PhotoUploadCallback {

    /**
     * The upload of a photo was requested.
     *
     * @param filePath path of the photo
     * @param url      address of the upload, if known
     */
    void onPhotoUploadRequested(String filePath, String url);

    /**
     * The upload of the photo started.
     *
     * @param filePath path of the photo
     * @param url      address of the upload, if known
     */
    void onPhotoUploadStarted(String filePath, String url);

    /**
     * @param percentage uploaded part of the photo, from 0 to 100
     */
    void onPhotoUploadProgress(long percentage);

    /**
     * The upload of the photo ended.
     *
     * @param fileLocalPath    path of the photo
     * @param fileTransferInfo the transfer, or null if it failed
     * @param success          true if the photo was uploaded, false otherwise
     */
    void onPhotoUploadFinished(String fileLocalPath, FileTransferInfo fileTransferInfo, boolean success);
}
