/*
 * Gives sketch code one object for reading bundled assets and for reading and writing app-private
 * files. The asset manager is passed in once. The file methods take a Context on each call and go
 * through its private file storage.
 */
package com.calmetra.wmc.sketch.entities;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Storage helper used by sketch.
 */
public class StorageHelper {

    // the asset mgr
    private AssetManager assets;

    // the external root
    private String externalRoot;

    /**
     * Stores the external storage root with a trailing separator when the object is built.
     */
    public StorageHelper(AssetManager assets) {
        this.assets = assets;
        externalRoot =
            Environment.getExternalStorageDirectory().getAbsolutePath()+
            File.separator;
    }

    public InputStream openAsset(String filename) throws IOException {
        return assets.open(filename);
    }

    public FileInputStream openFile(Context context, String filename) throws FileNotFoundException {
        return context.openFileInput(filename);
    }

    public FileOutputStream openOutputFile(Context context, String filename) throws FileNotFoundException {
        // Mode 0 is Context.MODE_PRIVATE, which replaces an existing file rather than appending to
        // it.
        return context.openFileOutput(filename, 0);
    }

}
