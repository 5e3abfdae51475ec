/*
 * Singleton that connects the device MMS store with a native messaging layer. It starts the
 * transaction service, copies stored MMS into a sync table and hands each one to the native
 * processReceivedMmsBinary. It also handles incoming messages and status changes, sends MMS and
 * read reports, and starts retrievals. State shared across calls: nativeDbAccessLock wraps reads
 * of the MMS store together with the matching sync-table writes; static flags track start and
 * foreground state; translateId maps network ids to local ids. getInstance builds the object from
 * COMLib's context, and the foreground callbacks do nothing until start() has run.
 */
package com.dortatra.wcl.sdk.mms.module;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.MmsDatabase;
import com.dortatra.wcl.sdk.mms.TokenInfo;
import com.dortatra.wcl.sdk.mms.TokenManager;
import com.dortatra.wcl.sdk.mms.XmlMmsParser;
import com.dortatra.wcl.sdk.mms.entities.MmsSettings;
import com.dortatra.wcl.sdk.mms.transaction.MmsMessageSender;
import com.dortatra.wcl.sdk.mms.transaction.PushReceiver;
import com.dortatra.wcl.sdk.mms.transaction.TransactionService;
import com.dortatra.wcl.sdk.mms.util.DownloadManager;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.sdk.mms.util.RateController;
import com.dortatra.wcl.sdk.mms.util.Utils;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.dortatra.wcl.sdk.sync.JniNativeSync;
import com.dortatra.wcl.sdk.sync.NativeMMS;
import com.dortatra.wcl.sdk.sync.SimpleSyncEntry;
import com.dortatra.wcl.sdk.sync.SyncDB;
import com.dortatra.wcl.sdk.sync.SyncEntry;
import com.dortatra.wcl.sdk.sync.UserDatabaseUtils;
import com.dortatra.wcl.util.COMLibPreferences;
import com.dortatra.wcl.util.KitKatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import obfuscated.ApnContract;
import obfuscated.MmsHeader;
import obfuscated.MmsMessageData;
import obfuscated.MmsPdu;
import obfuscated.MmsImagePdu;
import obfuscated.MmsVideoPdu;
import obfuscated.GenericLruCache;

public class MmsModule {

    public static final String ACTION_MMS_SENT = "MMS_SENT";
    public static final String ACTION_MMS_RECEIVED = "MMS_RECEIVED";
    /**
     * Outcomes of a send request. sendMms can return any of these, while
     * retrieveMmsNotificationFromId only ever returns SUCCESS.
     */
    public static enum SEND_MMS_RESULTS {
		SUCCESS,
		ERROR_CONNECTIVITY_ERROR,
		ERROR_INVALID_PARAMS,
		ERROR_FILE_NOT_FOUND,
		ERROR_FILE_TOO_BIG,
		ERROR_FILE_NOT_MATCH_MEDIA_TYPE,
		ERROR_CANNOT_RESIZE_FILE,
		ERROR_NOT_DEFAULT_APP
	}
    /**
     * Held while the native MMS store is read and the matching sync entries are written, and while
     * a send request and its sync entry are built, so those steps do not interleave with each
     * other.
     */
    public final Object nativeDbAccessLock = new Object();

    private static final String TAG = "MmsModule";
    private static MmsModule instance = null;
	private static boolean isRunningOnBackground = false;
	/**
	 * Last seen default-SMS-app state. onEnterForeground compares against it, so the transaction
	 * service is started only on a change to true.
	 */
	private static boolean isDefaultSmsApp = false;
	/**
	 * Set by start(); both foreground callbacks return at once while it is false.
	 */
	private static boolean started = false;

	private XmlMmsParser mmscSettings;
    private Context context;
    private PushReceiver mMmsPushReceiver;
    private MmsDatabase mmsDatabase;
    private Random mRandom = new Random();
    /**
     * Page size for each getMmsPduSince query in the incremental sync loop.
     */
    private static final int MAX_SIZE = 250;
    private static final int MAX_CONCURRENT_IDS = 20;
    /**
     * Used to pull the next sync point back one minute from the sync start time when a pass finds
     * nothing newer.
     */
    private static final int DELTA_MILLIS = 60000; //1 Min

