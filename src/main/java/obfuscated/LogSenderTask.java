/*
 * Shares app logs by email. The message is either a plain draft with no attachment or, when
 * progress is on, a draft with the collected logs zipped and attached. Callers set it up with
 * chained setters before execute. showProgress decides both whether onPreExecute shows a dialog
 * and which path doInBackground takes. doInBackground returns a string resource id to toast, or -1
 * when there is nothing to show. showResult then dismisses the dialog, shows that toast and, if
 * asked, finishes the activity.
 */
package obfuscated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.ReportManagerAPI;

import java.util.ArrayList;

public class LogSenderTask extends AsyncTask<Void, Void, Integer>
implements ProgressDialogProvider {

	private Activity activity;
	private ProgressDialog progressDialog;
	
	private String subject;
	private boolean includeDeviceInfo = false;

	private String footer;
	private boolean showProgress = false;
	private boolean finishOnDone = false;

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public LogSenderTask(Activity parent) {
		super();
		this.activity = parent;
	}
	
	public LogSenderTask setSubject(String subject) {
		this.subject = subject;
		return this;
	}
	
	public LogSenderTask setFooter(String footer) {
		this.footer = footer;
		return this;
	}

	public LogSenderTask setIncludeDeviceInfo(boolean value) {
		includeDeviceInfo = value;
		return this;
	}

	public LogSenderTask setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		return this;
	}

	public LogSenderTask setFinishOnDone(boolean finishOnDone) {
		this.finishOnDone = finishOnDone;
		return this;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(showProgress) {
			progressDialog = ProgressDialog.show(activity,
					activity.getString(R.string.setting_email_logs_title),
					activity.getString(R.string.setting_external_compressing_logs));
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Without progress, nothing is collected or zipped; the email opens with no attachment and
		// -1 suppresses the toast.
		if(!showProgress) {
			shareLogs();
			return -1;
		}

		//Zip log files
		LogCollectionResult operationResult = DebugToolsManagerProvider.getInstance().collectLogs();
		ReportManagerAPI.debug("LogSenderTask", "operationResult=" + operationResult.getResult() + "; files=" + operationResult.getFiles());

		//Get message resource id for the given operation result
		int resMessageId = -1;
		// FAILED_ERROR and UNKNOWN share the no-sdcard message. SUCCESS with a usable zip, and any
		// value not listed, keeps -1.
		switch(operationResult.getResult()) {
			case FAILED_ERROR:
			case UNKNOWN:
				// Abort all operations
				return R.string.setting_external_compressing_error_no_sdcard;
			case FAILED_NO_LOGS:
				// Abort all operations
				return R.string.setting_external_compressing_no_logs;
			case SUCCESS:
				Uri uri = DebugToolsManagerProvider.getInstance().zipLogs(operationResult.getFiles());
				if(uri != null) {
					sendShareIntent(uri);
				} else {
					resMessageId = R.string.setting_external_compressing_error_logs;
				}
				break;
		}
		return resMessageId;
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	protected void showResult(Integer result) {
		super.onPostExecute(result);
		
		final boolean isActivityActive = activity != null && !activity.isFinishing();
		// The dialog is dismissed only while the activity is still present and not finishing.
		if(isActivityActive && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		//Show toast message
		if(activity != null) {
			// Only positive values are resource ids to toast; the -1 from either share path shows
			// nothing.
			if(result.intValue() > 0) {
				Toast.makeText(activity, result.intValue(), Toast.LENGTH_SHORT).show();
			}

			if(finishOnDone) {
				activity.finish();
			}
		}
	}
	
	private void shareLogs() {
		sendShareIntent((Uri)null);
	}

	/**
	 * Builds the body from optional device info and footer, attaches at most one file, and starts
	 * the email activity; with no activity it does nothing.
	 */
	private void sendShareIntent(Uri logFileUri) {
		if(activity == null) {
			return;
		}
		
		//Set default subject if nothing has been defined
		if(TextUtils.isEmpty(subject)) {
			// The default subject is stored in the field, so later sends reuse it.
			subject = defaultSubject();
		}
		
		//Create body for the email
		StringBuilder body = new StringBuilder();

		//Append device info if needed
		if(includeDeviceInfo) {
			body.append(AppUtils.buildDeviceInfo(true));
		}

		//Append footer if any
		if(!TextUtils.isEmpty(footer)) {
			// HTML line breaks set the footer apart from any device info.
			body.append("<br/><br/>").append(footer);
		}

		ArrayList<Uri> logFiles = new ArrayList<Uri>();
		if(logFileUri != null) {
            logFiles.add(logFileUri);
		}

		Intent intent = IntentCreator.MessageIntents.createEmailWithCcIntent(activity, true, subject, body.toString(),
				logFiles, getDestinationEmails(), getCcEmails());
		activity.startActivity(intent);
	}
	
	/**
	 * Example: app name "App", version "2.1" and prefix "DEV_BUILD_" give "App V2.1 DEV BUILD
	 * LOGS"; an empty prefix gives "App V2.1 LOGS".
	 */
	private String defaultSubject () {
		String prefix = AppUtils.buildLogFilePrefix();
		return activity.getString(R.string.app_name) + " V" + AppUtils.getVersionName() + " " +
				(!prefix.isEmpty()?prefix.replace("_", " "):prefix) + "LOGS";
	}
	
	private String[] getDestinationEmails() {
		String addresses = AppModuleManager.getInstance().getArgument("Configurations", "send_logs_destination_email");
		if (!TextUtils.isEmpty(addresses)) {
			// Spaces are stripped before splitting on commas, so "p, q" yields two entries; a
			// missing or empty argument yields an empty array.
			return addresses.replace(" ", "").split(",");
		} else {
			return new String[0];
		}
	}
	
	private String[] getCcEmails() {
		// Same parsing as the destination list, read from the CC argument.
		String addresses = AppModuleManager.getInstance().getArgument("Configurations", "send_logs_destination_email_cc");
		if (!TextUtils.isEmpty(addresses)) {
			return addresses.replace(" ", "").split(",");
		} else {
			return new String[0];
		}
	}

}
