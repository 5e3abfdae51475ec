package com.dortatra.wcl;

import com.dortatra.wcl.jni.NativeShared;

import java.util.List;

/**
 * This interface must be implemented and then registered with the {@link AccessManager} to request information from the user or ask the user to perform some action.
 */
public abstract class UserInputInterface {
	/**
	 * fromInt numbers follow declaration order, so fromInt(x) equals values()[x] for 0 to 3.
	 * Inserting a constant anywhere but the end breaks that match unless fromInt is updated with
	 * it.
	 */
	public enum MSISDNRequestType {
		/** Request the MSISDN normally */
		DEFAULT,
		/** The existing MSISDN is wrong, ask for the user to retry supplying the value */
		RETRY,
		/** The existing MSISDN is wrong, and the reset parameter is present, but doesn't support a MSISDN reset */
		RESET,
		/** The existing MSISDN is wrong, and the reset parameter is present, and we support a MSISDN reset,
		 * and the user has specifically requested a reset because they have upgraded their SIM card */
		RESET_SIM_CARD_SWAP;

		/**
		 * Any value outside 0 to 3, including negatives, returns null rather than throwing.
		 */
		private static MSISDNRequestType fromInt(int x) {
			switch(x)
			{
			case 0: return DEFAULT;
			case 1: return RETRY;
			case 2: return RESET;
			case 3: return RESET_SIM_CARD_SWAP;
			}
			return null;
		}
	}

	/**
	 * This is unsupported.
	 */
	public static class SIMCardSwapCallback extends NativeShared {
		/**
		 * The constructor is private, so Java code outside this class cannot build a callback
		 * directly. Handlers receive one as a request argument and answer through it.
		 */
		private SIMCardSwapCallback(long ptr, long oh) {
			super(ptr, oh);
		}

		public native void doSIMCardSwapCallback(boolean success);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	/**
	 * This must be called with a value of true or false to indicate whether the user heard the message and chose to continue or not.
	 */ 
	public static class EndUserRequestCallback extends NativeShared {
		private String mRequestId;
		/**
		 * The request id is captured here so that doEndUserRequestCallback can pass it back with
		 * the answer. This lets the response be matched to its endUserRequest without the handler
		 * tracking ids.
		 */
		private EndUserRequestCallback(long ptr, long oh, String id) {
			super(ptr, oh);
			mRequestId = id;
		}

		/**
		 * The code argument is passed through unchanged alongside accept; this class does not
		 * check or reject it.
		 */
		public void doEndUserRequestCallback(boolean accept, String code) {
			jniDoEndUserRequestCallback(mRequestId, accept, code);
		}

		private native void jniDoEndUserRequestCallback(String requestId, boolean accept, String code);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	/**
	 * This must be called with the MSISDN supplied by the user, or a failure.
	 */
	public static class MSISDNCallback extends NativeShared {
		private MSISDNCallback(long ptr, long oh) {
			super(ptr, oh);
		}

		public native void doMSISDNCallback(boolean success, String MSISDN);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	public enum PrimaryIdentityType {
		/** The primary identity that is supplied should be a MSISDN */
		MSISDN,

		/** The primary identity that is supplied should be a SIP URI */
		SIP_URI;
		/**
		 * Same contract as the other fromInt methods: 0 is MSISDN, 1 is SIP_URI, and anything else
		 * returns null.
		 */
		private static PrimaryIdentityType fromInt(int x) {
			switch(x)
			{
			case 0: return MSISDN;
			case 1: return SIP_URI;
			}
			return null;
		}
	}

	public enum PrimaryIdentityRequestType {
		/** The Primary Identity should be obtained from the user normally */
		PRIMARYIDENTITYREQUEST_DEFAULT,

		/** The existing Primary Identity service provider isn't one of the list of allowed providers */
		PRIMARYIDENTITYREQUEST_FORBIDDEN,

		/** The existing Primary Identity service provider has or may have changed authentication requirements */
		PRIMARYIDENTITYREQUEST_AUTH_REQUEIRED;
		/**
		 * Values 0 to 2 follow declaration order; any value past 2 or below 0 returns null.
		 */
		private static PrimaryIdentityRequestType fromInt(int x) {
			switch(x)
			{
			case 0: return PRIMARYIDENTITYREQUEST_DEFAULT;
			case 1: return PRIMARYIDENTITYREQUEST_FORBIDDEN;
			case 2: return PRIMARYIDENTITYREQUEST_AUTH_REQUEIRED;
			}
			return null;
		}
	}

	/**
	 * Must be called upon completion with a yes/no value indicating whether the user accepted the terms and conditions.
	 */
	public static class TermsCallback extends NativeShared {
		private TermsCallback(long ptr, long oh) {
			super(ptr, oh);
		}

		public native void doTermsCallback(boolean accepted);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	/**
	 * This must be called when the user has completed the request and supplied the primary identity parameter, or a failure.
	 */
	public static class PrimaryIdentityCallback extends NativeShared {
		private PrimaryIdentityCallback(long ptr, long oh) {
			super(ptr, oh);
		}

