package com.dortatra.wcl.api.incallsharing;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.TemplatedEntry;
import com.dortatra.wcl.URI;

import java.util.Date;

/**
 * Wraps an InCallSharingData as a TemplatedEntry and adds the related file transfer info. Most
 * accessors read straight through to the data.
 */
public class InCallSharingEntry extends TemplatedEntry<InCallSharingData> {

    private FileTransferInfo mFTInfo;

    /** Constructor.
     *
     * @param data The in-call sharing data of this entry.
     * @param fTInfo The file transfer info associated with this entry.
     */
    public InCallSharingEntry(InCallSharingData data,
                              FileTransferInfo fTInfo){
        // data must not be null, because its id is read here. The entry is built with the data's
        // id as it stands at construction.
        super(ENTRY_IN_CALL_SHARING, data.getId(), data, false);
        mFTInfo = fTInfo;
    }

    @Override
    public String getTextPreview() {
        // In-call sharing entries offer no text preview; this always returns the empty string.
        return "";
    }

    public FileTransferInfo getFileTransferInfo() {
        return mFTInfo;
    }

    /**
     * @return The peer of this in-call sharing.
     */
    @Override
    public URI getPeer() {
        return m_data.getPeer();
    }

    /**
     * @return Order of this in-call sharing in history.
     */
    @Override
    public long getHistoryOrder() {
        return m_data.getHistoryOrder();
    }

    /**
     * @return The history timestamp of this in-call sharing.
     */
    @Override
    public Date getHistoryTimestamp() {
        return m_data.getHistoryTimestamp();
    }

    /**
     * @return True if this is an incoming in-call sharing, false otherwise.
     */
    @Override
    public boolean isIncoming() {
        return m_data.isIncoming();
    }

    /**
     * @return Date and time of this in-call sharing.
     */
    @Override
    public Date getTimestamp() {
        return m_data.getTimestamp();
    }

    @Override
    public boolean isDisplayed() {
        return m_data.isDisplayed();
    }

    @Override
    public boolean isTimedOut() {
        // In-call sharing entries never time out.
        return false;
    }
}
