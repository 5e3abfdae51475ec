package com.calmetra.wmc.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable factory for Capabilities; it reads back what Capabilities.writeToParcel wrote.
 */
final class CapabilitiesCreator implements Parcelable.Creator<Capabilities> {

    @Override
    public Capabilities createFromParcel(Parcel parcel) {
        return new Capabilities(parcel);
    }

    @Override
    public Capabilities[] newArray(int size) {
        return new Capabilities[size];
    }
}
