/*
 * Contact for the user's own profile, with id -2 and isMyProfile set, that also carries a Bitmap
 * photo. The photo is parcelled after all inherited Contact fields, so reading and writing must
 * keep that order.
 */
package com.calmetra.wmc.contacts.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MyContact extends Contact {

    private Bitmap photo;

    public static final Parcelable.Creator<MyContact> CREATOR = new MyContactCreator();

    public MyContact() {
        super(-2L);
        isMyProfile = true;
    }

    MyContact(Parcel in) {
        super(in);
        photo = in.readParcelable(getClass().getClassLoader());
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(photo, flags);
    }
}
