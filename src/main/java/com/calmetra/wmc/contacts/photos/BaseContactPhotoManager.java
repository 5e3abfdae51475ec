package com.calmetra.wmc.contacts.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.ActionCallback;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarShape;
import com.calmetra.wmc.components.AvatarGridBuilder2.FallbackType;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.ContactPhoto.PhotoType;
import com.calmetra.wmc.themes.ThemesManager;
import com.calmetra.wmc.themes.DefaultThemeProvider.ThemeChangeListener;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;

import java.util.HashSet;
import java.util.Set;

import obfuscated.GenericLruCache;

/**
 * This class abstracts the contact photo loading and manage for platform specific photo load
 *
 */
public abstract class BaseContactPhotoManager implements ActionCallback, ThemeChangeListener {

    protected PhotoLruCache memoryCache;
    /**
     * Ids whose native lookup returned no bitmap. getPhoto serves the default for them without a
     * request until a bitmap is stored.
     */
    protected Set<Long> missingIds = new HashSet<>();
    /**
     * When true, loadPhoto discards requests that are not prioritized.
     */
    protected boolean cacheFull = false;
    protected ContactPhoto defaultPhoto;
    private Context context = WmcApplication.getContext();
    protected AvatarShape avatarShape = AvatarShape.fromFlags(R.attr.contact_avatar_style);
    protected FallbackType avatarStyle = FallbackType.fromFlags(R.attr.contact_avatar_style);

    public BaseContactPhotoManager() {
        // Take 1/8 of the app's memory class
        int memoryClassBytes = AppUtils.getMemoryClassMb() * 1024 * 1024;
        final int memClass = memoryClassBytes / 8;

        // Use 60% for photos
        final int cacheSize = (int) (memClass * 0.6);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "BaseContactPhotoManager", "Initializing photo cache. Max size: " + cacheSize + " bytes");

        memoryCache = new PhotoLruCache(cacheSize);

        // Low memory arrives through onComplete, and theme changes reload the placeholder.
        WmcApplication.getInstance().addLowMemoryListener(this);
        loadDefaultPhoto();
        ThemesManager.getInstance().addThemeListener(this);
    }

    /**************************************************************
     * Cache management
     **************************************************************/

    /**
     * Stores the received bitmap in memory cache if appropriate
     *
     * @param contactId Contact Id of the bitmap
     * @param bitmap    Bitmap to store
     * @return true if the LRU cache still has room for more entries, false otherwise
     */
    protected boolean storeBitmap(long contactId, String contactName, Bitmap bitmap) {
        return storeBitmap(contactId, contactName, bitmap, PhotoType.PHOTO);
    }

    /**
     * Stores the received bitmap in memory cache if appropriate
     *
     * @param contactId Contact Id of the bitmap
     * @param bitmap    Bitmap to store
     * @param type      Photo type
     * @return true if the LRU cache still has room for more entries, false otherwise
     */
    protected boolean storeBitmap(long contactId, String contactName, Bitmap bitmap, PhotoType type) {
        // Null means no photo: the id is marked missing, its cached entry is dropped, and true is
        // returned since nothing took space.
        if (bitmap == null) {
            // If bitmap is null on a native access, add to missing set
            missingIds.add(contactId);

            // Remove the previous photo if any
            ContactPhoto oldPhoto = memoryCache.get(contactId);

            if (oldPhoto != null) {
                memoryCache.remove(contactId);
            }

            return true;

        } else {
            if (missingIds.contains(contactId)) {
                missingIds.remove(contactId);
            }

            // Convert the photo to a circular one
            if (avatarShape == AvatarShape.ROUND) {
                int diam = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = BitmapUtils.createCircleBitmap(bitmap, diam, diam);
            }

            // Create ContactPhoto and put it in cache
            ContactPhoto photo = new ContactPhoto(bitmap, type, contactName);

            // Check for room before adding the photo
            boolean hasRoom = memoryCache.hasRoomFor(photo);
            memoryCache.put(contactId, photo);
            return hasRoom;
        }
    }

    /**
     * Indicates if a certain contact already has a photo in cache
     *
     * @param contactId The contact id to find the photo of
     * @return True if the contact has a photo already, false otherwise
     */
    public boolean hasPhoto(long contactId) {
        // Missing ids count too, since the default photo stands for them.
        return missingIds.contains(contactId) ||
                memoryCache.get(contactId) != null;
    }

    /**
     * Loads the default photo bitmap from resources, to a memory cache
     */
    public void loadDefaultPhoto() {
        int defaultResId = BaseActivity.getThemeAttributeResourceId(R.attr.avatarDefaultPlaceholder);
        try {
            defaultPhoto = decodeDefaultPhoto(defaultResId, new BitmapFactory.Options());
        } catch (OutOfMemoryError e) {
            // Fallback to a reduced size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves width and height, about a quarter of the memory.
            options.inSampleSize = 2;
            defaultPhoto = decodeDefaultPhoto(defaultResId, options);
        }
    }

    private ContactPhoto decodeDefaultPhoto(int defaultResId, BitmapFactory.Options options) {
        return new ContactPhoto(BitmapFactory.decodeResource(context.getResources(), defaultResId, options), PhotoType.DEFAULT_PLACEHOLDER);
    }


    // ActionCallback methods

    @Override
    public void onComplete() { // onLowMemory
        // Low memory
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, "BaseContactPhotoManager", "Cleaning contact photos cache: " + memoryCache.size() + " bytes will be released");
        // Clears everything and marks the cache full, so only prioritized loads run until a store
        // reports room again.
        memoryCache.clear();
        cacheFull = true;
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BaseContactPhotoManager", "onLowMemory: " + memoryCache.toString());
    }

    @Override
    public void onThemeChanged() {
        // The placeholder comes from a theme attribute, so it is decoded again for the new theme.
        loadDefaultPhoto();
    }

    /**
     * Get the contact name given a contact id
     *
     * @param contactId contact id
     * @return Contact display name
     */
    protected String getContactName(long contactId) {
        Contact contact = ContactManager.getInstance().getContactById(contactId);
        return contact == null ? null : contact.getDisplayName();
    }

    /**
     * LRU cache for holding contact photos
     *
     */
    protected static class PhotoLruCache extends GenericLruCache<Long, ContactPhoto> {

        public PhotoLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(Long key, ContactPhoto value) {
            return getEntrySize(key, value);
        }

        /**
         * Gets the number of bytes a certain cache entry would occupy in memory cache
         *
         * @param key   The contact ID
         * @param value The contact photo
         * @return The number of bytes it would occupy
         */
        protected int getEntrySize(Long key, ContactPhoto value) {
            // The key is ignored, and only the bitmap's byte size counts. This lets hasRoomFor
            // pass -1L.
            return value.getBitmapSize();
        }

        /**
         * Gets the available free space in the cache, measured in bytes.
         *
         * @return Free space in bytes
         */
        private int getFreeSpace() {
            return maxSize() - size();
        }

        /**
         * Indicates if there is room in the cache for the provided photo
         *
         * @param photo The photo to check
         * @return True if there is room for the photo. False otherwise
         */
        public boolean hasRoomFor(ContactPhoto photo) {
            // Strictly greater, so a photo exactly filling the remaining space reports no room.
            return (getFreeSpace() > getEntrySize(-1L, photo));
        }
    }
}
