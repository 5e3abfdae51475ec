/*
 * Runs on its own thread to ask the system media scanner to index one file;
 * StorageManagerImpl.registerFile hands it over. It reads the external storage state through the
 * storage manager it was given and does nothing unless storage is mounted. A missing path or a
 * directory is only logged at debug level. Otherwise a scan-file broadcast carrying the file's URI
 * is sent from the application context.
 */
package com.calmetra.wmc.storage;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.io.File;

/**
 * Requests a media scan of a file
 */
class MediaScanTask implements Runnable {

    // Storage Manager
    final StorageManagerImpl storageManager;
    // File to scan
    final String filePath;

    MediaScanTask(StorageManagerImpl storageManagerImpl, String filePath) {
        storageManager = storageManagerImpl;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (Environment.MEDIA_MOUNTED.equals(storageManager.getMediaState())) {
            File aux = new File(filePath);
            if (((!aux.exists())) || (!aux.isFile())) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "StorageManagerImpl", "Source file unavailable [" + filePath + "]");
            } else {
                Uri uri = Uri.fromFile(new File(filePath));
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                WmcApplication.getContext().sendBroadcast(intent);
            }
        }
    }
}
