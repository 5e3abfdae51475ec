/*
 * Holds the mutable flags and values for one call composer session. These are whether it is
 * active, whether sending is in progress, the resolved address and the file transfer info. All
 * fields start as false or null and change only through the setters.
 */
package com.calmetra.wmc.calls.composer;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.api.callcomposer.CallComposerData;

public class CallComposerState {

    private CallComposerData data = null;

    private boolean active = false;

    private boolean sending = false;

    private String address = null;

    /**
     * Stays null until a transfer is assigned with setTransferInfo.
     */
    private FileTransferInfo transferInfo = null;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public FileTransferInfo getTransferInfo() {
        return transferInfo;
    }

    public void setTransferInfo(FileTransferInfo transferInfo) {
        this.transferInfo = transferInfo;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
