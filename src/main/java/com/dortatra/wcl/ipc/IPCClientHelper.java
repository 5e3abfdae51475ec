/*
 * Drives one client-side connection through IDLE, BINDING, REGISTERING, STARTING and READY.
 * connect checks that the target package is installed and enabled, subscribes to the bound client
 * and to SignalingService, then binds; a live binding triggers register, a successful REGISTER_ACK
 * triggers the start-exchange request, and only a positive redirection report while STARTING
 * reaches READY and reports true to the Callback. Most failures along the way call reset, which
 * returns to IDLE, drops all three subscriptions and unbinds, and the Callback is then told false.
 */
package com.dortatra.wcl.ipc;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

public class IPCClientHelper implements 
	IPCBoundClient.IConnectionStateChanged, 
	IPCBoundClient.IMessageReceived,
	SignalingService.IRedirectionStatusChanged
{
	public interface Callback
	{
		void onIPCConnectionChanged(boolean connected);
		void onIPCConnectionTerminated();
	}
	
	private static final String TAG = "IPCClientHelper";
	
	private final Callback mCallback;
	private final IPCBoundClient mClient;

	/**
	 * Only READY counts as connected; reset puts it back to IDLE.
	 */
	private State mState;
	
	/**
	 * Taken from the START_EXCHANGE_ACK; hasRecoveryData reports it only while READY, so a value
	 * left over after reset stays hidden.
	 */
	private boolean mHasRecoveryData;
	
	private enum State
	{
		IDLE,
		BINDING,
		REGISTERING,
		STARTING,
		READY
	}
	
	public IPCClientHelper(Context context, Callback callback)
	{
		mCallback = callback;
		mState = State.IDLE;
		mClient = new IPCBoundClient(context);
		mHasRecoveryData = false;
	}
	
	public boolean isConnected()
	{
		return mState == State.READY;
	}
	
	public boolean hasRecoveryData()
	{
		return isConnected() && mHasRecoveryData;
	}
	
	public void connect(String packageName)
	{
		ReportManagerAPI.info(TAG, "connect | packageName=" + packageName);
		
		int state;
		try
		{
			state = COMLib.getContext().getPackageManager().getApplicationEnabledSetting(packageName);
		}
		catch (IllegalArgumentException e)
		{
			ReportManagerAPI.error(TAG, "application not found: " + packageName);
			mCallback.onIPCConnectionChanged(false);
			return;
		}

		// Documented package state values:
		//   COMPONENT_ENABLED_STATE_DEFAULT = 0;
		//   COMPONENT_ENABLED_STATE_ENABLED = 1;
		//   COMPONENT_ENABLED_STATE_DISABLED = 2;
		//   COMPONENT_ENABLED_STATE_DISABLED_USER = 3;
		//   COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED = 4;
		if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && state != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) 
		{
			ReportManagerAPI.error(TAG, "application not enabled: " + packageName);
			mCallback.onIPCConnectionChanged(false);
			return;
		}
		
		// The package checks run before this guard, so a repeated connect can still report false
		// if the package became unavailable; otherwise it is only logged.
		if(mState != State.IDLE)
		{
			ReportManagerAPI.error(TAG, "connect already in progress");
			return;
		}
		
		mState = State.BINDING;
		
		// Subscribed before bindService, so the state and message callbacks are in place before
		// the binding can report.
		mClient.subscribeMessageReceived(IPCClientHelper.this);
		mClient.subscribeStateChanged(IPCClientHelper.this);
		SignalingService.instance().subscribeRedirectionStateChanged(IPCClientHelper.this);
		
		ReportManagerAPI.debug(TAG, "binding service");
		if(!mClient.bindService(packageName))
		{
			ReportManagerAPI.error(TAG, "bind service failed");
			reset();
			mCallback.onIPCConnectionChanged(false);
		}
	}
	
	private void reset()
	{
		mState = State.IDLE;
		
		SignalingService.instance().unsubscribeRedirectionStateChanged(this);
		mClient.unsubscribeMessageReceived(this);
		mClient.unsubscribeStateChanged(this);
		mClient.unbindService();
	}
	
	public void onStateChanged(boolean isConnected)
	{
		ReportManagerAPI.debug(TAG, "state changed | isConnected=" + isConnected + ", curState=" + mState);

		// A lost connection is reported but not reset, so the state and subscriptions stay until
		// onIPCConnectionTerminated or a later failure.
		if(!isConnected)
		{
			mCallback.onIPCConnectionChanged(false);
		}
		else
		{
			ReportManagerAPI.debug(TAG, "registering | state=" + mState);
			mState = State.REGISTERING;
			if(!mClient.register())
			{
				ReportManagerAPI.error(TAG, "register failed");
				reset();
				mCallback.onIPCConnectionChanged(false);
			}
		}
	}
	
	@Override
	public void onIPCConnectionTerminated()
	{
		ReportManagerAPI.debug(TAG, "IPC connection terminated");
		reset();
		mCallback.onIPCConnectionTerminated();
	}
	
	public void onMessageReceived(IMessage.MessageType msgType, IMessage msg)
	{
		ReportManagerAPI.debug(TAG, "message received | msgType=" + msgType + ", state=" + mState);

		switch(mState)
		{
		case REGISTERING:
			// A successful ack moves to STARTING and sends START_EXCHANGE, a failed ack resets,
			// and any other message type while registering is ignored.
			if(msgType == IMessage.MessageType.REGISTER_ACK && ((MessageRegisterAck)msg).isRegisterSuccessful())
			{
				mState = State.STARTING;
				
				ReportManagerAPI.debug(TAG, "starting exchange");
				if(!mClient.sendStartExchange())
				{
					ReportManagerAPI.error(TAG, "start exchange failed");
					reset();
					mCallback.onIPCConnectionChanged(false);
				}
			}
			else if(msgType == IMessage.MessageType.REGISTER_ACK)
			{
				ReportManagerAPI.error(TAG, "register rejected");
				reset();
				mCallback.onIPCConnectionChanged(false);
			}
			break;
		// START_EXCHANGE_ACK is accepted while starting and once ready, refreshing the recovery
		// flag; a negative ack leaves the state unchanged, and the redirection report then
		// decides.
		case READY:
		case STARTING:
			if(msgType == IMessage.MessageType.START_EXCHANGE_ACK)
			{
				MessageStartExchangeAck ack = (MessageStartExchangeAck)msg;
				if(ack.isExchangeStarted())
				{
					mHasRecoveryData = ack.clientHasRecoverableData();
					ReportManagerAPI.info(TAG, "connect successful");
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void onRedirectionState(boolean isRedirected)
	{
		ReportManagerAPI.debug(TAG, "redirection state changed | redirected=" + isRedirected + "| state=" + mState);
		
		switch(mState)
		{
		// Only a positive report in STARTING completes the connection. A negative one there, or
		// any report in another state, falls through to default, which reports false and resets,
		// so even a READY connection is torn down when redirection ends.
		case STARTING:
			if(isRedirected)
			{
				ReportManagerAPI.info(TAG, "redirection successful");
				mState = State.READY; 
				mCallback.onIPCConnectionChanged(true); 
				break;
			}
		// no break
		default:
			mCallback.onIPCConnectionChanged(false);
			reset();
			break;
		}
	}
}
