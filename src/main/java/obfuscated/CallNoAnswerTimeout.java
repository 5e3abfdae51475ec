/*
 * Timeout task that logs a debug line and then cancels the dialog registered under the id "Call
 * not answering".
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

final class CallNoAnswerTimeout implements Runnable {
    @Override
    public void run() {
        ReportManagerAPI.debug("CallUtils", "dismiss call not answering after timeout");
        DialogManager.cancelDialog("Call not answering");
    }
}
