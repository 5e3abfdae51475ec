package com.calmetra.wmc.storage;

import android.net.Uri;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.filetransfer.FileTransferConfig;

import java.io.File;

/**
 * This interface handle the services provided by the Storage Manager
 */

public interface StorageService {

    /**
     * Initialize the storage service
     */
    void initialize();

    /**
     * Refresh storage paths and availability
     */
    void refresh();

    /**
     * Resolve the model path for the StorageType
     *
     * @param path      The model path to resolve
     * @param storeType The StorageType
     * @return resolved path model
     */
    FileStorePath resolveStorePath(FileStorePath path, int storeType);

    /**
     * Resolve the model path for the thumbnail size
     *
     * @param path The model path to resolve
     * @param size The thumbnail size
     * @return resolved Path model
     */
    FileStorePath getResizedFile(FileStorePath path, FileTransferConfig.ThumbnailSize size);

    /**
     * Get the primary (external) storage absolute path, whether it exists or not.
     *
     * @return Returns the absolute path to the primary external filesystem.
     */
    String getDefaultPath();

    /**
     * Get the external storage path under which the app folders are made
     *
     * @return the external storage path
     */
    String getBasePath();

    /**
     * Get the Download path
     *
     * @return The path for download
     */
    String getDownloadPath();

    /**
     * Get the Backup path
     *
     * @return The path for backup
     */
    String getBackupPath();

    /**
     * Get the Temporary path
     *
     * @return The path for temporary
     */
    String getTempPath();

    /**
     * Get the Media path
     *
     * @return The path for media storage
     */
    String getMediaPath();

    /**
     * Get the Cache path
     *
     * @return The path for cache
     */
    String getCachePath();

    /**
     * Get the available storage bytes
     *
     * @return The available storage bytes
     */
    long getAvailableSpace();

    /**
     * Get the full path for the mentioned file path
     *
     * @param filePath file path to complement
     * @return the full path for the mentioned file path
     */
    String getUniqueFilePath(String filePath);

    /**
     * Get the file from the mentioned {@link Uri} and store it on the destination
     *
     * @param destination location to store the file
     * @param sourceUri   source of the file
     * @return the file created on the destination path
     */
    File copyToStorage(String destination, Uri sourceUri);


    /**
     * Asks the media scanner to index the file, so it shows in the gallery
     *
     * @param path path of the file to register
     */
    void registerFile(String path);

    /**
     * Get the root path
     *
     * @return The path for root
     */
    String getRootPath();

    /**
     * Set the download path to store the files
     *
     * @param path download path to store files
     */
    void setDownloadPath(String path);

    /**
     * Cancels the copy that copyToStorage is running
     */
    void cancelCopy();

    /**
     * Check if there's media on external storage
     *
     * @return TRUE if there's media on external storage and FALSE otherwise
     */
    boolean isStorageAvailable();

    /**
     * Check if it's possible to write on external storage
     *
     * @return TRUE if it's possible to write on the external storage and FALSE otherwise
     */
    boolean isWritable();

    /**
     * Check if the storage is external
     *
     * @return TRUE if the storage is external and FALSE otherwise
     */
    boolean isExternal();


    /**
     * Builds a string with the path and the filename, reserves the space in the filesystem
     *
     * @param path      Path of the file
     * @param filename  Filename
     *
     * @return String with path and filename
     */
    String createFilePath(String path, String filename);

    /**
     * Downsamples the image into a temporary copy until it is no bigger than the given size
     *
     * @param file Original image file
     * @param maxFileSize  Largest size in bytes
     *
     * @return path of the copy, or of the original when it already fits or cannot be downsampled
     */
    String compressImage(File file, long maxFileSize);

    /**
     * @param listener
     *
     * @brief add listener for handling storage events.
     */
    void addListener(StorageListener listener);

    /**
     * @param listener
     *
     * @brief remove listener for handling storage events.
     */
    void removeListener(StorageListener listener);
}
