/*
 * Parcelable.Creator for GoogleImage whose interface methods delegate to public helpers: one
 * rebuilds an image through the package-private Parcel constructor, and the other allocates an
 * array of null slots.
 */
package com.calmetra.wmc.social;

import android.os.Parcel;
import android.os.Parcelable;

final class GoogleImageCreator implements Parcelable.Creator<GoogleImage> {

    @Override
    public GoogleImage createFromParcel(final Parcel parcel) {
        return createImage(parcel);
    }

    @Override
    public GoogleImage[] newArray(final int length) {
        return newImageArray(length);
    }
    public GoogleImage createImage(final Parcel parcel) {
        return new GoogleImage(parcel);
    }

    public GoogleImage[] newImageArray(final int length) {
        return new GoogleImage[length];
    }
}
