package standin;

import com.dortatra.wcl.Session;
import com.dortatra.wcl.UserInputInterface;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the native core's provisioning dialogue with the user (the requests it makes of the
 * app's UserInputInterface and the answers that come back through the native callbacks): it asks for
 * the MSISDN, then for the one-time password sent to that number, then registers; the terms and the
 * roaming answers are kept as handed in.
 */
public final class UserInput {

	static UserInputInterface sUi;
	static String sMsisdn;
	static String sOtp;
	static Boolean sTermsAccepted;
	static Boolean sRoamingAllowed;

	private UserInput() {
	}

	static synchronized void reset() {
		sUi = null;
		sMsisdn = null;
		sOtp = null;
		sTermsAccepted = null;
		sRoamingAllowed = null;
	}

	/** The app's user input handler: the one handed in at init, else the application's. */
	private static UserInputInterface ui() {
		synchronized (UserInput.class) {
			if (sUi != null) {
				return sUi;
			}
		}
		return ReflectionHelpers.callStaticMethod(com.dortatra.wcl.COMLib.class, "getUserInput");
	}

	private static <T> T callback(Class<T> type) {
		return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, 0L), ClassParameter.from(long.class, 0L));
	}

	/** The core asks for the own number. */
	public static void requestMsisdn(final UserInputInterface.MSISDNRequestType type) {
		final UserInputInterface.MSISDNCallback cb = callback(UserInputInterface.MSISDNCallback.class);
		Core.post(() -> ui().requestMSISDN(cb, type));
	}

	/** The core asks for the one-time password it sent to the number given. */
	public static void requestOtp() {
		final UserInputInterface.OTPCallback cb = callback(UserInputInterface.OTPCallback.class);
		Core.post(() -> ui().requestOTP(cb));
	}

	/** The core shows the terms and conditions. */
	public static void showTerms(final String title, final String text) {
		final UserInputInterface.TermsCallback cb = callback(UserInputInterface.TermsCallback.class);
		Core.post(() -> ui().showTerms(cb, title, text, true, true, 0));
	}

	/** The core asks whether the service may be used while roaming. */
	public static void requestRoamingAccess() {
		final UserInputInterface.RoamingAccessCallback cb = callback(UserInputInterface.RoamingAccessCallback.class);
		Core.post(() -> ui().requestRoamingAccess(cb));
	}

	/** The core found a new SIM card and asks whether to activate its number (answer: ShadowSIMCardSwapCallback). */
	public static void requestSimCardSwap() {
		final UserInputInterface.SIMCardSwapCallback cb = callback(UserInputInterface.SIMCardSwapCallback.class);
		Core.post(() -> {
			ShadowServiceManagerAPI.simSwap(com.dortatra.wcl.ServiceManagerData.SIMCardSwapState.REQUESTED);
			ui().requestSIMCardSwap(cb);
		});
	}

	/** The core asks for the primary identity among the providers owned (answer: ShadowPrimaryIdentityCallback). */
	public static void requestPrimaryIdentity(final java.util.List<com.dortatra.wcl.ServiceProvider> providers) {
		final UserInputInterface.PrimaryIdentityCallback cb = callback(UserInputInterface.PrimaryIdentityCallback.class);
		Core.post(() -> ui().requestPrimaryIdentity(cb, providers,
				UserInputInterface.PrimaryIdentityRequestType.PRIMARYIDENTITYREQUEST_DEFAULT));
	}

	/** As {@link #requestPrimaryIdentity(java.util.List)}, the providers given as COUNTRY/NETWORK_CODE (from the start). */
	public static void requestPrimaryIdentityOf(String... providers) {
		java.util.List<com.dortatra.wcl.ServiceProvider> list = new java.util.ArrayList<>();
		for (String named : providers) {
			com.dortatra.wcl.ServiceProvider provider = new com.dortatra.wcl.ServiceProvider();
			provider.setCountryName(named.split("/")[0]);
			provider.setNetworkCode(named.split("/")[1]);
			list.add(provider);
		}
		requestPrimaryIdentity(list);
	}

	/** The operator's end-user request {@code id} (answer: ShadowEndUserRequestCallback). */
	public static void endUserRequest(String id, final String title, final String text, final String accept,
			final String reject, final boolean optIn) {
		final UserInputInterface.EndUserRequestCallback cb = ReflectionHelpers.callConstructor(
				UserInputInterface.EndUserRequestCallback.class, ClassParameter.from(long.class, 0L),
				ClassParameter.from(long.class, 0L), ClassParameter.from(String.class, id));
		Core.post(() -> ui().endUserRequest(cb, title, text, accept, reject, optIn, 0));
	}

	/** The operator's end-user acknowledgement. */
	public static void endUserAck(final String title, final String text, final String ok) {
		Core.post(() -> ui().endUserAck(null, title, text, ok, true));
	}

	/** The operator's end-user notification. */
	public static void endUserNotification(final String title, final String text, final String ok) {
		Core.post(() -> ui().endUserNotification(null, title, text, ok));
	}

	/** The operator's system request of {@code type} (as urn:wit:rcs:upgrade-info) carrying {@code data}. */
	public static void systemRequest(final String type, final String data) {
		Core.post(() -> Core.<com.dortatra.wcl.api.eucr.EUCRAPI.SystemRequestCallback>fireFiltered(com.dortatra.wcl.api.eucr.EUCRAPI.class,
				"eventSystemRequestCallback", type, null, cb -> cb.onSystemRequest(type, data)));
	}

	/** The number the user gave, or null while none was given. */
	public static synchronized String msisdn() {
		return sMsisdn;
	}

	/** The password the user gave, or null while none was given. */
	public static synchronized String otp() {
		return sOtp;
	}

	/** The answer to the terms, or null while none was given. */
	public static synchronized Boolean termsAccepted() {
		return sTermsAccepted;
	}

	/** The answer to the roaming request, or null while none was given. */
	public static synchronized Boolean roamingAllowed() {
		return sRoamingAllowed;
	}

	/** A number given: the core sends it a password and asks for it; a refusal ends the dialogue. */
	static void onMsisdn(boolean success, String msisdn) {
		synchronized (UserInput.class) {
			sMsisdn = success ? msisdn : null;
		}
		if (success && msisdn != null && !msisdn.isEmpty()) {
			requestOtp();
		}
	}

	/** A password given: the core provisions and registers with it; a refusal ends the dialogue. */
	static void onOtp(boolean success, String otp) {
		synchronized (UserInput.class) {
			sOtp = success ? otp : null;
		}
		if (success && otp != null && !otp.isEmpty()) {
			// it fetches the configuration with it: configuring, then enabled (the provisioning ends)
			Core.post(() -> ShadowServiceManagerAPI.setState(com.dortatra.wcl.ServiceManagerData.State.STATE_CONFIGURING));
			Core.post(() -> ShadowServiceManagerAPI.setState(com.dortatra.wcl.ServiceManagerData.State.STATE_ENABLED));
			Core.post(() -> ShadowSessionAPI.setSession(Session.SessionState.REG_STATE_REGISTERING,
					Session.SessionRegistrationError.REG_ERROR_NONE));
			Core.post(() -> ShadowSessionAPI.setSession(Session.SessionState.REG_STATE_REGISTERED,
					Session.SessionRegistrationError.REG_ERROR_NONE));
		}
	}

	static synchronized void onTerms(boolean accepted) {
		sTermsAccepted = accepted;
	}

	static synchronized void onRoaming(boolean access) {
		sRoamingAllowed = access;
	}
}
