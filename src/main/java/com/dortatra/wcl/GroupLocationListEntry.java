/*
 * Wraps a Location as a group-location history entry: the constructor hands the location's id and
 * data to TemplatedEntry under the ENTRY_GROUP_LOCATION kind and keeps the group's participants,
 * subject, type, state and supported features beside it. Peer, order, timestamps, direction and
 * displayed flag are read from m_data, while the group fields are returned as stored.
 */
package com.dortatra.wcl;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class GroupLocationListEntry extends TemplatedEntry<Location> {
    private List<URI> m_participants;
    private GroupChatInfo.GroupChatState m_state;
    private String m_subject;
    private GroupChatInfo.GroupChatType m_type;
    private Set<String> m_featuresSupported;

    public GroupLocationListEntry(final Location data, final List<URI> participants, final String subject, final int type, final int state, final Set<String> m_featuresSupported)
    {
        super(ENTRY_GROUP_LOCATION, data.getId(), data, false);
        m_participants = participants;
        m_subject = subject;
        // The ints are used as indexes into each enum's declaration order, so 0 selects the first
        // constant; a value outside the range throws ArrayIndexOutOfBoundsException from the
        // constructor.
        m_type = GroupChatInfo.GroupChatType.values()[type];
        m_state = GroupChatInfo.GroupChatState.values()[state];
        this.m_featuresSupported = m_featuresSupported;
    }

    @Override
    public URI getPeer() {
        return m_data.getPeer();
    }

    @Override
    public long getHistoryOrder() {
        return m_data.getHistoryOrder();
    }

    @Override
    public Date getHistoryTimestamp() {
        return m_data.getHistoryTimestamp();
    }

    @Override
    public String getTextPreview() {
        // Starting from the empty string means a null or empty label (TextUtils.isEmpty treats
        // both as empty) yields "" rather than null.
        String preview = "";
        if (!TextUtils.isEmpty(m_data.getLocationLabel())) {
            preview = m_data.getLocationLabel();
        }

        return preview;
    }

    @Override
    public Date getTimestamp() {
        return m_data.getTimestamp();
    }

    @Override
    public boolean isIncoming() {
        return m_data.isIncoming();
    }

    @Override
    public boolean isDisplayed() {
        return m_data.isDisplayed();
    }

    @Override
    public boolean isTimedOut() {
        // Group location entries report no timeout whatever the wrapped data holds.
        return false;
    }

    public List<URI> getParticipants() {
        return m_participants;
    }

    public GroupChatInfo.GroupChatState getState() {
        return m_state;
    }

    public String getSubject() {
        return m_subject;
    }

    public GroupChatInfo.GroupChatType getGroupChatType() {
        return m_type;
    }

    public Set<String> getSupportedFeatures() { return m_featuresSupported; }
}
