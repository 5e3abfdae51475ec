/*
 * Background job for loadPhotoFromUri. It copies the content URI into storage under the path's
 * name, then decodes and applies the copy. A failed copy changes nothing.
 */
package com.calmetra.wmc.presence.ui;

import android.net.Uri;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.storage.StorageManager;

import java.io.File;

class CopyPhotoTask implements Runnable
{
    final AvatarEditorFragment fragment;
    final FileStorePath path;
    final Uri uri;

    CopyPhotoTask(AvatarEditorFragment fragment, FileStorePath path, Uri imageUri)
    {
        this.fragment = fragment;
        this.path = path;
        this.uri = imageUri;
    }

    @Override
    public void run()
    {
        File tempFile = StorageManager.getInstance().copyToStorage(path.getPath(), uri);
        if (tempFile != null)
        {
            fragment.setPhotoFromFile(tempFile.getAbsolutePath());
            // setPhotoFromFile has already decoded the bitmap, so the temporary copy is no longer
            // needed.
            tempFile.delete();
        }
    }
}
