package obfuscated;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

public class ExtractAppInfoTask extends AsyncTask<Void, Void, Void> implements ProgressDialogProvider {

    private static final String TAG = "LogSenderTask";

    /**
     * Reference to the activity.
     */
    private Activity mActivity;

    /**
     * The progress dialog while extracting.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Constructs the async task.
     *
     * @param activity The activity reference to show the progress view.
     */
    public ExtractAppInfoTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Launch a progress dialog while extracting the app info
        mProgressDialog = ProgressDialog.show(mActivity, "",
                mActivity.getString(R.string.setting_external_extracting_application_info));
    }

    @Override
    protected Void doInBackground(Void... strings) {
        DebugToolsManagerProvider.getInstance().collectAllLogs();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showExtractionResult(result);
    }

    protected void showExtractionResult(Void result) {
        super.onPostExecute(result);
        // Dismiss the progress dialog and show the result
        if (mActivity != null && !mActivity.isFinishing() && mProgressDialog != null
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        String resultMessage = mActivity.getString(R.string.setting_external_info_extracted, DebugToolsManagerProvider
                .getInstance().getPcapFolder());
        Toast.makeText(mActivity, resultMessage, Toast.LENGTH_LONG).show();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, resultMessage);
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

}
