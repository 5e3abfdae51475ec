package com.calmetra.wmc.appguide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds app guide items from a parcel; reading is delegated to the AppGuideItem parcel
 * constructor.
 */
final class AppGuideItemCreator implements Parcelable.Creator<AppGuideItem> {
    @Override
    public AppGuideItem createFromParcel(Parcel parcel) {
        return new AppGuideItem(parcel);
    }

    @Override
    public AppGuideItem[] newArray(int size) {
        return new AppGuideItem[size];
    }
}
