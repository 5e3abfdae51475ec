/*
 * Signals the end of video redirection with a Message that carries only the
 * VIDEO_REDIRECT_FINISHED type value and no data, so deserialize ignores its argument.
 */
package com.dortatra.wcl.ipc;

import android.os.Message;

public class MessageVideoRedirectFinished implements IMessage {
	
	public static MessageVideoRedirectFinished deserialize(Message message) {
		return new MessageVideoRedirectFinished();
	}

	public static MessageType getType() {
		return MessageType.VIDEO_REDIRECT_FINISHED;
	}
	
	@Override
	public Message serialize() {
		return Message.obtain(null, getType().getValue(), 0, 0);
	}
}
