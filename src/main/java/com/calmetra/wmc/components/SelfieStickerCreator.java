package com.calmetra.wmc.components;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines a helper interface to generate sticker instances from its Parcel serialized representation.
 */
final class SelfieStickerCreator implements Parcelable.Creator<SelfieSticker> {

    @Override
    public SelfieSticker createFromParcel(Parcel source) {
        // Delegates to the SelfieSticker Parcel constructor, which must read values in the order
        // they were written.
        return createSticker(source);
    }

    @Override
    public SelfieSticker[] newArray(int size) {
        return createStickerArray(size);
    }

    /**
     * Creates a sticker object from a Parcel.
     *
     * @param source Parcel input.
     * @return Sticker object.
     */
    public SelfieSticker createSticker(Parcel source) {
        return new SelfieSticker(source);
    }

    /**
     * Creates an array of sticker objects.
     *
     * @param size Array size.
     * @return Array of stickers.
     */
    public SelfieSticker[] createStickerArray(int size) {
        // Elements start as null and are filled when an array is unparcelled.
        return new SelfieSticker[size];
    }
}
