package com.dortatra.wcl.sdk.sms;

/**
 * An SMS handled by {@link SMSModule}. Its delivery status travels to the core as the ordinal of
 * {@link Status}.
 */
public class SMSMessage {

	/**
	 * Delivery status of an outgoing SMS, in the order the core numbers them.
	 */
	public enum Status {
		SENDING,
		SENT,
		DELIVERED,
		FAILED
	}
}
