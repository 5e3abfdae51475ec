package com.dortatra.wcl;

import java.util.Date;
import java.util.List;

/*!
 *  @ingroup History
 *  @{
 *  @brief Represents a history entry that holds the list of group chat participants.
 *
 *  Instances of this class hold the history entry representing the group chat participants
 *  (the list of participants contained in the @link GroupChatInfo @endlink object).
 */
public class GroupChatInfoParticipantsEntry extends TemplatedEntry<GroupChatInfo>
{
    /**
     * Participant URIs supplied by the caller. This entry does not read the GroupChatInfo's own
     * participant set.
     */
    private List<URI> m_participants;

    /**
     * Uses the same base arguments as GroupChatInfoEntry. The list is stored by reference, and
     * null is accepted as given.
     */
    public GroupChatInfoParticipantsEntry(GroupChatInfo groupChatInfo, List<URI> participants)
    {
        super(ENTRY_GROUP_CHAT_INFO, groupChatInfo.getId(), groupChatInfo, false);

        m_participants = participants;
    }

    /*!
     *  @brief Get peer's URIs.
     *
     *  @return Returns list of peer's URIs associated with the group chat session.
     */
    public List<URI> getParticipants()
    {
        // Returns the caller's list itself, or null if null was passed.
        return m_participants;
    }

    /*!
     *  @brief Get group chat room URI.
     *
     *  @return Returns group chat room URI.
     */
    @Override public URI getPeer()
    {
        return m_data.getUri();
    }

    /*!
     *  @brief      Return the order of this entry in History.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat session order in the history( @link Entry @endlink ).
     */
    @Override public long getHistoryOrder()
    {
        return m_data.getHistoryOrder();
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat session timestamp in the history( @link Entry @endlink ).
     */
    @Override public Date getHistoryTimestamp()
    {
        return m_data.getHistoryTimestamp();
    }

    /*!
     *  @brief      Return the small piece of the group chat subject, that will be displayed in the application
     *              for group chat history entries.
     *
     *  @see getSubject
     *
     *  @return     Returns text previewed in group chat history entry for group chat info.
     */
    @Override public String getTextPreview()
    {
        return m_data.getSubject();
    }

    /*!
     *  @brief      Return the creation time of this history entry.
     *
     *              This attribute can be used to display group chat creation time.
     *  @return     Returns group chat session create time in the history.
     */
    @Override public Date getTimestamp()
    {
        // Same value as getHistoryTimestamp.
        return m_data.getHistoryTimestamp();
    }

    /**
     * Always false, as in GroupChatInfoEntry.
     */
    @Override public boolean isIncoming()
    {
        return false;
    }

    /*!
     *  @brief      Chat information displays always.
     *
     *  @return     Returns always true.
     */
    @Override public boolean isDisplayed()
    {
        return true;
    }

    /*!
     *  @brief      Chat information never times out.
     *
     *  @return     Returns always false.
     */
    @Override public boolean isTimedOut()
    {
        return false;
    }


    /**
     * @brief Get group chat room current state.
     *
     * @see GroupChatState
     * @see GroupChatInfo
     *
     * @return Returns group chat room state.
     */
    public GroupChatInfo.GroupChatState getState()
    {
        // Read from the GroupChatInfo on every call, so changes made after construction show here.
        return m_data.getState();
    }

    /**
     * @brief Get group chat room type.
     *
     * @see GroupChatType
     * @see GroupChatInfo
     *
     * @return Returns group chat room type.
     */
    public GroupChatInfo.GroupChatType getGroupChatType()
    {
        return m_data.getType();
    }

    /**
     * @brief Get group chat room subject.
     *
     * @see GroupChatInfo
     *
     * @return Returns group chat subject.
     */
    public String getSubject()
    {
        return m_data.getSubject();
    }
};
