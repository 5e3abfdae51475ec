package com.dortatra.wcl.sdk.mms;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.entities.ContentPart;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.sdk.mms.util.Utils;
import com.dortatra.wcl.sdk.sync.NativeMMS;
import com.dortatra.wcl.sdk.sync.SyncDB;
import com.dortatra.wcl.sdk.sync.SyncEntry;
import com.dortatra.wcl.util.KitKatHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import obfuscated.ApnContract;
import obfuscated.MmsMessageData;
import obfuscated.MmsPdu;
import obfuscated.MmsPduLoader;
import obfuscated.GenericLruCache;

/**
 * Reads MMS rows from the platform MMS provider and turns them into NativeMMS objects and
 * attachment files. Provider dates are in seconds and are converted to milliseconds at the
 * boundaries.
 */
public class MmsDatabase {
	
	private static final String TAG = "MMSDatabase";

	private static final String MMS_CONTENT_PROVIDER_URI = "content://mms";
	private static final String MMS_INBOX_ID = "1";
	private static final String MMS_OUTBOX_ID = "2";
	private static final String MMS_SENT = "4";
	private static final int MAX_MMS_ID_CACHE = 50;
	
	// To receive an entire messages only image/video/audio/text/plain files should be supported
	private List<String> supportedTypes = Arrays.asList("image/", "video/", "audio/", "text/plain");
	private Context context;	
    /**
     * Keys are "<id>_<box>" strings, e.g. "42_2". It is bounded at MAX_MMS_ID_CACHE entries and
     * shared by every caller of retrieveMms on this instance.
     */
    private GenericLruCache<String, String> mmsIdsCache = new GenericLruCache<String, String>(MAX_MMS_ID_CACHE);


	public MmsDatabase(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Get date in milliseconds from the MMS with the given id.
	 * @param nativeId The id of the MMS
	 * @return The epoch time (UTC) in milliseconds. -1 if the MMS with the given id can't be found or if any error occurs.
	 */
	public static long getMmsDateMillis(long nativeId) {
	    // Static, so it uses the COMLib context rather than the instance context. Returns -1 for a
	    // missing row or any error, so callers must not treat -1 as a date.
	    Uri uri = ContentUris.withAppendedId(Uri.parse(MMS_CONTENT_PROVIDER_URI), nativeId);
	    String[] projection = {"date"};
	    Cursor cur = null;
	    try {
            cur = COMLib.getContext().getContentResolver().query(uri, projection, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                // The MMS date is returned in seconds, so we convert it to milliseconds
                return cur.getLong(0) * 1000;
            }
        } catch (Exception e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Error:" + e, e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
	    return -1;
	}
	
	/**
	 * Retrieves the MMS with the given id out of the local database and returns it.
	 * @param id the native message id.
	 * @return null if no MMS is found, if it was already processed or if its PDU can't be saved to a file.
	 */
	public NativeMMS getMmsPdu(long id) {
		NativeMMS last = null;
		// The id is a long, so it is concatenated into the selection directly.
		Cursor c = context.getContentResolver().query(Uri.parse(MMS_CONTENT_PROVIDER_URI), null, "_id = "+id, null, null);
		try {
			if (c != null && c.moveToNext()) {
				last = retrieveMms(c);
			}
		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Error:" + e, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (last != null) {
			// A sync entry that already has a network id means this MMS was handed on before, so
			// it yields null.
			SyncEntry syncEntry = SyncDB.getSyncEntry(SyncEntry.Type.MMS, last.getNativeId());
			if (syncEntry != null && syncEntry.getNetworkId() != null) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Ignoring already processed id:"+last.getNativeId());
				return null;
			}
            Uri uri = ContentUris.withAppendedId(ApnContract.Mms.CONTENT_URI, Long.valueOf(last.getNativeId()));
            try {
                MmsPdu pdu = MmsPduLoader.getInstance(context).load(uri);
                // Any exception in this block, including a null pdu, is only logged. The MMS is
                // then still returned, without a file path.
                if (pdu.getMessageType() == MmsMessageData.TYPE_NOTIFICATION_IND && syncEntry == null) {
                    // If the SyncEntry is null =>  we don't have any info about this message => so set state to DISPLAYED to avoid some MMS to remain as UNREAD.
                    last.setState(NativeMMS.State.DISPLAYED); 
                }
                String filePath = Utils.generateMmsName(pdu.getMessageType());	
                if (MmsConverter.pduToFile(context, pdu, filePath)) {
                    last.setFilePath(filePath);
                } else {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "synchronizeMms | ignoring mms: " + filePath);                
                    return null;
                }
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Failed getting MMS pdu:"+e, e);
            }
		}
		return last;
	}
	
