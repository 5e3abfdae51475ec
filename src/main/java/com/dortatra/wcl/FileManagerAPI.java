package com.dortatra.wcl;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

/**
 * File manager API.
 *
 * @deprecated Use {@link com.dortatra.wcl.api.filemanager.FileManagerAPI} instead.
 */
@Deprecated
public class FileManagerAPI
{
    /**
     * The private constructor means the class exposes only static methods.
     */
    private FileManagerAPI()
    {
        // no instances
    }

    /**
     * Register a file.
     *
     * @param path to the file being registered.
     *
     * @deprecated Use
     *             {@link com.dortatra.wcl.api.filemanager.FileManagerAPI#registerFile(FileStorePath)}
     *             instead.
     */
    @Deprecated
    public static void registerFile(FileStorePath path)
    {
        // Each method forwards its arguments unchanged to
        // com.dortatra.wcl.api.filemanager.FileManagerAPI, so all behaviour is defined there.
        com.dortatra.wcl.api.filemanager.FileManagerAPI.registerFile(path);
    }

    /**
     * Release the file.
     *
     * @param path path to the file being released.
     *
     * @deprecated Use
     *             {@link com.dortatra.wcl.api.filemanager.FileManagerAPI#releaseFile(FileStorePath)}
     *             instead.
     */
    @Deprecated
    public static void releaseFile(FileStorePath path)
    {
        com.dortatra.wcl.api.filemanager.FileManagerAPI.releaseFile(path);
    }

    /**
     * Unregister a file.
     *
     * @param path to the file being unregistered.
     * @param checkActiveFiles check if the file to delete must be tested in the active files list.
     *
     * @deprecated Use
     *             {@link com.dortatra.wcl.api.filemanager.FileManagerAPI#unregisterFile(FileStorePath, boolean)}
     *             instead.
     */
    @Deprecated
    public static void unregisterFile(FileStorePath path, boolean checkActiveFiles)
    {
        // The checkActiveFiles flag is passed through as given.
        com.dortatra.wcl.api.filemanager.FileManagerAPI.unregisterFile(path,
                checkActiveFiles);
    }

    /**
     * Unregister a file.
     *
     * @param path to the file being unregistered.
     *
     * @deprecated Use
     *             {@link com.dortatra.wcl.api.filemanager.FileManagerAPI#unregisterFile(FileStorePath)}
     *             instead.
     */
    @Deprecated
    public static void unregisterFile(FileStorePath path)
    {
        // The one-argument form calls the target's one-argument form, not the two-argument form
        // with a chosen flag.
        com.dortatra.wcl.api.filemanager.FileManagerAPI.unregisterFile(path);
    }
}
