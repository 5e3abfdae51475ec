/*
 * Validates MMS attachment paths and builds MMS send PDUs from them. Validation checks in turn
 * that the file exists, that it fits the maximum MMS size from AppSettingsHandler (images are
 * exempt because they are resized when their part is built), and that its extension suits the
 * media type, and it maps the first failure to a SEND_MMS_RESULTS code. Building a request first
 * attaches a one-part multipart/mixed body with addBodyToSendRequest, and then sets the recipient,
 * the date and the message class. The store variants also set a transaction ID and persist the
 * PDU, returning its Uri or null. Helpers also build temporary .mms file names and join
 * collections into strings.
 */
package com.dortatra.wcl.sdk.mms.util;

import android.content.Context;
import android.net.Uri;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.mms.module.MmsModule.SEND_MMS_RESULTS;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import obfuscated.ApnContract;
import obfuscated.ImagePartBuilder;
import obfuscated.MmsException;
import obfuscated.MmsHeader;
import obfuscated.MmsPartSet;
import obfuscated.MmsPart;
import obfuscated.MmsPersister;
import obfuscated.MmsVideoPdu;

public class Utils {

	private static final String TAG = "MMSModule";
	private List<String> supportedTypes = Arrays.asList("image/", "video/", "audio/", "text/plain");
	private static final String DEFAULT_MESSAGE_CLASS = "personal";

	private static final String MMS_TYPE_IMAGE = "image";
	private static final String MMS_TYPE_AUDIO = "audio";
	private static final String MMS_TYPE_VIDEO = "video";
	private static final String MMS_TYPE_TEXT = "text";
	
	private static final int IMAGE_WIDTH_LIMIT = 640;
	private static final int IMAGE_HEIGHT_LIMIT = 480;
	