	/**
	 * Retrieves all MMSs out of the local database that have a date more recent than mmsLastSync.
	 * @param 	mmsLastSyncMillis the timestamp in milliseconds of the most recent MMS timestamp retrieved from the db.
	 * @param	maxToRetrieve the maximum number of unsynced MMS to load.
	 * @return	an empty list if no MMS have been found.
	 */
	public List<NativeMMS> getMmsPduSince(long mmsLastSyncMillis, int maxToRetrieve) {
		// The provider date column is in seconds. For example, 1500999 ms truncates to 1500, and
		// only rows with date > 1500 are read.
		long mmsLastSync = mmsLastSyncMillis / 1000;
		List<NativeMMS> result = new ArrayList<NativeMMS>();
		
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "Get MMS since: "+mmsLastSync);
		Cursor c = context.getContentResolver().query(Uri.parse(MMS_CONTENT_PROVIDER_URI), null, "date > " + mmsLastSync, null, "date ASC");
		try {
			while (c != null && c.moveToNext()) {
				NativeMMS mms = retrieveMms(c);
				if (mms != null) {
					SyncEntry syncEntry = SyncDB.getSyncEntry(SyncEntry.Type.MMS, mms.getNativeId());
					// Rows whose sync timestamp is at or after the cutoff are skipped, so a
					// re-synced MMS is not emitted twice.
					if (syncEntry != null && syncEntry.getSyncTimestamp() >= mmsLastSync) {
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Ignoring already processed id:"+mms.getNativeId());
						continue;
					}
					
					// If we have a peer we should generate a NativeMMS object for each peer.
					String peer = mms.getPeer();
					if (peer != null) {
						// An MMS with a null peer is never added. "a,b,c" yields three entries:
						// the first keeps the original network id, and the two clones get fresh
						// ones.
						String peers[] = mms.getPeer().split(",");
						int numPeers = peers.length;
						for (int i = 0; i < numPeers; i++) {
							// We clone the NativeMMS object 1..n times, with a new network id for each extra peer.
							if (i > 0) {
								mms = mms.clone();
								mms.setNetworkId(UUID.randomUUID().toString());
							}
							result.add(mms);
						}
					}
					// Checked only after all copies of one MMS are added, so the result can exceed
					// maxToRetrieve by up to (peers - 1).
					if (result.size() >= maxToRetrieve) {
						break;
					}
				}
			}
		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Error:" + e, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Get the mms file of each retrieved object
		for (NativeMMS nativeMms : result) {
			Uri uri = ContentUris.withAppendedId(ApnContract.Mms.CONTENT_URI, Long.valueOf(nativeMms.getNativeId()));
			try {
				MmsPdu pdu = MmsPduLoader.getInstance(context).load(uri);
				if (pdu != null) {
					String filePath = Utils.generateMmsName(pdu.getMessageType());
					if (MmsConverter.pduToFile(context, pdu, filePath)) {
						nativeMms.setFilePath(filePath);
					} else {
						ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "synchronizeMms | ignoring mms: " + filePath);
					}
				} 
			} catch (Exception e) {
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "Failed getting MMS pdu:" + e, e);
			}
		}			
		return result;
	}
	
	/**
	 * @description Gets the MMS object from the Cursor.
	 * @param cursor The Cursor object with the MMS metadata needed for creating the object.
	 * @return The MMS object. Null if we can't retrieve it, either because of an error or because it shouldn't be retrieved.
	 */
    public NativeMMS retrieveMms(Cursor cursor) {
    	NativeMMS mms = null;
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String msgBox = cursor.getString(cursor.getColumnIndex("msg_box"));
        int type = cursor.getInt(cursor.getColumnIndex("m_type")); // message type

        if (type == MmsMessageData.TYPE_SEND_REQ || type == MmsMessageData.TYPE_RETRIEVE_CONF || type == MmsMessageData.TYPE_NOTIFICATION_IND) {
        	
        	// Check if the MMS should be retrieved or not.
        	
        	if (msgBox.equals(MMS_SENT)) {
        		// Sent rows are handled as outbox rows, so they count as outgoing and share the
        		// outbox cache key.
        		msgBox = MMS_OUTBOX_ID;
        	}
        	
        	//-- Check resp_status
        	boolean isError = false;
        	int respStatus = 128;
        	int respColIndex = cursor.getColumnIndex("resp_st"); 
        	// The assignment inside the condition means respStatus holds the real column value
        	// whenever the column exists. Only values of 224 and above mark an error; without the
        	// column it stays 128.
        	if (respColIndex >= 0 && (respStatus = cursor.getInt(respColIndex)) >= 224) {
        		isError = true;
        	}
        	
        	//-- Check the read status (indicates if the receiver notified the status of the message)
        	int readStatus = -1;
        	int readStatusIndex = cursor.getColumnIndex("read_status");
        	if (readStatusIndex >= 0) {
        		readStatus = cursor.getInt(readStatusIndex);
        	}

        	//-- Check if should get delivered state (from delivery report)
        	int mmsStatusIndex = -1;
        	int mmsDeliveredStatus = -1;
        	String mmsId = "";
        	boolean isDelivered = false;
        	int mmsIdIndex = cursor.getColumnIndex("m_id");
        	if (mmsIdIndex >= 0) {
        		mmsId = cursor.getString(mmsIdIndex);
        	}
        	if (!TextUtils.isEmpty(mmsId)) {
        		String selectionStatus = "m_type = 134 AND m_id = ?";
        		// Only the first matching delivery row is read. Without an "st" column the MMS is
        		// never considered delivered.
        		Cursor statusCursor = context.getContentResolver().query(Uri.parse(MMS_CONTENT_PROVIDER_URI), null, selectionStatus, new String[] {mmsId}, null);
        		if (statusCursor.getCount() > 0) {
        			statusCursor.moveToFirst();
        			mmsStatusIndex = statusCursor.getColumnIndex("st");
        			if (mmsStatusIndex >= 0) {
        				mmsDeliveredStatus = statusCursor.getInt(mmsStatusIndex);
        			}
        			
        			if (mmsDeliveredStatus == 129) {
        				// The receiver notified us that the MMS has been delivered
        				isDelivered = true;
        			}
        		}
        		statusCursor.close();
        	}
        	
        	//-- Check if has expired.
        	boolean hasExpired = false;
        	if (type == 130) {
	        	int expiryColumnIndex = cursor.getColumnIndex("exp");
	        	if (expiryColumnIndex >= 0) {
	        		// exp is taken as an absolute time in seconds. For example, 1500 becomes
	        		// 1500000 ms, which is compared with the current time. Without the column a
	        		// notification never expires.
	        		long expiryDuration = cursor.getInt(expiryColumnIndex) * 1000L;
	        		if (expiryDuration <= System.currentTimeMillis()) {
	        			hasExpired = true;
	        		}
	        	}
        	}

        	if (msgBox.equals(MMS_INBOX_ID) || msgBox.equals(MMS_OUTBOX_ID)) {
        		// If a message is not in the inbox or outbox it shouldn't be retrieved (i.e.: drafts)
        		
        		boolean incoming = true;
	        	if (msgBox.equals(MMS_OUTBOX_ID))
	        		incoming = false;
	        	
			    // Cache the IDs of the messages that have been retrieved already, so that each MMS
			    // is only retrieved once per box.
	        	 
				synchronized (mmsIdsCache) {
				    // The key is recorded before the address and id checks below. A row that ends
				    // up ignored still blocks later retrieval, and a second call for the same id
				    // and box returns null.
				    String mapKey = String.valueOf(id) + "_" + msgBox;
				    if (mmsIdsCache.get(mapKey) != null) {
				    	return null;
				    } else {
						mmsIdsCache.put(mapKey, String.valueOf(id));
				    }
				}
			    
			    long localDate = cursor.getLong(cursor.getColumnIndex("date"));
	            // Outgoing MMS collect recipient addresses and incoming ones collect the sender
	            // address.
	            List<String> peers = getMessageAddress(id, (msgBox.equals(MMS_OUTBOX_ID)));

	            
	            //-- Check if read
	            boolean isRead = true;
	            String smsReadString = cursor.getString(cursor.getColumnIndex("read"));
	            if (msgBox.equals(MMS_INBOX_ID))
		        	isRead = ("1".equals(smsReadString) || "true".equalsIgnoreCase(smsReadString));	
	            // If we aren't the default SMS app every MMS is treated as read.
	            if (!KitKatHelper.isDefaultSmsApp(context)) {
	                isRead = true;
	            }

                
	        	//-- Determine the MMs state
	            
	            // At first, it's TRANSFERRING for outgoing and TRANSFERRED for incoming.
	        	NativeMMS.State mmsState = incoming ? NativeMMS.State.TRANSFERRED : NativeMMS.State.TRANSFERRING;
	       	    
	        	// Update the message state for outgoing MMSs. For incoming MMSs it will be taken care later.
        	    if (!incoming) {
	        	    if (readStatus == 128) {
	        	    	mmsState = NativeMMS.State.DISPLAYED;
	        	    } else if (isDelivered) {
	        	    	mmsState = NativeMMS.State.DELIVERED;
	        	    } else if (respStatus == 128) {
	        	    	mmsState = NativeMMS.State.TRANSFERRED;
	        	    }
	        	}		        		
	        	
        	    // Finally, if the MMS is incoming and read (or treated as read) we mark the state as DISPLAYED.
        	    if (isRead && incoming) {
        	    	mmsState = NativeMMS.State.DISPLAYED;
        	    }
        	    
        	    // An error status overrides every state chosen above.
        	    if (isError) {
        	    	mmsState = NativeMMS.State.FAILED;
        	    }
        	    
        	    // This is the state for the MMS Notifications for incoming MMSs. Over-write the mmsState (which contains ignored information in this scenario).
        	    if (type == 130) {
        	    	if (hasExpired) {
        	    		mmsState = NativeMMS.State.EXPIRED;
        	    	} else {
        	    		mmsState = NativeMMS.State.PENDING_ACCEPT;
        	    	}
        	    }
	            
	        	//-- FINISHED DETERMINING THE MMS STATE

	        	
	            if (id > 0 && peers.size() > 0) {
	                String networkId = UUID.randomUUID().toString();
	                mms = new NativeMMS();
	                mms.setNetworkId(networkId);
	                mms.setPeer(Utils.join(peers, ","));
	                mms.setIncoming(incoming);
	                mms.setState(mmsState);
	                // Provider seconds to milliseconds, e.g. 1500 becomes 1500000.
	                mms.setTimestamp(localDate * 1000);
	                mms.setNativeId(id);
	                mms.setDisplayed(isRead);
	                mms.setFileType("application/vnd.wap.mms-message");
	                ReportManagerAPI.debug(TAG, "Retrieved MMS | id=" + id + ", incoming=" + incoming + ", address=" + peers + ", date=" + localDate + ", displayed=" + isRead + ", status=" + mmsState);
	            } else {
		    		ReportManagerAPI.debug(TAG, "Ignoring MMS | id=" + id + ", incoming=" + incoming + ", address=" + peers + ", date=" + localDate + ", displayed=" + isRead + ", status=" + mmsState);

	            }
        	}
       	}
       	return mms;
    }

    /**
     * Returns one ContentPart per supported part that yields a filename. Parts whose name gives no
     * extension are skipped without a log.
     */
    public ArrayList<ContentPart> retrieveMmsFiles(NativeMMS mms) {
        ArrayList<ContentPart> contentParts = new ArrayList<ContentPart>();
        Cursor cpCursor = context.getContentResolver().query(Uri.parse(MMS_CONTENT_PROVIDER_URI + "/" + mms.getNativeId() + "/part"), null, null, null, null);
        try {
	        while (cpCursor != null && cpCursor.moveToNext()) {
	        	String contentType = cpCursor.getString(cpCursor.getColumnIndex("ct")); //content type
	        	String partId = 	 cpCursor.getString(cpCursor.getColumnIndex("_id"));
	            if (attachmentTypeIsSupported(contentType)) {
	            	String data = 		cpCursor.getString(cpCursor.getColumnIndex("_data"));
	            	String text = null;
	            	if (data == null) {
	            		// Text parts have no _data path. This path only supplies a unique ".txt"
	            		// filename, and the text itself is written from the "text" column.
	            		String path = "/0_" + System.currentTimeMillis() + ".txt";
	            		text = cpCursor.getString(cpCursor.getColumnIndex("text"));
	            		data = path;
	            	}
	            	String extData = Utils.getMediaTypeFromMediaSource(data);
	
	            	String name = cpCursor.getString(cpCursor.getColumnIndex("cl"));
	            	if (name == null) {
	            		name = cpCursor.getString(cpCursor.getColumnIndex("name"));
	            	}
	
	            	String ext = Utils.getMediaTypeFromMediaSource(name);
	            	
	            	if (ext != null) {
	            		// The extension is only appended when it differs from the one of the data path
	            		if (ext.equalsIgnoreCase(extData)) {
	            			ext = "";
	            		} else {
	            			ext = "." + ext;
	            		}
	                	String filename = null;
	                	// A data path ending in '/' gives no filename and the part is only logged.
	                	int startIndex = data.lastIndexOf('/');
	                	if (startIndex >= 0 && startIndex+1 < data.length()) {
	                		filename = data.substring(startIndex + 1) + ext;
	                	}
	                	if (filename != null) {
	                		String filePath;
	            			if(text != null){
	                    		// getBytes uses the platform default charset.
	                    		filePath = GetMmsAttachmentFromContent(text.getBytes(), filename);
	                    	}
	                    	else{
	                    		filePath = GetMmsAttachmentFromDb(partId, filename);
	                    	}
	            			contentParts.add(new ContentPart(filename, filePath, contentType));
	            		
	            		} else {
	                		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Received information is not valid. Filename missing: "
	                				+"data:" + data + " ext:" + ext + " name:" + name + " extData:" + extData);
	                		
	                	}
	            	}
	            }
	        }
       } finally {
            // Close Cursor
            try {
                // A null cursor makes close throw, and that exception is swallowed here.
                cpCursor.close();
            } catch(Exception ignored) {
            }
        }
        return contentParts;
    }
    
    /**
     * @param messageId As obtained from the MMS database
     * @return PDU containing the MMS's original data (including any attachments)
     */
    public MmsPdu retrieveMmsPdu(String messageId) {
    	// messageId is appended as the last path segment without parsing.
    	return retrieveMmsPdu(Uri.parse(MMS_CONTENT_PROVIDER_URI + "/" + messageId), false);
    }
       
    /**
     * @param pduUri content url of the PDU to be returned
     * @param checkSync if true, make sure the message in question has not been
     *   sync'd already. If so, don't return the message pdu
     * @return PDU as loaded from the provided MMS content uri
     */
    public MmsPdu retrieveMmsPdu(Uri pduUri, boolean checkSync) {
    	MmsPdu pdu = null;
		try {
			pdu = MmsPduLoader.getInstance(context).load(pduUri);
		} catch (Exception e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed loading mms from uri:" + pduUri, e);
			return null;
		}
		long pgwId = 0;
		try {
			// A non-numeric last segment leaves pgwId at 0, and the sync check then looks up id 0.
			pgwId = Long.parseLong(pduUri.getLastPathSegment());
		} catch(NumberFormatException e) { }
		if(checkSync && SyncDB.getSyncEntry(SyncEntry.Type.MMS, pgwId) != null) {
			pdu = null;
		}
    	return pdu;
    }

	/**
	 * Returns an empty list when no address rows match. Rows with a null address are dropped.
	 */
	public List<String> getMessageAddress(long messageId, boolean isOutgoing) {
	       String selection;
	       String [] projection = new String[] {"*"};
	       
	       // The type of message determines what kind of address we're looking for.
	       if (isOutgoing) {
	    	   // Outgoing MMS look up address type 151 and incoming ones type 137.
	    	   selection = "type=151";
	       } else {
	    	   selection = "type=137";
	       }
	       
	       // Query the correct address table (based on the mms id)
	       Uri uri = Uri.parse(MMS_CONTENT_PROVIDER_URI + "/" + messageId + "/addr");
	       List<String> addressList = new ArrayList<String>();
	       Cursor c = context.getContentResolver().query(uri, projection, selection, null, null);
	       try {
	           while (c.moveToNext()) {
	              String address = c.getString(c.getColumnIndex("address"));
	              if (address != null) {
	            	  addressList.add(address);
	              }
	           }
	       } finally {
	           try {
	                c.close();
	           } catch (Exception ignored) {
	           }
	       }
	       return addressList;
	}
	
	/**
	 * Case-insensitive prefix match. "image/png" and "TEXT/PLAIN" pass, while "text/html" does
	 * not.
	 */
	private boolean attachmentTypeIsSupported(String contentType) {
		boolean result = false;
		contentType = contentType.toLowerCase();
		for (String pattern : supportedTypes) {
			if (contentType.startsWith(pattern)) {
				result = true;
				break;
			}
		}
		return result;
	}
	

    /**
     * Given the id of an MMS part and a filename, it creates a file containing the
     * attachment information, and returns the path to this file.
     * @param attachmentId Id of the MMS part.
     * @param filename Name of the file where the MMS attachment will be saved.
     * @return String containing the path to the file where the MMS is saved.
     */
    private String GetMmsAttachmentFromDb(String attachmentId, String filename) {
        // The whole part is buffered in memory before being written.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        String filePath = null;
          
		Uri uri = Uri.parse("content://mms/part/"+attachmentId);
		try{
	        InputStream is = context.getContentResolver().openInputStream(uri);
	        byte[] b = new byte[256];
	
	        int read = is.read(b);
	        while(read >= 0) {
	            bOut.write(b, 0, read);
	            read = is.read(b);
	        }
		    byte[] attachmentsData = bOut.toByteArray();
		    // An empty part produces no file and returns null.
		    if (bOut.size() > 0) {
		    	filePath = GetMmsAttachmentFromContent(attachmentsData, filename);
		    }
		} catch (IOException ioex) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Error trying to get the Mms Attachment.");
		}
	
		return filePath;
    }
    
    /**
     * Creates a file in the received files path with the given content and returns the path.
     * @param content Data containing the content to be saved into the file.
     * @param filename Name of the file that will be created
     * @return String with the path to the file created.
     */
	private String GetMmsAttachmentFromContent(byte[] content, String filename){
		
		String desPath;
		
		if(content != null && content.length>0){
			try{
				desPath = AppSettingsHandler.getReceivedFilesPath()+"/mms_"+filename;
				// Opened in append mode, so content written twice under the same name is appended
				// to the existing file rather than replacing it.
				FileOutputStream fOut = new FileOutputStream(desPath, true);
		    	
				fOut.write(content);
		    	fOut.close();
			
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_TRACE, TAG, "Saving file in: "+desPath);
				
			} catch (IOException e) {	
				ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Error saving the Mms content in default storage path.");
				e.printStackTrace();
		    	// A null return means nothing usable was written. The same holds for null or empty
		    	// content.
		    	desPath = null;
			}
		} else{
			desPath = null;
		}
		return desPath;
	}

}
