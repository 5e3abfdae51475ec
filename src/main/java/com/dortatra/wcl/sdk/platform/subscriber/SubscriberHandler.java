/*
 * Tracks the device's current SIM subscriber along with three persisted values: the app subscriber
 * with its MCC and MNC, the last subscriber, and a requested IMSI. Every getter and reset method
 * first calls lazyInit. On first use, or after reset, lazyInit reads a fresh device snapshot and
 * reloads the persisted values from COMLibPreferences. Each reset method changes one field, writes
 * it back to preferences and returns the previous value. As a receiver for SIM state changes, it
 * refreshes only the device snapshot and reports the new state to PlatformService; the app, last
 * and requested values change only through the reset methods.
 */
package com.dortatra.wcl.sdk.platform.subscriber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.sdk.platform.TelephonyHelper;
import com.dortatra.wcl.util.COMLibPreferences;

public class SubscriberHandler extends BroadcastReceiver
{
	private static final String TAG = "SubscriberHandler";
	
	private String mLastIMSI;
	private String mRequestedIMSI;
	private String mAppMNC;
	private String mAppMCC;
	private String mAppIMSI;

	private SubscriberInfo mDeviceInfo;
	private TelephonyHelper mTelephonyHelper = null;
	private Boolean mLazyInit = false;

	public SubscriberHandler()
	{
		super();

		// PlatformService must already hold its telephony helper when the handler is created,
		// because every device snapshot is read through it.
		mTelephonyHelper = PlatformService.getInstance().getTelephonyHelper();
	}

	public void registerReceiver(Context context)
	{
		context.registerReceiver(this, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
	}

	public void unregisterReceiver(Context context)
	{
		context.unregisterReceiver(this);
	}

	public String getAppIMSI()
	{
		lazyInit();

		return mAppIMSI;
	}

	public String getAppMCC()
	{
		lazyInit();

		return mAppMCC;
	}

	public String getAppMNC()
	{
		lazyInit();

		return mAppMNC;
	}
	
	public String getDeviceIMSI() 
	{
		lazyInit();

		// Reads the cached snapshot, which is only as current as the last lazy initialization or
		// SIM state broadcast.
		return mDeviceInfo.getIMSI();
	}
	
	public String getLastIMSI()
	{
		lazyInit();

		return mLastIMSI;
	}
	
	public int getDeviceSIMCardState()
	{
		lazyInit();

		return mDeviceInfo.getSIMCardState();
	}

	public String getRequestedIMSI()
	{
		lazyInit();

		return mRequestedIMSI;
	}

	public String resetAppSubscriber()
	{
		lazyInit();

		String oldIMSI = mAppIMSI;
		mAppMCC = mDeviceInfo.getMCC();
		mAppMNC = mDeviceInfo.getMNC();
		mAppIMSI = mDeviceInfo.getIMSI();
		
		COMLibPreferences.putString(COMLib.getContext(), COMLibPreferences.PREFERENCES_APP_IMSI, mAppIMSI);
		// The operator is stored as MCC followed by MNC in one string; lazyInit splits it again
		// after the first three characters.
		COMLibPreferences.putString(COMLib.getContext(), COMLibPreferences.PREFERENCES_APP_SIMOPERATOR, mAppMCC + mAppMNC);

		ReportManagerAPI.debug(TAG, "reset app subscriber + preferred app subscriber | oldIMSI=" + oldIMSI + ", newIMSI=" + mAppIMSI);
		return oldIMSI;
	}
	
	public String resetLastSubscriber()
	{
		lazyInit();

		String oldIMSI = mLastIMSI;
		// Copies the app subscriber, not the device one, so calling resetAppSubscriber first makes
		// the current device subscriber the last one.
		mLastIMSI = mAppIMSI;
		
		COMLibPreferences.putString(COMLib.getContext(), COMLibPreferences.PREFERENCES_LAST_IMSI, mLastIMSI);
		COMLibPreferences.putString(COMLib.getContext(), COMLibPreferences.PREFERENCES_LAST_SIMOPERATOR, mAppMCC + mAppMNC);

		ReportManagerAPI.debug(TAG, "reset last subscriber| oldIMSI=" + oldIMSI + ", newIMSI=" + mLastIMSI);
		return oldIMSI;
	}
	
	public String resetRequestedIMSI(String newIMSI)
	{
		lazyInit();

		String oldIMSI = mRequestedIMSI;
		mRequestedIMSI = newIMSI;
		
		COMLibPreferences.putString(COMLib.getContext(), COMLibPreferences.PREFERENCES_REQUESTED_IMSI, newIMSI);

		ReportManagerAPI.debug(TAG, "reset requested IMSI | oldIMSI=" + oldIMSI + ", newIMSI=" + newIMSI);
		return oldIMSI;
	}
	

	/**Marks the handler for lazy re-initialization on next access*/
	public void reset()
	{
		ReportManagerAPI.debug(TAG, "reset");
		synchronized(this)
		{
			mLazyInit = false;
		}
	}
	
	// Private helpers 

	/**Performs lazy initialization*/
	private synchronized void lazyInit()
	{
		if (!mLazyInit)
		{
			synchronized(this)
			{
				if (!mLazyInit)
				{
					// The flag is set before loading because resetAppSubscriber below calls
					// lazyInit again; with the flag still false, that call would enter this block
					// again and recurse.
					mLazyInit = true;

					Context context = COMLib.getContext();

					mDeviceInfo = SubscriberInfo.create(mTelephonyHelper);
					// Retrieves persistence data
					mLastIMSI = COMLibPreferences.getString(context, COMLibPreferences.PREFERENCES_LAST_IMSI, "");
					mRequestedIMSI = COMLibPreferences.getString(context, COMLibPreferences.PREFERENCES_REQUESTED_IMSI, "");
					mAppIMSI = COMLibPreferences.getString(context, COMLibPreferences.PREFERENCES_APP_IMSI, "");
					if (TextUtils.isEmpty(mAppIMSI))
					{
						resetAppSubscriber();
					}
					else 
					{
						String appOperator = COMLibPreferences.getString(context, COMLibPreferences.PREFERENCES_APP_SIMOPERATOR, "");
						// A stored operator of 123456 gives MCC 123 and MNC 456; an empty one
						// leaves both empty.
						mAppMCC = !TextUtils.isEmpty(appOperator) ? appOperator.substring(0, 3) : "";
						mAppMNC = !TextUtils.isEmpty(appOperator) ? appOperator.substring(3) : "";
					}
					Log.d(TAG, "lazyInit | IMSI="+mAppIMSI + ", MCC=" +mAppMCC+ ", MNC=" + mAppMNC + ", lastIMSI=" + mLastIMSI + ", requestedIMSI=" + mRequestedIMSI + ", appIMSI=" + mAppIMSI);
				}
			}
		}
	}
	
	// BroadcastReceiver 
	@Override
	public void onReceive(Context context, Intent intent)
	{
		mDeviceInfo = SubscriberInfo.create(mTelephonyHelper);
		Log.d(TAG, "SIM card state changed | state=" + mDeviceInfo.getSIMCardState() + ", IMSI=" + mDeviceInfo.getIMSI() + ", MCC=" + mDeviceInfo.getMCC() + ", MNC=" + mDeviceInfo.getMNC());
		PlatformService.onSIMCardStateChangedCallback(mDeviceInfo.getSIMCardState(), mDeviceInfo.getMCC(), mDeviceInfo.getMNC());
	}
}
