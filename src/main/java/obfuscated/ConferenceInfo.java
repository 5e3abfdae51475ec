package obfuscated;

import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ConferenceCallParticipant;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds a conference call with its type and local start time.
 */
public class ConferenceInfo extends CameraFacingHolder
{
	/** Conference call object */
	private ConferenceCallInfo conferenceCall;

	/** The call type. */
	private CallDefinitions.CallType callType;

	/** The conference call start time */
	private Date startTime;

	public ConferenceInfo()
	{
		this.conferenceCall = null;
		this.startTime = null;
	}

	/**
	 * Class constructor
	 */
	public ConferenceInfo(ConferenceCallInfo conference, Date startTime, CallDefinitions.CallType callType)
	{
		this.conferenceCall = conference;
		this.callType = callType;
		this.startTime = startTime;
	}

	/**
	 * Class constructor
	 */
	public ConferenceInfo(ConferenceCallInfo conference, Date startTime)
	{
		this.conferenceCall = conference;
		// callType stays null here, so getCallType returns null and isVideoCall returns false.
		this.startTime = startTime;
	}

	/**
	 * Updates the conference call and type without changing its start time
	 * 
	 * @param confCallInfo The new conference call
	 * @param callType its type
	 */
	public void updateConference(ConferenceCallInfo confCallInfo, CallDefinitions.CallType callType)
	{
		this.conferenceCall = confCallInfo;
		this.callType = callType;
	}

	/**
	 * Get the conference call object
	 * 
	 * @return conference call info
	 */
	public ConferenceCallInfo getConferenceCall()
	{
		return conferenceCall;
	}

	public CallDefinitions.CallType getCallType()
	{
		// May be null, unlike CallInfo.getCallType, which falls back to UNKNOWN.
		return callType;
	}

	/**
	 * @return the diff time in seconds between now and the time the call started
	 */
	public int getDurationSeconds()
	{
		if (startTime == null)
		{
			return (0);
		}
		else
		{
			long diff = AppUtils.now().getTime() - startTime.getTime();
			// Whole seconds since the start, for example 125,999 ms gives 125; 0 when there is no
			// start time.
			return (int) TimeUnit.MILLISECONDS.toSeconds(diff);
		}
	}

	/**
	 * @return conference duration
	 */
	public int getDuration()
	{
		return conferenceCall != null ? conferenceCall.getDuration() : 0;
	}

	/**
	 * @return conference participants list
	 */
	public List<ConferenceParticipant> getParticipants()
	{
		// Requires a conference. Participants are copied into a new list before wrapping, so the
		// conference's own list is not iterated directly.
		final List<ConferenceCallParticipant> aux = new LinkedList<ConferenceCallParticipant>();
		aux.addAll(getConferenceCall().getParticipants());
		List<ConferenceParticipant> participants = new LinkedList<ConferenceParticipant>();
		for (ConferenceCallParticipant p : aux)
		{
			ReportManagerAPI.debug("WmcConference", "getParticipantsList | uri=" + p.getUri() + " | uri=" + p.getState());
			participants.add(new ConferenceParticipant(p));
		}
		return participants;
	}

	/**
	 * @return whether context's call type indicates that is a video call
	 */
	public boolean isVideoCall()
	{
		// Same four video types as CallInfo; a null type gives false.
		return (callType == CallDefinitions.CallType.CALLTYPE_VIDEO || callType == CallDefinitions.CallType.CALLTYPE_VIDEO_BREAKOUT || callType == CallDefinitions.CallType.CALLTYPE_VIDEO_ONLY || callType == CallDefinitions.CallType.CALLTYPE_VIDEO_ONLY_BREAKOUT);
	}
}
