package com.calmetra.wmc.media.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class is responsible for saving images captured by the camera.
 * 
 */
public class ImageCapture {

    /**
     * Set by every saveImage call that reaches insertImage: null when that insert fails, and
     * unchanged when an exception is thrown before it returns.
     */
    private Uri savedUri;
    
    /**
     * Resolver for content
     */
    private ContentResolver mContentResolver;
    
    /**
     * Default constructor
     */
    public ImageCapture() {
        mContentResolver = WmcApplication.getContext().getContentResolver();
    }

    /**
     * Save image
     * 
     * @param jpegData
     *            Image data
     * @return The image orientation
     */
    public int saveImage(final byte[] jpegData) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ImageCapture", "Saving image");

        // Stays 0 when saving fails.
        int orientation = 0;
        boolean saved = false;
        try {
            long dateTaken = System.currentTimeMillis();
            String title = formatFileName(dateTaken);
            String filename = title + ".jpg";
            int[] orientationHolder = new int[1];

            savedUri = ImageManager.insertImage(mContentResolver, title, dateTaken, null,
                    ImageManager.cameraDirectory, filename, null, jpegData, orientationHolder);
            saved = savedUri != null;
            
            // insertImage returns the orientation through this one-element array because Java has
            // no out-parameters.
            orientation = orientationHolder[0];

        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ImageCapture",
                    "Unable to compress image: " + e.getMessage());
        }

        // Send broadcast so other apps can react to the new photo
        // Sent only when this save succeeded.
        if (saved) {
            Intent intent = new Intent("com.android.camera.NEW_PICTURE", savedUri);
            WmcApplication.getContext().sendBroadcast(intent);
        }

        return orientation;
    }

    /**
     * Format a timestamp to a SimpleDateFormat string
     * 
     * @param timestamp
     * @return Formatted file name
     */
    private String formatFileName(long timestamp) {
        Date date = new Date(timestamp);
        // The quoted IMG is literal text; the name has millisecond resolution, so two saves within
        // the same second produce different names.
        final String dateFormat = "'IMG'_yyyyMMdd_HHmmss_SSS";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.getDefault());

        return dateFormatter.format(date);
    }

    public Uri getSavedUri() {
        return savedUri;
    }
}
