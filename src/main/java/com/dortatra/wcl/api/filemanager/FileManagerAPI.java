package com.dortatra.wcl.api.filemanager;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

/**
 * Holds only static wrappers over native file manager calls. The private constructor prevents
 * instances.
 */
public final class FileManagerAPI
{
    private FileManagerAPI()
    {
    }
    
    public interface LoadFileSettingsCallback
    {
        public void onFileSettingsLoaded(FileStoreSettings md);
    }
    
    /**
     * Loads the FileStoreSettings metadata.
     */
    public static native void loadFileSettings(LoadFileSettingsCallback callback, FileStorePath filepath);
    
    /**
     * Registers a file to the FileManager.
     */
    public static native void registerFile(FileStorePath filepath);
    
    /**
     * Releases a file to the FileManager.
     */
    public static native void releaseFile(FileStorePath filepath);
    
    /**
     * Unregister a file registered to the FileManager.
     */
    public static native void unregisterFile(FileStorePath filepath, boolean removeMetadata);
    
    /**
     * Unregister a file registered to the FileManager and remove its metadata.
     */
    public static void unregisterFile(FileStorePath filepath)
    {
        // Equivalent to calling the two-argument form with removeMetadata set to true.
        unregisterFile(filepath, true);
    }
}
