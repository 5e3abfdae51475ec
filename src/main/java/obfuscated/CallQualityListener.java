package obfuscated;

import com.dortatra.wcl.CallDefinitions;

/**
 * Listener of the quality of the current call.
 */
public interface CallQualityListener {

    /**
     * @param quality the new quality score
     * @param tech    the label of the score
     */
    void onCallQualityChanged(CallDefinitions.MeanOpinionScore quality, String tech);
}
