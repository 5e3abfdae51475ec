package com.dortatra.wcl.sdk.mms;

import android.telephony.SmsManager;

/**
 * MMS settings of the carrier, read from the platform's carrier configuration.
 */
public final class MmsConfig {

	private MmsConfig() {
	}

	/** True when the carrier wants the transaction id appended to the download location. */
	public static boolean getTransIdEnabled() {
		try {
			return SmsManager.getDefault().getCarrierConfigValues().getBoolean(SmsManager.MMS_CONFIG_APPEND_TRANSACTION_ID, false);
		} catch (RuntimeException e) {
			return false;
		}
	}
}
