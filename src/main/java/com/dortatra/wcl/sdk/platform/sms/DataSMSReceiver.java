/*
 * Listens for binary SMS messages on chosen ports and hands each decoded message, with its port,
 * to PlatformService. The static registry keeps at most one receiver per port. registerPort
 * creates and registers that receiver with the library context, and unregisterPort removes it,
 * both while holding the registry's lock. On arrival, onReceive joins the user data of all message
 * parts and decodes the bytes as UCS2 text before forwarding.
 */
package com.dortatra.wcl.sdk.platform.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.platform.PlatformService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**Implements a simple data SMS receiver*/
public class DataSMSReceiver extends BroadcastReceiver
{
	private static final String TAG = "DataSMSReceiver";

	/**
	 * The short port argument boxes to Short, so lookups find the entries that were put under the
	 * same port value.
	 */
	private static final HashMap<Short,DataSMSReceiver> sReceivers = new HashMap<Short,DataSMSReceiver>();

	private short mPort;

	/**Constructor*/
	public DataSMSReceiver(short port)
	{
		super();

		mPort = port;
	}

	/**Starts listening for data messages*/
	public static void registerPort(short port)
	{
		synchronized (sReceivers) 
		{
			if (sReceivers.get(port) != null)
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,"Receiver already registered");
			else
			{
				IntentFilter filter = new IntentFilter();
				filter.setPriority(Integer.MAX_VALUE);
				filter.addAction("android.intent.action.DATA_SMS_RECEIVED");
				filter.addDataScheme("sms");
				// With scheme sms, host localhost and this port, the filter only admits data SMS
				// intents addressed to this port, so each receiver sees only its own messages.
				filter.addDataAuthority("localhost", Short.toString(port));
				DataSMSReceiver dataSMSReceiver = new DataSMSReceiver(port);
				COMLib.getContext().registerReceiver(dataSMSReceiver, filter);
				sReceivers.put(port, dataSMSReceiver);
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,"Receiver registered");
			}
		}
	}

	/**Stops listening for data SMS messages*/
	public static void unregisterPort(short port)
	{
		synchronized (sReceivers) 
		{
			DataSMSReceiver dataSMSReceiver = sReceivers.get(port);

			if (dataSMSReceiver == null)
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,"Receiver not registered");
			else
			{
				// The entry is removed before unregistering, so it is gone even if
				// unregisterReceiver throws.
				sReceivers.remove(port);
				COMLib.getContext().unregisterReceiver(dataSMSReceiver);
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,"Receiver unregistered");
			}
		}
	}

	// BroadcastReceiver
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String message = readMessage(intent);

		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "onReceive | port=" + mPort + ", message=" + message);

		// A message that failed to read or decode is logged above but not forwarded.
		if (message != null)
			PlatformService.onDataSMSReceivedCallback(message,mPort);
	}

	/**Reads a message from the specified intent*/
	private static String readMessage(Intent intent) 
	{		
		Object[] messages = (Object[])intent.getSerializableExtra ("pdus");

		ByteArrayOutputStream messagesStream = new ByteArrayOutputStream();

		// Parts are appended in the order of the pdus extra, so a multi-part message is decoded as
		// one byte sequence; for example, parts of 4 and 2 bytes give 6 bytes, which UCS2 reads as
		// three characters.
		for (Object object : messages) 
		{
			SmsMessage smsMessage = SmsMessage.createFromPdu ((byte[])object);

			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Received data SMS from " + smsMessage.getOriginatingAddress());

			// Appends message
			try
			{
				messagesStream.write(smsMessage.getUserData());
			}
			catch (IOException e) 
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to process data SMS: " + e.getMessage());
				return null;
			}
		}

		// Extracts message
		try 
		{
			return new String(messagesStream.toByteArray(), "UCS2");
		} 
		catch (UnsupportedEncodingException e1) 
		{
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Unsupported Encoding: UCS2");
			return null;
		}
	}
}
