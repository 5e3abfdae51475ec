package com.dortatra.wcl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/*!
 *  @ingroup History
 *  @{
 *  @brief Represents a history entry that contains group chat message and the chat's URIs.
 *
 *  This is an extension of GroupChatMessageEntry class. It provides additional information of the chat's
 *  participants (their URIs).
 */
public class GroupChatMessageListEntry extends TemplatedEntry<GroupChatMessage>
{
    /**
     * Room details are passed in at construction, not read from the message, so they do not follow
     * later room changes.
     */
    private List<URI> m_participants;
    private String m_subject;
    private GroupChatInfo.GroupChatState m_state;
    private GroupChatInfo.GroupChatType m_type;
    private Set<String> m_featuresSupported;

    /**
     * type and state are raw ordinals, unlike GroupFileTransferListEntry, which takes the enums.
     */
    public GroupChatMessageListEntry(GroupChatMessage groupChatMessage, List<URI> participants, String subject,
                                     int type, int state, Set<String> featuresSupported)
    {
        // Uses the same base arguments as GroupChatMessageEntry.
        super(ENTRY_GROUP_CHAT, groupChatMessage.getId(), groupChatMessage, false);

        m_participants = participants;
        m_subject = subject;
        // values()[i] indexes by ordinal, so state must be 0..6 and type 0..2. Any other value
        // throws ArrayIndexOutOfBoundsException, with no null fallback as in fromInt. Example:
        // state 4 gives GC_STATE_CONNECTED, and type 2 gives GC_TYPE_BROADCAST.
        m_state = GroupChatInfo.GroupChatState.values()[state];
        m_type = GroupChatInfo.GroupChatType.values()[type];
        m_featuresSupported = featuresSupported;
    }

    /*!
     *  @brief Get group chat room URI.
     *
     *  @return Returns group chat room URI.
     */
    @Override public URI getPeer()
    {
        // The peer is the room URI rather than the sender from getFrom.
        return m_data.getGroupChatURI();
    }

    /*!
     *  @brief      Return the order of this entry in History.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat message order in the history( @link Entry @endlink ).
     */
    @Override public long getHistoryOrder()
    {
        return m_data.getHistoryOrder();
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns message timestamp in the history( @link Entry @endlink ).
     */
    @Override public Date getHistoryTimestamp()
    {
        return m_data.getHistoryTimestamp();
    }

    /*!
     *  @brief      Return the small piece of the message body, that will be displayed in the application
     *              for message history entries.
     *
     *  @see getContent
     *
     *  @return     Returns text previewed in message history entry.
     */
    @Override public String getTextPreview()
    {
        return m_data.getContent();
    }

    /*!
     *  @brief      Return the creation time of this history entry.
     *
     *              This attribute can be used to display message creation time.
     *  @return     Returns message creation timestamp in the history.
     */
    @Override public Date getTimestamp()
    {
        return m_data.getTimestamp();
    }

    @Override public boolean isIncoming()
    {
        return m_data.getIncoming();
    }

    @Override public boolean isDisplayed()
    {
        return m_data.getDisplayed();
    }

    /*!
     *  @brief      For group chat messages it is always false.
     *
     *  @return     Returns false value.
     */
    @Override public boolean isTimedOut()
    {
        return false;
    }

    /*!
     *  @brief Get list of peer's URIs.
     *
     *  @return Returns list of peer's URIs associated with this history entry.
     */
    public List<URI> getParticipants()
    {
        return m_participants;
    }

    /**
     * @brief Get group chat room current state.
     *
     * @see GroupChatState
     * @return Returns group chat room state.
     */
    public GroupChatInfo.GroupChatState getState()
    {
        return m_state;
    }

    /**
     * @brief Get group chat room subject.
     *
     * @return Returns group chat room subject.
     */
    public String getSubject()
    {
        return m_subject;
    }

    /**
     * @brief Get group chat room type.
     *
     * @see GroupChatType
     * @return Returns group chat room type
     */
    public GroupChatInfo.GroupChatType getGroupChatType()
    {
        return m_type;
    }

    /**
     * @brief Get group chat supported features (CHAT, FT).
     * @return Returns a set listing supported features.
     * @see GroupChatInfo::getSupportedFeatures()
     */
    public Set<String> getSupportedFeatures()
    {
        return m_featuresSupported;
    }
};
