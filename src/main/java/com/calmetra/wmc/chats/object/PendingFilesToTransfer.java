/*
 * Parcelable that pairs a file name with an optional FileTransferController.ViewWrapper, made of a
 * FileStorePath.View and an estimated size, so the pair can travel inside an Android Parcel.
 */
package com.calmetra.wmc.chats.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.wcl.sdk.filestore.FileStorePath;

import obfuscated.FileTransferController;

public class PendingFilesToTransfer implements Parcelable {

    public static final Parcelable.Creator<PendingFilesToTransfer> CREATOR = new PendingFilesCreator();

    private String fileName;

    private FileTransferController.ViewWrapper transferInfo;

    public PendingFilesToTransfer(String fileName, FileTransferController.ViewWrapper transferInfo) {
        this.fileName = fileName;
        this.transferInfo = transferInfo;
    }

    PendingFilesToTransfer(Parcel in) {
        fileName = in.readString();
        // Reads must follow the order writeToParcel uses: the string, then the int ordinal, then
        // the long size; any other order would misread every later value.
        int ordinal = in.readInt();
        long estimatedSize = in.readLong();

        // A negative ordinal marks a transfer info that was null when written
        transferInfo = ordinal < 0 ? null
                : new FileTransferController.ViewWrapper(FileStorePath.View.values()[ordinal], estimatedSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        // A null transferInfo is written as ordinal -1 with size -1; the reading constructor turns
        // any negative ordinal back into null and ignores the size. A non-null view is stored by
        // ordinal, so it only round-trips while FileStorePath.View keeps the same constant order
        // on both sides.
        dest.writeInt(transferInfo == null ? -1 : transferInfo.view.ordinal());
        dest.writeLong(transferInfo == null ? -1 : transferInfo.estimatedSize);
    }

    public String getFileName() {
        return fileName;
    }

    public FileTransferController.ViewWrapper getTransferInfo() {
        return transferInfo;
    }
}
