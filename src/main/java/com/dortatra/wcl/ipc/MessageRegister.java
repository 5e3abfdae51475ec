package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;

/**
 * First message a client sends. The host stores the sender's replyTo under this client name and
 * passes the secret on to the signaling service.
 */
public class MessageRegister implements IMessage
{
	private String m_clientName;
	private String m_secret;
	
	/**
	 * Keys must match serialize. A null Message gives a null name and a null secret.
	 */
	public static MessageRegister deserialize(Message msg)
	{
		MessageRegister ret = new MessageRegister();
		if(msg != null)
		{
			Bundle data = msg.getData();
			ret.m_clientName = data.getString("clientName");  
			ret.m_secret = data.getString("secret");
		}
		return ret;
	}
	
	public static MessageType getType()
	{
		return MessageType.REGISTER;
	}
	
	/**
	 * Used only by deserialize.
	 */
	@SuppressWarnings("unused")
	private MessageRegister()
	{
	}
	
	/**
	 * Constructor.
	 * @param clientName is the application name package of the client.
	 * @param secret is the shared secret between the client and the host.
	 */
	public MessageRegister(String clientName, String secret)
	{
		m_clientName = clientName;
		m_secret = secret;
	}
	
	/** Returns the client name. */
	public String getClientName()
	{
		return m_clientName;
	}
	
	/** Returns the secret. */
	public String getSecret()
	{
		return m_secret;
	}
	
	public Message serialize()
	{
		Bundle data = new Bundle();
		data.putString("clientName", m_clientName);
		data.putString("secret", m_secret);
		Message msg = Message.obtain(null, getType().getValue(), 0, 0);
		msg.setData(data);
		return msg;
	}
}