	/**
	 * Checks run in a fixed order and the first failure wins; for example, a missing file reports
	 * ERROR_FILE_NOT_FOUND even if its extension is also wrong, and a 2 MB video with a 1 MB limit
	 * reports ERROR_FILE_TOO_BIG before the type check runs.
	 */
	public static SEND_MMS_RESULTS mediaSourceValid(String mediaSource, MediaType mediaType) {
    	SEND_MMS_RESULTS result = null;
    	
    	if (fileDoesNotExists(mediaSource)) {
    		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "File does not exist.");
    		result = SEND_MMS_RESULTS.ERROR_FILE_NOT_FOUND;
    		
    	} else if (!MMS_TYPE_IMAGE.equalsIgnoreCase(mediaType.getMajortype()) && fileIsBiggerThanAllowed(mediaSource)) {
			result = SEND_MMS_RESULTS.ERROR_FILE_TOO_BIG;
			
		} else if (mediaSourceDoesNotMatchMediaType(mediaSource, mediaType)) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
					"Media source file does mot match with MediaType");
			result = SEND_MMS_RESULTS.ERROR_FILE_NOT_MATCH_MEDIA_TYPE;
    	
    	} else {
    		result = SEND_MMS_RESULTS.SUCCESS;
    	}
    	
    	return result;
    }
    
    /**
     * Only images are checked against an extension list; audio and video always pass, as do text
     * types and the full type application/vnd.wap.mms-message, while any other major type fails;
     * for example, "pic.PNG" is lower-cased to "png" and matches.
     */
    public static boolean mediaSourceDoesNotMatchMediaType(String mediaSource, MediaType mediaType) {
		boolean doesNotMatch = false;
		String extension = getMediaTypeFromMediaSource(mediaSource);
		
		if (MMS_TYPE_AUDIO.equalsIgnoreCase(mediaType.getMajortype())
				|| MMS_TYPE_VIDEO.equalsIgnoreCase(mediaType.getMajortype())) {
			doesNotMatch = false;
		} else if (MMS_TYPE_IMAGE.equalsIgnoreCase(mediaType.getMajortype())) {
			String[] type_image = new String[]{"jpeg", "bmp", "jpg", "gif", "png"};
			for (String s : type_image) {
				if (extension.equals(s)) {
					doesNotMatch = false;
					return doesNotMatch;
				}
			}
			
			// Reached only after no listed image extension matched.
			doesNotMatch = true;
		} else if (MMS_TYPE_TEXT.equalsIgnoreCase(mediaType.getMajortype())
				|| "application/vnd.wap.mms-message".equalsIgnoreCase(mediaType.toString())) {
			doesNotMatch = false;
		} else {
			doesNotMatch = true;
		}
		
		return doesNotMatch;
	}
    
    private static boolean fileDoesNotExists(String mediaSource){
		File file = new File(mediaSource);
		return !file.exists();
	}
	
	/**
	 * Files longer than the max MMS size are scaled within 640x480 and toward that byte limit,
	 * while smaller files become a part unchanged; a null part is treated by addBodyToSendRequest
	 * as a failed body.
	 */
	public static MmsPart checkImageSizeAndGeneratePduPart(Context context, String path){
		File photo = new File(path);
		Uri photoUri = Uri.fromFile(photo);
		ImagePartBuilder ipb = new ImagePartBuilder(context, photoUri);
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Checking size of photo: " + path + "  with size: " + photo.length() + "  the limit size is: " + AppSettingsHandler.getMaxMmsSize());
		if (photo.length() > AppSettingsHandler.getMaxMmsSize()) {
			return ipb.resizeAndGenerate(IMAGE_WIDTH_LIMIT, IMAGE_HEIGHT_LIMIT, AppSettingsHandler.getMaxMmsSize());
		} else {
			return ipb.generatePart();
		}
	}
	
	/**
	 * File.length() returns 0 for a missing file, so a missing file is never reported as too big
	 * here.
	 */
	public static boolean fileIsBiggerThanAllowed(String mediaSource) {
		File file = new File(mediaSource);
		boolean result = false;
		long mmsSize = file.length();
		
		if (mmsSize > AppSettingsHandler.getMaxMmsSize()) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
					"File size '" + mmsSize + "' is bigger that '" + AppSettingsHandler.getMaxMmsSize() + "'.");
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns the lower-cased text after the last dot, or null when the path is null or has no
	 * dot; for example "/sdcard/a.JPG" gives "jpg", while "name." gives an empty extension rather
	 * than null because index then equals the length.
	 */
	public static String getMediaTypeFromMediaSource(String mediaSource) {
		String extension = null;
		if (mediaSource == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
					"getMediaTypeFromMediaSource | The media source url '" + mediaSource + "' must have the extension of the file.");
			return extension;
		}
		int index = mediaSource.lastIndexOf(".");
		if (index != -1 && ++index <= mediaSource.length()) {
			extension = mediaSource.substring(index).toLowerCase();
		} else {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
					"getMediaTypeFromMediaSource | The media source url '" + mediaSource + "' must have the extension of the file.");
		}

		return extension;
	}
	
	/**
	 * Returns true at the first problem found: an empty or null id, recipient or source, or a
	 * source with no dot for getMediaTypeFromMediaSource to split on.
	 */
	public static boolean paramsAreInvalid(String mmsId, String to, String mediaSource) {
		if (mmsId == null || mmsId.length() == 0) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "mmsId is invalid");
			return true;
		}
		
		if(to == null || to.length() == 0) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "to is invalid");
			return true;
		}
		
		if (mediaSource == null || mediaSource.length() == 0) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "mediasource is invalid");
			return true;
		}
		
		if(getMediaTypeFromMediaSource(mediaSource) == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "getMediaTypeFromMediaSource is null");
			return true;
		}
		
		return false;
	}
	
	private static MmsHeader[] encodeStrings(String string) {
		return new MmsHeader[] { new MmsHeader(string) };
	}

	/**
	 * Wraps each string in its own header, keeping array order, so an empty array gives an empty
	 * header array.
	 */
	private static MmsHeader[] encodeStrings(String[] stringArray) {
		MmsHeader[] mmsHeaders = new MmsHeader[stringArray.length];

		for(int i=0; i < stringArray.length; i++) {
			mmsHeaders[i] = new MmsHeader(stringArray[i]);
		}

		return mmsHeaders;
	}

	/**
	 * Only the body and content type are filled; recipient, date and message class are left unset.
	 */
	public static MmsVideoPdu generateRequest(Context context, String mediaSource, MediaType contentType, String fileName) {
		MmsVideoPdu pdu = new MmsVideoPdu();

		addBodyToSendRequest(context, pdu, mediaSource, fileName, contentType);
		
		return pdu;
	}

	public static MmsVideoPdu generateRequest(String to, String from, String sub) {
		MmsVideoPdu pdu = new MmsVideoPdu();

		pdu.setTo(encodeStrings(to));				
		pdu.setFrom(new MmsHeader(from));
		// Dividing by 1000 turns milliseconds into whole seconds since the epoch.
		pdu.setDate(System.currentTimeMillis()/1000);
		pdu.setMessageClass(DEFAULT_MESSAGE_CLASS.getBytes());

		return pdu;
	}

	/**
	 * Headers are set only when the body was built, so a failed image part leaves the PDU without
	 * recipient or date.
	 */
	public static void generateSendReq(Context context, String sub, String to, String mediaSource, String fileName, MediaType contentType, MmsVideoPdu pdu) {

		if(addBodyToSendRequest(context, pdu, mediaSource, fileName, contentType)) {
			generateSendReq(context, sub, to, mediaSource, pdu);
		}
	}

	/**
	 * Unlike the store variant, this sets no transaction ID and does not persist anything.
	 */
	public static void generateSendReq(Context context, String sub, String to, String mediaSource, MmsVideoPdu pdu) {

		// Helper to populate the 'To' field of a SendReq from a String source
		pdu.setTo(encodeStrings(to));
		pdu.setDate(System.currentTimeMillis()/1000);
		pdu.setMessageClass(DEFAULT_MESSAGE_CLASS.getBytes());
	}

	/**
	 * Returns null either when the body cannot be built or when persisting fails.
	 */
	public static Uri generateStoreSendReq(Context context, String sub, String to, String mediaSource, String fileName, MediaType contentType, MmsVideoPdu pdu) {
		Uri out = null;

		if(addBodyToSendRequest(context, pdu, mediaSource, fileName, contentType)) {
			out = generateStoreSendReq(context, sub, to, mediaSource, pdu);
		}

		return out;
	}

	public static Uri generateStoreSendReq(Context context, String sub, String to, String mediaSource, MmsVideoPdu pdu) {
		Uri out = null;

		// Helper to populate the 'To' field of a SendReq from a String source
		pdu.setTo(encodeStrings(to));

		pdu.setDate(System.currentTimeMillis()/1000);
		pdu.setMessageClass(DEFAULT_MESSAGE_CLASS.getBytes());

		// Set the transaction ID.
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, TAG, "setting transactionId:" + sub);
		// The sub argument becomes the transaction ID, encoded with the platform default charset.
		pdu.setTransactionId(sub.getBytes());

		try {
			// An MmsException is logged and swallowed, leaving out as null for the caller to
			// check.
			out = MmsPersister.getInstance(context).persist(pdu, ApnContract.Mms.Carriers.CONTENT_URI);
		} catch (MmsException e) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Unable to persist Mms.", e);
		}

		return out;
	}

	/**
	 * The part name comes from the last path segment of fileName, not of mediaSource, and a null
	 * fileName becomes an empty name; only the image branch can fail and return false.
	 */
	private static boolean addBodyToSendRequest(Context context, MmsVideoPdu pdu, String mediaSource, String fileName, MediaType contentType) {
		MmsPartSet pduBody = new MmsPartSet();
		MmsPart pduPart = null;
		
		if(fileName == null) {
			fileName = "";
		}
		
		File fileAttachment = new File(fileName);

		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, 
				"MMS mediaSource:" + mediaSource + " fileName:" + fileName + " contentType:" + contentType.toString());
		
		/* Check the size of the file if it's an image */
		if (MMS_TYPE_IMAGE.equalsIgnoreCase(contentType.getMajortype())) {
			pduPart = Utils.checkImageSizeAndGeneratePduPart(context, mediaSource);
			if (pduPart == null) {
				return false;
			}
		} else if (MMS_TYPE_TEXT.equalsIgnoreCase(contentType.getMajortype())) {
			pduPart = new MmsPart();
			// Text parts are marked as UTF-8 and read their data from the media source file.
			pduPart.setCharset(MmsHeader.CHARSET_UTF8);
			pduPart.setName(fileAttachment.getName().getBytes());
			pduPart.setContentType(contentType.toString().getBytes());

			pduPart.setDataUri(Uri.fromFile(new File(mediaSource)));
		} else {
			pduPart = new MmsPart();
			pduPart.setCharset(4);
			pduPart.setName(fileAttachment.getName().getBytes());
			pduPart.setContentType(contentType.toString().getBytes());

			pduPart.setDataUri(Uri.fromFile(new File(mediaSource)));
		}

		pduBody.addPart(pduPart);

		pdu.setBody(pduBody);
		// The PDU content type is set only after the body is attached, and only on success.
		pdu.setContentType("application/vnd.wap.multipart.mixed".getBytes());
		return true;
	}
    
	/**
	 * Adds a slash only when the temporary path lacks one; for example, path "/tmp/mms" and id 7
	 * give "/tmp/mms/7_" followed by the current milliseconds and ".mms".
	 */
	public static String generateMmsName(int outMmsId) {
		final String mmsPath = AppSettingsHandler.getTemporaryFilesPath();
		StringBuilder output = new StringBuilder(mmsPath);
		
		if (!mmsPath.endsWith("/")) {
			output.append('/');
		}
		output.append(outMmsId);
		output.append("_");
		output.append(System.currentTimeMillis());
		output.append(".mms");
		
		return output.toString();
	}
	
	/**
	 * The delimiter goes only between elements, so ["a","b","c"] with ", " gives "a, b, c", and an
	 * empty collection gives an empty string.
	 */
	public static String join(Collection<?> s, String delimiter) {
		StringBuilder builder = new StringBuilder();
		Iterator<?> iter = s.iterator();
		while (iter.hasNext()) {
			builder.append(iter.next());
			if (!iter.hasNext()) {
				break;
			}
			builder.append(delimiter);
		}
		return builder.toString();
	}
	
}
