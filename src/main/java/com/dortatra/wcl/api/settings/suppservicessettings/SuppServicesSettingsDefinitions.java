package com.dortatra.wcl.api.settings.suppservicessettings;

/**
 * The SuppServicesSettingsDefinitions class.<br/><br/>
 * 
 * This class contains definition required for manipulating supplementary services settings.
 */
public class SuppServicesSettingsDefinitions 
{		
	/**
	 * The ForwardingMediaType enum.
	 */
	public enum ForwardingMediaType
	{
		/**  The forwarding media type has not been defined. */
		FW_MEDIA_TYPE_UNKNOWN,
		/**  The forwarding media type is audio. */
		FW_MEDIA_TYPE_AUDIO,
		/**  The forwarding media type is video. */
		FW_MEDIA_TYPE_VIDEO
	}
	/**
	 * The SuppServicesResult enum.
	 */
	public enum SuppServicesResult
	{
		/** The operation completed successfully. */
		RESULT_SUCCESS,
		/** The operation failed due to an unknown error. */
		RESULT_UNKNOWN,
		/** The operation failed because the requested item was not found. */
		RESULT_ERROR_NOT_FOUND,
		/** The operation failed because of invalid inbound/outbound parameters. */
		RESULT_ERROR_NOT_VALID,
		/** The operation failed because a supplementary service timeout occurred. */
		RESULT_ERROR_TIMEOUT,
		/** The operation failed because the requested supplementary service is disabled. */
		RESULT_ERROR_SERVICEDISABLED
	}
}
