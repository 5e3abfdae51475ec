/*
 * Handles the "MMS_SENT" broadcast by first deleting the temporary file named in the intent from
 * the app cache directory, then deciding whether the MMS reached the carrier from the broadcast
 * result code and the send-confirmation PDU returned in the intent. Any failed check leaves the
 * state FAILED, and the resulting state goes to MmsModule with the intent's mmsId and recipient.
 */
package com.dortatra.wcl.sdk.mms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.dortatra.wcl.sdk.sync.NativeMMS.State;
import com.dortatra.wcl.util.LollipopHelper;

import java.io.File;
import java.io.IOException;

import obfuscated.MmsPdu;
import obfuscated.MmsPduParser;
import obfuscated.MmsSendConf;

public class MmsBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "MmsBroadcastReceiver";

	/**
	 * Returns false below Lollipop; otherwise returns the carrier flag, which defaults to true
	 * when the carrier sets no value.
	 */
	public static boolean shouldParseContentDisposition() {
		if (!LollipopHelper.supportsLollipop())
			return false;

		return SmsManager.getDefault().getCarrierConfigValues().getBoolean("supportMmsContentDisposition", true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("MMS_SENT".equals(action)) {
			// Remove the temporary file if available
			final String fileName = intent.getStringExtra("fileName");

			if (fileName != null) {
				final File cacheDir = context.getCacheDir();
				final File file = new File(cacheDir, fileName);
				// The canonical-path check keeps a fileName such as "../x" from deleting a file
				// outside the cache directory.
				if (isInsideDirectory(cacheDir, file) && file.exists()) {
					ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "MMS sent, file deleted=" + fileName);
					file.delete();
				}
			}

			// Check the result code
			int resultCode = getResultCode();
			// Starts as FAILED; only a RESULT_OK code with a parsed send confirmation whose status
			// is 128 changes it.
			State state = State.FAILED;
			if (resultCode == Activity.RESULT_OK) {
				// Check the response
				byte[] response = intent.getByteArrayExtra(SmsManager.EXTRA_MMS_DATA);
				if (response != null) {
					MmsPduParser parser = new MmsPduParser(response);
					MmsPdu pdu = parser.parse();
					if (pdu instanceof MmsSendConf) {
						MmsSendConf sendConfPdu = (MmsSendConf) pdu;
						int error = sendConfPdu.getResponseStatus();
						// 128 is the "OK" response status of a send confirmation
						if (error == 128) {
							// Success, the MMS has been sent
							state = State.TRANSFERRED;
						} else
							ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "MMS sent, error=" + sendConfPdu.getResponseStatus());
					} else
						ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "MMS sent, invalid response");
				} else
					ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "MMS sent, empty response");
			} else
				ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "MMS not sent, code=" + resultCode);

			// Notify the MMS module
			final String mmsId = intent.getStringExtra("mmsId");
			final String phone = intent.getStringExtra("to");
			// Missing extras are passed on as null.
			MmsModule.getInstance().processMmsStatusChange(mmsId, phone, state);
		}
	}

	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Appending the separator stops "/a/cache2/f" from matching "/a/cache", and the
			// directory itself is rejected too.
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the file is kept.
			return false;
		}
	}

}
