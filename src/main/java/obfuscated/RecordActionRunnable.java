/*
 * Runs on the UI thread when posted by RecordActionCallback. It logs the capture result and passes
 * it unchanged to onVideoRecordFinished, like CameraResultRunnable plus the log line.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

class RecordActionRunnable implements Runnable {

    final Object result;
    final RecordActionCallback owner;

    RecordActionRunnable(RecordActionCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        ReportManagerAPI.debug(owner.fragment.TAG, "on record action callback: " + result);
        owner.fragment.onVideoRecordFinished(result);
    }
}
