package com.calmetra.wmc.contacts.editor.ui;

import android.net.Uri;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.storage.StorageService;

import java.io.File;

/**
 * Copies the content of the given uri to a local file and loads it as the contact photo.
 */
class FileSaveTask implements Runnable {

    private final ContactEditorFragment owner;

    private final FileStorePath path;

    private final Uri uri;

    FileSaveTask(ContactEditorFragment owner, FileStorePath path, Uri uri) {
        this.owner = owner;
        this.path = path;
        this.uri = uri;
    }

    @Override
    public void run() {
        StorageService storageManager = StorageManager.getInstance();
        File file = storageManager.copyToStorage(path.getPath(), uri);
        // Null means the copy failed and the photo is left as is. The file is deleted straight
        // after loading, so loading must finish reading it first.
        if (file != null) {
            owner.loadPhotoFromPath(file.getAbsolutePath());
            file.delete();
        }
    }
}
