package com.dortatra.wcl;

import java.util.Date;

/*!
 *  @ingroup History
 *  @{
 *  @brief Represents a history entry that contains group chat message.
 *
 *  Instances of this class hold group chat message (@link GroupChatMessage @endlink) inside
 *  the history entry.
 */
public class GroupChatMessageEntry extends TemplatedEntry<GroupChatMessage>
{
    /**
     * The first base argument is 8, the same as in GroupChatMessageListEntry. The id comes from
     * the message's getId().
     */
    public GroupChatMessageEntry(GroupChatMessage groupChatMessage)
    {
        super(ENTRY_GROUP_CHAT, groupChatMessage.getId(), groupChatMessage, false);
    }

    /*!
     *  @brief Get sender's URI.
     *
     *  @return Returns sender's URI associated with this history entry.
     */
    @Override public URI getPeer()
    {
        // The peer is the sender from getFrom. GroupChatMessageListEntry reports the room URI
        // instead.
        return m_data.getFrom();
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
        // The full content is returned unchanged; nothing here shortens it.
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
        // The incoming and displayed flags come from the message, unlike the info entries, which
        // fix them.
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
};
