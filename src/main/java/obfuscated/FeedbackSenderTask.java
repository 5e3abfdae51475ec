/*
 * Posts the user's feedback text to a configured URL as a two-part multipart form in the
 * background, with an indeterminate progress dialog on screen meanwhile. onPreExecute opens the
 * dialog. doInBackground reads the URL and user identity, writes an appInfo part and a feedback
 * part, and reports the HTTP outcome. onPostExecute hands that outcome to showResult, which closes
 * the dialog, finishes the activity and shows a toast. The result has three values: true for a 200
 * response, false for a missing URL or any other status, and null when the URL cannot be parsed or
 * I/O fails.
 */
package obfuscated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.utils.AppUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FeedbackSenderTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private String feedbackText;

    public FeedbackSenderTask(Activity activity, String text) {
        this.activity = activity;
        this.feedbackText = text;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.setting_email_logs_title),
                activity.getString(R.string.feedback_dialog_submission_message), true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The URL comes from module arguments under "Feedback"/"send_feedback_url"; if it is null
        // or empty the task ends with false before any network work.
        String urlString = AppModuleManager.getInstance().getArgument("Feedback", "send_feedback_url");
        ReportManagerAPI.debug("LogHttpSenderTask", "send feedback url: " + urlString);

        //Validate destiny url
        if (TextUtils.isEmpty(urlString)) {
            ReportManagerAPI.error("LogHttpSenderTask", "invalid url");
            return false;
        }

        // Both start as empty strings, so the appInfo part still carries its fields when identity
        // parsing fails or no activity is set.
        String phoneNumber = "";
        String appVersion = "";

        //Get user identity
        String chatId = ConfigurationCache.INSTANCE.getPublicUserIdentity();

        //Get user name from the identity uri
        try {
            // Only the username part of the identity URI is kept; any exception while parsing
            // leaves chatId empty, so MSISDN is sent blank and the send goes on.
            chatId = new URI(chatId).getUsername();
        } catch (Exception e) {
            ReportManagerAPI.error("LogHttpSenderTask", "error creating uri: ", e);
            chatId = "";
        }

        //Get phone number
        phoneNumber = chatId;

        //Get app version
        if (activity != null) {
            // The version is read only while an activity is attached; otherwise it stays empty.
            appVersion = AppUtils.getVersionName();
        }

        //Log user data
        ReportManagerAPI.debug("LogHttpSenderTask", "msisdn: " + phoneNumber);
        ReportManagerAPI.debug("LogHttpSenderTask", "app version " + appVersion);

        HttpURLConnection connection = null;
        try {
            //Create url for destiny
            URL url = new URL(urlString);

            //Create connection for the url
            connection = (HttpURLConnection) url.openConnection();

            //Set default connection configurations
            connection.setConnectTimeout(4000);
            // Each timeout is 4000 ms; a socket timeout is an IOException, so a stalled server
            // ends in the null result below.
            connection.setReadTimeout(4000);
            connection.setRequestMethod("POST");
            connection.setUseCaches(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            // The boundary token in this header must match the delimiter lines written into the
            // body exactly, or the server cannot split the parts.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=Boundary+0xAbCdEfGbOuNdArY");
            connection.setRequestProperty("Accept-Language", "en-us");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("User-Agent", "joyn%20v2/1.0.0 CFNetwork/711.1.12 Darwin/13.4.0");

            //Create writer
            PrintWriter writer = new PrintWriter(connection.getOutputStream(), false);

            // Body layout: a leading CRLF, then each part opens with "--" plus the boundary, its
            // headers, a blank line and plain-text content; the last delimiter ends with an extra
            // "--" to close the form.
            writer.write("\r\n");
            writer.write("--Boundary+0xAbCdEfGbOuNdArY");
            writer.write("\r\n");
            writer.write("Content-Disposition: form-data; name=\"appInfo\";");
            writer.write("\r\n");
            writer.write("Content-Type: text/plain");
            writer.write("\r\n");
            writer.write("\r\n");
            // The appInfo part is three "Name: value" lines, one per CRLF.
            writer.write("MSISDN: " + phoneNumber);
            writer.write("\r\n");
            writer.write("App Version: " + appVersion);
            writer.write("\r\n");
            writer.write("OS Name: Android");
            writer.write("\r\n");
            writer.write("--Boundary+0xAbCdEfGbOuNdArY");
            writer.write("\r\n");
            writer.write("Content-Disposition: form-data; name=\"feedback\";");
            writer.write("\r\n");
            writer.write("Content-Type: text/plain");
            writer.write("\r\n");
            writer.write("\r\n");
            writer.write(this.feedbackText);
            writer.write("\r\n");
            writer.write("--Boundary+0xAbCdEfGbOuNdArY--");

            // The body is flushed and the stream closed before the response is requested, so the
            // whole form is sent first.
            writer.flush();
            writer.close();

            //Connect
            connection.connect();

            //Get response code and message from connection
            final int responseCode = connection.getResponseCode();
            final String responseMsg = connection.getResponseMessage();
            ReportManagerAPI.debug("LogHttpSenderTask", "response code: " + responseCode);
            ReportManagerAPI.debug("LogHttpSenderTask", "message response: " + responseMsg);

            //Verify response code
            switch (responseCode) {
                // Only HTTP 200 counts as success; any other code, such as 201 or 500, returns
                // false.
                case HttpURLConnection.HTTP_OK:
                    ReportManagerAPI.debug("LogHttpSenderTask", "post success");
                    return true;
                default:
                    ReportManagerAPI.debug("LogHttpSenderTask", "error posting logs");
                    return false;
            }

        } catch (MalformedURLException e) {
            // Malformed URL and I/O failures return null instead of false; showResult treats null
            // the same as false.
            ReportManagerAPI.error("LogHttpSenderTask", "invalid url " + urlString, e);
            return null;
        } catch (IOException e) {
            ReportManagerAPI.error("LogHttpSenderTask", "error sending feedback to url " + urlString, e);
            return null;
        } finally {
            // Runs on every exit after the connection is opened, including the success and error
            // returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Delegates to showResult, which holds all of the UI cleanup.
        showResult(result);
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        // The dialog is dismissed only if it was created and is still on screen.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // A null or false result picks the error string; only true picks the submission message.
        // The activity is finished first, and the toast is still built from its context.
        if (activity != null) {
            //Get message to show
            String text = (result != null && result) ? activity.getString(R.string.feedback_dialog_submission_message) :
                    activity.getString(R.string.feedback_dialog_submission_error);

            //Close activity
            activity.finish();

            //Show toast
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
