package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;

/**
 * Keep-alive a client sends to the host. Fields travel in the Message's data Bundle, so the keys
 * in serialize and deserialize must match.
 */
public class MessageKeepAlive implements IMessage
{
	private String m_clientName;
	private long m_timestamp;
	
	/**
	 * A null Message yields a keep-alive with a null name and a zero timestamp.
	 */
	public static MessageKeepAlive deserialize(Message msg)
	{
		MessageKeepAlive ret = new MessageKeepAlive();
		if(msg != null)
		{
			Bundle data = msg.getData();
			ret.m_clientName = data.getString("clientName");  
			ret.m_timestamp = data.getLong("timestamp");
		}
		return ret;
	}
	
	public static MessageType getType()
	{
		return MessageType.KEEP_ALIVE;
	}
	
	@SuppressWarnings("unused")
	private MessageKeepAlive()
	{
	}
	
	/** 
	 * Constructor.
	 * @param clientName is the application name package of the client. 
	 */
	public MessageKeepAlive(String clientName)
	{
		m_clientName = clientName;
		m_timestamp = System.currentTimeMillis();
	}
	
	/** 
	 * Constructor.
	 * @param clientName is the application name package of the client.
	 * @param timestamp is the number of millisecond elapsed since January 1, 1970. 
	 */
	public MessageKeepAlive(String clientName, long timestamp)
	{
		m_clientName = clientName;
		m_timestamp = timestamp;
	}
	
	/** Returns the client name. */
	public String getClientName()
	{
		return m_clientName;
	}
	
	/** Returns the timestamp. */
	public long getTimestamp()
	{
		return m_timestamp;
	}
	
	public Message serialize()
	{
		Bundle data = new Bundle();
		data.putString("clientName", m_clientName);
		data.putLong("timestamp", m_timestamp);
		// what carries the type value that the host maps back with MessageType.fromInt. arg1 and
		// arg2 are unused.
		Message msg = Message.obtain(null, getType().getValue(), 0, 0);
		msg.setData(data);
		return msg;
	}
}
