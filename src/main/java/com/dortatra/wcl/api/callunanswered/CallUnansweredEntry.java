/*
 * Presents a CallUnansweredData as a TemplatedEntry of kind ENTRY_CALL_UNANSWERED, paired with
 * optional file-transfer info. Its getters read through to the wrapped data in the inherited
 * m_data.
 */
package com.dortatra.wcl.api.callunanswered;

import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.TemplatedEntry;
import com.dortatra.wcl.URI;

import java.util.Date;

public class CallUnansweredEntry extends TemplatedEntry<CallUnansweredData>
{
    private FileTransferInfo mFTInfo = null;
    
    public CallUnansweredEntry(CallUnansweredData data, FileTransferInfo ftInfo)
    {
        // data must be non-null. Its id is read once here, so a later setId on the data does not
        // change the id passed to the superclass.
        super(ENTRY_CALL_UNANSWERED, data.getId(), data, false);
        
        mFTInfo = ftInfo;
    }
    
    public FileTransferInfo getFileTransferInfo()
    {
        return mFTInfo;
    }
    
    @Override
    public URI getPeer()
    {
        return m_data.getPeer();
    }

    @Override
    public long getHistoryOrder()
    {
        return m_data.getHistoryOrder();
    }

    @Override
    public Date getHistoryTimestamp()
    {
        return m_data.getHistoryTimestamp();
    }

    @Override
    public String getTextPreview()
    {
        // A call-unanswered entry has no text, so its preview is always empty.
        return "";
    }

    @Override
    public Date getTimestamp()
    {
        return m_data.getTimestamp();
    }

    @Override
    public boolean isIncoming()
    {
        return m_data.isIncoming();
    }
    
    @Override
    public boolean isDisplayed()
    {
        return m_data.isDisplayed();
    }

    @Override
    public boolean isTimedOut()
    {
        // These entries never report a timeout.
        return false;
    }
}
