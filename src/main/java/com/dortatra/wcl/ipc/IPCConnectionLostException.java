/*
 * Unchecked exception for a lost IPC connection, with optional message.
 */
package com.dortatra.wcl.ipc;

public class IPCConnectionLostException extends RuntimeException
{
	public IPCConnectionLostException()
	{
		
	}
	public IPCConnectionLostException(String msg)
	{
		super(msg);
	}
}
