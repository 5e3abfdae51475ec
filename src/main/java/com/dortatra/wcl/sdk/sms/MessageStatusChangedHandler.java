/*
 * Reads a status change from the message's data bundle: the message id, the destination number and
 * a status ordinal that is mapped back to a Status.
 */
package com.dortatra.wcl.sdk.sms;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dortatra.wcl.sdk.sms.SMSMessage.Status;

public class MessageStatusChangedHandler extends Handler
{
	private Context mContext;
	
	/**
	 * Constructor
	 * 
	 * @param context Context in which the handler is used.
	 */
	public MessageStatusChangedHandler(Context context)
	{
		super();
		
		mContext = context;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		Bundle data = msg.getData();
		String messageID = data.getString("messageId");
		String contact = data.getString("destinationNumber"); 
		// The int indexes Status.values(), so senders must pass ordinal(). A missing key yields 0,
		// the first constant, and an out-of-range value throws.
		Status status = Status.values()[data.getInt("status")];
	}
}
