/*
 * Callback that receives a ProgressStatus through onResult.
 */
package obfuscated;

import com.calmetra.wmc.utils.ProgressStatus;

public interface SyncResultListener {
    public void onResult(ProgressStatus progress);
}
