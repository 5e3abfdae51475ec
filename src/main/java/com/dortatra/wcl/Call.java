package com.dortatra.wcl;

import java.util.Date;

/**
 * A call and its state.
 */
public class Call {

    /**
     * invalid call identifier
     */
    public static final int INVALID_ID = -1;

    /**
     * Fields hold Java defaults until set: references are null, m_id is 0 rather than INVALID_ID,
     * and the flags are false.
     */
    protected String m_networkId;
    protected URI m_peer;
    protected int m_id;
    protected Tech m_tech;
    protected State m_state;
    protected DisconnectedStateReason m_stateDisconnectedReason;
    protected RingingStateReason m_stateRingingReason;
    protected boolean m_hasAudio;
    protected boolean m_hasVideo;
    protected boolean m_incoming;
    protected boolean m_displayed;
    protected boolean m_missed;
    protected int m_lastReasonCode;
    protected MediaStatus m_audioStatus;
    protected MediaStatus m_videoStatus;
    protected Date m_timestamp;
    protected long m_historyOrder;
    protected Date m_historyTimestamp;
    protected int m_duration;
    protected boolean m_spam;

    /**
     * Call technologies
     * <p/>
     * <br>
     * <b>VoIP</b> Voice over IP
     * <br>
     * <b>CS</b> Circuit switched
     * <br>
     * <b>Unknown</b> unknown/invalid technology
     */
    public static enum Tech {
        TECH_VOIP,
        TECH_CS,
        TECH_UNKNOWN;

        /**
         * Maps codes 0..2 in declaration order, so each code equals the constant's ordinal. Any
         * other value yields null, not TECH_UNKNOWN. Reordering the constants would break this
         * match.
         */
        private static Tech fromInt(int i) {
            Tech tech = null;

            switch (i) {
                case 0: {
                    tech = Tech.TECH_VOIP;
                    break;
                }
                case 1: {
                    tech = Tech.TECH_CS;
                    break;
                }
                case 2: {
                    tech = Tech.TECH_UNKNOWN;
                    break;
                }
            }

            return tech;
        }
    }

    /**
     * States of a call.
     */
    public static enum State {
        STATE_NULL,
        STATE_CALLING,
        STATE_RINGING,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECTED,
        STATE_UNKNOWN;

        /**
         * Codes 0..6 follow declaration order, so each code equals ordinal(). Values outside that
         * range give null, not STATE_UNKNOWN.
         */
        private static State fromInt(final int i) {
            State state = null;

            switch (i) {
                case 0:
                    state = State.STATE_NULL;
                    break;
                case 1:
                    state = State.STATE_CALLING;
                    break;
                case 2:
                    state = State.STATE_RINGING;
                    break;
                case 3:
                    state = State.STATE_CONNECTING;
                    break;
                case 4:
                    state = State.STATE_CONNECTED;
                    break;
                case 5:
                    state = State.STATE_DISCONNECTED;
                    break;
                case 6:
                    state = State.STATE_UNKNOWN;
                    break;
            }

            return state;
        }
    }

    /**
     * Status of a call's media.
     * <br>
     * <br>
     * <b>MediaStatus_None</b> No media
     * <br>
     * <b>MediaStatus_Active</b> Media is active
     * <br>
     * <b>MediaStatus_LocalHold</b> Local hold on media
     * <br>
     * <b>MediaStatus_RemoteHold</b> Remote hold on media
     * <br>
     * <b>MediaStatus_Error</b> Media error
     * <br>
     */
    public static enum MediaStatus {
        MEDIASTATUS_NONE,
        MEDIASTATUS_ACTIVE,
        MEDIASTATUS_LOCAL_HOLD,
        MEDIASTATUS_REMOTE_HOLD,
        MEDIASTATUS_ERROR;

        /**
         * Codes 0..4 match declaration order. Out-of-range input returns null.
         */
        private static MediaStatus fromInt(final int i) {
            MediaStatus status = null;

            switch (i) {
                case 0:
                    status = MediaStatus.MEDIASTATUS_NONE;
                    break;
                case 1:
                    status = MediaStatus.MEDIASTATUS_ACTIVE;
                    break;
                case 2:
                    status = MediaStatus.MEDIASTATUS_LOCAL_HOLD;
                    break;
                case 3:
                    status = MediaStatus.MEDIASTATUS_REMOTE_HOLD;
                    break;
                case 4:
                    status = MediaStatus.MEDIASTATUS_ERROR;
                    break;
            }

            return status;
        }
    }

