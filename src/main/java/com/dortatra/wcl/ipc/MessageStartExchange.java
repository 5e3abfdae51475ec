/*
 * Carries a start-exchange request that names the client, packed into a Message whose what field
 * is the START_EXCHANGE type value and whose Bundle holds the name under "clientName"; deserialize
 * reverses serialize.
 */
package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;

public class MessageStartExchange implements IMessage {
	
	public static MessageStartExchange deserialize(Message message) {
		MessageStartExchange msg = new MessageStartExchange();
		if (message != null) {
			Bundle data = message.getData();				
			msg.m_clientName = data.getString("clientName");
		}
		return msg;
	}

	public static MessageType getType() {
		return MessageType.START_EXCHANGE;
	}
	
	/**
	 * Used only by deserialize, which fills in the name itself.
	 */
	private MessageStartExchange(){
	}
	
	public MessageStartExchange(String clientName){
		m_clientName = clientName;
	}

	private String m_clientName;
	
	public String getClientName(){
		return m_clientName;
	}

	@Override
	public Message serialize() {
		Bundle data = new Bundle();
		data.putString("clientName", m_clientName);
		Message message = Message.obtain(null, getType().getValue(), 0, 0);
		message.setData(data);
		return message;
	}
}
