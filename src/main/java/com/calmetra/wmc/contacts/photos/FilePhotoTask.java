package com.calmetra.wmc.contacts.photos;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import obfuscated.IdListener;

/**
 * Task that decodes a contact photo from its file store path and stores it in the loader's cache.
 */
class FilePhotoTask extends PathPhotoTask {
    final ContactPhotoLoader loader;

    FilePhotoTask(ContactPhotoLoader loader, IdListener callback, long contactId, boolean prioritize,
                  FileStorePath fsPath) {
        super(callback, contactId, prioritize, fsPath);
        this.loader = loader;
    }

    @Override
    protected void doWork() {
        // shouldRun carries the prioritize flag. It lets a prioritized load decode even when the
        // cache is full.
        loader.decodeIntoCache(getContactId(), shouldRun(), getPath(), getCallback());
    }
}
