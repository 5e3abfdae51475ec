package com.dortatra.wcl;

import java.util.Date;
import java.util.Set;

/*!
 * @ingroup Data_Types
 * @{
 * @brief Contains objects that represent group chat session.
 *
 * This object describes a group chat session - its peer's URI, id, creation mode, subject and state.
 */
public class GroupChatInfo {

    /*!
     * \brief Enumeration listing group chat possible states.
     */
    public enum GroupChatState
    {
        /**
         * The case numbers in fromInt match declaration order, and GroupChatMessageListEntry
         * indexes values() by the same ints. Adding or reordering states changes both mappings
         * together.
         */
        GC_STATE_NONE,                  /*!< \brief Group Chat unknown state */
        GC_STATE_INVITING,              /*!< \brief Group Chat inviting people */
        GC_STATE_INVITED,               /*!< \brief Group Chat participant */
        GC_STATE_CONNECTING,            /*!< \brief Group Chat connecting after session initiated */
        GC_STATE_CONNECTED,             /*!< \brief Group Chat connected */
        GC_STATE_DISCONNECTED,          /*!< \brief Group Chat disconnected */
        GC_STATE_CLOSED;                /*!< \brief Group Chat closed (no longer active) */


        /**
         * Maps 0..6 to the states in declaration order. Any other value, such as 7 or -1, is
         * logged at error level and returns null, so callers must handle null.
         */
        private static GroupChatState fromInt(int index)
        {
            switch (index)
            {
                case 0: return GC_STATE_NONE;
                case 1: return GC_STATE_INVITING;
                case 2: return GC_STATE_INVITED;
                case 3: return GC_STATE_CONNECTING;
                case 4: return GC_STATE_CONNECTED;
                case 5: return GC_STATE_DISCONNECTED;
                case 6: return GC_STATE_CLOSED;
                default: ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GroupChatInfo", "unknown GroupChatState: " + index);
            }

            return null;
        }
    }

    /*!
     * \brief Enumeration listing group chat possible types.
     */
    public enum GroupChatType
    {
        GC_TYPE_NONE,               /*!< \brief Unknown GroupChat type */
        GC_TYPE_RCS,                /*!< \brief RCS GroupChat session */
        GC_TYPE_BROADCAST;          /*!< \brief Broadcast GroupChat session */

        /**
         * Maps 0..2 to the types in declaration order. Any other value is logged at error level
         * and returns null.
         */
        private static GroupChatType fromInt(int index)
        {
            switch (index) {
                case 0: return GC_TYPE_NONE;
                case 1: return GC_TYPE_RCS;
                case 2: return GC_TYPE_BROADCAST;
                default: ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "GroupChatInfo", "unknown GroupChatType: " + index);
            }

