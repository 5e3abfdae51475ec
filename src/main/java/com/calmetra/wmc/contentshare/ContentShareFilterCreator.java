/*
 * Rebuilds ContentShareFilter objects from a Parcel for the CREATOR field. The untyped Creator
 * methods forward to typed helpers, which call the package-private Parcel constructor.
 */
package com.calmetra.wmc.contentshare;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentShareFilterCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel in) {
		return fromParcel(in);
	}

	public Object[] newArray(int size) {
		return newFilterArray(size);
	}

	public ContentShareFilter fromParcel(Parcel _in) {
		return new ContentShareFilter(_in);
	}

    public ContentShareFilter[] newFilterArray(int _s) {
        return new ContentShareFilter[_s];
    }
}
