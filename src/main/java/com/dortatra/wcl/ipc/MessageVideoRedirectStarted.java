package com.dortatra.wcl.ipc;

import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class MessageVideoRedirectStarted implements IMessage {
	/**
	 * Reads the descriptor stored under "sharedMemId" by serialize, and a null message leaves the
	 * id at its default of 0.
	 */
	public static MessageVideoRedirectStarted deserialize(Message message) {
		MessageVideoRedirectStarted msg = new MessageVideoRedirectStarted();
		if (message != null) {
			Bundle data = message.getData();				
			ParcelFileDescriptor fileDescriptor = data.getParcelable("sharedMemId");
			// detachFd transfers the raw descriptor number to this object, so closing the wrapper
			// later would not close it.
			msg.m_sharedMemId = fileDescriptor.detachFd();
		}
		return msg;
	}

	public static MessageType getType() {
		return MessageType.VIDEO_REDIRECT_STARTED;
	}
	
	private int m_sharedMemId;

	private MessageVideoRedirectStarted(){
	}
	
	public MessageVideoRedirectStarted(int sharedMemId){
		m_sharedMemId = sharedMemId;
	}
	
	public int getSharedMemId(){
		return m_sharedMemId;
	}

	@Override
	public Message serialize() {
		Bundle data = new Bundle();
		try {
			// fromFd duplicates the descriptor given to the constructor, so the copy sent in the
			// Message is independent of the caller's id, which stays open.
			ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.fromFd(m_sharedMemId);
			data.putParcelable("sharedMemId", fileDescriptor);
		}
		catch (IOException e) {
		}
		Message message = Message.obtain(null, getType().getValue(), 0, 0);
		message.setData(data);
		return message;
	}
}
