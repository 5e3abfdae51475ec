/*
 * Takes one snapshot of the SIM subscriber from TelephonyHelper and derives a SIM card state from
 * it.
 */
package com.dortatra.wcl.sdk.platform.subscriber;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.sdk.platform.TelephonyHelper;

class SubscriberInfo
{	
	private int mState;
	/**
	 * Because of these empty defaults, the string getters return an empty string, never null, when
	 * the helper reports nothing.
	 */
	private String mMCC = "";
	private String mMNC = "";
	private String mIMSI = "";

	private SubscriberInfo()
	{
		super();
	}

	static SubscriberInfo create(TelephonyHelper telephonyHelper)
	{
		SubscriberInfo info = new SubscriberInfo();

		// Reads IMSI
		String deviceIMSI = telephonyHelper.getSubscriberId();
		if (deviceIMSI != null)
		{
			info.mIMSI = deviceIMSI;
		}

		// The state check below reports not ready unless the IMSI and operator are both present
		// and the IMSI starts with the operator, as IMSI 123451234567890 does with operator 12345;
		// only then can an absent SIM be reported, and otherwise the SIM is ready.
		String simOperator = telephonyHelper.getSimOperator();
		if(!TextUtils.isEmpty(simOperator))
		{
			info.mMCC = simOperator.substring(0,3);
			info.mMNC = simOperator.substring(3);
		}

		// Determines the SIM card state
		if (TextUtils.isEmpty(deviceIMSI) ||
			TextUtils.isEmpty(simOperator) ||
			!deviceIMSI.startsWith(simOperator))
			info.mState = PlatformService.SIM_CARD_STATE_NOT_READY;
		else if (telephonyHelper.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
			info.mState = PlatformService.SIM_CARD_STATE_ABSENT;
		else
			info.mState = PlatformService.SIM_CARD_STATE_READY;
		
		return info;
	}
	
	int getSIMCardState()
	{
		return mState;
	}

	String getMCC()
	{
		return mMCC;
	}

	String getMNC()
	{
		return mMNC;
	}

	String getIMSI()
	{
		return mIMSI;
	}
}
