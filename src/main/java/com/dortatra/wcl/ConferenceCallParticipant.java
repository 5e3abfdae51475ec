package com.dortatra.wcl;

/**
 * Holder for one participant's URI, call state and audio and video media states. Every field is
 * null until its setter runs.
 */
public class ConferenceCallParticipant
{
    protected URI m_uri;
    protected ConferenceCallParticipantState m_state;
    protected ConferenceCallParticipantMediaState m_audioState;
    protected ConferenceCallParticipantMediaState m_videoState;

    public URI getUri()
    {
        return m_uri;
    }
    public void setUri(URI uri)
    {
        m_uri = uri;
    }
    public ConferenceCallParticipantState getState()
    {
        return m_state;
    }
    public void setState(ConferenceCallParticipantState state)
    {
        m_state = state;
    }
    public ConferenceCallParticipantMediaState getAudioState()
    {
	return m_audioState;
    }
    public void setAudioState(ConferenceCallParticipantMediaState audioState)
    {
	m_audioState = audioState;
    }
    public ConferenceCallParticipantMediaState getVideoState()
    {
	return m_videoState;
    }
    public void setVideoState(ConferenceCallParticipantMediaState videoState)
    {
        m_videoState = videoState;
    }

    /**
     * Enum for ConferenceCallParticipant State. */
    public enum ConferenceCallParticipantState
    {
        /** This participant is invited to the conference */
        CCP_STATE_INVITED,

        /** This participant is connected to the conference */
        CCP_STATE_CONNECTED,

        /** This participant is disconnected from the conference */
        CCP_STATE_DISCONNECTED,

        /** This participant has left the conference */
        CCP_STATE_LEFT,

        /** This participant is added to the conference but has not yet been invited*/
        CCP_STATE_ADDED;

        /**
         * Codes 0 to 4 follow declaration order. Any other code gives null without logging, unlike
         * the media-state mapping.
         */
        private static ConferenceCallParticipantState fromInt(int value)
        {
            switch (value)
            {
                case 0:    return CCP_STATE_INVITED;
                case 1:    return CCP_STATE_CONNECTED;
                case 2:    return CCP_STATE_DISCONNECTED;
                case 3:    return CCP_STATE_LEFT;
                case 4:    return CCP_STATE_ADDED;
                default:
                    return null;
            }
        }
    }

    /**
     * Audio and video each hold one of these states independently.
     */
    public enum ConferenceCallParticipantMediaState
    {
	/** This participant is not active */
	 CCP_MEDIA_STATE_NONE,

	 /** This participant is active */
	 CCP_MEDIA_STATE_ACTIVE,

	 /** This participant is on hold locally  */
	 CCP_MEDIA_STATE_LOCAL_HOLD,

	 /** This participant is on hold remotely  */
	 CCP_MEDIA_STATE_REMOTE_HOLD,

	 /** The media state is in an error condition */
	 CCP_MEDIA_STATE_ERROR;

	 /**
	  * Codes 0 to 4 follow declaration order. Reordering the constants changes this mapping.
	  */
	 private static ConferenceCallParticipantMediaState fromInt(int value)
	 {
	     switch (value)
	     {
	     	 case 0:    return CCP_MEDIA_STATE_NONE;
	     	 case 1:    return CCP_MEDIA_STATE_ACTIVE;
	     	 case 2:    return CCP_MEDIA_STATE_LOCAL_HOLD;
	     	 case 3:    return CCP_MEDIA_STATE_REMOTE_HOLD;
	     	 case 4:    return CCP_MEDIA_STATE_ERROR;
	     	 default:
	     	    // An unknown code is logged as an error and then yields null, so callers must
	     	    // handle a null state.
	     	    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "ConferenceCallParticipant", "unknown ConferenceCallParticipantMediaState: " + value);
	     	    return null;
	     }
	 }
    }
}
