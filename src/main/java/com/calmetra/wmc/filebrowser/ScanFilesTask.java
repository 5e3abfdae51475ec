/*
 * Runs a recursive file scan off the UI thread while a progress dialog is shown. onPreExecute
 * shows the dialog, doInBackground has the shared FileManager scan from its current path, and
 * onPostExecute asks the adapter to refresh before the dialog is dismissed.
 */
package com.calmetra.wmc.filebrowser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;

/**
 * An asynchronous task to scan files to be used by the file browser and update all necessary data
 */
public class ScanFilesTask extends AsyncTask<Void, Void, Boolean> {

    private String logTag = ScanFilesTask.class.getSimpleName();

    private ProgressDialog progressDialog;
    private FileManager fileManager;
    private FileBrowserAdapter listener;
    private Context context;

    public ScanFilesTask(Context context, FileManager fileManager, FileBrowserAdapter listener) {
        this.fileManager = fileManager;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        try {
            // A failure to show the dialog is only logged, which leaves progressDialog null so the
            // later dismiss is skipped.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading));
        } catch (Exception e) {
            ReportManagerAPI.log(LogLevel.LL_ERROR, logTag, "Error showing dialog " + e.getStackTrace());
        }

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return scanFiles(params);
    }

    protected Boolean scanFiles(Void... params) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, logTag, "Scanning files...");

        // The returned list is dropped here; the results stay in fileManager, which keeps them as
        // its found files.
        fileManager.scanFilesRecursively(fileManager.getCurrentPath());

        // The result is always true, whatever was found, including an empty list.
        return Boolean.valueOf(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onScanFinished(result);
    }

    protected void onScanFinished(Boolean result) {
        // refresh the adapter for found files list
        if (listener != null) {
            listener.refresh();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ReportManagerAPI.log(LogLevel.LL_ERROR, logTag, "Dismiss dialog " + e.getStackTrace());
            }
        }

        super.onPostExecute(result);
    }

}
