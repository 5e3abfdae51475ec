package obfuscated;

import com.dortatra.wcl.CallDefinitions;

/**
 * View that shows the quality of the current call, updated by {@link CallQualityPresenter}.
 */
public interface CallQualityView {

    /**
     * @param iconId attribute of the quality icon
     * @param color  color of the quality
     * @param tech   label of the quality
     * @param score  the quality score
     */
    void showQuality(int iconId, int color, String tech, CallDefinitions.MeanOpinionScore score);
}
