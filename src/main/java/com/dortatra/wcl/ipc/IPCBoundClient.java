/*
 * Connects an app to a bound Android service over Messenger IPC and relays its signaling.
 * bindService starts the connection. Once the connect callback arrives, outgoing messages go
 * through m_messengerOut, with replies directed to m_messengerIn, whose handler runs on a
 * dedicated background thread. Incoming acknowledgements and video redirect or capture notices are
 * decoded, passed to SignalingService, then fanned out to IMessageReceived listeners, while
 * connection changes reach IConnectionStateChanged listeners. A timer sends keep-alives while
 * connected. Callers bind, wait for the connected state, register and start the exchange, and
 * finally unbind, which also quits the handler thread.
 */
package com.dortatra.wcl.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.ipc.IMessage.MessageType;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class IPCBoundClient
{
	private static final String TAG = "COMLib.IPC.Signaling";
	
	Context m_ctx;
	/**
	 * Set by the connect callback and cleared on disconnect or unbind. While it is false,
	 * sendMessage refuses to send.
	 */
	boolean m_connected = false;
	/**
	 * Result of the last bindService call. It guards unbindService so that an unbind is attempted
	 * only after an accepted bind.
	 */
	private boolean m_binded = false;

	/**
	 * Each listener set is also its own lock, so subscribing, unsubscribing and dispatch on one
	 * set run one at a time.
	 */
	private HashSet<IMessageReceived>        m_subscriptionsMessageReceived = new HashSet<IMessageReceived>();
	private HashSet<IConnectionStateChanged> m_subscriptionsStateChanged    = new HashSet<IConnectionStateChanged>();
	
	/**
	 * Holds the service's messenger only between connect and disconnect. m_messengerIn is set as
	 * replyTo on every outgoing message so the service can answer this client.
	 */
	Messenger m_messengerOut = null;
	Messenger m_messengerIn  = null;

	private final HandlerThread   m_incomingHandlerThread;
	private final IncomingHandler m_incomingHandler;
	
	/**
	 * Period in seconds, multiplied by 1000 for Timer. The first keep-alive fires 10 000 ms after
	 * connecting, then every 10 000 ms.
	 */
	private static final long KeepAliveIntervalS = 10L;
	
	private Timer m_timer;
	
	private ServiceConnection m_connection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder rawBinder)
		{
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Client connected");
			m_messengerOut = new Messenger(rawBinder);
			m_connected = true;
			
			// The null check keeps a repeated connect callback from starting a second keep-alive
			// timer; the timer is cleared only on disconnect or unbind.
			if (m_timer == null)
			{
				m_timer = new Timer();
				
				// Periodic keep-alive sent to the bound service
				m_timer.schedule(
						new TimerTask() {
							@Override
							public void run()
							{
								// Each tick builds a fresh keep-alive carrying this app's package
								// name. The service answers with KEEP_ALIVE_ACK, which the handler
								// only logs.
								Message m = new MessageKeepAlive(m_ctx.getPackageName()).serialize();
								
								try
								{
									m.replyTo = m_messengerIn;
									m_messengerOut.send(m);
								}
								catch (RemoteException e)
								{
									ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "remote exception", e);
								}
							}
						},
						KeepAliveIntervalS * 1000,
						KeepAliveIntervalS * 1000);
			}
			
			// Listeners are told only after the messenger and timer are in place, so they can send
			// at once.
			invokeStateChanged(m_connected);
		}

		public void onServiceDisconnected(ComponentName className)
		{
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "Client disconnected");
			m_messengerOut = null;
			// With the flag cleared, sendMessage rejects further messages until the service
			// connects again.
			m_connected = false;
			
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
			
			// Listeners hear of the disconnection first, then SignalingService stops routing the
			// API through IPC, and last the listeners get the termination notice.
			invokeStateChanged(m_connected);
			
			SignalingService.instance().onTerminateRedirectAPIToIPC();
			
			invokeIPCConnectionTerminated();
		}
	};

	/**
	 * Runs service replies on the client's own HandlerThread instead of the thread that sent the
	 * request.
	 */
	class IncomingHandler extends Handler
	{
		public IncomingHandler(HandlerThread thread)
		{
			super(thread.getLooper());
		}

		@Override
		public void handleMessage(Message msg)
		{
			ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "receiving message - what=" + msg.what);
			
			MessageType mt = MessageType.fromInt(msg.what);
			
			// Codes unknown to fromInt go to the base Handler, whose default handling does
			// nothing.
			if (mt == null)
			{
				super.handleMessage(msg);
				return;
			}
			
			switch (mt) {
				case REGISTER_ACK:
				{
					MessageRegisterAck message =
							MessageRegisterAck.deserialize(msg);
					
					// Shared memory ids are passed on only when registration succeeded. Listeners
					// receive the ack either way, so they can react to a refusal.
					if (message.isRegisterSuccessful())
					{
						SignalingService.instance().onInitiateRedirectAPIToIPC(
								message.getReadSharedMemId(),
								message.getWriteSharedMemId());
					}

					invokeMessageReceived(mt, message);
					break;
				}
				
				case START_EXCHANGE_ACK:
				{
					MessageStartExchangeAck message =
							MessageStartExchangeAck.deserialize(msg);
					
					// Redirection begins only on a positive ack, but listeners are notified
					// regardless of the outcome.
					if (message.isExchangeStarted())
					{
						SignalingService.instance().onBeginRedirectAPIToIPC();
					}

					invokeMessageReceived(mt, message);
					break;
				}
				
				case VIDEO_REDIRECT_STARTED:
				{
					MessageVideoRedirectStarted message =
							MessageVideoRedirectStarted.deserialize(msg);
											
					SignalingService.instance().onVideoRedirectStarted(message.getSharedMemId());

					invokeMessageReceived(mt, message);
					break;
				}
					
				case VIDEO_REDIRECT_FINISHED:
				{
					MessageVideoRedirectFinished message =
							MessageVideoRedirectFinished.deserialize(msg);
					
					SignalingService.instance().onVideoRedirectFinished();
					
					invokeMessageReceived(mt, message);
					break;
				}

				case VIDEO_CAPTURE_STARTED:
				{
					MessageVideoCaptureStarted message =
							MessageVideoCaptureStarted.deserialize(msg);
											
					SignalingService.instance().onVideoCaptureRedirectStarted(message.getSharedMemId());

					invokeMessageReceived(mt, message);
					break;
				}
					
				case KEEP_ALIVE_ACK:
				{
					MessageKeepAliveAck message =
							MessageKeepAliveAck.deserialize(msg);
					
					// Keep-alive acks are logged and never passed to listeners.
					ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "receiving keep alive ack - timestamp=" + message.getTimestamp());
					break;
				}
				
				case VIDEO_CAPTURE_FINISHED:
				{
					MessageVideoCaptureFinished message =
							MessageVideoCaptureFinished.deserialize(msg);
					
					SignalingService.instance().onVideoCaptureRedirectFinished();
					
					invokeMessageReceived(mt, message);
					break;
				}

				// Reached for REGISTER, UNREGISTER, START_EXCHANGE and KEEP_ALIVE, which have no
				// client-side handling here.
				default:
				{
					super.handleMessage(msg);
					break;
				}
			}
			
		}
	};
	
	public IPCBoundClient(Context ctx)
	{
		m_ctx = ctx;
		// The thread must be started before the Handler is built, because the Handler takes the
		// running thread's Looper. The thread lives until unbindService quits it.
		m_incomingHandlerThread = new HandlerThread("IPCBoundClientThread");
		m_incomingHandlerThread.start();
		m_incomingHandler = new IncomingHandler(m_incomingHandlerThread);
		m_messengerIn = new Messenger(m_incomingHandler);
	}

	/**
	 * Listeners run while the set's lock is held. Iteration runs over a copy of the set, so a
	 * listener may subscribe or unsubscribe from inside its callback.
	 */
	private void
	invokeMessageReceived(MessageType ft, IMessage m)
	{
		synchronized(m_subscriptionsMessageReceived)
		{
			for (IMessageReceived listener : new HashSet<IMessageReceived>(m_subscriptionsMessageReceived))
			{
				listener.onMessageReceived(ft, m);
			}
		}
	} 

	/**
	 * Uses the same copy-then-iterate pattern as invokeMessageReceived, under the state-change
	 * set's lock.
	 */
	final void
	invokeStateChanged(boolean connected)
	{
		synchronized(m_subscriptionsStateChanged)
		{
			for (IConnectionStateChanged listener : new HashSet<IConnectionStateChanged>(m_subscriptionsStateChanged))
			{
				listener.onStateChanged(connected);
			}
		}
	}
	
	final void
	invokeIPCConnectionTerminated()
	{
		synchronized(m_subscriptionsStateChanged)
		{
			for (IConnectionStateChanged listener : new HashSet<IConnectionStateChanged>(m_subscriptionsStateChanged))
			{
				listener.onIPCConnectionTerminated();
			}
		}
	}
		
	/**
	 * Returns true only when the message was handed to the service's messenger. It returns false
	 * when the client is not connected, or when the send threw RemoteException, which is logged.
	 */
	private boolean
	sendMessage(Message m)
	{
		boolean sent = false;
		
		if (m_connected == false)
		{
			ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "client not connected");
		}
		else
		{
			try
			{
				m.replyTo = m_messengerIn;
				
				m_messengerOut.send(m);
				
				sent = true;
			}
			catch (RemoteException e)
			{
				ReportManagerAPI.log(LogLevel.LL_ERROR, TAG, "remote exception", e);
			}
		}
		
		return sent;
	}

	public boolean
	bindService(String packageName)
	{
    	Intent serviceIntent = new Intent();
		// The service is addressed by an explicit component, the given package plus
		// IPCBoundService's class name, so the target package must contain that class.
		serviceIntent.setComponent(new ComponentName(packageName, IPCBoundService.class.getName()));

    	// BIND_ABOVE_CLIENT exists from API 14 and ranks the service as more important than this
    	// client when the system reclaims memory. Older releases bind with auto-create alone.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
    	{
    		m_binded = m_ctx.getApplicationContext().bindService(serviceIntent, m_connection, Context.BIND_ABOVE_CLIENT | Context.BIND_AUTO_CREATE);
    	}
    	else
    	{
    		m_binded = m_ctx.getApplicationContext().bindService(serviceIntent, m_connection, Context.BIND_AUTO_CREATE);
    	}
		
		// True means only that the bind request was accepted. The connection itself arrives later
		// through onServiceConnected.
		return m_binded;
	}
	
	public void
	unbindService()
	{		
		if (m_binded)
		{
			// Unbinds through the same application context that bindService used.
			m_ctx.getApplicationContext().unbindService(m_connection);
			m_binded = false;
			
			// A deliberate unbind does not deliver the disconnect callback, so the keep-alive
			// timer is stopped and the connected state cleared here.
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
			m_connected = false;
		}
		
		// The inbound messenger is dropped and its thread quit even when no bind was active, so
		// replies are no longer handled after this call.
		m_messengerIn = null;
		m_incomingHandlerThread.quit();
	}
	
	public boolean
	register()
	{
		// Registration identifies the client by its package name. The answer comes back as
		// REGISTER_ACK in the handler.
		Message m = new MessageRegister(m_ctx.getPackageName(), "").serialize();
    	return sendMessage(m);
	}

	public boolean
	unregister()
	{
		Message m = new MessageUnregister(m_ctx.getPackageName()).serialize();
		return sendMessage(m);
	}
	
	public boolean
	sendStartExchange()
	{
		// Without an argument, the package name fills the field that the other overload fills with
		// senderSSRC.
		Message m = new MessageStartExchange(m_ctx.getPackageName()).serialize();
		return sendMessage(m);
	}
	
	public boolean
	sendStartExchange(String senderSSRC)
	{
		Message m = new MessageStartExchange(senderSSRC).serialize();
		return sendMessage(m);
	}

	public void
	subscribeMessageReceived(IMessageReceived listener)
	{
		// A HashSet ignores a listener added twice, so each listener is called once per event.
		synchronized(m_subscriptionsMessageReceived)
		{
			m_subscriptionsMessageReceived.add(listener);
		}
	}

	public void
	unsubscribeMessageReceived(IMessageReceived listener)
	{
		synchronized(m_subscriptionsMessageReceived)
		{
			m_subscriptionsMessageReceived.remove(listener);
		}
	}

	public void
	subscribeStateChanged(IConnectionStateChanged listener)
	{
		synchronized(m_subscriptionsStateChanged)
		{
			m_subscriptionsStateChanged.add(listener);
		}
	}

	public void
	unsubscribeStateChanged(IConnectionStateChanged listener)
	{
		synchronized(m_subscriptionsStateChanged)
		{
			m_subscriptionsStateChanged.remove(listener);
		}
	}
	
	public interface IMessageReceived
	{
		void
		onMessageReceived(MessageType ft, IMessage m);
	}

	/**
	 * Both callbacks are delivered while the state-change set's lock is held.
	 */
	public interface IConnectionStateChanged
	{
		void
		onStateChanged(boolean connected);
		
		void
		onIPCConnectionTerminated();
	}

}
