/*
 * Holds a contact's photo bitmap with its kind, either a real photo or one of two placeholder
 * kinds, and an optional tag fixed at construction.
 */
package com.calmetra.wmc.contacts.entities;

import android.graphics.Bitmap;

import com.calmetra.wmc.utils.BitmapUtils;

public class ContactPhoto {

    private Bitmap bitmap;
    private PhotoType photoType;
    private String tag;

    public enum PhotoType {
        PHOTO, GENERATED_PLACEHOLDER, DEFAULT_PLACEHOLDER;
    }

    public ContactPhoto(Bitmap bitmap, PhotoType photoType) {
        this(bitmap, photoType, null);
    }

    public ContactPhoto(Bitmap bitmap, PhotoType photoType, String tag) {
        this.bitmap = bitmap;
        this.photoType = photoType;
        this.tag = tag;
    }

    /**
     * Copies only the bitmap and kind; this photo keeps its own tag.
     */
    public void copyFrom(ContactPhoto other) {
        this.bitmap = other.getBitmap();
        this.photoType = other.getPhotoType();
    }

    /**
     * Reports 0 for a missing bitmap, otherwise the byte count BitmapUtils computes.
     */
    public int getBitmapSize() {
        return bitmap == null ? 0 : BitmapUtils.getBitmapByteCount(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public PhotoType getPhotoType() {
        return photoType;
    }

    public String getTag() {
        return tag;
    }
}
