/*
 * Defines the common shape of messages sent over Android Messenger IPC. Each message type has a
 * fixed integer code carried in Message.what, and each message turns itself into an
 * android.os.Message through serialize.
 */
package com.dortatra.wcl.ipc;

import android.os.Message;

public interface IMessage
{
	enum MessageType
	{
		/**
		 * Each constant's code must match its case in fromInt, since the receiver decodes types
		 * only through that switch.
		 */
		REGISTER(1), REGISTER_ACK(2), UNREGISTER(3), 
		START_EXCHANGE(4), START_EXCHANGE_ACK(5),
		VIDEO_REDIRECT_STARTED(6), VIDEO_REDIRECT_FINISHED(7),
		VIDEO_CAPTURE_STARTED(8), VIDEO_CAPTURE_FINISHED(9),
		KEEP_ALIVE(10), KEEP_ALIVE_ACK(11);
		
		private final int value;
		
		private MessageType(int value)
		{
			this.value = value;
		}
		
		public int
		getValue()
		{
			return value;
		}

		/**
		 * Maps a received code back to its type by an explicit switch. Codes outside 1 to 11, such
		 * as 0, 12 or negatives, yield null.
		 */
		public static MessageType fromInt(int i)
		{
			switch (i)
			{
				case 1:  return MessageType.REGISTER;
				case 2:  return MessageType.REGISTER_ACK;
				case 3:  return MessageType.UNREGISTER;
				case 4:  return MessageType.START_EXCHANGE;
				case 5:  return MessageType.START_EXCHANGE_ACK;
				case 6:  return MessageType.VIDEO_REDIRECT_STARTED;
				case 7:  return MessageType.VIDEO_REDIRECT_FINISHED;
				case 8:  return MessageType.VIDEO_CAPTURE_STARTED;
				case 9:  return MessageType.VIDEO_CAPTURE_FINISHED;
				case 10: return MessageType.KEEP_ALIVE;
				case 11: return MessageType.KEEP_ALIVE_ACK;
			}
			
			return null;
		}
	};
	
	Message serialize();
}
