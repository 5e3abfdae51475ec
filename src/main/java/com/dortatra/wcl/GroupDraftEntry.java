package com.dortatra.wcl;

import java.util.Date;
import java.util.List;
import java.util.Set;

/*!
 *  @ingroup History
 *  @{
 *  @brief Represents a history entry that holds draft for the group chat session.
 */
public class GroupDraftEntry extends Entry
{
    /**
     * The fields are protected, so subclasses can change them after construction.
     */
    protected URI m_uri;
    protected String m_content;
    protected long m_historyOrder;
    protected MediaType m_contentType;
    protected Date m_historyTimestamp;
    protected List<URI> m_participants;
    protected String m_subject;
    protected GroupChatInfo.GroupChatType m_type;
    protected GroupChatInfo.GroupChatState m_state;
    protected Set<String> m_featuresSupported;


    public GroupDraftEntry(DraftEntry draftEntry, List<URI> participants, String subject,
                           GroupChatInfo.GroupChatType type, GroupChatInfo.GroupChatState state,
                           Set<String> supportedFeatures)
    {
        // The id is 0 for every group draft, so the id does not tell group drafts apart.
        super(ENTRY_GROUP_DRAFT,0, false);
        // draftEntry's values are read once here. Later calls do not go back to draftEntry, so
        // this entry keeps the values from construction time.
        m_uri = draftEntry.getPeer();
        m_content = draftEntry.getContent();
        m_historyOrder = draftEntry.getHistoryOrder();
        m_contentType = draftEntry.getContentType();
        m_historyTimestamp = draftEntry.getHistoryTimestamp();
        m_participants = participants;
        m_subject = subject;
        m_type = type;
        m_state = state;
        m_featuresSupported = supportedFeatures;
    }

    /*!
     * @brief Get group chat room URI.
     *
     * @return Returns group chat room URI.
     */
    @Override public URI getPeer()
    {
        return m_uri;
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat timestamp in the history( @link Entry @endlink ).
     */
    @Override public Date getHistoryTimestamp()
    {
        return m_historyTimestamp;
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to convert returned timestamp(#Date)
     *  @return     Returns group chat timestamp in the history in milliseconds( @link Entry @endlink ).
     */
    public long getHistoryTimestampMilliseconds() {
        // Throws NullPointerException when the draft had no history timestamp.
        return m_historyTimestamp.getTime();
    }

    /*!
     *  @brief      Draft entries have no text preview.
     *
     *  @return     Returns an empty string.
     */
    @Override public String getTextPreview()
    {
        // The draft text is available from getContent, not from the preview.
        return "";
    }

    /*!
     *  @brief      Return the creation time of this history entry.
     *
     *              This attribute can be used to display message creation time.
     *  @return     Returns message creation timestamp in the history.
     */
    @Override public Date getTimestamp()
    {
        // For drafts, the creation time and the history time are the same value.
        return m_historyTimestamp;
    }

    /*!
     *  @brief      Return the order of this entry in History.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat message order in the history( #Entry ).
     */
    @Override public long getHistoryOrder()
    {
        return m_historyOrder;
    }

    /*!
     *  @brief      Return always false value.
     *
     *  @return     Returns false value.
     */
    @Override public boolean isIncoming()
    {
        return false;
    }

    /*!
     * @brief       Return always true value.
     *
     *  @return     Returns true value.
     */
    @Override public boolean isDisplayed()
    {
        return true;
    }

    /*!
     * @brief       Return always false value.
     *
     *  @return     Returns false value.
     */
    @Override public boolean isTimedOut()
    {
        return false;
    }


    /*!
     *  @brief      Return the body of the message draft.
     *
     *  @return     Returns the message body.
     */
    public String getContent()
    {
        return m_content;
    }

    /*!
     * @brief       Return type of message content.
     *
     *  @return     Returns type of message content.
     */
    public MediaType getContentType()
    {
        return m_contentType;
    }

    /*!
     * @brief Get group chat participants URIs.
     *
     * @return Returns list of URIs associate with this entry.
     */
    public List<URI> getParticipants()
    {
        return m_participants;
    }

    /**
     * @brief Get group chat room current state.
     *
     * @return Returns group chat room state.
     */
    public GroupChatInfo.GroupChatState getState()
    {
        return m_state;
    }

    /**
     * @brief Get group chat subject.
     *
     * @return Returns group chat subject.
     */
    public String getSubject()
    {
        return m_subject;
    }

    /**
     * @brief Get group chat room type.
     *
     * @return Returns group chat room type
     */
    public GroupChatInfo.GroupChatType getGroupChatType()
    {
        return m_type;
    }

    /**
     * @brief Get group chat supported features(for example broadcast supports CHAT, FT).
     * @return Returns a set listing supported features.
     */
    public Set<String> getSupportedFeatures()
    {
        return m_featuresSupported;
    }

    @Override
    public Object getData() {
        // There is no wrapped data object, so callers must use the typed getters.
        return null;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof GroupDraftEntry))
            return false;
        URI other = ((GroupDraftEntry) o).m_uri;
        return m_uri == null ? other == null : m_uri.equals(other);
    }

    @Override
    public int hashCode()
    {
        return m_uri == null ? 0 : m_uri.hashCode();
    }
}