            return null;
        }
    }

    /*!
     * @brief Get chat room URI.
     * @return Returns chat room URI.
     * @see setUri(URI)
     */
    public com.dortatra.wcl.URI getUri() { return m_uri; }

    /*!
     * @brief Set chat room URI.
     * @param uri used as room URI
     * @see getUri()
     */
    public void setUri(com.dortatra.wcl.URI uri) {
        m_uri = uri;
    }

    /*!
     * @brief Get chat room ID.
     * @return Returns chat room ID.
     * @see com.dortatra.wcl.setId(int)
     */
    public int getId() {
        return m_id;
    }

    /*!
     * @brief Set chat room ID.
     * @param id - int ID of chat room.
     * @see com.dortatra.wcl.getId()
     */
    public void setId(int id) {
        m_id = id;
    }

    /*!
     * @brief Get chat room type.
     * @return Returns chat room type.
     * @see com.dortatra.wcl.setType(GroupChatType)
     */
    public GroupChatType getType() {
        return m_type;
    }

    /*!
     * @brief Set chat room type.
     * @param type - chat room type.
     * @see com.dortatra.wcl.getType()
     */
    public void setType(GroupChatType type) {
        m_type = type;
    }

    /*!
     * @brief Get chat room subject.
     * @return Returns string contains chat room subject.
     * @see com.dortatra.wcl.setSubject(String)
     */
    public String getSubject() {
        return m_subject;
    }

    /*!
     * @brief Set group chat subject.
     * @param subject String used as group chat subject.
     * @see GroupChatInfo#getSubject()
     */
    public void setSubject(String subject) {
        m_subject = subject;
    }

    /*!
     * @brief Set group chat subject.
     * @param subject Byte array used as group chat subject.
     * @see GroupChatInfo#getSubject()
     */
    public void setSubject(byte[] subject) {
        // Decodes with the platform default charset. A null array throws NullPointerException
        // instead of clearing the subject.
        m_subject = new String(subject);
    }

    public String getOtherData() { return m_otherData; }

    public void setOtherData(String data) {
        m_otherData = data;
    }

    /*!
     * @brief Get group chat state.
     * @return Returns group chat state.
     * @see com.dortatra.wcl.setState(GroupChatState)
     */
    public GroupChatState getState() {
        return m_state;
    }

    /*!
     * @brief Set group chat state.
     * @param state used as group chat state.
     * @see com.dortatra.wcl.getState()
     */
    public void setState(GroupChatState state) {
        m_state = state;
    }

    /*!
     * @brief Get group chat order in GroupChat history.
     * @return Returns long integer representing group chat order in history.
     * @see GroupChatInfo#setHistoryOrder(long)
     */
    public long getHistoryOrder() {
        return m_historyOrder;
    }

    /*!
     * @brief Set group chat order in GroupChat history.
     * @param historyOrder
     * @see GroupChatInfo#getHistoryOrder()
     */
    public void setHistoryOrder(long historyOrder) {
        m_historyOrder = historyOrder;
    }

    /*!
     * @brief Get last update of group chat object.
     * @return Returns the time of last update of group chat object.
     * @see GroupChatInfo#setHistoryTimestamp(Date)
     */
    public Date getHistoryTimestamp() {
        return m_historyTimestamp;
    }

    /*!
     * @brief Get last update of group chat object in milliseconds.
     * @return Returns the time of last update of group chat object in milliseconds.
     */
    public long getHistoryTimestampMilliseconds() { return m_historyTimestamp.getTime(); }

    /*!
     * @brief Set last update of group chat object.
     * @param historyTimestamp Time when the object was last updated.
     * @see GroupChatInfo#getHistoryTimestamp()
     */
    public void setHistoryTimestamp(Date historyTimestamp) {
        // The Date is kept by reference. getHistoryTimestampMilliseconds throws
        // NullPointerException while this is null.
        m_historyTimestamp = historyTimestamp;
    }

    /*!
     * @brief Get group chat participants.
     * @return Returns a set of GroupChatParticipant.
     * @see com.dortatra.wcl.setParticipants(Set<GroupChatParticipant>)
     */
    public Set<GroupChatParticipant> getParticipants() {
        return m_participants;
    }

    /*!
     * @brief Set group chat participants.
     * @param participants Set of GroupChatParticipant objects describing the participants.
     * @see com.dortatra.wcl.getParticipants()
     */
    public void setParticipants(Set<GroupChatParticipant> participants) {
        // The set is stored as given, so later changes made through the caller's reference or
        // through getParticipants affect this object.
        m_participants = participants;
    }

    /*!
     * @brief Get the group chat supported features(for example broadcast supports CHAT, FT).
     * @return Returns a set listing supported features.
     * @see com.dortatra.wcl.setSupportedFeatures(Set<String>)
     */
    public Set<String> getSupportedFeatures()
    {
        return m_supportedFeatures;
    }

    /*!
     * @brief Set the group chat supported features (CHAT, FT).
     * @param features Set of strings listing all supported features.
     * @see com.dortatra.wcl.getSupportedFeatures()
     */
    public void setSupportedFeatures(Set<String> features)
    {
        m_supportedFeatures = features;
    }

    /*!
     * @brief Return if the user is the group chat room owner.
     * @return Returns true if the user is the group chat room owner,
     *         false otherwise.
     */
    public boolean isOwner()
    {
        // This class has no setter for m_owner, so it stays false unless a subclass or
        // same-package code writes the field.
        return m_owner;
    }

    /**
     * The fields are protected, so subclasses and classes in com.dortatra.wcl can write them directly.
     * Object fields start as null, m_id and m_historyOrder as 0, and m_owner as false.
     */
    protected URI       m_uri;
    protected int       m_id;
    protected GroupChatType  m_type;
    protected String    m_subject;
    protected String    m_otherData;
    protected GroupChatState m_state;
    protected long      m_historyOrder;
    protected Date      m_historyTimestamp;
    protected Set<GroupChatParticipant> m_participants;
    protected Set<String> m_supportedFeatures;
    protected boolean   m_owner;
}
