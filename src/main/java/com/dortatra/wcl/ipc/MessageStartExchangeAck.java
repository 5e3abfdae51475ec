/*
 * Carries the answer to a start-exchange request as a Message holding two booleans: whether the
 * exchange started and whether the client has recoverable data. serialize and deserialize use the
 * same Bundle keys.
 */
package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;

public class MessageStartExchangeAck implements IMessage {
	/**
	 * A null message leaves both flags false, and Bundle.getBoolean also returns false for a
	 * missing key, so an absent entry reads as false.
	 */
	public static MessageStartExchangeAck deserialize(Message message) {
		MessageStartExchangeAck msg = new MessageStartExchangeAck();
		if (message != null) {
			Bundle data = message.getData();				
			msg.m_success = data.getBoolean("success");
			msg.m_hasRecoveryData = data.getBoolean("hasRecoveryData");
		}
		return msg;
	}
	
	public static MessageType getType() {
		return MessageType.START_EXCHANGE_ACK;
	}
		
	private boolean m_success;
	private boolean m_hasRecoveryData;
	
	public MessageStartExchangeAck(){
		m_success = false;
		m_hasRecoveryData = false;
	}
	
	public MessageStartExchangeAck(boolean success, boolean hasRecoveryData){
		m_success = success;
		m_hasRecoveryData = hasRecoveryData;
	}
	
	public boolean isExchangeStarted(){
		return m_success; 
	}
	
	public boolean clientHasRecoverableData(){
		return m_hasRecoveryData;
	}

	@Override
	public Message serialize() {
		Bundle data = new Bundle();
		data.putBoolean("success", m_success);
		data.putBoolean("hasRecoveryData", m_hasRecoveryData);
		Message message = Message.obtain(null, getType().getValue(), 0, 0);
		message.setData(data);
		return message;
	}
}
