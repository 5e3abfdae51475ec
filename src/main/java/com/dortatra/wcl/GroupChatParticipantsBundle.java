package com.dortatra.wcl;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds a set of URIs that share one state, one history order and one timestamp.
 */
public class GroupChatParticipantsBundle {
    /*!
     * @brief Constructs bundle to access group chat participants
     */
    public GroupChatParticipantsBundle()
    {
        m_uris = new HashSet<>();
        // The default bundle is empty, with state GCP_STATE_LEFT, order 0 and the construction
        // time as timestamp.
        m_state = GroupChatParticipant.GroupChatParticipantState.GCP_STATE_LEFT;
        m_historyOrder = 0;
        m_historyTimestamp = new Date();
    }

    public GroupChatParticipantsBundle(Set<URI> uris, GroupChatParticipant.GroupChatParticipantState state,
                                       Date timestamp, long order)
    {
        // The set and Date are stored by reference, so later changes by the caller show through
        // the getters. Null values are kept as given.
        m_uris = uris;
        m_state = state;
        m_historyOrder = order;
        m_historyTimestamp = timestamp;
    }

    /*!
     * @brief Get list of peers to provided state
     *
     * @return Returns list of URIs associate with this entry.
     * @see Uri
     */
    public Set<URI> getPeers()
    {
        return m_uris;
    }

    /*!
     *  @brief      Return the timestamp of this history entry.
     *
     *              This attribute can be used to sort entries more accurately than getTimestamp.
     *  @return     Returns group chat participant's timestamp in the history( @link Entry @endlink ).
     */
    public Date getHistoryTimestamp()
    {
        return m_historyTimestamp;
    }

    /*!
     * @brief Get group chat order in history.
     * @return Returns group chat order in history.
     */
    public long getHistoryOrder() {
        return m_historyOrder;
    }

    /*!
     * @brief Get group chat participant connection state.
     * @return Participant's group chat state.
     * @see GroupChatParticipantState
     */
    public GroupChatParticipant.GroupChatParticipantState getState() {
        return m_state;
    }

    protected Set<URI> m_uris;
    protected GroupChatParticipant.GroupChatParticipantState m_state;
    protected long          m_historyOrder;
    protected Date          m_historyTimestamp;
}
