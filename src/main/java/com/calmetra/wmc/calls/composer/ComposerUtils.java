package com.calmetra.wmc.calls.composer;

import android.widget.ImageView;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;

/**
 * Call composer common utilities.
 * 
 */
public final class ComposerUtils {

    /**
     * Loads and shows the given composer location.
     * 
     * @param view view where the location will be shown
     * @param latitude location latitude
     * @param longitude location longitude
     * @param showPhoto true to show a transition or false to show the photo immediately
     * @param listener location load listener
     */
    public static void loadLocationPhoto(ImageView view, double latitude, double longitude, boolean showPhoto,
            ComposerImageCallback listener) {
        // The runnable is posted rather than run directly so the decode task is started on the
        // view's UI thread. AsyncTask.execute must be called there, and the view size is read
        // there too.
        view.post(new LocationLoadRunnable(view, latitude, longitude, showPhoto, listener));
    }

    /**
     * Loads and shows the given composer photo.
     * 
     * @param view view where the photo will be shown
     * @param path photo path
     * @param showPhoto true to show a transition or false to show the photo immediately
     * @param rotate true to rotate the photo, false to leave it as is
     */
    public static void loadPhoto(ImageView view, String path, boolean rotate, boolean showPhoto) {
        ReportManagerAPI.debug("ComposerUtils", "request call composer photo upload: " + path);
        // The photo load is started the same way as the location load.
        view.post(new PhotoLoadRunnable(view, path, rotate, showPhoto));
    }

    /**
     * Handles a photo, getting imageBackground url
     * 
     * @param fileTransferInfo background file info
     * @param transferCallback result callback
     */
    public static void handleBackgroundUrl(FileTransferInfo fileTransferInfo, final TransferCallback transferCallback) {
        // Background file info is null or has invalid ID
        if (fileTransferInfo == null || fileTransferInfo.getId() == -1) {
            // A null info or an id of -1 returns without calling transferCallback, so the caller
            // gets no callback at all.
            return;
        }

        ReportManagerAPI.debug("ComposerUtils", "handleBackgroundUrl. FileTransferInfo: getId="
                + fileTransferInfo.getId() + "; getState=" + fileTransferInfo.getState());

        // Background file is already in cache
        if (fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
            ReportManagerAPI.debug("ComposerUtils", "Already downloaded.");
            // The file is already transferred, so the callback runs synchronously on the calling
            // thread and nothing is subscribed.
            transferCallback.onTransferred(fileTransferInfo);
        }
        // File is not in cache
        else {
            // Here the callback fires later from TransferStateCallback, and only once the state
            // reaches FT_STATE_TRANSFERRED. Other states produce no callback.
            GenericFileTransferAPI.subscribeStateChangedEventById(new TransferStateCallback(transferCallback),
                    fileTransferInfo.getId());
        }
    }

    /**
     * Reports whether a location image was set on the view. It is called with false when the map
     * download returned null.
     */
    public interface ComposerImageCallback {

        void onImageLoaded(boolean sucess);
    }

    public interface TransferCallback {
        void onTransferred(FileTransferInfo fileTransferInfo);
    }
}
