/*
 * Callback reporting progress status when content is added.
 */
package obfuscated;

import com.calmetra.wmc.utils.ProgressStatus;

public interface PrimaryContentCallback {

    void onContentAdded(ProgressStatus progressStatus);
}
