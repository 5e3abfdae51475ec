/*
 * Resolves and creates the app's storage folders on external storage, and handles image resizing,
 * compression, unique file naming and content copying for file transfer. refresh builds the
 * received, sent, temporary, avatar and audio folders from the base path plus configured folder
 * names or saved preferences, creates them, records some in AppPreferences and caches trimmed
 * paths in fields. Those fields are read by the getters and the image methods. The constructor and
 * initialize both call refresh, and the image methods call it again before writing. The image
 * methods share one pattern: a bounds-only decode, a sampled decode, JPEG re-encoding, and a
 * fallback to the input on failure.
 */
package com.calmetra.wmc.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.FileStoreOutputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.AppModuleManager;

/**
 * Storage manager implementation
 */
public class StorageManagerImpl implements StorageService {

    private static final String TAG = "StorageManagerImpl";

    /**
     * Filled lazily by getBasePath from the external SD path; only getBasePath assigns it, so
     * later calls reuse the first non-blank value.
     */
    private String basePath;
    /**
     * Received-files folder set by refresh, trimmed, and empty rather than null when unknown;
     * getRootPath returns it.
     */
    private String receivedDirPath;
    public static int bufferSize = 50 * 1024;
    /**
     * Storage availability status
     */
    private boolean available;
    /**
     * Path for the temporary files
     */
    private String tempDirPath;
    /**
     * Path for the sent files
     */
    private String sentDirPath;
    /**
     * Path for the audio files
     */
    private String audioDirPath;
    /**
     * List of listeners for the storage manager
     */
    private List<StorageListener> listeners;
    /**
     * Flag that indicates if the download of a file was canceled
     */
    private boolean downloadCancelled;
    /**
     * Name of folder where received files are stored.
     */
    private final String receivedFolder;
    /**
     * Name of folder where sent files copies are stored.
     */
    private final String sentFolder;
    /**
     * Name of folder where temporary files are stored.
     */
    private final String tempFolder;
    /**
     * Name of folder where avatars are stored.
     */
    private final String avatarsFolder;
    /**
     * Name of folder where audio files are stored.
     */
    private final String audioFolder;

    /**
     * Create an instance of the storage manager
     */
    public StorageManagerImpl() {
        // Starts unavailable with empty paths; the refresh at the end of the constructor replaces
        // these values.
        available = false;
        tempDirPath = "";
        receivedDirPath = "";
        sentDirPath = "";
        audioDirPath = "";
        // Copy-on-write list: setDownloadPath iterates over a snapshot, so listeners added or
        // removed from another thread during a notification don't disturb that pass.
        listeners = new CopyOnWriteArrayList<>();

        // The temporary folder is a hidden folder named after the app's display name, "/.<app
        // name>/tmp/", which refresh places under the base path.
        tempFolder = "/." + WmcApplication.getContext().getString(R.string.app_name) + "/tmp/";
        // Configured folder names are normalised once here to start and end with a slash, so
        // refresh can append them straight to the base path.
        receivedFolder = normalizePath(AppModuleManager.getInstance().getArgument("Configurations", "received_files_folder"));
        sentFolder = normalizePath(AppModuleManager.getInstance().getArgument("Configurations", "sent_files_folder"));
        avatarsFolder = normalizePath(AppModuleManager.getInstance().getArgument("Configurations", "avatars_folder"));
        audioFolder = normalizePath(AppModuleManager.getInstance().getArgument("Configurations", "audio_folder"));

        refresh();
    }

    /**
     * Adds a leading and trailing slash when missing, e.g. "Received" becomes "/Received/" and
     * "/a/b" becomes "/a/b/"; an empty string stays empty, so base path plus folder is just the
     * base path.
     */
    private String normalizePath(String path) {
        if (!path.isEmpty()) {
            if (!path.startsWith("/"))
                path = "/" + path;
            if (!path.endsWith("/"))
                path = path + "/";
        }
        return path;
    }

