package com.dortatra.wcl;

/*!
 * @ingroup Data_Types
 * @{
 * @brief Participant state and URI.
 *
 * This object describes a single group chat participant that has been connected, disconnected or invited.
 */
public class GroupChatParticipant {

    /*!
     * \brief Enumeration listing group chat participant possible states.
     */
    public enum GroupChatParticipantState
    {
        /**
         * fromInt maps 0..4 in this order, starting at GCP_STATE_INVITED; there is no NONE
         * constant.
         */
        GCP_STATE_INVITED,       /*!< \brief Participant invited to the group chat. */
        GCP_STATE_CONNECTED,     /*!< \brief Participant connected to the group chat. */
        GCP_STATE_DISCONNECTED,  /*!< \brief Participant disconnected from the group chat. */
        GCP_STATE_LEFT,          /*!< \brief Participant voluntary leaves from the group chat. */
        GCP_STATE_ADDED;         /*!< \brief Participant added to the group chat. */

        /**
         * Any int outside 0..4 returns null without logging.
         */
        private static GroupChatParticipantState fromInt(int index)
        {
            switch (index)
            {
                case 0: return GCP_STATE_INVITED;
                case 1: return GCP_STATE_CONNECTED;
                case 2: return GCP_STATE_DISCONNECTED;
                case 3: return GCP_STATE_LEFT;
                case 4: return GCP_STATE_ADDED;
                default:
            }

            return null;
        }
    }

    /*!
     * @brief Get group chat participant's URI.
     * @return URI of the group chat participant.
     */
    public URI getUri() {
        return m_uri;
    }

    /*!
     * @brief Set group chat participant's URI.
     * @param uri of type URI used as group chat participant's URI.
     */
    public void setUri(URI uri) {
        m_uri = uri;
    }

    /*!
     * @brief Get group chat participant's state.
     * @return Returns current group chat participant state.
     * @see GroupChatParticipantState
     */
    public GroupChatParticipantState getState() {
        return m_state;
    }

    /*!
     * @brief Set group chat participant connection state.
     * @param state of type GroupChatParticipantState used as group chat participant connection state.
     */
    public void setState(GroupChatParticipantState state) {
        m_state = state;
    }

    /**
     * Both fields are null until set, because no constructor fills them.
     */
    protected URI m_uri;
    protected GroupChatParticipantState m_state;
}