    /**
     * Reasons for the call disconnected state.
     */
    public static enum DisconnectedStateReason {
        REASON_TERMINATED,
        REASON_DECLINED,
        REASON_TIMEOUT,
        REASON_CANCELED,
        REASON_CONNECTION_LOST,
        REASON_CONNECTION_ERROR,
        REASON_DETACHED,
        REASON_CLEANUP,
        REASON_INVALID;

        /**
         * Codes 0..8 equal each constant's ordinal. Other values give null rather than
         * REASON_INVALID.
         */
        private static DisconnectedStateReason fromInt(final int i) {
            DisconnectedStateReason status = null;

            switch (i) {
                case 0:
                    status = DisconnectedStateReason.REASON_TERMINATED;
                    break;
                case 1:
                    status = DisconnectedStateReason.REASON_DECLINED;
                    break;
                case 2:
                    status = DisconnectedStateReason.REASON_TIMEOUT;
                    break;
                case 3:
                    status = DisconnectedStateReason.REASON_CANCELED;
                    break;
                case 4:
                    status = DisconnectedStateReason.REASON_CONNECTION_LOST;
                    break;
                case 5:
                    status = DisconnectedStateReason.REASON_CONNECTION_ERROR;
                    break;
                case 6:
                    status = DisconnectedStateReason.REASON_DETACHED;
                    break;
                case 7:
                    status = DisconnectedStateReason.REASON_CLEANUP;
                    break;
                case 8:
                    status = DisconnectedStateReason.REASON_INVALID;
                    break;
            }

            return status;
        }
    }

    /**
     * Reasons for the call ringing state.
     */
    public static enum RingingStateReason {
        REASON_RINGING,
        REASON_MEDIA,
        REASON_MEDIA_DISABLED,
        REASON_WAITING_RINGING,
        REASON_WAITING_MEDIA,
        REASON_WAITING_MEDIA_DISABLED,
        REASON_USER_DISABLED,
        REASON_INVALID;

        /**
         * Codes 0..7 equal each constant's ordinal. Other values give null rather than
         * REASON_INVALID.
         */
        private static RingingStateReason fromInt(final int i) {
            RingingStateReason status = null;

            switch (i) {
                case 0:
                    status = RingingStateReason.REASON_RINGING;
                    break;
                case 1:
                    status = RingingStateReason.REASON_MEDIA;
                    break;
                case 2:
                    status = RingingStateReason.REASON_MEDIA_DISABLED;
                    break;
                case 3:
                    status = RingingStateReason.REASON_WAITING_RINGING;
                    break;
                case 4:
                    status = RingingStateReason.REASON_WAITING_MEDIA;
                    break;
                case 5:
                    status = RingingStateReason.REASON_WAITING_MEDIA_DISABLED;
                    break;
                case 6:
                    status = RingingStateReason.REASON_USER_DISABLED;
                    break;
                case 7:
                    status = RingingStateReason.REASON_INVALID;
                    break;
            }

            return status;
        }
    }

    /**
     * The call identifier
     */
    public int getId() {
        return m_id;
    }

    /**
     * set call identifier
     */
    public void setId(int id) {
        // No range check is made, so INVALID_ID (-1) is stored like any other value.
        m_id = id;
    }

    /**
     * The call network identifier
     */
    public String getNetworkId() {
        return m_networkId;
    }

    /**
     * set call network identifier
     */
    public void setNetworkId(String networkId) {
        m_networkId = networkId;
    }

    /**
     * peer (number address)
     */
    public URI getPeer() {
        return m_peer;
    }

    /**
     * set peer (number address)
     */
    public void setPeer(URI peer) {
        m_peer = peer;
    }

    /**
     * Call technology
     */
    public Tech getTech() {
        return m_tech;
    }

    /**
     * @param tech Call technology
     */
    public void setTech(Tech tech) {
        m_tech = tech;
    }

    /**
     * current state of the call
     */
    public State getState() {
        return m_state;
    }

    /**
     * set the current call state
     */
    public void setState(State state) {
        // Does not clear the disconnected or ringing reason, which keep their previous values
        // after a state change.
        m_state = state;
    }

    /**
     * the last reason code
     */
    public int getLastReasonCode() {
        return m_lastReasonCode;
    }

    /**
     * set the last reason
     */
    public void setLastReasonCode(int reason) {
        // Stored as a raw int. Unlike the state reasons, it is not mapped to an enum.
        m_lastReasonCode = reason;
    }

    /**
     * get the auxiliary state disconnect reason
     */
    public DisconnectedStateReason getStateDisconnectedReason() {
        return m_stateDisconnectedReason;
    }