    @Override
    public void refresh() {
        // These locals shadow the fields, so the fields are written only once, at the end, after
        // every path has been chosen.
        String receivedDirPath;
        String sentDirPath;
        String tempDirPath;
        String avatarDirPath;
        String audioDirPath;
        if (Environment.MEDIA_MOUNTED.equals(getMediaState())) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "The storage is available");
            String basePath = getBasePath();
            // Configured received and sent folders, falling back to the base path
            receivedDirPath = AppPreferences.getReceivedFilesFolder();
            sentDirPath = AppPreferences.getSentFilesFolder();
            // The configured pair is used only when both preferences are set; if either is
            // missing, both fall back to the base path plus the configured folder names, keeping
            // the two consistent.
            if ((receivedDirPath == null) || (sentDirPath == null)) {
                receivedDirPath = basePath + receivedFolder;
                sentDirPath = basePath + sentFolder;
            }

            // Temporary files folder
            tempDirPath = basePath + tempFolder;

            // Avatar folder
            avatarDirPath = basePath + avatarsFolder;

            // Audio folder
            audioDirPath = basePath + audioFolder;

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "receivedDirPath: " + receivedDirPath);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sentDirPath: " + sentDirPath);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "temporaryDirPath: " + tempDirPath);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "avatarDirPath: " + avatarDirPath);

            // The sent and audio folders are created as well, but only the received, temporary and
            // avatar results decide what is stored in preferences.
            boolean isReceivedDirectoryCreated = ensureDirectory(receivedDirPath);
            boolean isTempDirectoryCreated = ensureDirectory(tempDirPath);
            boolean isAvatarDirectoryCreated = ensureDirectory(avatarDirPath);
            ensureDirectory(audioDirPath);
            ensureDirectory(sentDirPath);

            // A folder that could not be created is replaced in preferences by the app's private
            // data directory from getDefaultPath.
            AppPreferences.setPathTemporary(isTempDirectoryCreated ? tempDirPath : getDefaultPath());
            AppPreferences.setPathReceived(isReceivedDirectoryCreated ? receivedDirPath : getDefaultPath());
            AppPreferences.setPathAvatar(isAvatarDirectoryCreated ? avatarDirPath : getDefaultPath());
            available = true;
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "The storage is not available");
            // Without mounted media, the received path comes from the saved preference, defaulting
            // to the data directory, and the other folders become null, which the trimming below
            // turns into empty strings.
            receivedDirPath = AppPreferences.getPathReceived(getDefaultPath());
            sentDirPath = tempDirPath = audioDirPath = null;
            available = false;
        }
        // Fields are trimmed and never left null, so the getters return "" rather than null when
        // storage is unmounted.
        this.tempDirPath = tempDirPath != null ? tempDirPath.trim() : "";
        this.receivedDirPath = receivedDirPath != null ? receivedDirPath.trim() : "";
        this.sentDirPath = sentDirPath != null ? sentDirPath.trim() : "";
        this.audioDirPath = audioDirPath != null ? audioDirPath.trim() : "";
    }

    /**
     * Ensures that the specified folder exists and is a folder.
     *
     * @param folder the folder to check for existence (and create)
     * @return {@code true} if the folder exists/was successfully created
     */
    private boolean ensureDirectory(String folder) {
        boolean dirExists = false;
        // Remove last trailing slash if there is one
        if (!TextUtils.isEmpty(folder) && folder.endsWith(File.separator) && folder.length() - 1 > 0) {
            folder = folder.substring(0, folder.length() - 1);
        }
        File file = new File(folder);
        // A plain file with the same name also leads to mkdirs, which then fails and makes the
        // method return false.
        if (!file.exists() || !file.isDirectory()) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Creating directory: " + folder);
            if (!file.mkdirs()) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Failed creating the directory");
                return dirExists;
            }
        }
        // Reached when the directory already existed or mkdirs succeeded.
        dirExists = true;
        return dirExists;
    }

    @Override
    public String getDefaultPath() {
        // The app's private data directory with a trailing slash; refresh falls back to it when
        // external folders can't be created or storage is unmounted.
        return WmcApplication.getContext().getApplicationInfo().dataDir + "/";
    }

    @Override
    public String getMediaPath() {
        // Returns only the last segment of the configured received folder, e.g. "Media/Received"
        // gives "Received"; a value of one character or less, one with no slash, or one ending in
        // a slash gives "Received_Files".
        String defValue = "Received_Files";
        String path = AppModuleManager.getInstance().getArgument("Configurations", "received_files_folder");
        if (path.length() > 1) {
            int pos = path.lastIndexOf("/");
            if ((pos != -1) && ((pos + 1) < path.length())) {
                return path.substring(pos + 1, path.length());
            }
        }
        return defValue;
    }

    @Override
    public String getBackupPath() {
        // Same rule as getMediaPath, applied to the sent folder: "Media/Sent" gives "Sent", and
        // anything else falls back to "Sent_Files".
        String defValue = "Sent_Files";
        String path = AppModuleManager.getInstance().getArgument("Configurations", "sent_files_folder");
        if (path.length() > 1) {
            int pos = path.lastIndexOf("/");
            if ((pos != -1) && ((pos + 1) < path.length())) {
                return path.substring(pos + 1, path.length());
            }
        }
        return defValue;
    }

    /**
     * Get media state
     *
     * @return the media state
     */
    final String getMediaState() {
        // refresh, the resize and downsample methods and MediaScanTask compare this value to
        // MEDIA_MOUNTED.
        return Environment.getExternalStorageState();
    }

    /**
     * Get the base path
     *
     * @return the base path
     */
    @Override
    public String getBasePath() {
        // Resolved on first use and cached; a null or blank cached value is looked up again.
        if (basePath == null || basePath.trim().length() == 0) {
            basePath = AppUtils.getExternalSdPath();
        }
        return basePath;
    }

    @Override
    public void registerFile(String rootPath) {
        // Empty names are only logged; otherwise the scan runs on a new thread so the caller isn't
        // blocked by it.
        if (TextUtils.isEmpty(rootPath))
            ReportManagerAPI.warn(TAG, "scanFile. Empty filename");
        else
            new Thread(new MediaScanTask(this, rootPath)).start();
    }

    @Override
    public String createFilePath(String name, String ext) {
        String path = "";
        try {
            // Creates an empty, uniquely named file in the temporary folder, e.g. name "img" and
            // ext ".jpg" give something like "img12345.jpg"; an IOException leaves the result as
            // "".
            File file = File.createTempFile(name, ext, new File(getCachePath()));
            path = file.getAbsolutePath();
        } catch (IOException e) {
            // Nothing to do
        }
        return path;
    }

    @Override
    public String getCachePath() {
        // Temporary folder from the last refresh; empty when storage was unmounted at that time.
        return tempDirPath;
    }

    @Override
    public String getDownloadPath() {
        // An empty audio folder triggers a refresh first, which still leaves it empty if storage
        // is unmounted.
        if (TextUtils.isEmpty(audioDirPath))
            refresh();
        return audioDirPath;
    }

    @Override
    public String getRootPath() {
        // Received folder from the last refresh, which is the saved preference path when storage
        // was unmounted.
        return receivedDirPath;
    }

    @Override
    public String getTempPath() {
        // Returns the sent-files folder, the same folder resolveStorePath writes its resized
        // images to.
        return sentDirPath;
    }

    @Override
    public FileStorePath getResizedFile(FileStorePath fileStorePath, FileTransferConfig.ThumbnailSize view) {
        // The input is returned unchanged when storage isn't mounted, the ORIGINAL size is
        // requested or the file doesn't exist.
        if ((!Environment.MEDIA_MOUNTED.equals(getMediaState())) ||
                (view == FileTransferConfig.ThumbnailSize.ORIGINAL || !FileStore.exists(fileStorePath))) {
            return fileStorePath;
        }
        Bitmap bitmap;


        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            FileStoreInputStream inputStreamOptions = new FileStoreInputStream(fileStorePath);
            BitmapFactory.decodeStream(inputStreamOptions, null, options);
            inputStreamOptions.close();

            // The sample size is the longest side divided by the target width, rounded up, e.g.
            // 4000x3000 with a target width of 400 gives 4000 / 400 = 10.
            int bitmapMaxSize = Math.max(options.outHeight, options.outWidth);
            double factor = bitmapMaxSize / (double) view.getWidth();
            int factorRoundUp = (int) Math.ceil(factor);

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = factorRoundUp;

            // A second stream is opened because the first was consumed by the bounds decode.
            FileStoreInputStream inputStreamBitmap = new FileStoreInputStream(fileStorePath);
            try {
                bitmap = BitmapFactory.decodeStream(inputStreamBitmap, null, options2);
            } finally {
                inputStreamBitmap.close();
            }

        } catch (IOException e) {
            // Decode failures and running out of memory both fall back to the original path.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Problem decoding image" + e.getMessage());
            return fileStorePath;
        } catch (OutOfMemoryError e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Problem decoding image - OutOfMemoryError: " + e.getMessage());
            return fileStorePath;
        }


        if (bitmap == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Couldn't create resized image");
        } else {
            FileStorePath finalFileStorePath;
            OutputStream outputStream;
            try {
                // The resized copy is addressed by the source's full path paired with the
                // requested size's view value.
                finalFileStorePath = new FileStorePath(FileStore.fullpath(fileStorePath), view.getView());
                outputStream = new FileStoreOutputStream(finalFileStorePath);
                try {
                    // JPEG quality comes from the requested size; the bitmap is recycled only
                    // after the stream is closed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, view.getQuality(), outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                bitmap.recycle();

                // The orientation tag is copied from the source's EXIF into the new JPEG, since a
                // re-encoded Bitmap carries none; a missing tag is logged as an error and the copy
                // keeps no orientation.
                ExifInterface oldExifInterface = new ExifInterface(FileStore.fullpath(fileStorePath));
                if(oldExifInterface != null) {
                    String rotation = oldExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if(rotation != null) {
                        ReportManagerAPI.debug(TAG,"resize image, update rotation metadata: " + rotation);
                        ExifInterface newExifInterface = new ExifInterface(FileStore.fullpath(finalFileStorePath));
                        if(newExifInterface != null) {
                            ReportManagerAPI.debug(TAG,"set resized orientation: " + rotation);
                            newExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,rotation);
                            newExifInterface.saveAttributes();
                        }
                    } else
                        ReportManagerAPI.error(TAG,"null exif orientation");
                }
                // Reached only when the write and the EXIF step both succeed; any exception keeps
                // the original path as the result.
                fileStorePath = finalFileStorePath;
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Couldn't save resized image");
            }

        }

        return fileStorePath;
    }

    @Override
    public FileStorePath resolveStorePath(FileStorePath fileStorePath, int maxImageSize) {

        FileStorePath finalFileStorePath;

        // Unmounted storage or a missing file returns null here, unlike the decode failures below,
        // which return the input path.
        if (!Environment.MEDIA_MOUNTED.equals(getMediaState())) {
            finalFileStorePath = null;
        } else if ((fileStorePath != null && !FileStore.exists(fileStorePath))) {
            finalFileStorePath = null;
        } else {
            Bitmap bitmap;
            int width;
            int height;
            double factor;
            int factorRoundUp;
            int pot;
            int sampleSize;
            // The longest side allowed for the output, in pixels.
            int maxLength = 1280;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                FileStoreInputStream inputStreamOptions = new FileStoreInputStream(fileStorePath);
                BitmapFactory.decodeStream(inputStreamOptions, null, options);
                inputStreamOptions.close();
                // Images within 1280 on both sides are decoded at full size and only re-encoded.
                if (options.outWidth > maxLength || options.outHeight > maxLength) {
                    // The sample size is the power of two nearest the shrink ratio, e.g.
                    // 5000x3000: factor 1280 / 5000 = 0.256, log base 0.5 of that is about 1.97,
                    // rounded to 2, so inSampleSize is 4 and the decode yields 1250x750.
                    factor = maxLength / (double) (Math.max(options.outHeight, options.outWidth));
                    pot = (int) Math.round(Math.log(factor) / Math.log(0.5d));

                    factorRoundUp = (int) Math.pow(2.0d, pot);

                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = factorRoundUp;

                    FileStoreInputStream inputStreamBitmap = new FileStoreInputStream(fileStorePath);

                    Bitmap tempBmp;
                    try {
                        tempBmp = BitmapFactory.decodeStream(inputStreamBitmap, null, options2);
                    } finally {
                        inputStreamBitmap.close();
                    }

                    width = tempBmp.getWidth();
                    height = tempBmp.getHeight();

                    // The sampled bitmap is then scaled so its longest side is exactly 1280 with
                    // the aspect ratio kept, e.g. 1250x750 gives a height of 750 * 1280 / 1250 =
                    // 768, so 1280x768.
                    if (width == height) {
                        bitmap = BitmapUtils.scaleBitmap(tempBmp, maxLength, maxLength, false);
                    } else if (width > height) {
                        sampleSize = (int) (height * maxLength / (width * 1.0d));
                        bitmap = BitmapUtils.scaleBitmap(tempBmp, maxLength, sampleSize, false);
                    } else {
                        sampleSize = (int) (width * maxLength / (height * 1.0d));
                        bitmap = BitmapUtils.scaleBitmap(tempBmp, sampleSize, maxLength, false);
                    }

                    tempBmp.recycle();
                } else {
                    BitmapFactory.Options options2 = new BitmapFactory.Options();

                    FileStoreInputStream inputStreamBitmap = new FileStoreInputStream(fileStorePath);
                    bitmap = BitmapFactory.decodeStream(inputStreamBitmap, null, options2);
                    inputStreamBitmap.close();
                }
            } catch (IOException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Problem decoding image" + e.getMessage());
                return fileStorePath;
            } catch (OutOfMemoryError e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Problem decoding image - OutOfMemoryError: " + e.getMessage());
                return fileStorePath;
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to process image " + e.getMessage());
                return fileStorePath;
            }

            if (bitmap == null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Couldn't create resized image");
                finalFileStorePath = null;
            } else {

                // preserve the image orientation
                bitmap = BitmapUtils.handleRotation(FileStore.fullpath(fileStorePath), bitmap, -1);

                // The output name is the source's last path segment; if the source already sits in
                // the sent folder, a fresh "sent_<millis>.jpg" name is used instead.
                String[] fileDirs = FileStore.fullpath(fileStorePath).split("/");
                String name;
                if (fileDirs.length == 0) {
                    name = "sent_" + System.currentTimeMillis();
                } else {
                    name = fileDirs[fileDirs.length - 1];
                }
                String finalName = name;
                if (FileStore.fullpath(fileStorePath).contains(sentDirPath)) {
                    finalName = "sent_" + System.currentTimeMillis() + ".jpg";
                }
                // Refreshing before reading sentDirPath makes the target folder match the current
                // mount state; getUniqueFilePath then appends _0, _1 … if the name is taken.
                this.refresh();
                String filename = getUniqueFilePath(sentDirPath + finalName);
                finalFileStorePath = new FileStorePath(filename, FileStorePath.View.ORIGINAL);

                OutputStream outputStream;

                int imageSize = maxImageSize;
                // Quality starts at 104 and drops by 5 before each try, so the attempts are 99,
                // 94, 89 …; imageSize starts at the limit so at least one attempt runs, and the
                // loop stops at the first quality whose JPEG is under maxImageSize bytes.
                int quality = 100 + 4;
                while (imageSize >= maxImageSize) {
                    try {
                        ByteArrayOutputStream aux = new ByteArrayOutputStream();
                        quality -= 5;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, aux);
                        imageSize = aux.toByteArray().length;
                        aux.close();
                    } catch (Exception e) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Couldn't resized image | Reason: " + e.getMessage());
                        finalFileStorePath = null;
                        return finalFileStorePath;
                    }
                }

                // The chosen quality is encoded a second time, now into the output file.
                try {
                    outputStream = new FileStoreOutputStream(finalFileStorePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Couldn't save resized image | Reason: " + e.getMessage());
                    finalFileStorePath = null;
                    return finalFileStorePath;
                }
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Resized image saved: " + filename);
            }
        }
        return finalFileStorePath;
    }

    @Override
    public String compressImage(File file, long maxFileSize) {
        // Files already within the limit are returned as they are, with no copy.
        if (file.length() <= maxFileSize) {
            return file.getAbsolutePath();
        }
        File resizedFile;
        String resizedFilePath;
        // Each pass decodes with a doubled sample size (2, 4, 8 …), roughly quartering the pixel
        // count, until the copy fits.
        int sampleSize = 2;
        while (true) {
            resizedFilePath = downsampleFile(file.getAbsolutePath(), sampleSize);
            resizedFile = new File(resizedFilePath);

            // Stops once a copy fits; that copy's path is returned.
            if (resizedFile.length() <= maxFileSize)
                break;

            // The image could not be downsampled: keep the original file
            if (resizedFilePath.equals(file.getAbsolutePath()))
                break;

            // An oversized copy is deleted before the next attempt; the original file is not
            // deleted here.
            sampleSize *= 2;
            resizedFile.delete();
        }
        return resizedFile.getAbsolutePath();

    }

    /**
     * Downsample File
     *
     * @param filePath     of the original image
     * @param downsampling factor
     * @return the image path
     */
    private String downsampleFile(String filePath, int downsampling) {
        // Every failure returns the input path unchanged, which compressImage treats as the signal
        // to stop.
        if (!Environment.MEDIA_MOUNTED.equals(getMediaState())) {
            return filePath;
        }
        File originalFile = new File(filePath);
        if (!originalFile.exists()) {
            return filePath;
        }
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStreamOptions = new FileInputStream(originalFile);
            BitmapFactory.decodeStream(inputStreamOptions, null, options);
            inputStreamOptions.close();

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = downsampling;

            InputStream inputStreamBitmap = new FileInputStream(originalFile);
            bitmap = BitmapFactory.decodeStream(inputStreamBitmap, null, options2);
            inputStreamBitmap.close();
        } catch (IOException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Problem decoding image" + e.getMessage());
            return filePath;
        } catch (OutOfMemoryError e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Problem decoding image - OutOfMemoryError: " + e.getMessage());
            return filePath;
        }

        if (bitmap == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Couldn't create resized image");
        } else {
            File resizedFile;
            String resizedFilePath;
            OutputStream outputStream;
            // Every downsampled copy is written at a fixed JPEG quality of 75.
            int quality = 75;
            String[] fileDirs = filePath.split("/");
            String name;
            if (fileDirs.length == 0) {
                name = "tempImage_" + System.currentTimeMillis();
            } else {
                name = fileDirs[fileDirs.length - 1];
            }

            // preserve the image orientation
            bitmap = BitmapUtils.handleRotation(filePath, bitmap, -1);

            // Refreshing first makes tempDirPath current; the copy goes into the temporary folder
            // under the source's file name, made unique.
            this.refresh();
            resizedFilePath = this.getUniqueFilePath(this.tempDirPath + name);
            try {
                resizedFile = new File(resizedFilePath);
                outputStream = new FileOutputStream(resizedFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                bitmap.recycle();
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Couldn't save resized image");
                return filePath;
            }
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Resized image saved: " + resizedFilePath);
            return resizedFilePath;
        }
        return filePath;
    }

    /**
     * Adds _0, _1 … before the extension until the path is free, e.g. "/d/photo.jpg" becomes
     * "/d/photo_0.jpg", then "/d/photo_1.jpg"; a free path is returned unchanged, and null or
     * empty input gives null.
     */
    @Override
    public String getUniqueFilePath(String path) {
        String[] parts = splitFileName(path);
        if (parts == null) {
            return null;
        }
        int n = 0;
        String[] pathName = parts;
        String name = pathName[0];
        String extension = pathName[1];
        File aux = new File(path);
        while (aux.exists()) {
            path = name + "_" + (n++) + extension;
            aux = new File(path);
        }
        return path;
    }

    /**
     * Splits at the last dot, but only a dot in the final path segment counts, e.g. "/a.b/file"
     * gives ["/a.b/file", ""] and "/d/x.tar.gz" gives ["/d/x.tar", ".gz"].
     */
    private String[] splitFileName(String fileName) {
        if (fileName == null || fileName.equals("")) {
            return null;
        }

        String name;
        String extension = "";

        int i = fileName.lastIndexOf('.');
        // No extension was found, so the whole string becomes the name.
        if (i < 0 || i < fileName.lastIndexOf('/')) {
            i = fileName.length();
        }

        name = fileName.substring(0, i);
        if (i < fileName.length()) {
            extension = fileName.substring(i);
        }

        return new String[]{name, extension};
    }

    /**
     * Get the storage root
     *
     * @return the storage root
     */
    public String getStorageRoot() {
        // Same value as getBasePath; getAvailableSpace measures free space on this path.
        return getBasePath();
    }

    @Override
    public boolean isStorageAvailable() {
        // Set by refresh: true only when the last refresh saw mounted storage.
        return available;
    }

    @Override
    public boolean isWritable() {
        // Reads the live state rather than the cached flag, so it reflects mounting even before
        // refresh runs again.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @Override
    public boolean isExternal() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    @SuppressLint("NewApi")
    public long getAvailableSpace() {
        long available = 0;
        // Returns 0 unless storage was available at the last refresh, is mounted now and the SDK
        // has the long-based StatFs getters from JELLY_BEAN_MR2 on; free bytes are block size
        // times available blocks, e.g. 4096 * 1000 = 4,096,000.
        if ((isStorageAvailable()) && (isExternal()) && (getStorageRoot() != null) && (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))) {
            StatFs stat = new StatFs(getStorageRoot());
            available = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        return available;
    }

    @Override
    public File copyToStorage(String filename, Uri uri) {
        File resultFile = null;
        InputStream input = null;
        OutputStream output = null;

        // The flag is reset first so that an earlier cancelCopy does not abort this new download.
        downloadCancelled = false;

        File cachePath;
        // Mounted storage uses the temporary folder from the storage manager; otherwise the app's
        // internal cache directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = new File(StorageManager.getInstance().getCachePath());
        } else {
            cachePath = WmcApplication.getContext().getCacheDir();
        }

        if (cachePath != null && !cachePath.exists()) {
            cachePath.mkdirs();
        }

        // The target is the cache folder plus the given name, made unique so an existing file
        // isn't overwritten.
        filename = cachePath.getAbsolutePath() + "/" + filename;

        filename = getUniqueFilePath(filename);

        File mFile = new File(filename);

        try {
            URL url;
            // content: and file: URIs are opened through the ContentResolver; any other scheme,
            // such as http, is opened as a URL stream.
            if (android.content.ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || android.content.ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                input = WmcApplication.getContext().getContentResolver().openInputStream(uri);
            } else {
                url = new URL(uri.toString());
                input = url.openStream();
            }

            output = new FileOutputStream(mFile);
            // Copies in 1 KB chunks, and the cancel flag is checked after each chunk is written,
            // so a cancelled copy returns null and leaves the partial file in place.
            byte data[] = new byte[1024];
            int count;

            if (input != null) {
                ReportManagerAPI.debug(TAG, "start file download...");
                // Read and write to output stream
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);

                    if (downloadCancelled) {
                        output.close();
                        input.close();
                        return resultFile;
                    }
                }
            }

            ReportManagerAPI.debug(TAG, "download finish");

            output.close();
            input.close();

            // Set only after a complete copy, so every failure or cancellation returns null.
            resultFile = mFile;

        } catch (Exception e) {
            // Exceptions are logged and both streams are closed quietly, so the caller simply sees
            // null.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, e.getMessage());
            e.printStackTrace();
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }

        return resultFile;
    }

    @Override
    public void cancelCopy() {
        // Only sets the cancel flag read by the copy loop in copyToStorage; no files are
        // removed.
        downloadCancelled = true;
    }

    @Override
    public void initialize() {
        // Does the same work as the constructor's final refresh and can be called again to
        // recompute the folders.
        refresh();
    }

    @Override
    public void addListener(StorageListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(StorageListener listener) {
        // Null or unregistered listeners are ignored.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setDownloadPath(String message) {
        // The four removal actions notify onStorageUnmounted, and MEDIA_MOUNTED notifies
        // onStorageMounted. Any other action is ignored.
        if ((!message.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED))
                && (!message.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED))
                && (!message.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL))
                && (!message.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT))) {
            // Actions are matched case-insensitively, and the listener callbacks run on the
            // caller's thread.
            if (message.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "SDCARD", "SDCARD mounted " + message);
                for (StorageListener listener : listeners) {
                    listener.onStorageMounted();
                }
            }
        } else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "SDCARD", "SDCARD unmounted " + message);
            for (StorageListener listener : listeners) {
                listener.onStorageUnmounted();
            }
        }
    }
}
