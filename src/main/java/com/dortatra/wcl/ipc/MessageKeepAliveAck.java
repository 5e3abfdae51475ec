/*
 * Keep-alive reply carrying one timestamp, stored in a Bundle under "timestamp", with what set to
 * the KEEP_ALIVE_ACK value. deserialize returns the current time for a null message and 0 if the
 * key is absent.
 */
package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;

public class MessageKeepAliveAck implements IMessage
{
	private long m_timestamp;
	
	public static MessageKeepAliveAck deserialize(Message msg)
	{
		MessageKeepAliveAck ret = new MessageKeepAliveAck();
		if(msg != null)
		{
			Bundle data = msg.getData();
			ret.m_timestamp = data.getLong("timestamp");
		}
		return ret;
	}
	
	public static MessageType getType()
	{
		return MessageType.KEEP_ALIVE_ACK;
	}
	
	public MessageKeepAliveAck()
	{
		m_timestamp = System.currentTimeMillis();
	}
	
	public MessageKeepAliveAck(long timestamp)
	{
		m_timestamp = timestamp;
	}
	
	/** Returns the timestamp. */
	public long getTimestamp()
	{
		return m_timestamp;
	}
	
	public Message serialize()
	{
		Bundle data = new Bundle();
		data.putLong("timestamp", m_timestamp);
		Message msg = Message.obtain(null, getType().getValue(), 0, 0);
		msg.setData(data);
		return msg;
	}
}