    //ByNetwork
    private final GenericLruCache<String, String> translateId = new GenericLruCache<String, String>(MAX_CONCURRENT_IDS);

    /**
     * Runs once, through getInstance. It builds the settings parser and the MMS database,
     * initializes RateController and DownloadManager with the context, then enables the push
     * receiver.
     */
    private MmsModule(Context c) {
        context = c;
        mmscSettings = new XmlMmsParser(c);
        mmsDatabase = new MmsDatabase(c);
        RateController.init(context);
        DownloadManager.init(context);
        mMmsPushReceiver = new PushReceiver(c);
        mMmsPushReceiver.enablePushReceiver();
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance; COMLib.getContext()
     * must already return a usable context.
     */
    public synchronized static MmsModule getInstance() {
        if(instance == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "MmsStoragePath=" + AppSettingsHandler.getReceivedFilesPath());
            instance = new MmsModule(COMLib.getContext());
        }
        return instance;
    }

	public static boolean isStarted() {
		return started;
	}

    /**
     * Example: isDefaultSmsApp is false and the app is now default, so the flag becomes true and
     * TransactionService is started. On a change from true to false only the flag is updated.
     */
    public static void onEnterForeground() {
		if (started) {
			isRunningOnBackground = false;
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "onEnterForeground");
			boolean isKitKatDefaultSmsApp = KitKatHelper.isDefaultSmsApp(COMLib.getContext());

			if (isKitKatDefaultSmsApp != isDefaultSmsApp) {
				isDefaultSmsApp = isKitKatDefaultSmsApp;
				if (isKitKatDefaultSmsApp) {
					COMLib.getContext().startService(new Intent(COMLib.getContext(), TransactionService.class));
				}
			}
		}
    }

    public static void onLeaveForeground() {
		if (started) {
			isRunningOnBackground = true;
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "onLeaveForeground");
		}
    }

	public void start() {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Starting TransactionService...");
		COMLib.getContext().startService(new Intent(COMLib.getContext(), TransactionService.class));
		started = true;
	}

    /**
     * A configured value of -1 always yields false. When roaming and the normal value is not -1,
     * the roaming value replaces it, and that value may itself be -1. Example: roaming, normal
     * value 60000, roaming value -1, so the result is false.
     */
    public static boolean canAutoAccept(long mmsTime) {
    	long cfgTime = AppSettingsHandler.getMmsAutoAcceptCfgTimeMillis();
    	boolean isNetworkRoaming = PlatformService.isNetworkRoaming();
    	
    	if(isNetworkRoaming && cfgTime != -1L) {
    		// Use another config if on roaming network and
    		// auto accept was previously configured for all networks 
    		cfgTime = AppSettingsHandler.getMmsRoamingAutoAcceptCfgTimeMillis();
    	}
    	
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "canAutoAccept | cfgTime=" + cfgTime + ", mmsTime=" + mmsTime);
        return cfgTime != -1L && mmsTime >= cfgTime;
		//Ex: mmsTime = 2 minutes, cfgTime = 1 min -> true
		//Ex: mmsTime = 2 minutes, cfgTime = 17 mins -> false
    }

	/**
	 * Hands one NativeMMS to the native layer; every sync and notify path in this class ends here.
	 */
	public native void processReceivedMmsBinary(NativeMMS nativeMms);
	/**
	 * The int status is the ordinal of NativeMMS.State, so reordering that enum changes the values
	 * the native side receives.
	 */
	private native void processMmsStatusChange(String mmsId, String address, int status);

    /**
     * Two phases. First, each MMS id listed as unsynced is reloaded, rewritten in SyncDB and
     * passed to native; it is then removed from forcedUpdateIds so it is not processed twice.
     * Second, if an earlier sync exists and forced ids remain, each of them is reprocessed per
     * recipient. Otherwise an incremental sync runs from the stored point. forcedUpdateIds is
     * changed in place, so the caller must pass a mutable list. The method always returns true.
     */
    public boolean synchronizeMms(List<Long> forcedUpdateIds) {
        ReportManagerAPI.debug(TAG, "synchronizeMms | start");

        // The key carries the user database suffix, so each user keeps a separate sync point; 0
        // means no sync has completed yet.
        String lastSynchKey = UserDatabaseUtils.getUserDatabaseWithSuffix("mms_last_synch");
        long lastSyn = COMLibPreferences.getLong(context, lastSynchKey, 0);

	    //Update unsynced list
	    ArrayList<Long> unsyncedList = SyncDB.getUnsyncedIds(SyncEntry.Type.MMS);
	    ReportManagerAPI.trace(TAG, "Checking for unsynced entries | unsyncedListSize=" + unsyncedList.size());
	    for(Long unsyncedId : unsyncedList) {
		    // Ids with no row left in the store return null and are skipped.
		    NativeMMS nativeMms = this.mmsDatabase.getMmsPdu(unsyncedId);
		    if(nativeMms != null) {
			    SyncDB.updateByNativeId(nativeMms);
			    processReceivedMmsBinary(nativeMms);
			    //Remove from both first and updates
			    if(forcedUpdateIds.contains(unsyncedId))
				    forcedUpdateIds.remove(unsyncedId);
		    }
	    }

	    //Update Read Status
        if (lastSyn != 0 && !forcedUpdateIds.isEmpty()) {
            // If the read or the id assignment throws, nativeMms may stay null or the id list may
            // be short. The helper then skips the message or logs a count mismatch.
            for (Long updtId : forcedUpdateIds) {
                NativeMMS nativeMms = null;
                List<String> networkIdList = new ArrayList<String>();
                synchronized (nativeDbAccessLock) {
                    try {
                        nativeMms = this.mmsDatabase.getMmsPdu(updtId);

                        networkIdList = this.getMmsNetworkIds(nativeMms);

                    } catch (Exception e) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "synchronizeMms | error: " + nativeMms + " with id:" + updtId, e);
                    }
                }
                processReceivedMmsBinary(nativeMms, networkIdList);
            }

        } else {
            // Reached on the first sync (lastSyn 0) or when there are no forced ids. Only a
            // positive result is saved as the new point.
            long newSync = synchronizeMms(lastSyn);
            ReportManagerAPI.debug(TAG, "synchronizeMms | lastSyn=" + lastSyn + ", newLastSyn=" + newSync);
            if (newSync > 0)
                COMLibPreferences.putLong(context, lastSynchKey, newSync);
        }
        ReportManagerAPI.debug(TAG, "synchronize MMS end");

        return true;
    }

    /**
     * Splits the peer on commas. The first recipient keeps the message's own network id and each
     * later one gets a fresh UUID; each pair is written to SyncDB by network id under the same
     * native id. Example: peer "A,B,C" gives [networkId, uuid1, uuid2]. A null message or peer
     * gives an empty list. Callers hold nativeDbAccessLock.
     */
    private List<String> getMmsNetworkIds(NativeMMS nativeMms) {
        List<String> list = new ArrayList<String>();
		if(nativeMms != null && nativeMms.getPeer() != null) {
            String[] array = (nativeMms.getPeer()).split(","); // The peer contains all receivers  concatenated
            for (int i = 0; i < array.length; i++) {
                String networkId = nativeMms.getNetworkId();
                if (i > 0) //Only use the previous ID on the first
                    networkId = UUID.randomUUID().toString();
                list.add(networkId);
                SimpleSyncEntry simpleSyncEntry = new SimpleSyncEntry(SyncEntry.Type.MMS, nativeMms.getNativeId(), networkId, nativeMms.getTimestamp(), nativeMms.isDisplayed());
                SyncDB.insertOrUpdateByNetworkId(simpleSyncEntry);
            }
        }
        return list;
    }

    /**
     * Splits the peer again and needs one network id per address; on a count mismatch it logs and
     * sends nothing. It reuses one NativeMMS, setting its network id and peer for each address
     * before the native call, so afterwards the object holds the last address. It also empties
     * networkIdList by removing from the front.
     */
    private void processReceivedMmsBinary(NativeMMS nativeMms, List<String> networkIdList) {
		if(nativeMms != null && nativeMms.getPeer() != null) {
            String[] array = (nativeMms.getPeer()).split(","); // The peer contains all receivers  concatenated
            if (array.length != networkIdList.size()) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "synchronizeMms | sync mms failed id: " + nativeMms.getNativeId());
            } else {
                for (String address : array) {
                    String networkId = networkIdList.remove(0);
                    nativeMms.setNetworkId(networkId);
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "synchronizeMms | sync mms id: " + nativeMms.getNativeId() + " networkid:" + networkId + " address:" + address);
                    nativeMms.setPeer(address);
                    processReceivedMmsBinary(nativeMms); // generate the NativeMMS and call the jni interface
                }
            }
        }
    }

    /**
     * Pages through the store from lastSyn in steps of MAX_SIZE until a page is empty. If at least
     * one message was handled, every unread row dated up to nextSyn / 1000 is marked read and
     * seen. It returns the next sync point.
     */
    private long synchronizeMms(long lastSyn) {
        long startTime = System.currentTimeMillis();
        // On a first sync each page goes to native in bulk and into SyncDB, and the next point is
        // the last element's timestamp. Later syncs handle messages one at a time.
        boolean firstSyn = (lastSyn == 0);
        List<NativeMMS> list = null;
        long nextSyn = 0;
        int total = 0;

	    synchronized (nativeDbAccessLock){
            // The first page is read under the lock, and nextSyn starts equal to lastSyn so that
            // an empty result can be detected below.
            list = this.mmsDatabase.getMmsPduSince(lastSyn, MAX_SIZE);
            nextSyn = lastSyn;
	    }

        while (!list.isEmpty()) {
            if (firstSyn) {
                JniNativeSync.cbNativeMMSAdded(list, true);
                SyncDB.insert(list);
                total += list.size();
                int lastSmsIndex = list.size() - 1;
                NativeMMS nativeMms = list.get(lastSmsIndex);
                nextSyn = nativeMms.getTimestamp();
            } else {
                // Every entry moves nextSyn forward, but only entries with a file path are counted
                // and sent to native.
                for (NativeMMS nativeMms : list) {
                    //Move timestamp in order to match it when left!!
                    nextSyn = nativeMms.getTimestamp();

                    if (nativeMms.getFilePath() != null) {
                        total++;
                        List<String> networkIdList = new ArrayList<String>();
                        synchronized (nativeDbAccessLock){
                            try {
                                networkIdList = getMmsNetworkIds(nativeMms);
                            } catch (Exception e) {
                                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "synchronizeMms | error: " + nativeMms + " with id:" + nativeMms.getNetworkId(), e);
                            }
                        }
                        processReceivedMmsBinary(nativeMms, networkIdList);
                        // Lets other threads run between messages during a long sync.
                        Thread.yield();
                    }
                }
            }
            // The next query starts at the last timestamp seen; the loop ends only when a page
            // comes back empty.
            list = this.mmsDatabase.getMmsPduSince(nextSyn, MAX_SIZE);
            
        }

        //Mark messages as read if there was at least one message
        if(total > 0)
        	this.markNativeMmsAsRead(null, nextSyn / 1000, true, true);
        
        // If nothing newer was synced, move to one minute before the start time
        // (delta to safe query), unless that would not move forward
        if(lastSyn == nextSyn) {
            // Example: startTime 10,000,000 gives 9,940,000; if lastSyn is 9,950,000 that is not
            // later, so the point stays at 9,950,000.
            nextSyn = startTime - DELTA_MILLIS;
            if(nextSyn <= lastSyn) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "synchronizeMms | lastSyn: " + lastSyn);
                nextSyn = lastSyn;
            }
        }

        long millis = System.currentTimeMillis() - startTime;
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "synchronizeMms | Ending MMS synchronization:" + millis + " ms" + " total:" + total);
        return nextSyn;
    }

    /**
     * Looks up settings by the current MCC and MNC. If none are found it returns a new MmsSettings
     * holding only those two codes, so the result is never null.
     */
    public MmsSettings getMmscSettings() {
    	// To be retrieved 
		MmsSettings mmsSettings = null;

    	// Get Network country code and Network operator code.
		String mcc = PlatformService.getMCC();
        String mnc = PlatformService.getMNC();
        
		mmsSettings = mmscSettings.getSetting(mcc, mnc);
        // If it returned no valid settings, then still returns and object configured with current mcc and mnc.
        if(mmsSettings == null) {
            mmsSettings = new MmsSettings();
            mmsSettings.setMcc(mcc);
            mmsSettings.setMnc(mnc);
        }

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Retrieved:" + mmsSettings);
        
        return mmsSettings;
    }

	/**
	 * Send Mms method.
	 * @return the result message.
	 */
	public static SEND_MMS_RESULTS sendMMS(String localId, String to, String filePath, MediaType mediaType){
		// mediaType must be non-null because it is read here. filePath is passed both as the media
		// source and as the name handler, so the name sent is the last path segment of filePath.
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "MediaType=" + mediaType.getMajortype() + "/" + mediaType.getMinortype());
		return MmsModule.getInstance().sendMms(localId, to, filePath, filePath, mediaType);
	}

	public static SEND_MMS_RESULTS retrieveMMSNotificationFromId(String msgId, String networkUri, String localId){
		return MmsModule.getInstance().retrieveMmsNotificationFromId(msgId, networkUri, localId);
	}

	/**
	 * msgId is looked up as a network id in SyncDB by deliverMmsReadReport.
	 */
	public static void sendMmsReadReport(String msgId, String to) {
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Sending deliver report to msgId:" + msgId);
		MmsModule.getInstance().deliverMmsReadReport(msgId, to);
    }
	
	/**
	 * Loads the PDU at uri and keeps only send-request, notification and retrieve-confirm types.
	 * It finds the contact and timestamp, marks the row seen but unread, and writes the PDU to a
	 * file. It then stores a sync entry and, only in the foreground, passes a NativeMMS to the
	 * native layer.
	 */
	public void processIncomingMms(Uri uri, String networkId, NativeMMS.State state, boolean foreground){
		MmsPdu pdu = this.mmsDatabase.retrieveMmsPdu(uri, false);
		
		if(pdu == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "processIncomingMms message not found with uri:" + uri);
		} else {
			//Default values
            String contact = "";
            // Both times are in seconds; historyTimeStamp is multiplied by 1000 before it is set
            // on the NativeMMS.
            long serverTimeStamp = System.currentTimeMillis() / 1000;
            long historyTimeStamp = serverTimeStamp;
            long nativeId = 0;

            try {
                // A non-numeric last segment leaves nativeId at 0.
                nativeId = Long.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException nfe) {
            }
			
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "processIncomingMms uri:" + uri + " type:" + pdu.getMessageType());
			
			//Only these PDU types are supported
			if(pdu.getMessageType() == MmsMessageData.TYPE_SEND_REQ || pdu.getMessageType() == MmsMessageData.TYPE_NOTIFICATION_IND || pdu.getMessageType() == MmsMessageData.TYPE_RETRIEVE_CONF) {

                if(pdu.getMessageType() == MmsMessageData.TYPE_SEND_REQ) { 
                	// A send request is the only type cast to MmsVideoPdu and treated as outgoing. Its
                	// date replaces the arrival time.
                	MmsVideoPdu sendReq = (MmsVideoPdu) pdu;
                	historyTimeStamp = sendReq.getDate();
                	// Only the first recipient is used as contact
                    if(sendReq.getTo() != null) {
                    	if(sendReq.getTo().length > 0) {
                            contact = sendReq.getTo()[0].getString();
                    	}                            
                    }
                } else {
                	if(pdu.getFrom() != null) {
		    			contact = pdu.getFrom().getString();
	                }
                }
				
				// With no network id given, the id already bound to this native id in SyncDB is
				// used, if there is one.
				if(networkId == null) {
					SyncEntry syncEntry = SyncDB.getSyncEntry(SyncEntry.Type.MMS, nativeId);
					if(syncEntry != null)
						networkId = syncEntry.getNetworkId();
				}

                // Mark as seen but keep it unread
                this.markNativeMmsAsRead(String.valueOf(nativeId), System.currentTimeMillis(), false, true);

				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
									 "processIncomingMms nativeId:" + nativeId + " networkId:" + networkId + " contact:" + contact + " server:" +  serverTimeStamp  + " isRunning: " + foreground );

				int type = pdu.getMessageType();
				String name = Utils.generateMmsName(type);
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
									 "processIncomingMms uri:" + uri + " type:" + pdu.getMessageType() + " filename:" + name + " historyTimestamp:" +  historyTimeStamp  + " isRunning: " + foreground);

          
				// If writing the file fails, no sync entry is stored and native is not told.
				if(MmsConverter.pduToFile(context, pdu, name)) {
					if(contact != null && !contact.equals("")) {
						String activeNetworkId = networkId;
						boolean bindOnly = false; 

						// With no network id, the entry is keyed by native id. In the foreground a
						// random UUID is generated; in the background the id stays null or empty.
						// Example: background plus a null networkId gives bindOnly true and no
						// native call.
						if(   activeNetworkId == null || TextUtils.isEmpty(activeNetworkId)) {
							bindOnly = true;
							if(foreground) {
								ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,"Generating id, COMLib is running");
								activeNetworkId = UUID.randomUUID().toString();
							}
						}

				        SimpleSyncEntry simpleSyncEntry = new SimpleSyncEntry(SyncEntry.Type.MMS, nativeId, activeNetworkId, historyTimeStamp, false);
					    if(bindOnly)
				            SyncDB.insertOrUpdateByNativeId(simpleSyncEntry);
					    else
						  SyncDB.insertOrUpdateByNetworkId(simpleSyncEntry);

                        if(foreground) { //Avoid notify when bg
							// Only send requests count as outgoing; notifications and retrieve
							// confirmations are incoming.
							boolean isOutgoing = pdu.getMessageType() == MmsMessageData.TYPE_SEND_REQ;
                            NativeMMS nativeMms = new NativeMMS();
							nativeMms.setNetworkId(activeNetworkId);
							nativeMms.setPeer(contact);
							nativeMms.setIncoming(!isOutgoing);
                            nativeMms.setState(state);
                            nativeMms.setTimestamp(historyTimeStamp * 1000);
							nativeMms.setNativeId(nativeId);
                            nativeMms.setFilePath(name);
                            nativeMms.setFileType("application/vnd.wap.mms-message");
                            processReceivedMmsBinary(nativeMms);
                        }
					} else {
						// Ignore messages with empty numbers.
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Ignoring notification for empty contact. Type:" + type);
					}
				} else {
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed saving pdu to file:" + name + " from:" + contact + " type:" + type);
				}
			} else {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "processIncomingMms ignoring type uri:" + uri + " type:" + pdu.getMessageType());
			}
		}
	}

	/**
	 * Example: translateId holds "net-1" to "loc-7", so a call with "net-1" reaches native as
	 * "loc-7"; ids with no entry pass through unchanged. Exceptions from the native call are
	 * logged and not rethrown.
	 */
	public void processMmsStatusChange(String localId, String networkId, NativeMMS.State state){
		if(localId == null){
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "processMmsStatusChange with null id");
		} else {
			//remap localid through the translation table if an entry exists
			String translatedId = this.translateId.get(localId);
			localId = translatedId != null ? translatedId : localId;

			try {
				this.processMmsStatusChange(localId, networkId, state.ordinal());
			} catch(Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "processMmsStatusChange error:" + e, e);
			}
        }
    }

	/**
	 * Returns true only if one row has this _id, a non-null thread_id, one of the three handled
	 * types and a date at or before timestamp. Any query error, including a null cursor, ends in
	 * false.
	 */
	public boolean isMissingSync(long id, long timestamp) {
		Uri lookup = ApnContract.Mms.CONTENT_URI;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(lookup, null,
												   "_id = ? and thread_id not null and m_type in (?, ?, ?) and date <= ?",
												   new String[]{String.valueOf(id), String.valueOf(MmsMessageData.TYPE_SEND_REQ), String.valueOf(MmsMessageData.TYPE_RETRIEVE_CONF), String.valueOf(MmsMessageData.TYPE_NOTIFICATION_IND), String.valueOf(timestamp)}, null);
			if (c.moveToNext())
				return true;

		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

    /**
     * Checks in this order: default SMS app, then non-empty params, then media validity; each
     * check can end the call early. The send request is built and stored under nativeDbAccessLock,
     * and its sync entry uses localId as the network id. A token is then made, the message is sent
     * and native is set to TRANSFERRING. Any exception becomes ERROR_CONNECTIVITY_ERROR.
     */
    private SEND_MMS_RESULTS sendMms(String localId, String to, String filePath, String handler, MediaType mediaType){
		SEND_MMS_RESULTS result = SEND_MMS_RESULTS.SUCCESS;
		if (!KitKatHelper.isDefaultSmsApp(context)) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "sendMms | Could not send Mms, not default application");
			result = SEND_MMS_RESULTS.ERROR_NOT_DEFAULT_APP;
		} else {
			try {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sendMms | Received a request to send a Mms.\n" +
						"mmsId '" + localId + "' - to '" + to + "' - mediaSource '" + filePath + "' - fileName '" + handler + "' - mediaType '" + mediaType + "'");

				if (Utils.paramsAreInvalid(localId, to, filePath)) {
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sendMms | some params are invalid. Please check each one of them. All paramaters must not be null or empty.");
					result = SEND_MMS_RESULTS.ERROR_INVALID_PARAMS;
				} else {
					result = Utils.mediaSourceValid(filePath, mediaType);
					if (result == SEND_MMS_RESULTS.SUCCESS) {
						Uri storeSendReqUri = null;
						MmsVideoPdu mediaSendReq = null;
						synchronized (nativeDbAccessLock) {
							// A ready-made MMS file is converted back to a PDU instead of building
							// a new request.
							if ("application/vnd.wap.mms-message".equals(mediaType.toString())) {
								// An MMS pdu file is sent as is
								mediaSendReq = (MmsVideoPdu) MmsConverter.fileToPdu(context, handler);
								storeSendReqUri = Utils.generateStoreSendReq(context, localId, to, filePath, mediaSendReq);
							} else {

								mediaSendReq = new MmsVideoPdu();
								if (handler != null) {
									String finalFileName = handler;
									// Examples: "/sdcard/a/pic.jpg" gives "pic.jpg". "pic.jpg"
									// (index -1) and "/pic.jpg" (index 0) are kept whole, and so
									// is "dir/", because the slash is its last character.
									int lastPathIndex = handler.lastIndexOf("/");
									if (lastPathIndex > 0) {
										if (lastPathIndex + 1 < handler.length()) {
											finalFileName = handler.substring(lastPathIndex + 1);
										}
									}
									MmsHeader mmsHeader = new MmsHeader(finalFileName);
									mediaSendReq.setFileName(mmsHeader);
								}
								storeSendReqUri = Utils.generateStoreSendReq(context, localId, to, filePath, handler, mediaType, mediaSendReq);
							}

							//Add entry to DB
							if (storeSendReqUri == null) {
								// Returns ERROR_CONNECTIVITY_ERROR. No sync entry
								// is stored and nothing is sent.
								return SEND_MMS_RESULTS.ERROR_CONNECTIVITY_ERROR;
							}
							// A non-numeric segment leaves nativeId at 0, and the sync entry is
							// still written.
							long nativeId = 0;
							try {
								nativeId = Long.parseLong(storeSendReqUri.getLastPathSegment());
							} catch (NumberFormatException nfe) {
							}
							// The fifth argument is the position that receives isDisplayed()
							// elsewhere; it is set true for a message this app sends.
							SimpleSyncEntry entry = new SimpleSyncEntry(SyncEntry.Type.MMS, nativeId, localId, mediaSendReq.getDate(), true);
							SyncDB.insertOrUpdateByNativeId(entry);
						}
						// The token records recipient, local id and native id;
						// retrieveMmsNotificationFromId later finds it by local id.
						long tokenId = TokenManager.generateToken(new TokenInfo(to, localId, storeSendReqUri.getLastPathSegment()));
						MmsMessageSender sender = new MmsMessageSender(context, storeSendReqUri, mediaSendReq.getMessageSize());
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sending MMS");
						sender.sendMessage(tokenId);
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Changing status MMS (mmsId: " + localId + ") with status SENDING");
						// Passes the recipient as the networkId argument; localId may still be
						// swapped through translateId.
						processMmsStatusChange(localId, to, NativeMMS.State.TRANSFERRING);
					}
				}
			} catch (Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Unable to start MMS Connectivity. Aborting MMS Transaction", e);
				result = SEND_MMS_RESULTS.ERROR_CONNECTIVITY_ERROR;
			}
		}
        return result;
    }

    private void deliverMmsReadReport(String networkId, String to){
		// A negative native id means no matching sync entry, and nothing is sent.
		Long nativeId = SyncDB.getNativeId(SyncEntry.Type.MMS, networkId);
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Sending read report. Network-Id: " + networkId + " Native-Id: " + nativeId);
		//validates if was processed successfully and inserted on the database
		if(nativeId >= 0) {
			MmsPdu mmsPdu = this.mmsDatabase.retrieveMmsPdu(String.valueOf(nativeId));
			// Only PDUs of type MmsImagePdu are checked for a read report; other types are ignored
			// without a log.
			if(mmsPdu != null && mmsPdu instanceof MmsImagePdu) {
				MmsImagePdu mmsImagePdu = (MmsImagePdu) mmsPdu;
				String messageId = null;
				if(mmsImagePdu.getMessageId() != null) {
					messageId = new String(mmsImagePdu.getMessageId());
				}
				// A read report is sent only when the PDU has a message id, a sender and its
				// read-report field equals 128.
				if((messageId != null) && (mmsImagePdu.getFrom() != null) && (mmsImagePdu.getReadReport() == 128)) {
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Sending read report with messageId:" + messageId + " to:" + mmsImagePdu.getFrom().getString());
					MmsMessageSender.sendReadRec(context, mmsImagePdu.getFrom().getString(), messageId, 128);
				} else {
					String otherTo = "";
					if(mmsImagePdu.getFrom() != null)
						otherTo = mmsImagePdu.getFrom().toString();
					ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Not sending read report with messageId:" + messageId + " to:" + to + " otherto:" + otherTo + " readReport:" + mmsImagePdu.getReadReport());
				}
			}
		}
    }
    
    /**
     * id may be a local id registered with TokenManager, in which case it is replaced by the
     * stored native id; otherwise it is used as the native id. The inbox URI for that id is then
     * sent to TransactionService as a retrieve request. The result is always SUCCESS because the
     * work happens in the service.
     */
    private SEND_MMS_RESULTS retrieveMmsNotificationFromId(String id, String fromNetwork, String localId){
    	//This can be a framework notification id, we could locate the native id and set the correct id back
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "retrieve local ID:" + id + " networkId:" + localId);
		String nativeId = id;
        
        TokenInfo localToken = TokenManager.getByLocalId(id);
		if(localToken != null) {
			nativeId = localToken.getNativeMessageId();
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "retrieve local ID:" + id + " converted to:" + nativeId);
        }

        // Lets later status changes that arrive under fromNetwork be reported to native under
        // localId.
        this.translateId.put(fromNetwork, localId); //Fill the translation table
		Uri _uri = ApnContract.Mms.Inbox.CONTENT_URI;

        _uri = Uri.parse(_uri + "/" + nativeId);		
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "retrieve local ID:" + id + " uri:" + _uri);
		
		Intent intent = new Intent(context, TransactionService.class);
        intent.putExtra("uri", _uri.toString());
        intent.putExtra("localId", localId); //NetworkId of the message
        intent.putExtra("type", TransactionService.TYPE_RETRIEVE);
        context.startService(intent);
        
    	return SEND_MMS_RESULTS.SUCCESS;
    }

    /**
     * A null nativeId targets every MMS row; otherwise only that row is targeted. Only rows with
     * read 0 are updated, and a positive timestamp adds "date <= timestamp". Example: (null, 5000,
     * true, true) sets read and seen to 1 on every unread row dated up to 5000. Update errors are
     * ignored.
     */
    private void markNativeMmsAsRead(String nativeId, long timestamp, boolean read, boolean seen) {
        Uri uri = Uri.parse("content://mms");
        if(nativeId != null){
            uri = Uri.parse("content://mms" + "/" + nativeId);
        }
        ContentValues values = new ContentValues();
        values.put("read", (read ? 1 : 0));
        values.put("seen", (seen ? 1 : 0));
        
        String whereClause = "read == 0";
        if(timestamp > 0)
        	whereClause += " and date <= " + timestamp;

        try {
            context.getContentResolver().update(uri, values, whereClause, null);
        } catch (Exception e) {
            //Do nothing
        }
    }
}
