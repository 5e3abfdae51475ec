package com.dortatra.wcl.sdk.sms;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.sdk.mms.util.Utils;
import com.dortatra.wcl.util.KitKatHelper;

import java.util.Locale;

import obfuscated.MmsVideoPdu;

/**
 * Class to provide support for RESPOND_VIA_MESSAGE intent which allows us
 * to respond to phone call with a text message (SMS).
 * 
 */
public class HeadlessSmsSendService extends IntentService
{
	private static final String TAG = "HeadlessSmsSendService";
	
	public HeadlessSmsSendService()
	{
		super("HeadlessSmsSendService");
	}

	public HeadlessSmsSendService(String name)
	{
		super("HeadlessSmsSendService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// If the default SMS app is set to something else we can't handle the SMS.
		if(intent == null || KitKatHelper.supportsKitKat() == false || KitKatHelper.isDefaultSmsApp(this) == false)
		{
			return;
		}
		
		// Only the respond-via-message action is handled; any other action is ignored.
		if("android.intent.action.RESPOND_VIA_MESSAGE".equals(intent.getAction()))
		{
			Uri intentUri = intent.getData();
			String recipients[] = null;
			if(intentUri.getSchemeSpecificPart() != null)
			{
			    // The scheme-specific part carries the comma-separated numbers, e.g.
			    // "smsto:123,456" gives the recipients "123" and "456".
			    recipients = intentUri.getSchemeSpecificPart().split(",");
			}
			String subject = null;
			String text = null;
			
			Bundle extras = intent.getExtras();
			if(extras != null)
			{
			    subject = extras.getString(Intent.EXTRA_SUBJECT);
			    text = extras.getString(Intent.EXTRA_TEXT);
			}
			
			String uriScheme = intentUri.getScheme();
			if(uriScheme != null)
			{
				// Locale.US keeps the lowercasing independent of the device locale.
				String schemeLc = uriScheme.toLowerCase(Locale.US);
				// startsWith matches both "sms" and "smsto" (and "mms"/"mmsto" below); any other
				// scheme sends nothing.
				if(schemeLc.startsWith("sms"))
				{
					sendSms(recipients, text);
				}
				else if(schemeLc.startsWith("mms"))
				{
				    sendMms(recipients, subject, text);
				}
			}
			
		}
		
	}
	
	/**
     * Converts a text and subject into a MMS and sends it out.
     */
    private void sendMms(String[] recipients, String subject, String text)
    {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "sendMms " + recipients);
        for(String recipient : recipients)
        {
            // The recipient URI is converted to the MMS schema before it is used as the transfer
            // target.
            URI uri = new URI(recipient);
            URIUtils.convertURI(uri, URIUtils.Schema.SCHEMA_MMS);
            // Each recipient gets its own PDU, written to a file named after its message type and
            // the time.
            MmsVideoPdu pdu = Utils.generateRequest(recipient, subject, text);
            String name = Utils.generateMmsName(pdu.getMessageType());
            
            FileStorePath storePath = new FileStorePath();
            storePath.setPath(name);
            // Only send the MMS if the PDU could be written to the file
            if(MmsConverter.pduToFile(this, pdu, name))
            {
                FileTransferAPI.startFileTransfer(null, uri, storePath, null);
            }
        }
    }
    
	/**
	 * Send the SMS with the supplied message.
	 * 
	 * @param recipients Array which contains the phone number recipients.
	 * @param text Text to be send to the recipients.
	 */
	private void sendSms(String recipients[], String text)
	{
	    if(text == null)
	    {
	        return;
	    }
	    for(String recipient : recipients)
	    {
	        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "sendSms " + recipient);
	        URI uri = new URI(recipient);
	        URIUtils.convertURI(uri, URIUtils.Schema.SCHEMA_SMS);
	        // getBytes() encodes with the platform default charset.
	        ChatAPI.sendMessage(uri, text.getBytes(), new MediaType("text/plain"));
	    }
	}

}
