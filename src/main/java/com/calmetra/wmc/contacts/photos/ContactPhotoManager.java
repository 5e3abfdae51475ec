package com.calmetra.wmc.contacts.photos;

import android.graphics.Bitmap;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.AvatarGridBuilder;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarParams;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarShape;
import com.calmetra.wmc.components.AvatarGridBuilder2.FallbackType;
import com.calmetra.wmc.contacts.AndroidContactsDataSource;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.ContactPhoto.PhotoType;

import java.util.Set;

import obfuscated.ContactSelectListener;
import obfuscated.IdListener;

/**
 * Manages async loading of contact photos.
 * It has a memory cache which allows fast retrieval of bitmaps,
 * and when a photo is not found, it makes an async request to get it.
 *
 */
public class ContactPhotoManager extends BaseContactPhotoManager {

    /**
     * Native source of contact photo bitmaps.
     */
    private AndroidContactsDataSource dataSource = new AndroidContactsDataSource();

    /**
     * Loads the contact photos for the provided contacts into memory cache, discarding any existing values.
     *
     * @param contactIds Set of contact ids to include in the loading.
     */
    public void loadContactPhotos(Set<Long> contactIds) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "AndroidContactPhotoManager", "loadContactPhotos: Loading contact photos...");

        for (long contactId : contactIds) {
            // Drops any stale entry first, so the cache does not keep the old photo even if the
            // reload is discarded or finds no photo.
            memoryCache.remove(contactId);
            requestPhoto(contactId);
        }
    }

    /**
     * Returns the contact's photo.
     * If the photo isn't immediately available, it will return a default photo,
     * and will request it asynchronously, notifying the callback when done.
     *
     * @param contactId  The contact ID
     * @param prioritize If the request is a priority one
     * @param listener   Photo listener
     * @return The contact photo, or a default one
     */
    public ContactPhoto getPhoto(long contactId, boolean prioritize, IdListener listener) {
        ContactPhoto photo;

        // Negative ids and ids known to have no photo get the default without any request.
        if (contactId < 0 || missingIds.contains(contactId)) {
            photo = defaultPhoto;
        } else if (memoryCache.get(contactId) != null) {
            photo = memoryCache.get(contactId);
        } else {
            // Without a listener nothing is queued, and the caller only gets the default.
            if (listener != null) {
                ContactPhotoExecutor.getInstance().execute(createPhotoTask(contactId, prioritize, listener));
            }
            photo = defaultPhoto;
        }

        return photo;
    }

    /**
     * Requests a contact photo to be returned asynchronously through the provided callback.
     *
     * @param contactId  The contact id
     * @param prioritize Indicates if this should be prioritized in the task queue
     * @param listener   The callback through which the photo will be returned
     */
    public void loadPhotoAsync(long contactId, boolean prioritize, ContactSelectListener listener) {
        ContactPhotoExecutor.getInstance().execute(createCleanTask(contactId, prioritize, listener));
    }

    /**************************************************************
     * Photo request
     **************************************************************/

    /**
     * Request photo to be loaded.
     */
    private void requestPhoto(long contactId) {
        // Low priority and no callback, so loadPhoto discards it while cacheFull is set.
        ContactPhotoExecutor.getInstance().execute(createPhotoTask(contactId, false, null));
    }


    public void enqueuePhotoRequest(long contactId, boolean prioritize, IdListener listener){
        ContactPhotoExecutor.getInstance().execute(createPhotoTask(contactId, prioritize, listener));
    }

    /**
     * It creates a photo task for being executed in the queue
     */
    private PhotoTask createPhotoTask(long contactId, boolean prioritize, IdListener listener) {
        return new PhotoLoadTask(this, listener, contactId, prioritize);
    }

    /**
     * It creates a clean task for being executed in the queue
     */
    private CleanPhotoTask createCleanTask(long contactId, boolean prioritize, ContactSelectListener listener) {
        return new CleanPhotoLoadTask(this, listener, contactId, prioritize);
    }

    /*************************************************************************************
     * Photo loading and handling
     **************************************************************************************/

    /**
     * Actually loads the photo bitmap from the native data source, and delivers the result through the callback.
     *
     * @param contactId Photo contact id
     * @param listener  Callback for delivering the loaded photo
     */
    final void deliverPhoto(long contactId, ContactSelectListener listener) {
        // Negative ids are never loaded. This path never reads or writes the memory cache.
        if (contactId < 0) {
            return;
        }

        Bitmap bitmap = dataSource.getContactPhoto(contactId);

        // No native photo: a fallback avatar is built and handed to the listener by
        // CleanPhotoCallback.
        if (bitmap == null && listener != null) {
            AvatarParams params = new AvatarParams()
                    .setShape(AvatarShape.fromFlags(R.attr.contact_avatar_notifications_style))
                    .setFallback(FallbackType.fromFlags(R.attr.contact_avatar_style))
                    .addContactId(contactId);

            AvatarGridBuilder2.buildInto(params, new CleanPhotoCallback(this, listener, contactId));

        } else {
            ContactPhoto contactPhoto = new ContactPhoto(bitmap, bitmap == null ? PhotoType.DEFAULT_PLACEHOLDER
                    : PhotoType.PHOTO, getContactName(contactId));


            if (listener != null) {
                listener.onContactSelected(contactPhoto, contactId);
            }
        }
    }

    final void loadPhoto(long contactId, boolean prioritize, IdListener listener) {
        // While the cache is marked full, only prioritized requests get through.
        if (cacheFull && !prioritize) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "AndroidContactPhotoManager", "The cache is full. Discarding low priority requests.");
            return;
        }

        if (contactId < 0) {
            return;
        }

        Bitmap contactPhotoBitMap = dataSource.getContactPhoto(contactId);

        if (contactPhotoBitMap != null) {
            // storeBitmap reports the room left before this entry, so the flag turns true after
            // the insert that fills the cache.
            cacheFull = !storeBitmap(contactId, getContactName(contactId), contactPhotoBitMap);

            if (listener != null)
                listener.onIdSelected(contactId);

        } else {
            // Building an avatar needs a current activity. Without one, nothing is cached and the
            // listener is not called.
            if (BaseActivity.getCurrentActivity() == null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "AndroidContactPhotoManager", "NULL context, impossible to create avatar");
                return;
            }

            // Build avatar params from the fallback type
            AvatarParams params = new AvatarParams()
                    .setShape(avatarShape)
                    .setFallback(avatarStyle)
                    .addContactId(contactId);

            // PhotoLoadCallback caches the generated avatar and then notifies the listener.
            AvatarGridBuilder.build(params, new PhotoLoadCallback(this, contactId, listener));
        }
    }

    /**
     * Removes the photo of the contact specified with the provided id from cache.
     *
     * @param contactId Contact you want to remove the photo from cache.
     */
    public void removeFromCache(long contactId) {
        if (memoryCache != null) {
            memoryCache.remove(contactId);
        }
    }
}
