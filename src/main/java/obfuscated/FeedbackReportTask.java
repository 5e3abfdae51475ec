/*
 * Sends a user's feedback as a multipart/form-data POST to a URL read from the "Feedback" module
 * configuration, off the UI thread, with a progress dialog shown meanwhile. onPreExecute shows the
 * dialog, then doInBackground writes the body in a fixed order: a user part, a device part, the
 * typed issue text, optionally a zip of the app's logs built through DebugToolsManagerProvider's
 * collectLogs and zipLogs, and finally the closing boundary. The HTTP response code becomes the
 * Boolean result, which onPostExecute hands to showResult to dismiss the dialog, finish the
 * activity and show a success or error toast.
 */
package obfuscated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * The Boolean result can be true, false or null; null is left when the URL is malformed or an
 * IOException is caught, and showResult treats null the same as false.
 */
public class FeedbackReportTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "LogHttpReportIssueTask";

    /**
     * Reference to the activity.
     */
    private Activity mActivity;

    /**
     * The text typed by the user.
     */
    private String mIssueText;

    /**
     * The progress dialog while compressing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Flag to indicated whether logs should be attached to the report issue.
     */
    private boolean mAttachLogs;

    /**
     * When attachLogs is false, the "logs" part is left out of the request entirely, so no log
     * files are copied or zipped.
     */
    public FeedbackReportTask(Activity activity, String text, boolean attachLogs) {
        mActivity = activity;
        mIssueText = text;
        mAttachLogs = attachLogs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Launch a progress dialog while compressing the files
        mProgressDialog = ProgressDialog.show(mActivity,
                mActivity.getString(R.string.setting_email_logs_title),
                mActivity.getString(R.string.setting_external_compressing_logs), true);
    }

    @Override
    protected Boolean doInBackground(Void... strings) {
        // Stays null on the MalformedURLException and IOException paths, because neither catch
        // block assigns it.
        Boolean result = null;

        String baseUrl = AppModuleManager.getInstance().getArgument("Feedback", "send_feedback_issue_url");

        ReportManagerAPI.debug(TAG, "send feedback issue url: " + baseUrl);

        // A null or empty URL fails straight away with false, without opening any connection.
        if (TextUtils.isEmpty(baseUrl)) {
            ReportManagerAPI.error(TAG, "invalid url");
            result = false;
        } else {
            String mynumber = ConfigurationCache.INSTANCE.getPublicUserIdentity();
            String msisdn = "";

            // The MSISDN is the username part of the public user identity; if parsing throws,
            // msisdn stays empty and the report is still sent.
            try {
                URI wcl = new URI(mynumber);
                msisdn = wcl.getUsername();
            } catch (Exception e) {
                ReportManagerAPI.error(TAG, "error creating uri. mynumber: '" + mynumber + "'");
            }

            String appVersion = "";
            // The version is only looked up when an activity was given; otherwise an empty string
            // is reported.
            if (mActivity != null) {
                appVersion = AppUtils.getVersionName();
            }

            ReportManagerAPI.debug(TAG, "msisdn: " + msisdn);
            ReportManagerAPI.debug(TAG, "app version " + appVersion);

            // define the boundary that separates the fields in the post
            final String boundary = "Boundary+0xAbCdEfGbOuNdArY";

            HttpURLConnection urlConnection = null;
            PrintWriter writer = null;
            try {
                URL url = new URL(baseUrl);
                urlConnection = (HttpURLConnection) url.openConnection();

                // allow sending data
                urlConnection.setDoOutput(true);

                // configure connection
                urlConnection.setUseCaches(true);
                // Both timeouts are 4000 ms, so a server that is unreachable or stalls fails after
                // about 4 seconds per phase and ends in the IOException branch.
                urlConnection.setConnectTimeout(4000);
                urlConnection.setReadTimeout(4000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                        + boundary);
                urlConnection.setRequestProperty("Accept-Language", "en-us");
                urlConnection.setRequestProperty("Accept", "*/*");
                urlConnection.setRequestProperty("Connection", "keep-alive");
                urlConnection.setRequestProperty("User-Agent", "joyn%20v2/1.0.0 CFNetwork/711.1.12 " +
                        "Darwin/13.4.0");


                // open the stream to send info
                OutputStream output = urlConnection.getOutputStream();
                // Auto-flush is off, so text sits in the writer's buffer until flush; this matters
                // wherever raw bytes are later written to output directly.
                writer = new PrintWriter(output, false);

                // write first bits
                writer.write("\r\n");

                // first bit of data: basic information about the user
                writer.write("--" + boundary);
                // Each part opens with "--" plus the boundary and CRLF, then headers, then an
                // empty line before the content, as multipart/form-data requires.
                writer.write("\r\n");
                writer.write("Content-Disposition: form-data; name=\"appInfo\";");
                writer.write("\r\n");
                writer.write("Content-Type: text/plain");
                writer.write("\r\n");
                writer.write("\r\n");
                // writeUserInfo ends each of its lines with CRLF, so the next boundary can follow
                // immediately.
                writeUserInfo(writer, msisdn, appVersion);

                // second data: device information
                writer.write("--" + boundary);
                writer.write("\r\n");
                writer.write("Content-Disposition: form-data; name=\"deviceInfo\";");
                writer.write("\r\n");
                writer.write("Content-Type: text/plain");
                writer.write("\r\n");
                writer.write("\r\n");
                // Falls back to the application context when no activity was given, so the window
                // manager lookup in writeDeviceInfo still has a context.
                Context context = mActivity != null ? mActivity : WmcApplication.getContext();
                writeDeviceInfo(writer, context);
                writer.write("\r\n");

                // third data: issue report typed by the user
                writer.write("\r\n");
                writer.write("--" + boundary);
                writer.write("\r\n");
                writer.write("Content-Disposition: form-data; name=\"issueReport\";");
                writer.write("\r\n");
                writer.write("Content-Type: text/plain");
                writer.write("\r\n");
                writer.write("\r\n");
                writer.write(mIssueText);
                writer.write("\r\n");
                writer.flush();

                // Attach logs if they should be attached as well
                if (mAttachLogs) {
                    // next bit of data: zip file with all logs
                    writer.write("--" + boundary);
                    writer.write("\r\n");
                    // Flushing before attachLogZip writes raw bytes to output keeps the buffered
                    // boundary and headers ahead of the zip data in the stream; without it the zip
                    // bytes would land before them.
                    writer.flush();
                    // Write the headers for the compressed file first
                    writer.write("Content-Disposition: form-data; name=\"logs\"; " +
                            "filename=\"logs.zip\"");
                    writer.write("\r\n");
                    writer.write("Content-Type: application/zip");
                    writer.write("\r\n");
                    writer.write("\r\n");
                    writer.flush();
                    // Then write the compressed file
                    attachLogZip(output);
                }

                // last bit of data: closing tag
                writer.write("\r\n");
                // The trailing "--" after the boundary marks the end of the multipart body.
                writer.write("--" + boundary + "--");
                writer.flush();

                // done sending the data, close the stream
                writer.close();

                // send the data
                urlConnection.connect();

                // get reply info
                int responseCode = urlConnection.getResponseCode();
                String responseMessage = urlConnection.getResponseMessage();
                ReportManagerAPI.debug(TAG, "response code: " + responseCode);
                ReportManagerAPI.debug(TAG, "message response: " + responseMessage);

                // Only HTTP 200 counts as success; any other code, even another 2xx such as 201,
                // yields false.
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        ReportManagerAPI.debug(TAG, "post success");
                        result = true;
                        break;
                    default:
                        ReportManagerAPI.debug(TAG, "error posting logs");
                        result = false;
                        break;
                }
            } catch (MalformedURLException e) {
                ReportManagerAPI.error(TAG, "invalid url " + baseUrl, e);
            } catch (IOException e) {
                ReportManagerAPI.error(TAG, "error sending feedback to url " + baseUrl, e);
            } finally {
                // Runs on every path, so the writer is closed and the connection released even
                // after an exception; a second close of the writer after the one above has no
                // further effect.
                if (writer != null) {
                    writer.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    /**
     * Attach the zip logs zip file to the output stream.
     *
     * @param output output stream
     */
    private void attachLogZip(OutputStream output) {
        // The stream comes from the open connection; a null check here only guards direct misuse.
        if (output == null) {
            ReportManagerAPI.error(TAG, "null output stream");
            return;
        }

        try {
            // collectLogs copies logs, PCAP files, ANR text files and an app info file into the
            // PCAP folder; through updateResult the combined result is SUCCESS whenever at least
            // one of these sources produced files.
            LogCollectionResult operationResult = DebugToolsManagerProvider.getInstance().collectLogs();
            ReportManagerAPI.debug(TAG, "operationResult=" + operationResult.getResult() + "; files="
                    + operationResult.getFiles());

            // Any result other than SUCCESS writes nothing, leaving the logs part empty.
            switch (operationResult.getResult()) {
                case SUCCESS:
                    List<String> logFiles = operationResult.getFiles();
                    // zipLogs returns a file Uri for the zip in the PCAP folder, or null if
                    // zipping failed.
                    Uri zippedLogs = DebugToolsManagerProvider.getInstance().zipLogs(logFiles);

                    if (zippedLogs != null) {
                        // Move the compressed file to the app's private cache directory
                        final String logZipFilePath = zippedLogs.getPath();
                        File tempFile = new File(logZipFilePath);
                        File f2 = new File(WmcApplication.getContext().getCacheDir(), "logs.zip");
                        // Moves the zip to the cache directory as logs.zip; if the rename fails,
                        // tempFile still points at the original zip, which is then read and
                        // deleted from the PCAP folder instead.
                        boolean renameResult = tempFile.renameTo(f2);
                        if (renameResult) {
                            tempFile = new File(WmcApplication.getContext().getCacheDir(), "logs.zip");
                        }
                        FileInputStream inputStream = new FileInputStream(tempFile);
                        try {
                            // Copies in 1024-byte chunks; a 2500-byte zip is read as 1024, 1024
                            // and 452 bytes, then read returns -1 and the loop ends.
                            byte[] compressedData = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(compressedData)) != -1) {
                                output.write(compressedData, 0, bytesRead);
                            }
                            output.flush();
                        } finally {
                            // The input is closed and the zip deleted even if writing to the
                            // connection fails partway.
                            inputStream.close();
                            // Delete the compressed file once done with it
                            tempFile.delete();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (FileNotFoundException e) {
            // Errors are only logged, not rethrown, so doInBackground still writes the closing
            // boundary and the server's response decides the result.
            ReportManagerAPI.error(TAG, "error uploading zip file, file not found", e);
        } catch (IOException e) {
            ReportManagerAPI.error(TAG, "error uploading zip file", e);
        }
    }

    /**
     * Write user information as a header in the post.
     *
     * @param writer     writer unto which user info will be written
     * @param msisdn     msisdn
     * @param appVersion installed version
     */
    private void writeUserInfo(PrintWriter writer, String msisdn, String appVersion) {
        // Writes three CRLF-terminated lines: MSISDN, app version and the fixed OS name.
        if (writer == null) {
            ReportManagerAPI.error(TAG, "null writer");
            return;
        }

        writer.write("MSISDN: " + msisdn);
        writer.write("\r\n");
        writer.write("App Version: " + appVersion);
        writer.write("\r\n");
        writer.write("OS Name: Android");
        writer.write("\r\n");
    }

    /**
     * Write device information as a header in the post.
     *
     * @param writer  writer unto which device info will be written
     * @param context context to which obtain device info
     */
    private void writeDeviceInfo(PrintWriter writer, Context context) {
        if (writer == null) {
            ReportManagerAPI.error(TAG, "null writer");
            return;
        }

        // Screen size and density come from the default display of the given context's window
        // manager, so context must not be null.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // The OS version is reported as the integer API level, not a release name.
        writer.write("OS Version: " + Build.VERSION.SDK_INT);
        writer.write("\r\n");
        writer.write("Board: " + Build.BOARD);
        writer.write("\r\n");
        writer.write("Bootloader: " + Build.BOOTLOADER);
        writer.write("\r\n");
        writer.write("Brand: " + Build.BRAND);
        writer.write("\r\n");
        writer.write("CPU_ABI: " + CompatUtils.getPrimaryAbi());
        writer.write("\r\n");
        writer.write("CPU_ABI2: " + CompatUtils.getSecondaryAbi());
        writer.write("\r\n");
        writer.write("Device: " + Build.DEVICE);
        writer.write("\r\n");
        writer.write("Display: " + Build.DISPLAY);
        writer.write("\r\n");
        writer.write("Display width: " + displayMetrics.widthPixels);
        writer.write("\r\n");
        writer.write("Display height: " + displayMetrics.heightPixels);
        writer.write("\r\n");
        writer.write("Display density dpi: " + displayMetrics.densityDpi);
        writer.write("\r\n");
        writer.write("Hardware: " + Build.HARDWARE);
        writer.write("\r\n");
        writer.write("ID: " + Build.ID);
        writer.write("\r\n");
        writer.write("Manufacter: " + Build.MANUFACTURER);
        writer.write("\r\n");
        writer.write("Model: " + Build.MODEL);
        writer.write("\r\n");
        writer.write("Serial: " + Build.SERIAL);
        writer.write("\r\n");
        // The IMEI comes from PlatformService and is written as returned.
        writer.write("IMEI: " + PlatformService.getIMEI());
        writer.write("\r\n");
    }

    protected void showResult(Boolean result) {
        // Keeps the base AsyncTask post-execute behaviour, since onPostExecute delegates here
        // instead of calling super itself.
        super.onPostExecute(result);
        // Dismiss the progress dialog and show the result
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Without an activity there is no context for the strings or toast, so the result is not
        // shown to the user.
        if (mActivity == null) {
            return;
        }

        String message;
        // The null check comes first so a null result is reported as an error instead of being
        // unboxed.
        if (null != result && result) {
            message = mActivity.getString(R.string.feedback_dialog_submission_message);
        } else {
            message = mActivity.getString(R.string.feedback_dialog_submission_error);
        }

        // The activity is asked to finish before the toast is made, and the toast still uses that
        // activity as its context.
        mActivity.finish();
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

}
