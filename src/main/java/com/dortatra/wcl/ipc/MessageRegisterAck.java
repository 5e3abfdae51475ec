/*
 * Carries the reply to a register request between processes as an android.os.Message. The reply
 * holds a success flag and, only on success, two file descriptors stored as ParcelFileDescriptor
 * entries under "readSHId" and "writeSHId". serialize builds the Message on the sending side and
 * deserialize rebuilds an instance on the receiving side.
 */
package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class MessageRegisterAck implements IMessage {
	
	/**
	 * A null message yields the default failed ack with both ids at -1. The descriptor keys are
	 * read only when the success flag is true, matching what serialize writes.
	 */
	public static MessageRegisterAck deserialize(Message message) {
		MessageRegisterAck msg = new MessageRegisterAck();
		if (message != null) {
			Bundle data = message.getData();				
			msg.m_success = data.getBoolean("success");
			if (msg.m_success) {
				ParcelFileDescriptor readFileDescriptor = data.getParcelable("readSHId");
				ParcelFileDescriptor writeFileDescriptor = data.getParcelable("writeSHId");
				// detachFd hands the raw descriptor number to this object, so the
				// ParcelFileDescriptor wrapper no longer closes it.
				msg.m_readSHId = readFileDescriptor.detachFd();
				msg.m_writeSHId = writeFileDescriptor.detachFd();
			}
		}
		return msg;
	}

	public static MessageType getType() {
		return MessageType.REGISTER_ACK;
	}

	private boolean m_success;
	private int m_writeSHId;
	private int m_readSHId;
	
	public MessageRegisterAck(){
		m_success = false;
		m_writeSHId = -1;
		m_readSHId = -1;
	}
	
	public MessageRegisterAck(boolean success, int readSharedMemId, int writeSharedMemId){
		m_success = success;
		m_readSHId = readSharedMemId;
		m_writeSHId = writeSharedMemId;
	}
	
	public boolean isRegisterSuccessful(){
		return m_success;
	}
	
	public int getReadSharedMemId(){
		return m_readSHId;
	}
	
	public int getWriteSharedMemId(){
		return m_writeSHId;
	}

	@Override
	public Message serialize() {
		Bundle data = new Bundle();
		data.putBoolean("success", m_success);
		if (m_success) {
			try {
				ParcelFileDescriptor readFileDescriptor = ParcelFileDescriptor.fromFd(m_readSHId);
				data.putParcelable("readSHId", readFileDescriptor);
				ParcelFileDescriptor writeFileDescriptor = ParcelFileDescriptor.fromFd(m_writeSHId);
				data.putParcelable("writeSHId", writeFileDescriptor);
			}
			catch (IOException e) {				
			}
		}
		Message message = Message.obtain(null, getType().getValue(), 0, 0);
		message.setData(data);
		return message;
	}
}
