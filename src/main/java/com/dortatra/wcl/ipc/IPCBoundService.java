/*
 * Runs the host side of a Messenger-based IPC channel: clients bind to get one shared Messenger
 * binder, and each incoming Message has its caller's UID checked by IPCSecurity before
 * IncomingHandler queues it. The handler decodes register, start-exchange, unregister and
 * keep-alive messages, keeps a map from client name to reply Messenger, forwards requests to
 * SignalingService and passes them on to subscribers. Static send methods reach the live service
 * through a singleton guarded by the class lock, set in onCreate and cleared in onDestroy, so they
 * return false while no service exists. A death recipient per registered client drops its entry
 * and broadcasts a disconnect to that client's package.
 */
package com.dortatra.wcl.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.HashMap;
import java.util.HashSet;

public class IPCBoundService extends Service
{
	/**
	 * Subscriber callback, run on the handler's thread after SignalingService has been told of a
	 * register, start-exchange or unregister request; keep-alives never reach it.
	 */
	public interface IMessageReceived
	{
		void onMessageReceived(IMessage.MessageType type, IMessage msg);
	}
	
	public static final String INTENT_ACTION_CONNECTED = "com.dortatra.wcl.ipc.intent.ACTION_CONNECTED";
	/**
	 * Sent only to the package whose name equals the dead client's name, with that name in
	 * INTENT_EXTRA_CLIENTID.
	 */
	public static final String INTENT_ACTION_DISCONNECTED = "com.dortatra.wcl.ipc.intent.ACTION_DISCONNECTED";
	public static final String INTENT_EXTRA_CLIENTID = "clientId";
	
	private static final String TAG = "COMLib.IPC.Signaling";
	
	/**
	 * Written and read only under the IPCBoundService.class lock; null before onCreate and after
	 * onDestroy.
	 */
	private static IPCBoundService m_instance = null;
	
	/**
	 * Maps each client name to the replyTo Messenger from its REGISTER and is guarded by its own
	 * monitor; a later REGISTER under the same name replaces the earlier entry.
	 */
	private HashMap<String, Messenger> m_clients = new HashMap<String, Messenger>();
	private HashSet<IMessageReceived> m_subscriptionsMessageReceived = new HashSet<IMessageReceived>();
	
	/**
	 * Holds only the client name, so after the client's binder dies it can look the entry up again
	 * by name.
	 */
	private static class IPCDeathRecipient implements IBinder.DeathRecipient 
	{
		private final String mClientName;
		
		public IPCDeathRecipient(String clientName)
		{
			mClientName = clientName;
		}
		
		public void binderDied() 
		{
			// Lock order is class lock, then map lock, the same order the static senders use when
			// they call sendMessage under the class lock.
			synchronized(IPCBoundService.class)
			{
				if(m_instance != null)
				{
					synchronized(m_instance.m_clients)
					{
						Messenger messenger = m_instance.m_clients.get(mClientName);
						// Removes the entry only if the stored binder is really dead, so a client
						// that re-registered under the same name with a new, live Messenger keeps
						// its mapping.
						if(messenger != null && !messenger.getBinder().isBinderAlive())
						{
							m_instance.m_clients.remove(mClientName);
						}
					}
				}
			}
			// Runs outside the locks and whether or not an entry was removed.
			SignalingService.instance().onClientDisconnected(mClientName);
			
			Intent intent = new Intent(INTENT_ACTION_DISCONNECTED);
			intent.putExtra(INTENT_EXTRA_CLIENTID, mClientName);
			intent.setPackage(mClientName);
			COMLib.getContext().sendBroadcast(intent);
		}
	}
	
