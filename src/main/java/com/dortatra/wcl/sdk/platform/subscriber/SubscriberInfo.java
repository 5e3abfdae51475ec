package com.dortatra.wcl.sdk.platform.subscriber;

import android.text.TextUtils;

import com.dortatra.wcl.sdk.platform.TelephonyHelper;

class SubscriberInfo
{	
	private int mState;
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
			info.mState = 2;
		else if (telephonyHelper.getSimState() == 1)
			info.mState = 0;
		else
			info.mState = 1;
		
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
