package com.calmetra.wmc.contacts.photos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;

import obfuscated.ContactSelectListener;
import obfuscated.IdListener;
import android.util.LongSparseArray;

/**
 * Keeps contact photos in the memory cache and file store paths per contact, and queues decoding
 * on ContactPhotoExecutor.
 */
public class ContactPhotoLoader extends BaseContactPhotoManager
{
    /**
     * Contact id to file store path. Filled only by updatePhoto; read by getPhoto, getPhotoPath
     * and fetchOrPlaceholder.
     */
    private LongSparseArray<FileStorePath> pathCache = new LongSparseArray<FileStorePath>();

    /**
     * Retrieve a contact photo
     *
     * @param contactId the contact id
     * @param prioritize the contact image should have high thread priority
     * @param callback callback to notify listeners when behind the scenes think
     *                 it's a good time to update their images
     * @return the cached photo, or the default photo while none is cached
     */
    public ContactPhoto getPhoto(long contactId, boolean prioritize,
                                 IdListener callback)
    {
        ContactPhoto contactPhoto;
        // It has no contacts.Don't even bother
        if(contactId < 0)
        {
            contactPhoto = defaultPhoto;
        }
        // It's missing. Don't even bother
        else if(missingIds.contains(contactId))
        {
            contactPhoto = defaultPhoto;
        }
        // It's in our cache. Woot!
        else if(memoryCache.get(contactId) != null)
        {
            contactPhoto = memoryCache.get(contactId);
        }
        else
        {
            // Without a callback no load is queued, so the default photo stays until a later call
            // passes one.
            if(callback != null)
            {
                // If a path exists, get the photo from the filesystem
                FileStorePath photo;
                synchronized(pathCache) { photo = pathCache.get(contactId); }
                // With no known path nothing is queued and the default photo is returned. The
                // callback fires only after a decode finishes, so callers call getPhoto again
                // then.
                if(photo != null)
                {
                    // Creates a task to load the contact bitmap and add it to the queue for execution
                    PathPhotoTask task = createFileTask(contactId, prioritize, photo, callback);
                    ContactPhotoExecutor.getInstance().execute(task);
                }
            }
            contactPhoto = defaultPhoto;
        }
        return contactPhoto;
    }

    /**
     * Queues a task that loads the contact photo, or builds a placeholder avatar, and hands it to the callback.
     * @param contactId the contact id
     * @param prioritize the contact image should have high thread priority
     * @param callback callback to notify listeners when behind the scenes think
     *                 it's a good time to update their images
     */
    public void loadPhoto(long contactId, boolean prioritize,
                          ContactSelectListener callback)
    {
        CleanPhotoTask task = createCacheTask(contactId, prioritize, callback);
        ContactPhotoExecutor.getInstance().execute(task);
    }

    /**
     * The path is stored even when decoding is skipped, so a later getPhoto with a callback can
     * still queue the load.
     */
    public void updatePhoto(long contactId, boolean prioritize, FileStorePath photo, IdListener callback)
    {
        // Remember the photo path for later lookups
        synchronized(pathCache) { pathCache.put(contactId, photo); }

        if(!cacheFull || prioritize)
        {
            PathPhotoTask task = createFileTask( contactId, prioritize, photo, callback );
            ContactPhotoExecutor.getInstance().execute(task);
        }
    }

    public FileStorePath getPhotoPath(long contactId)
    {
        synchronized(pathCache) { return pathCache.get(contactId, null); }
    }

    /* **********************************
     * Package Protected methods
     * ********************************** */
    /**
     * Called by {@link CachePhotoTask} to fetch a contact bitmap, falling back
     * to a generated avatar when no photo can be decoded.
     */
    final void fetchOrPlaceholder(long contactId, ContactSelectListener callback)
    {
        // A negative id produces no callback at all.
        if(contactId >= 0)
        {
			/* If there is a path provided, retrieve it and create a bitmap from it. */
            Bitmap photo = null;
            FileStorePath fsPath;
            synchronized(pathCache) { fsPath = pathCache.get(contactId); }
            if(fsPath != null)
            {
                photo = decodeBitmap(fsPath);
            }

            // The avatar is built asynchronously and delivered through PhotoResultCallback. The
            // return keeps the listener from being notified a second time below.
            if(photo == null && callback != null)
            {
                AvatarGridBuilder2.buildInto(new AvatarGridBuilder2.AvatarParams()
                                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.contact_avatar_notifications_style))
                                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.contact_avatar_style))
                                .addContactId(contactId),
                        new PhotoResultCallback(this, callback, contactId));
                return;
            }
			
			/* Creates a photo according the photo result retrieved and notify listeners */
            final ContactPhoto.PhotoType photoType = photo != null ? ContactPhoto.PhotoType.PHOTO : ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER;
            // When a callback is set, photo is never null here; the placeholder type only arises
            // with no callback.
            ContactPhoto contactPhoto = new ContactPhoto(photo, photoType);

            if(callback != null)
            {
                callback.onContactSelected(contactPhoto, contactId);
            }
        }
    }

    /**
     * Creates a new task to load a contact photo
     *
     * @param contactId
     * @param prioritize
     * @param fsPath
     * @param callback
     * @return The new task
     */
    private PathPhotoTask createFileTask(long contactId, boolean prioritize, FileStorePath fsPath, IdListener callback)
    {
        // The prioritize flag becomes the task's shouldRun. That value also drives executor
        // throttling, queue order and the full-cache bypass.
        return new FilePhotoTask(this, callback, contactId, prioritize, fsPath);
    }

    private CleanPhotoTask createCacheTask(long contactId, boolean prioritize, ContactSelectListener callback)
    {
        return new CachePhotoTask(this, callback, contactId, prioritize);
    }

    /**
     * Called by {@link FilePhotoTask} to decode and store a bitmap in our
     * cache. Also nudges the {@link IdListener} to let them know a bitmap is ready
     */
    final void decodeIntoCache(long contactId, boolean prioritize, FileStorePath path, IdListener callback) {
		/* Skip decoding while the cache is full, unless the task is prioritized */
        if (!cacheFull || prioritize) {
            // The bitmap is null if the file cannot be decoded.
            Bitmap bitmap = decodeBitmap(path);
            // A failed store sets cacheFull, and a later successful store clears it again. While
            // the cache is full, only prioritized tasks get here.
            cacheFull = !storeBitmap(contactId, getContactName(contactId), bitmap);
            // The listener is told whether or not the store succeeded.
            if (callback != null) {
                callback.onIdSelected(contactId);
            }
        }
    }

    /**
     * Decodes in two passes. The bounds-only pass reads the size without allocating pixels. The
     * second pass subsamples toward avatar size, so a sample size of 4 keeps 1/16 of the pixels.
     * RGB_565 uses 2 bytes per pixel instead of 4.
     */
    private Bitmap decodeBitmap(FileStorePath fsPath)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FileStore.fullpath(fsPath), options);

        options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, ContactUtils.avatarWidth, ContactUtils.avatarHeight);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(FileStore.fullpath(fsPath), options);
    }
}
