/*
 * Parcelable holder for an image link, its thumbnail link and a changeable selected flag.
 * writeToParcel and the Parcel constructor used through CREATOR must keep the same order: two
 * strings, then the flag as an int.
 */
package com.calmetra.wmc.social;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleImage implements Parcelable {

    public static final Creator<GoogleImage> CREATOR = new GoogleImageCreator();

    private String imageLink;
    private String thumbnailLink;
    private boolean selected;

    public GoogleImage(final String imageLink, final String thumbnailLink) {
        this.imageLink = imageLink;
        this.thumbnailLink = thumbnailLink;

        selected = false;
    }

    GoogleImage(final Parcel parcel) {
        imageLink = parcel.readString();
        thumbnailLink = parcel.readString();
        // Only exactly 1 reads as selected, and writeToParcel writes only 1 or 0.
        selected = parcel.readInt() == 1;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(final Parcel parcel,final int i) {
        parcel.writeString(imageLink);
        parcel.writeString(thumbnailLink);
        parcel.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel
        return 0;
    }

    @Override
    public String toString() {
        // The selected flag is left out of this text.
        return "image link: " + imageLink + " image thumbnail link: " + thumbnailLink;
    }
}
