package obfuscated;

import com.calmetra.wmc.utils.ProgressStatus;

public interface ResultListener2 {
    /**
     * Receives a ProgressStatus on every result.
     */
    public void onResult(ProgressStatus progress);
}
