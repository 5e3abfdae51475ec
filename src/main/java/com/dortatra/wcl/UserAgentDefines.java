/*
 * Groups the enumerations that a SIP user agent layer uses for roles, invite and subscription
 * states, transports, SRTP policy, response codes, redirect handling, SIP methods, timers, audio
 * device capabilities, call flags and registration-info events. The constants hold no fields or
 * explicit numbers, so each one is identified only by its name and by its position in the
 * declaration, as returned by ordinal(). The only logic is UAStatusCode.fromInt, which turns a
 * numeric SIP response code into its constant and yields null for any number it does not list.
 * Nothing here keeps state or needs calls in a set order.
 */
package com.dortatra.wcl;

/**
 * Only a container with no fields or methods of its own, so the nested enums are reached by
 * qualified names such as UserAgentDefines.UARole.
 */
public class UserAgentDefines {
	/**
	 * UAC and UAS follow the SIP naming for the side that sends a request and the side that
	 * answers it.
	 */
	public enum UARole {
		UAROLE_UAC,
		UAROLE_UAS
	}
	
	/**
	 * Inserting a constant shifts the ordinal() of every constant after it, which matters to any
	 * code that compares these states by position or stores their ordinals.
	 */
	public enum UAInviteState {
		UA_INV_STATE_NULL,
		UA_INV_STATE_CALLING,
		UA_INV_STATE_INCOMING,
		UA_INV_STATE_EARLY,
		UA_INV_STATE_CONNECTING,
		UA_INV_STATE_CONFIRMED,
		UA_INV_STATE_DISCONNECTED,
	}

	/**
	 * Base protocols and IPv6 forms are separate constants rather than a flag on UDP and TCP, so
	 * code that matches on protocol has to test both UDP and UDP6, or both TCP and TCP6.
	 */
	public enum UATransportType {
		UA_TRANSPORT_UNSPECIFIED,
		UA_TRANSPORT_UDP,
		UA_TRANSPORT_TCP,
		UA_TRANSPORT_TLS,
		UA_TRANSPORT_SCTP,
		UA_TRANSPORT_LOOP,
		UA_TRANSPORT_LOOP_DGRAM,
		UA_TRANSPORT_START_OTHER,
		UA_TRANSPORT_IPV6,
		UA_TRANSPORT_UDP6,
		UA_TRANSPORT_TCP6,
	}

	/**
	 * Enumeration type for PJMEDIA SRTP use
	 */
	public enum UAPJMediaSRTPUse {
		UA_SRTP_DISABLED,
		UA_SRTP_OPTIONAL,
		UA_SRTP_MANDATORY,
	}

	/**
	 * Enumeration type for Secure Signaling Requirement
	 */
	public enum UASRTPSecureSignaling {
		UA_SRTP_SEC_SIG_NONE,
		UA_SRTP_SEC_TRANSPORT,
		UA_SRTP_SEC_E2E_TRANSPORT,
	}

