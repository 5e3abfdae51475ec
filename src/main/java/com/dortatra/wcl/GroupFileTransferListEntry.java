/*
 * Presents a file transfer as a group history entry by pairing the wrapped FileTransferInfo with
 * group chat context given at construction. Peer, order, timestamps, preview, incoming and
 * displayed flags are read from the transfer on each call. Participants, subject, type, state and
 * features are held as given and never refreshed.
 */
package com.dortatra.wcl;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class GroupFileTransferListEntry extends TemplatedEntry<FileTransferInfo>
{
    private List<URI> m_participants;
    private String m_subject;
    private GroupChatInfo.GroupChatType m_type;
    private GroupChatInfo.GroupChatState m_state;
    private Set<String> m_featuresSupported;


    /**
     * The participant list and feature set are kept as references, not copies, so later changes by
     * the caller show through getParticipants and getSupportedFeatures.
     */
    public GroupFileTransferListEntry(FileTransferInfo fileTransferInfo, List<URI> participants, String subject,
                                      GroupChatInfo.GroupChatType type, GroupChatInfo.GroupChatState state,
                                      Set<String> featuresSupported)
    {
        super(ENTRY_GROUP_FT, fileTransferInfo.getId(), fileTransferInfo, false);

        m_participants = participants;
        m_subject = subject;
        m_type = type;
        m_state = state;
        m_featuresSupported = featuresSupported;
    }

    /**
     * Returns the transfer's own peer, not the group chat room URI that GroupChatMessageListEntry
     * reports.
     */
    @Override public URI getPeer()
    {
        return m_data.getPeer();
    }


    @Override public long getHistoryOrder()
    {
        return m_data.getHistoryOrder();
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns file transfer information timestamp in the history( @link Entry @endlink ).
     */
    @Override public Date getHistoryTimestamp()
    {
        return m_data.getHistoryTimestamp();
    }

    /**
     * The preview is the transferred file's name.
     */
    @Override public String getTextPreview()
    {
        return m_data.getFileName();
    }

    @Override public Date getTimestamp()
    {
        return m_data.getTimestamp();
    }

    @Override public boolean isIncoming()
    {
        return m_data.isIncoming();
    }

    @Override public boolean isDisplayed()
    {
        return m_data.isDisplayed();
    }

    /**
     * Always false, whatever state the wrapped transfer is in.
     */
    @Override public boolean isTimedOut()
    {
        return false;
    }

    public List<URI> getParticipants()
    {
        return m_participants;
    }

    public GroupChatInfo.GroupChatState getState()
    {
        return m_state;
    }

    public String getSubject()
    {
        return m_subject;
    }

    public GroupChatInfo.GroupChatType getGroupChatType()
    {
        return m_type;
    }

    public Set<String> getSupportedFeatures()
    {
        return m_featuresSupported;
    }
};
