package obfuscated;

import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.AppUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Holds one call, or a placeholder before the real call exists. When call is null, the getters
 * return fallback values.
 */
public class CallInfo extends CameraFacingHolder
{
	/** Call data */
	private Call call;

	/** The call type. */
	private CallDefinitions.CallType callType;

	/** Remote hold state */
	private boolean remoteHold;

	/** Local hold state */
	private boolean localHold;

	/** Flag indicating if this is a placeholder call */
	private boolean isPlaceholder;

	/** The state of the call's speaker */
	private CallUtils.OnOffState speakerState;

	/** The call start time */
	private Date startTime;

	/**
	 * Call direction enum.
	 */
	public static enum CallDirection
	{
		OUTGOING, INCOMING, UNKNOWN
	}

	/** Call direction */
	private CallDirection direction;

	public CallInfo()
	{
		// A placeholder is outgoing and has no call and no type, so getCallType reports UNKNOWN
		// until updateCall.
		this.call = null;
		this.direction = CallDirection.OUTGOING;
		this.isPlaceholder = true;
		this.speakerState = CallUtils.OnOffState.NONE;
	}

	/** Uses the video or voice call type depending on whether the call has video */
	public CallInfo(Call call)
	{
		// call must be non-null.
		this(call, (call.getHasVideo() ? CallUtils.CallActionHelper.getVideoCallType() : CallUtils.CallActionHelper.getVoiceCallType()));
	}


	public CallInfo(Call call, Date startTime)
	{
		// Leaves direction null and isPlaceholder false; callType stays null and reads as UNKNOWN.
		this.call = call;
		this.startTime = startTime;
		this.speakerState = CallUtils.OnOffState.NONE;
	}

	public CallInfo(Call call, CallDefinitions.CallType callType)
	{
		this.call = call;
		this.direction = call.getIncoming() ? CallDirection.INCOMING : CallDirection.OUTGOING;
		this.isPlaceholder = false;
		this.callType = callType;
		this.speakerState = CallUtils.OnOffState.NONE;
	}

	public CallInfo(Call call, CallDefinitions.CallType callType, Date startTime)
	{
		this.call = call;
		this.direction = call.getIncoming() ? CallDirection.INCOMING : CallDirection.OUTGOING;
		this.isPlaceholder = false;
		this.callType = callType;
		this.startTime = startTime;
		this.speakerState = CallUtils.OnOffState.NONE;
	}

	public void updateCall(Call call, CallDefinitions.CallType callType)
	{
		this.call = call;
		this.isPlaceholder = false;
		// A null type keeps the previous one.
		if (callType != null)
			this.callType = callType;
		// The start time is taken on the first connected update only, so later updates do not
		// reset the timer. call must be non-null.
		if (call.getState() == Call.State.STATE_CONNECTED && startTime == null)
		{
			startTime = AppUtils.now();
		}
	}

	public Call getCall()
	{
		return call;
	}

	public URI getPeer()
	{
		return call != null ? call.getPeer() : null;
	}

	public int getDuration()
	{
		// This is the duration reported by the call object; getDurationSeconds measures from the
		// local start time instead.
		return call != null ? call.getDuration() : 0;
	}

	public Call.State getState()
	{
		return call != null ? call.getState() : Call.State.STATE_UNKNOWN;
	}

	public Call.Tech getTech()
	{
		return call != null ? call.getTech() : Call.Tech.TECH_UNKNOWN;
	}

	/**
	 * @return whether context's call type indicates that is a video call
	 */
	public boolean isVideoCall()
	{
		// Only the four video types count; UNKNOWN and every other type give false.
		return (getCallType() == CallDefinitions.CallType.CALLTYPE_VIDEO || getCallType() == CallDefinitions.CallType.CALLTYPE_VIDEO_ONLY || getCallType() == CallDefinitions.CallType.CALLTYPE_VIDEO_BREAKOUT || getCallType() == CallDefinitions.CallType.CALLTYPE_VIDEO_ONLY_BREAKOUT);
	}

	public Call.MediaStatus getAudioStatus()
	{
		return call != null ? call.getAudioStatus() : Call.MediaStatus.MEDIASTATUS_ERROR;
	}

	public CallDefinitions.CallType getCallType()
	{
		return callType != null ? callType : CallDefinitions.CallType.CALLTYPE_UNKNOWN;
	}

	public boolean isRemoteHold()
	{
		return remoteHold;
	}

	public void setRemoteHold(boolean remoteHold)
	{
		this.remoteHold = remoteHold;
	}

	public void setSpeakerState(CallUtils.OnOffState speakerState)
	{
		this.speakerState = speakerState;
	}

	public CallUtils.OnOffState getSpeakerState()
	{
		return speakerState;
	}

	public static boolean isAnonymous(URI uri)
	{
		// Null gives false. Either an anonymous username or the literal anonymous address in the
		// original string is a match.
		return (uri != null) && ((uri.getUsername().equals("anonymous")) || (uri.getOriginalString().contains("anonymous@anomymous.invalid")));
	}

	/**
	 * Retrieves the seconds elapsed since the call started
	 * 
	 * @return elapsed seconds, or 0 if the start time is unknown
	 */
	public int getDurationSeconds()
	{
		if (startTime == null)
		{
			return (0);
		}
		else
		{
			// Truncated to whole seconds, for example 90,500 ms gives 90.
			long diff = AppUtils.now().getTime() - startTime.getTime();
			return (int) TimeUnit.MILLISECONDS.toSeconds(diff);
		}
	}

	/**
	 * Retrieves the call direction.
	 * 
	 * @return outgoing, incoming or unknown
	 */
	public CallDirection getDirection()
	{
		return direction;
	}

	/**
	 * Checks whether this call info is a placeholder call or a real one
	 * 
	 * @return true if this is a placeholder call
	 */
	public boolean isPlaceholderCall()
	{
		return isPlaceholder;
	}

	/**
	 * Checks whether this call info corresponds to a real connected call or not
	 * @return true if the call is connected
	 */
	public boolean isConnected()
	{
		return (call != null && call.getState() == Call.State.STATE_CONNECTED);
	}

	/**
	 * Checks whether this call is being set up (calling, ringing or connecting), as the calls manager's active call
	 * @return true if the call is active
	 */
	public boolean isActive()
	{
		switch (getState())
		{
			case STATE_CALLING:
			case STATE_RINGING:
			case STATE_CONNECTING:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Checks whether this call info corresponds to a ringing call waiting for media or ringing
	 * @return true if the call is ringing for one of those reasons
	 */
	public boolean isRingingWaiting()
	{
		// Only three ringing reasons count, and the reason is logged on every check while ringing.
		if (call != null && getState() == Call.State.STATE_RINGING)
		{
			ReportManagerAPI.debug("WmcCall", "state ringing reason: " + call.getStateRingingReason());
			switch (call.getStateRingingReason())
			{
				case REASON_WAITING_MEDIA:
				case REASON_WAITING_MEDIA_DISABLED:
				case REASON_WAITING_RINGING:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * @return the localHold
	 */
	public boolean isLocalHold()
	{
		return localHold;
	}

	/**
	 * @param localHold the localHold to set
	 */
	public void setLocalHold(boolean localHold)
	{
		// Set by callers; never derived from the call here.
		this.localHold = localHold;
	}
}