	/**
	 * Each constant stands for one SIP response code but keeps no number, so a constant cannot be
	 * turned back into its code with this enum alone; only the number-to-constant direction
	 * exists, in fromInt.
	 */
	public enum UAStatusCode {
		UA_SC_TRYING,
		UA_SC_RINGING,
		UA_SC_CALL_BEING_FORWARDED,
		UA_SC_QUEUED,
		UA_SC_PROGRESS,
		UA_SC_OK,
		UA_SC_ACCEPTED,
		UA_SC_MULTIPLE_CHOICES,
		UA_SC_MOVED_PERMANENTLY,
		UA_SC_MOVED_TEMPORARILY,
		UA_SC_USE_PROXY,
		UA_SC_ALTERNATIVE_SERVICE,
		UA_SC_BAD_REQUEST,
		UA_SC_UNAUTHORIZED,
		UA_SC_PAYMENT_REQUIRED,
		UA_SC_FORBIDDEN,
		UA_SC_NOT_FOUND,
		UA_SC_METHOD_NOT_ALLOWED,
		UA_SC_NOT_ACCEPTABLE,
		UA_SC_PROXY_AUTHENTICATION_REQUIRED,
		UA_SC_REQUEST_TIMEOUT,
		UA_SC_GONE,
		UA_SC_REQUEST_ENTITY_TOO_LARGE,
		UA_SC_REQUEST_URI_TOO_LONG,
		UA_SC_UNSUPPORTED_MEDIA_TYPE,
		UA_SC_UNSUPPORTED_URI_SCHEME,
		UA_SC_BAD_EXTENSION,
		UA_SC_EXTENSION_REQUIRED,
		UA_SC_SESSION_TIMER_TOO_SMALL,
		UA_SC_INTERVAL_TOO_BRIEF,
		UA_SC_TEMPORARILY_UNAVAILABLE,
		UA_SC_CALL_TSX_DOES_NOT_EXIST,
		UA_SC_LOOP_DETECTED,
		UA_SC_TOO_MANY_HOPS,
		UA_SC_ADDRESS_INCOMPLETE,
		UA_AC_AMBIGUOUS,
		UA_SC_BUSY_HERE,
		UA_SC_REQUEST_TERMINATED,
		UA_SC_NOT_ACCEPTABLE_HERE,
		UA_SC_BAD_EVENT,
		UA_SC_REQUEST_UPDATED,
		UA_SC_REQUEST_PENDING,
		UA_SC_UNDECIPHERABLE,
		UA_SC_INTERNAL_SERVER_ERROR,
		UA_SC_NOT_IMPLEMENTED,
		UA_SC_BAD_GATEWAY,
		UA_SC_SERVICE_UNAVAILABLE,
		UA_SC_SERVER_TIMEOUT,
		UA_SC_VERSION_NOT_SUPPORTED,
		UA_SC_MESSAGE_TOO_LARGE,
		UA_SC_PRECONDITION_FAILURE,
		UA_SC_BUSY_EVERYWHERE,
		UA_SC_DECLINE,
		UA_SC_DOES_NOT_EXIST_ANYWHERE,
		UA_SC_NOT_ACCEPTABLE_ANYWHERE,
		UA_SC_TSX_TIMEOUT,
		UA_SC_TSX_TRANSPORT_ERROR,
		/**
		 * The semicolon ends the constant list so that the method below can follow it, and Java
		 * allows the trailing comma before it.
		 */
		;
		
