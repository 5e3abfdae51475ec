/*
 * Parcelable creator for WhatsNewPage: createFromParcel rebuilds a page through its Parcel
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.calmetra.wmc.whatsnew;

import android.os.Parcel;
import android.os.Parcelable;

final class WhatsNewPageCreator implements Parcelable.Creator<WhatsNewPage> {
    @Override
    public WhatsNewPage createFromParcel(Parcel parcel) {
        return newPageFromParcel(parcel);
    }

    @Override
    public WhatsNewPage[] newArray(int i) {
        return newPageArray(i);
    }

    public WhatsNewPage newPageFromParcel(Parcel parcel) {
        return new WhatsNewPage(parcel);
    }

    public WhatsNewPage[] newPageArray(int i) {
        return new WhatsNewPage[i];
    }
}
