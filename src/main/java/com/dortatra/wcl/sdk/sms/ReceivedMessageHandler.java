package com.dortatra.wcl.sdk.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ReceivedMessageHandler extends Handler
{
	private Context mContext;
	
	/**
	 * Constructor
	 * 
	 * @param context Context in which the handler is created.
	 */
	public ReceivedMessageHandler(Context context)
	{
		// Binds to the Looper of the creating thread.
		super();
		
		mContext = context;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		// msg.obj must hold an SMSMessage, or the cast throws.
		SMSMessage message = (SMSMessage) msg.obj;
	}
}