		/**
		 * Looks the number up in a switch with one case per listed code and returns the matching
		 * constant. For example, 486 reaches case 486 and gives UA_SC_BUSY_HERE, while 409, 0 or a
		 * negative number match no case and fall through to null. Codes are matched exactly, so a
		 * number inside a range such as 4xx is not mapped to any general constant.
		 */
		private static UAStatusCode fromInt(int x) {
			switch(x) {
			case 100: return UA_SC_TRYING;
			case 180: return UA_SC_RINGING;
			case 181: return UA_SC_CALL_BEING_FORWARDED;
			case 182: return UA_SC_QUEUED;
			case 183: return UA_SC_PROGRESS;
			case 200: return UA_SC_OK;
			case 202: return UA_SC_ACCEPTED;
			case 300: return UA_SC_MULTIPLE_CHOICES;
			case 301: return UA_SC_MOVED_PERMANENTLY;
			case 302: return UA_SC_MOVED_TEMPORARILY;
			case 305: return UA_SC_USE_PROXY;
			case 380: return UA_SC_ALTERNATIVE_SERVICE;
			case 400: return UA_SC_BAD_REQUEST;
			case 401: return UA_SC_UNAUTHORIZED;
			case 402: return UA_SC_PAYMENT_REQUIRED;
			case 403: return UA_SC_FORBIDDEN;
			case 404: return UA_SC_NOT_FOUND;
			case 405: return UA_SC_METHOD_NOT_ALLOWED;
			case 406: return UA_SC_NOT_ACCEPTABLE;
			case 407: return UA_SC_PROXY_AUTHENTICATION_REQUIRED;
			case 408: return UA_SC_REQUEST_TIMEOUT;
			case 410: return UA_SC_GONE;
			case 413: return UA_SC_REQUEST_ENTITY_TOO_LARGE;
			case 414: return UA_SC_REQUEST_URI_TOO_LONG;
			case 415: return UA_SC_UNSUPPORTED_MEDIA_TYPE;
			case 416: return UA_SC_UNSUPPORTED_URI_SCHEME;
			case 420: return UA_SC_BAD_EXTENSION;
			case 421: return UA_SC_EXTENSION_REQUIRED;
			case 422: return UA_SC_SESSION_TIMER_TOO_SMALL;
			case 423: return UA_SC_INTERVAL_TOO_BRIEF;
			case 480: return UA_SC_TEMPORARILY_UNAVAILABLE;
			case 481: return UA_SC_CALL_TSX_DOES_NOT_EXIST;
			case 482: return UA_SC_LOOP_DETECTED;
			case 483: return UA_SC_TOO_MANY_HOPS;
			case 484: return UA_SC_ADDRESS_INCOMPLETE;
			case 485: return UA_AC_AMBIGUOUS;
			case 486: return UA_SC_BUSY_HERE;
			case 487: return UA_SC_REQUEST_TERMINATED;
			case 488: return UA_SC_NOT_ACCEPTABLE_HERE;
			case 489: return UA_SC_BAD_EVENT;
			case 490: return UA_SC_REQUEST_UPDATED;
			case 491: return UA_SC_REQUEST_PENDING;
			case 493: return UA_SC_UNDECIPHERABLE;
			case 500: return UA_SC_INTERNAL_SERVER_ERROR;
			case 501: return UA_SC_NOT_IMPLEMENTED;
			case 502: return UA_SC_BAD_GATEWAY;
			case 503: return UA_SC_SERVICE_UNAVAILABLE;
			case 504: return UA_SC_SERVER_TIMEOUT;
			case 505: return UA_SC_VERSION_NOT_SUPPORTED;
			case 513: return UA_SC_MESSAGE_TOO_LARGE;
			case 580: return UA_SC_PRECONDITION_FAILURE;
			case 600: return UA_SC_BUSY_EVERYWHERE;
			case 603: return UA_SC_DECLINE;
			case 604: return UA_SC_DOES_NOT_EXIST_ANYWHERE;
			case 606: return UA_SC_NOT_ACCEPTABLE_ANYWHERE;
			case 308: return UA_SC_TSX_TIMEOUT;
			}
			// Reached for every number without a case, so a caller must handle null here rather
			// than expect an exception.
			return null;
		}
	}

	/**
	 * Enumeration type for Redirect Option's actions
	 */
	public enum UARedirectOption {
		UA_REDIRECT_REJECT,
		UA_REDIRECT_ACCEPT,
		UA_REDIRECT_PENDING,
		UA_REDIRECT_STOP,
	}

	/**
	 * Enumeration type for SIP methods
	 */
	public enum UASIPMethod {
		UA_SIP_INVITE_METHOD,
		UA_SIP_CANCEL_METHOD,
		UA_SIP_ACK_METHOD,
		UA_SIP_BYE_METHOD,
		UA_SIP_REGISTER_METHOD,
		UA_SIP_OPTIONS_METHOD,
		UA_SIP_OTHER_METHOD,
	}

	/**
	 * Contact rewrite methods
	 */
	public enum UAContactRewriteMethod {
		UA_SIP_CONTACT_REWRITE_FULL_DESTROY,
		UA_SIP_CONTACT_REWRITE_SINGLE_DIALOG,
	};

	/**
	 * SIP timer usage policies
	 */
	public enum UASIPTimerUse {
		UA_SIP_TIMER_INACTIVE,
		UA_SIP_TIMER_OPTIONAL,
		SUA_SIP_TIMER_REQUIRED,
		UA_SIP_TIMER_ALWAYS,
	}

	/**
	 * Enumeration type of transport state
	 */
	public enum UATransportState {
		UA_TP_STATE_CONNECTED,
		UA_TP_STATE_DISCONNECTED,
	}
	
	public enum UAEventSubscriptionState {
		UA_EVSUB_STATE_NULL,
		UA_EVSUB_STATE_SENT,
		UA_EVSUB_STATE_ACCEPTED,
		UA_EVSUB_STATE_PENDING,
		UA_EVSUB_STATE_ACTIVE,
		UA_EVSUB_STATE_TERMINATED,
		UA_EVSUB_STATE_UNKNOWN,
	}
	
