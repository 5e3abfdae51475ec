package com.calmetra.wmc.media.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image manager class
 * 
 */
public class ImageManager {

    /**
     * Content URI for the external images
     */
    private static final Uri externalImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Image folders
     */
    public static final String cameraDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * Computed once, when the class is loaded, from the lower-cased camera path.
     */
    public static final String cameraDirectoryHash = ImageManager.toHashString(cameraDirectory);

    /**
     * Returns a hash of a folder/file (to avoid case-sensitive issues)
     * 
     * @param folder
     *            Folder name
     * @return A hash string
     */
    public static String toHashString(String folder) {
        // Lower-casing first gives paths that differ only in case the same hash; different paths
        // can still collide, since String.hashCode is not unique.
        return String.valueOf(folder.toLowerCase().hashCode());
    }

    /**
     * Insert an image in media content.
     * 
     * @param contentResolver
     *            Resolve the content URI to the given ContentProvider or other app
     * @param title
     *            Image title
     * @param dateTaken
     *            Image taken date
     * @param location
     *            Location
     * @param directory
     *            Image directory
     * @param filename
     *            Image name
     * @param resizedBitmap
     *            Bitmap object
     * @param data
     *            Bitmap data
     * @param orientation
     *            Orientation int array
     * @return Image Uri
     */
    public static Uri insertImage(ContentResolver contentResolver,
                                  String title,
                                  long dateTaken,
                                  Location location,
                                  String directory,
                                  String filename,
                                  Bitmap resizedBitmap,
                                  byte[] data,
                                  int[] orientation) {

        FileOutputStream fos = null;
        // Same file as File(directory, filename); used for the EXIF read and stored in the DATA
        // column.
        String pathToScaledFile = directory + "/" + filename;

        try {
            // Open file
            File fdir = new File(directory);
            if (!fdir.exists()) {
                // The mkdirs result is not checked; a missing directory surfaces as a
                // FileNotFoundException when the stream is opened.
                fdir.mkdirs();
            }
            File f = new File(directory, filename);
            fos = new FileOutputStream(f);

            // Write file
            if (resizedBitmap != null) {
                // A bitmap re-encoded by compress carries no EXIF data, so its orientation is
                // reported as 0.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                orientation[0] = 0;
            } else {
                // Raw bytes are written unchanged, so the orientation is read back from the EXIF
                // data in the written file.
                fos.write(data);
                orientation[0] = BitmapUtils.getExifRotation(pathToScaledFile);
            }

        } catch (FileNotFoundException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ImageManager", ex.toString());
            // A file error returns null, and no media row is inserted.
            return null;

        } catch (IOException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "ImageManager", ex.toString());
            return null;

        } finally {
            // Runs on every path, including the early returns above.
            CameraUtils.closeSilently(fos);
        }

        // Get file size
        File f = new File(directory, filename);
        // The size stored is the length of the file as read back from disk after writing.
        long fileSize = f.length();

        // 9 is only a capacity hint; seven to nine values are put.
        ContentValues values = new ContentValues(9);

        // Build all image values
        values.put(ImageColumns.TITLE, title);
        values.put(ImageColumns.DISPLAY_NAME, filename);
        values.put(ImageColumns.DATE_TAKEN, dateTaken);
        values.put(ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(ImageColumns.ORIENTATION, orientation[0]);
        values.put(ImageColumns.DATA, pathToScaledFile);
        values.put(ImageColumns.SIZE, fileSize);

        // Latitude and longitude are stored only when a location is given.
        if (location != null) {
            values.put(ImageColumns.LATITUDE, location.getLatitude());
            values.put(ImageColumns.LONGITUDE, location.getLongitude());
        }

        // Insert image
        return contentResolver.insert(externalImagesUri, values);
    }
}