		/**
		 * type says whether Identity holds an MSISDN or a SIP URI, so the two must agree when
		 * answering.
		 */
		public native void doPrimaryIdentityCallback(boolean success, PrimaryIdentityType type, String Identity, ServiceProvider serviceProvider);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	/**
	 * This must be called when the user has completed the request, and there was a result to provide.
	 */
	public static class RoamingAccessCallback extends NativeShared {
		private RoamingAccessCallback(long ptr, long oh) {
			super(ptr, oh);
		}

		public native void doRoamingAccessCallback(boolean access);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	/**
	 * Legacy OTP callback.
	 */
	public static class OTPCallback extends NativeShared {
		private OTPCallback(long ptr, long oh) {
			super(ptr, oh);
		}

		public native void doOTPCallback(boolean success, String OTP);

		@Override
		protected native void jniDtor(long ptr, long oh);

		@Override
		protected native long jniCtor();
	}

	/**
	 * This class holds no fields. Each request carries its own callback object, and that object is
	 * how the answer gets back.
	 */
	public UserInputInterface() {
	}

	/**
	 * Cancels any ongoing SIM card detail swap request.
	 * This is used to indicate that prompting the user is no longer required, e.g. if the processing of the request known to be impossible.
	 */
	public void cancelRequestSIMCardSwap() {}

	/**
	 * Cancels any ongoing MSISDN request
	 * This is used to indicate that prompting the user is no longer required, e.g. if the processing of the request known to be impossible.
	 */
	public abstract void cancelRequestMSISDN();

	/**
	 * Cancels any ongoing Primary Identity request
	 * This is used to indicate that prompting the user is no longer required, e.g. if the processing of the request known to be impossible.
	 */
	public abstract void cancelRequestPrimaryIdentity();

	/**
	 * Cancels any ongoing roaming access request
	 * This is used to indicate that prompting the user is no longer required, e.g. if the processing of the request known to be impossible.
	 */
	public abstract void cancelRequestRoamingAccess();

	/**
	 * Cancels any ongoing OTP request
	 * This is used to indicate that prompting the user is no longer required, e.g. if the processing of the request known to be impossible.
	 */
	public abstract void cancelRequestOTP();

	/**
	 * Cancels any ongoing terms and conditions request.
	 * This is used to indicate that prompting the user is no longer required, e.g. if the processing of the request known to be impossible.
	 */
	public abstract void cancelShowTerms();

	/**
	 * Requests that the SIM details be swapped between two SIM cards.
	 * The default implementation accepts the swap immediately.
	 */
	public void requestSIMCardSwap(SIMCardSwapCallback callback) {
		// The default answers before returning, on the caller's thread, so nothing is left
		// pending; this is why cancelRequestSIMCardSwap is empty by default. A null callback
		// throws NullPointerException here.
		callback.doSIMCardSwapCallback(true);
	}

	/**
	 * Requests for the user to provide their MSISDN.
	 */
	public abstract void requestMSISDN(MSISDNCallback callback, MSISDNRequestType requestType);

	/**
	 * Requests for the user to provide their MSISDN or a SIP URI.
	 */
	public abstract void requestPrimaryIdentity(PrimaryIdentityCallback callback, List<ServiceProvider> serviceProviders, PrimaryIdentityRequestType requestType);

	/**
	 * Requests access permission for roaming services.
	 */
	public abstract void requestRoamingAccess(RoamingAccessCallback callback);

	/**
	 * Legacy method.
	 */
	public abstract void requestOTP(OTPCallback callback);

	/**
	 * Requests that the user review the terms and conditions.
	 * @param callback The callback to be used to indicate whether the user agreed or not to the terms and conditions.
	 * @param url The URL from where the terms and conditions may be downloaded.
	 * @param version The version of the terms and conditions in case the user has requested that the conditions not be shown repeatedly.
	 * @param showNo Whether the no selection should be shown as well.
	 * @param expire Whether the terms and conditions should expire
	 * @param days The numer of days after which the terms and conditions should expire
	 */
	public abstract void showTerms(TermsCallback callback, String url, String version, boolean showNo, boolean expire, int days);

	/**
	 * Request that an end user say whether they have received a message, and whether they wish to continue.
	 * @param requestId Request id to match the user's response with.
	 * @param number The number for the user to ring.
	 * @param ussd A USSD string for the user to dial.
	 * @param message The message to display to the user (includes the number and USSD string).
	 * @param cancelable Whether the user may cancel the operation.
	 * @param timeoutSeconds Maximum number of seconds to wait for the user to confirm (may be 0 and is not guaranteed to be respected).
	 */
	public abstract void endUserRequest(EndUserRequestCallback callback, String requestId, String number, String ussd, String message, boolean cancelable, int timeoutSeconds);

	/**
	 * Asks the user to acknowledge the receipt of the message.
	 * @param requestId Request id to match the user's response with
	 * @param message The message to display to the user
	 * @param expectedMessage Sampled expected message to display to the user
	 * @param cancelMessage A message to display to the user to indicate that the operation can be cancelled.
	 * @param isExpected Whether the message matches the expected message patter
	 */
	public abstract void endUserAck(String requestId, String message, String expectedMessage, String cancelMessage, boolean isExpected);

	/**
	 * Display a brief message to the user.
	 * @param number The number for the user to ring.
	 * @param ussd A USSD string for the user to dial.
	 * @param info The information to display to the user (includes the number and USSD string).
	 */
	public abstract void endUserNotification(String number, String ussd, String info, String inviteMessage);
}