    /**
     * get the auxiliary state disconnect reason ordinal
     */
    public int getStateDisconnectedReasonOrdinal() {
        // The ordinal matches the code DisconnectedStateReason.fromInt accepts; for example,
        // REASON_DECLINED gives 1. Throws NullPointerException while no reason has been set.
        return m_stateDisconnectedReason.ordinal();
    }

    /**
     * set the auxiliary state disconnect reason
     */
    public void setStateDisconnectedReason(DisconnectedStateReason reason) {
        m_stateDisconnectedReason = reason;
    }

    /**
     * get the auxiliary state ringing reason
     */
    public RingingStateReason getStateRingingReason() {
        return m_stateRingingReason;
    }

    /**
     * get the auxiliary state ringing reason ordinal
     */
    public int getStateRingingReasonOrdinal() {
        // The ordinal matches RingingStateReason.fromInt; for example, REASON_MEDIA gives 1.
        // Throws NullPointerException while the reason is unset.
        return m_stateRingingReason.ordinal();
    }

    /**
     * set the auxiliary state ringing reason
     */
    public void setStateRingingReason(RingingStateReason reason) {
        m_stateRingingReason = reason;
    }

    /**
     * has audio
     */
    public boolean getHasAudio() {
        return m_hasAudio;
    }

    /**
     * set has audio
     */
    public void setHasAudio(boolean hasIt) {
        m_hasAudio = hasIt;
    }

    /**
     * has video
     */
    public boolean getHasVideo() {
        return m_hasVideo;
    }

    /**
     * set has video
     */
    public void setHasVideo(boolean hasIt) {
        m_hasVideo = hasIt;
    }

    /**
     * whether the call is incoming
     */
    public boolean getIncoming() {
        return m_incoming;
    }

    /**
     * Set true when the call is incoming call.
     */
    public void setIncoming(boolean incoming) {
        m_incoming = incoming;
    }

    /**
     * whether the call was displayed
     */
    public boolean getDisplayed() {
        return m_displayed;
    }

    /**
     * Set whether the call was displayed.
     */
    public void setDisplayed(boolean displayed) {
        m_displayed = displayed;
    }

    /**
     * whether the call was missed
     */
    public boolean getMissed() {
        return m_missed;
    }

    /**
     * Set true when the call is missed.
     */
    public void setMissed(boolean missed) {
        m_missed = missed;
    }

    /**
     * media status for audio
     */
    public MediaStatus getAudioStatus() {
        return m_audioStatus;
    }

    /**
     * Set audio status
     */
    public void setAudioStatus(MediaStatus status) {
        m_audioStatus = status;
    }

    /**
     * media status for video
     */
    public MediaStatus getVideoStatus() {
        return m_videoStatus;
    }

    /**
     * Set video status
     */
    public void setVideoStatus(MediaStatus status) {
        m_videoStatus = status;
    }

    /**
     * timestamp of the call
     */
    public Date getTimestamp() {
        return m_timestamp;
    }

    /**
     * Get timestamp of the call (milliseconds)
     */
    public long getTimestampMilliseconds() {
        // Throws NullPointerException if setTimestamp was never called or was given null.
        return m_timestamp.getTime();
    }

    /**
     * Set the timestamp of the call
     *
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Date timestamp) {
        m_timestamp = timestamp;
    }

    /**
     * order how it should be sorted at call history.
     */
    public long getHistoryOrder() {
        return m_historyOrder;
    }

    /**
     * Set the order how it should be sorted at call history
     *
     * @param historyOrder the historyOrder to set
     */
    public void setHistoryOrder(long historyOrder) {
        m_historyOrder = historyOrder;
    }

    /**
     * timestamp how it should be sorted at call history.
     */
    public Date getHistoryTimestamp() {
        return m_historyTimestamp;
    }

    /**
     * Get timestamp how it should be sorted at call history. (milliseconds)
     */
    public long getHistoryTimestampMilliseconds() {
        // Throws NullPointerException if no history timestamp has been set.
        return m_historyTimestamp.getTime();
    }

    /**
     * Set the timestamp how it should be sorted at call history
     *
     * @param historyTimestamp the historyTimestamp to set
     */
    public void setHistoryTimestamp(Date historyTimestamp) {
        m_historyTimestamp = historyTimestamp;
    }

    /**
     * The duration of the call.
     */
    public int getDuration() {
        return m_duration;
    }

    /**
     * Set the duration of the call
     *
     * @param duration call duration
     */
    public void setDuration(int duration) {
        // No unit or range check is made; negative values are kept as given.
        m_duration = duration;
    }

    /**
     * is spam.
     */
    public boolean isSpam() {
        return m_spam;
    }

    /**
     * set is spam.
     */
    public void setIsSpam(boolean isSpam) {
        m_spam = isSpam;
    }
}