	/**
	 * This enumeration of available ICE status transport operation types
	 */
	public enum UAICEStatusTransportOperation {
		UA_ICE_STRANS_OP_INIT,
		UA_ICE_STRANS_OP_NEGOTIATION,
		UA_ICE_STRANS_OP_KEEP_ALIVE,
	}
	
	/**
	 * Enumeration of audio device capabilities
	 */
	public enum UAAudioDeviceCapability {
		UA_AUD_DEV_CAP_EXT_FORMAT,			 /**< Extended format              */
		UA_AUD_DEV_CAP_INPUT_LATENCY,		 /**< Input latency                */
		UA_AUD_DEV_CAP_OUTPUT_LATENCY,       /**< Output latency	        */
		UA_AUD_DEV_CAP_INPUT_VOLUME_SETTING, /**< Configurable input volume    */
		UA_AUD_DEV_CAP_OUTPUT_VOLUME_SETTING,/**< Configurable output volume   */
		UA_AUD_DEV_CAP_INPUT_SIGNAL_METER,   /**< Input signal level meter	    */
		UA_AUD_DEV_CAP_OUTPUT_SIGNAL_METER,  /**< Output signal level meter    */
		UA_AUD_DEV_CAP_INPUT_ROUTE,          /**< Input routing selection      */
		UA_AUD_DEV_CAP_OUTPUT_ROUTE,         /**< Output routing selection     */
		UA_AUD_DEV_CAP_EC,                   /**< Echo canceller               */
		UA_AUD_DEV_CAP_EC_TAIL,              /**< Echo canceller tail length   */
		UA_AUD_DEV_CAP_VAD,                  /**< VAD/Silence detector         */
		UA_AUD_DEV_CAP_CNG,                  /**< Comfort noise generator      */
		UA_AUD_DEV_CAP_PLC,                  /**< Packet Loss Concealment      */
		/**
		 * UA_AUD_DEV_CAP_MAX is not itself a capability: it sits last, so its ordinal() of 14
		 * equals the count of real capabilities above it and can size an array indexed by
		 * capability ordinal.
		 */
		UA_AUD_DEV_CAP_MAX
	}
	
	/**
	 * These flags carry no bit values, so a combination of them has to be held in a collection
	 * such as EnumSet rather than OR-ed together.
	 */
	public enum UACallFlag {
		UA_CALL_UNHOLD,
		UA_CALL_UPDATE_CONTACT,
		UA_CALL_INCLUDE_DISABLED_MEDIA,
	}
	
	public enum UARegInfoContactEvent {
		UA_REGINFO_CONTACT_EVT_REGISTERED,
		UA_REGINFO_CONTACT_EVT_CREATED,
		UA_REGINFO_CONTACT_EVT_REFRESHED,
		UA_REGINFO_CONTACT_EVT_SHORTENED,
		UA_REGINFO_CONTACT_EVT_EXPIRED,
		UA_REGINFO_CONTACT_EVT_DEACTIVATED,
		UA_REGINFO_CONTACT_EVT_PROBATION,
		UA_REGINFO_CONTACT_EVT_UNREGISTERED,
		UA_REGINFO_CONTACT_EVT_REJECTED,
	}
	
	public enum UARegInfoContactState {
		UA_REGINFO_CONTACT_ACTIVE,
		UA_REGINFO_CONTACT_TERMINATED,
	}
	
	public enum UARegInfoRegistrationState {
		/**
		 * This state only exists for the first NOTIFY request.
		 * The state attribute indicates whether the first NOTIFY is "full".
		 */
		UA_REGINFO_REGISTRATION_INIT,

		UA_REGINFO_REGISTRATION_ACTIVE,

		/*
		 * An element of this state indicates that the associated registration
		 * was terminated or rejected by the registrar.
		 */
		UA_REGINFO_REGISTRATION_TERMINATED,
	}
	
	/**
	 * FULL and PARTIAL pair with the note on UA_REGINFO_REGISTRATION_INIT: they record whether a
	 * notification carries the whole registration state or only the changes.
	 */
	public enum UARegInfoState {
		UA_REGINFO_FULL,
		UA_REGINFO_PARTIAL,
	}
}
