package com.dortatra.wcl;

import java.util.Date;

/*!
 *  @ingroup History
 *  @{
 *  @brief Represents a history entry that lists the group chat session.
 *
 *  Instances of this class hold the history entry representing the group chat session
 *  (the chat information contained in the @link GroupChatInfo @endlink object).
 */
public class GroupChatInfoEntry extends TemplatedEntry<GroupChatInfo>
{
    /**
     * The id is read from getId() once here, so a later setId on the info does not change the
     * value passed up. A null groupChatInfo throws NullPointerException.
     */
    public GroupChatInfoEntry(GroupChatInfo groupChatInfo)
    {
        super(ENTRY_GROUP_CHAT_INFO, groupChatInfo.getId(), groupChatInfo, false);
    }

    /*!
     *  @brief Get peer's URI.
     *
     *  @return Returns peer's URI associated with this history entry.
     */
    @Override public URI getPeer()
    {
        // The peer is the chat room URI, not a participant.
        return m_data.getUri();
    }

    /*!
     *  @brief      Return the order of this entry in History.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat info order in the history( @link Entry @endlink ).
     */
    @Override public long getHistoryOrder()
    {
        return m_data.getHistoryOrder();
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat info timestamp in the history( @link Entry @endlink ).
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
     *  @return     Returns group chat info create time in the history.
     */
    @Override public Date getTimestamp()
    {
        // Returns the history timestamp, the same value as getHistoryTimestamp, because
        // GroupChatInfo holds no separate creation time.
        return m_data.getHistoryTimestamp();
    }

    /**
     * Always false, so info entries are never treated as incoming.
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

    public GroupChatInfo.GroupChatState getState()
    {
        return m_data.getState();
    }

    public GroupChatInfo.GroupChatType getGroupChatType()
    {
        return m_data.getType();
    }

    public String getSubject()
    {
        return m_data.getSubject();
    }
};
