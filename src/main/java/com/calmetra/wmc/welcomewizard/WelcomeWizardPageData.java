/*
 * Holds one page of the welcome wizard as the parser builds it: its id, resource ids for title,
 * text and image, an optional fragment name, and the active, mandatory and can-show-again flags.
 * Setters return this so calls can be chained. Instances can be written to a Parcel. writeToParcel
 * and the Parcel constructor must use the same field order, because the values are read back by
 * position.
 */
package com.calmetra.wmc.welcomewizard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the data of one welcome wizard page from the config file.
 */
public class WelcomeWizardPageData implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild Parcelable instances from a Parcel.
     */
    public static final Parcelable.Creator<WelcomeWizardPageData> CREATOR = new WelcomeWizardPageDataCreator();

    private String pageId;

    private int titleRes;

    private int textRes;

    private int imageRes;

    /**
     * This stays null for pages described by title, text and image resources.
     */
    private String fragmentName;

    private boolean active;

    private boolean mandatory;

    /**
     * When false, the wizard fragment hides the page once its id is in the stored set of shown
     * pages.
     */
    private boolean canShowAgain;

    /**
     * Constructor
     */
    public WelcomeWizardPageData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If the order changes in one
     * method but not the other, the values land in the wrong fields.
     */
    WelcomeWizardPageData(Parcel parcel) {
        pageId = parcel.readString();
        titleRes = parcel.readInt();
        textRes = parcel.readInt();
        imageRes = parcel.readInt();
        fragmentName = parcel.readString();
        // Booleans travel as single bytes, with 1 for true and 0 for false. Any other byte reads
        // back as false.
        active = parcel.readByte() == 1;
        mandatory = parcel.readByte() == 1;
        canShowAgain = parcel.readByte() == 1;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Returns this so setters can be chained.
     */
    public WelcomeWizardPageData setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public int getTitleRes() {
        return this.titleRes;
    }

    public WelcomeWizardPageData setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public int getTextRes() {
        return this.textRes;
    }

    public WelcomeWizardPageData setTextRes(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public WelcomeWizardPageData setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public String getFragmentName() {
        return this.fragmentName;
    }

    public WelcomeWizardPageData setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
        return this;
    }

    public boolean isActive() {
        return this.active;
    }

    public WelcomeWizardPageData setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    public WelcomeWizardPageData setActive(boolean active) {
        this.active = active;
        return this;
    }

    public boolean canShowAgain() {
        return this.canShowAgain;
    }

    public WelcomeWizardPageData setCanShowAgain(boolean canShowAgain) {
        this.canShowAgain = canShowAgain;
        return this;
    }

    @Override
    public String toString() {
        return "WelcomeWizardPageData{" +
                "mId=" + pageId +
                ", mTitle=" + titleRes +
                ", mText=" + textRes +
                ", mImage=" + imageRes +
                ", mFragment='" + fragmentName + '\'' +
                ", mIsActive=" + active +
                ", mIsMandatory=" + mandatory +
                ", mCanShowAgain=" + canShowAgain +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here is the contract that the Parcel constructor reads back: pageId, the three
        // resource ids, fragmentName, then the three flags as bytes.
        parcel.writeString(pageId);
        parcel.writeInt(titleRes);
        parcel.writeInt(textRes);
        parcel.writeInt(imageRes);
        parcel.writeString(fragmentName);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeByte((byte) (mandatory ? 1 : 0));
        parcel.writeByte((byte) (canShowAgain ? 1 : 0));
    }
}
