package obfuscated;

/**
 * Call reject retained info
 */
public class CallRejectInfo
{
	/**
	 * Display name to be used as the call reject message sender's name
	 */
	private String displayName;

	/**
	 * Call reject message to be sent when rejecting a call
	 */
	private String message;

	/**
	 * Call reject messages actions
	 */
	public static enum RejectAction
	{
		REJECT_MESSAGE_OPEN_CHAT, // message should simply open the chat
		REJECT_MESSAGE_SEND_MESSAGE // message should be sent
	}

	/**
	 * Call reject action to be used when rejecting a call
	 */
	private RejectAction rejectAction;

	/**
	 * Call reject info constructor using the message as display name
	 * 
	 * @param message Information to be displayed/sent in the chat when a call is rejected
	 */
	public CallRejectInfo( String message )
	{
		// The message doubles as the display name, and the action defaults to sending the message.
		this( message, message, RejectAction.REJECT_MESSAGE_SEND_MESSAGE );
	}

	/**
	 * Call reject info constructor with an empty display name
	 * 
	 * @param message Information to be displayed/sent in the chat when a call is rejected
	 * @param rejectAction Call reject action of this message
	 */
	public CallRejectInfo( String message, RejectAction rejectAction)
	{
		// The display name is the empty string, not null.
		this( message, "", rejectAction );
	}

	/**
	 * Call reject info constructor
	 * 
	 * @param message Information to be displayed/sent in the chat when a call is rejected
	 * @param displayName Display name to be used as the message sender's name
	 * @param rejectAction Call reject action of this message
	 */
	public CallRejectInfo( String message, String displayName, RejectAction rejectAction )
	{
		// Values are stored exactly as given; null is neither checked nor replaced.
		super();
		this.displayName = displayName;
		this.rejectAction = rejectAction;
		this.message = message;
	}

	/**
	 * @return the display name to be used as the call reject message sender's name
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @return the call reject message to be sent when rejecting a call
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @return the call reject action to be used when rejecting a call
	 */
	public RejectAction getRejectAction()
	{
		return rejectAction;
	}
}
