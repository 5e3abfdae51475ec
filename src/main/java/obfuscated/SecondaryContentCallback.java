/*
 * Callback reporting progress status when content is deleted.
 */
package obfuscated;

import com.calmetra.wmc.utils.ProgressStatus;

public interface SecondaryContentCallback {

    void onContentDeleted(ProgressStatus progressStatus);
}
