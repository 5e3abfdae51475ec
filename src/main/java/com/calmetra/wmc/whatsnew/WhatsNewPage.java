package com.calmetra.wmc.whatsnew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the data of one What's New page from the config file.
 */
public class WhatsNewPage implements Parcelable {

    public static final Parcelable.Creator<WhatsNewPage> CREATOR = new WhatsNewPageCreator();

    private String id;

    /**
     * Class name of a custom page fragment; when null the default page shows the title, text
     * and image
     */
    private String fragmentClassName;

    private boolean mandatory;

    private int titleResId;

    private int textResId;

    private int imageResId;

    /**
     * Constructor
     */
    public WhatsNewPage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    WhatsNewPage(Parcel parcel) {
        id = parcel.readString();
        fragmentClassName = parcel.readString();
        mandatory = parcel.readByte() == 1;
        titleResId = parcel.readInt();
        textResId = parcel.readInt();
        imageResId = parcel.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public void setFragmentClassName(String fragmentClassName) {
        this.fragmentClassName = fragmentClassName;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(fragmentClassName);
        parcel.writeByte((byte) (mandatory ? 1 : 0));
        parcel.writeInt(titleResId);
        parcel.writeInt(textResId);
        parcel.writeInt(imageResId);
    }
}
