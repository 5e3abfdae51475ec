package com.calmetra.wmc.chats.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator: the untyped overrides delegate to the typed methods, which return
 * PendingFilesToTransfer.
 */
final class PendingFilesCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTypedArray(i);
    }

    /**
     * Instantiate and populate a new PendingFilesToTransfer object from a Parcel.
     */
    public PendingFilesToTransfer fromParcel(Parcel parcel) {
        return new PendingFilesToTransfer(parcel);
    }

    /**
     * Create a new PendingFilesToTransfer array.
     */
    public PendingFilesToTransfer[] newTypedArray(int size) {
        // The array elements start as null.
        return new PendingFilesToTransfer[size];
    }
}
