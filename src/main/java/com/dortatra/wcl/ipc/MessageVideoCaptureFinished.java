/*
 * Signals the end of video capture with a Message that carries only the VIDEO_CAPTURE_FINISHED
 * type value and no data, so deserialize ignores its argument.
 */
package com.dortatra.wcl.ipc;

import android.os.Message;

public class MessageVideoCaptureFinished implements IMessage {
	
	public static MessageVideoCaptureFinished deserialize(Message message) {
		return new MessageVideoCaptureFinished();
	}

	public static MessageType getType() {
		return MessageType.VIDEO_CAPTURE_FINISHED;
	}
	
	@Override
	public Message serialize() {
		return Message.obtain(null, getType().getValue(), 0, 0);
	}
}