	private class IncomingHandler extends Handler
	{
		/**
		 * Messenger delivery from another process reaches this handler through sendMessageAtTime
		 * on the binder thread, where Binder.getCallingUid still names the remote caller; a
		 * rejected message returns false and never reaches handleMessage.
		 */
		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis)
		{
			boolean secure = IPCSecurity.isWhitelisted(getApplicationContext(), Binder.getCallingUid());
			if(!secure)
			{
				ReportManagerAPI.error(TAG, "unauthorized access");
				return false;
			}
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "receiving message - what=" + msg.what); 
			IMessage.MessageType type = IMessage.MessageType.fromInt(msg.what);
			switch(type)
			{
				case REGISTER:
					MessageRegister reg = MessageRegister.deserialize(msg);
					synchronized(m_clients)
					{
						try
						{
							// If linking fails the client is still stored, only without cleanup on
							// process death.
							msg.replyTo.getBinder().linkToDeath(new IPCDeathRecipient(reg.getClientName()), 0);
						}
						catch (RemoteException e) 
						{
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "failed to attach death recipient - client=" + reg.getClientName());
						}
						// Stored before SignalingService sees the secret, so sendRegisterAck can
						// reach this client by name.
						m_clients.put(reg.getClientName(), msg.replyTo);
					}
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "client registering - client=" + reg.getClientName()); 
					SignalingService.instance().onRegisterRequest(reg.getClientName(), reg.getSecret());
					invokeMessageReceived(type, reg);
					break;
				case START_EXCHANGE:
				{
					MessageStartExchange startExchange = MessageStartExchange.deserialize(msg);
					synchronized(m_clients)
					{
						// A start request from a name that is not registered, or is already
						// unregistered, is dropped; the break inside the synchronized block leaves
						// the whole switch.
						if(!m_clients.containsKey(startExchange.getClientName()))
						{
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "client cannot start exchange because it isn't registered - client=" + startExchange.getClientName());
							super.handleMessage(msg);
							break;
						}
					}
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "client starting exchange - client=" + startExchange.getClientName()); 
					SignalingService.instance().onStartExchangeRequest(startExchange.getClientName());
					invokeMessageReceived(type, startExchange);
				}
				break;
				case UNREGISTER:
					MessageUnregister unreg = MessageUnregister.deserialize(msg);
					synchronized(m_clients)
					{
						// Removing does not unlink the death recipient, so a later death of this
						// binder still notifies SignalingService and sends the disconnect
						// broadcast.
						m_clients.remove(unreg.getClientName());
					}
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "client succesfully unregistered - client=" + unreg.getClientName()); 
					SignalingService.instance().onUnregisterRequest(unreg.getClientName());
					invokeMessageReceived(type, unreg);
					break;
				case KEEP_ALIVE:
					MessageKeepAlive keepAlive = MessageKeepAlive.deserialize(msg);
					synchronized(m_clients)
					{
						// Unknown clients get no ack; for known ones the ack is sent while the map
						// lock is held, directly on the stored Messenger rather than through
						// sendMessage.
						if(!m_clients.containsKey(keepAlive.getClientName()))
						{
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "received a keep alive from an unknown client - client=" + keepAlive.getClientName());
							break;
						}
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "keep alive - client=" + keepAlive.getClientName() + ", timestamp=" + keepAlive.getTimestamp());
						Messenger messenger = m_clients.get(keepAlive.getClientName());
						
						try
						{
							// The ack carries this host's current time, not the client's
							// timestamp.
							MessageKeepAliveAck keepAliveAck = new MessageKeepAliveAck();
							messenger.send(keepAliveAck.serialize());
						}
						catch(RemoteException ex)
						{
							ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "remote exception", ex);
						}
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	}
	
	/**
	 * Every client gets this one Messenger, and a single handler serves them all, so messages are
	 * handled one at a time on the thread that constructed the service.
	 */
	final Messenger m_messenger = new Messenger(new IncomingHandler());
	
	private void invokeMessageReceived(IMessage.MessageType type, IMessage msg)
	{
		synchronized(m_subscriptionsMessageReceived)
		{
			// Iterates over a copy so a callback can subscribe or unsubscribe without a
			// ConcurrentModificationException; the monitor is re-entrant, and the set lock stays
			// held during callbacks.
			for(IMessageReceived item : new HashSet<IMessageReceived>(m_subscriptionsMessageReceived))
			{
				item.onMessageReceived(type, msg);
			}
		}
	}
	
	/**
	 * Looks up the Messenger under the map lock but sends outside it; returns false for an unknown
	 * name or a RemoteException, and true once send returns.
	 */
	private boolean sendMessage(String clientName, Message msg)
	{
		boolean success = false;
		Messenger messenger;
		synchronized(m_clients)
		{
			messenger = m_clients.get(clientName);
		}
		
		if(messenger == null)
		{
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "client not binded - client=" + clientName);
		}
		else
		{
			try
			{
				messenger.send(msg);
				success = true;
			}
			catch(RemoteException ex)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "remote exception", ex);
			}
		}
		return success;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Every bind gets the same binder; authorization happens per message, not here.
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "binding new client - package=" + intent.toUri(Intent.URI_INTENT_SCHEME));
		return m_messenger.getBinder();
	}

	@Override
	public void onCreate()
	{
		// A second onCreate only warns and then takes over the singleton, so static sends go to
		// the newest service.
		synchronized(IPCBoundService.class)
		{
			if(m_instance != null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "more than one instance of IPCBoundService detected");
			}
			m_instance = IPCBoundService.this;
		}
	}
	
	@Override
	public void onDestroy()
	{
		synchronized(IPCBoundService.class)
		{
			m_instance = null;
		}
	}
	
	public static boolean isServiceInitialized()
	{
		synchronized(IPCBoundService.class)
		{
			return (m_instance != null);
		}
	}
	
	/**
	 * Like each static sender, holds the class lock across the send so onDestroy cannot clear the
	 * instance midway; returns false when no service is live or the client is unknown.
	 */
	public static boolean sendRegisterAck(String clientName, boolean success, int failReason, int retryDelay)
	{
		boolean sent = false;
		synchronized(IPCBoundService.class)
		{
			if(m_instance == null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "service not initialized");
			}
			else
			{
				MessageRegisterAck ack = new MessageRegisterAck(success, failReason, retryDelay);
				sent = m_instance.sendMessage(clientName, ack.serialize());
			}
		}
		return sent;
	}
	
	public static boolean sendStartExchangeAck(String clientName, boolean success, boolean recoverableRedirectionData)
	{
		boolean sent = false;
		synchronized(IPCBoundService.class)
		{
			if(m_instance == null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "service not initialized");
			}
			else
			{
				MessageStartExchangeAck ack = new MessageStartExchangeAck(success, recoverableRedirectionData);
				sent = m_instance.sendMessage(clientName, ack.serialize()); 
			}
		}
		return sent;
	}
	
	public static boolean sendVideoRedirectStarted(String clientName, int sourceId)
	{
		boolean success = false;
		synchronized(IPCBoundService.class)
		{
			if(m_instance == null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "service not initialized");
			}
			else
			{
				MessageVideoRedirectStarted message = new MessageVideoRedirectStarted(sourceId);
				success = m_instance.sendMessage(clientName, message.serialize()); 
			}
		}
		return success;
	}
	
	public static boolean sendVideoRedirectFinished(String clientName)
	{
		boolean success = false;
		synchronized(IPCBoundService.class)
		{
			if(m_instance == null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "service not initialized");
			}
			else
			{
				MessageVideoRedirectFinished message = new MessageVideoRedirectFinished();
				success = m_instance.sendMessage(clientName, message.serialize()); 
			}
		}
		return success;
	}
	
	public static boolean sendVideoCaptureRedirectStarted(String clientName, int cameraId)
	{
		boolean success = false;
		synchronized(IPCBoundService.class)
		{
			if(m_instance == null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "service not initialized");
			}
			else
			{
				MessageVideoCaptureStarted message = new MessageVideoCaptureStarted(cameraId);
				success = m_instance.sendMessage(clientName, message.serialize()); 
			}
		}
		return success;
	}
	
	public static boolean sendVideoCaptureRedirectFinished(String clientName)
	{
		boolean success = false;
		synchronized(IPCBoundService.class)
		{
			if(m_instance == null)
			{
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "service not initialized");
			}
			else
			{
				MessageVideoCaptureFinished message = new MessageVideoCaptureFinished();
				success = m_instance.sendMessage(clientName, message.serialize()); 
			}
		}
		return success;
	}

	/**
	 * Listeners live in a set, so subscribing the same one twice still delivers each event to it
	 * once.
	 */
	public void subscribeMessageReceived(IMessageReceived msg)
	{
		synchronized(m_subscriptionsMessageReceived)
		{
			m_subscriptionsMessageReceived.add(msg);
		}
	}
	
	public void unSubscribeMessageReceived(IMessageReceived msg)
	{
		synchronized(m_subscriptionsMessageReceived)
		{
			m_subscriptionsMessageReceived.remove(msg);
		}
	}
}
