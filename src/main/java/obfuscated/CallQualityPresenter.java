package obfuscated;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Call quality main class in charge of updating the quality view
 */
public class CallQualityPresenter implements CallQualityListener {

  private static String logTag = "CallsQualityController";

  /**
   * View associated to controller
   */
  private CallQualityView view;

  /**
   * Class constructor
   *
   * @param view associated view
   */
  public CallQualityPresenter(CallQualityView view) {
    this.view = view;
  }

  /**
   * Register call quality listener
   */
  public void registerListener() {
    // CallsManager keeps this presenter until unregisterListener is called; pair the two so
    // callbacks stop reaching the view.
    CallsManager.getInstance().subscribeStateRegistry(this);
  }

  /**
   * Unregister call quality listener
   */
  public void unregisterListener() {
    CallsManager.getInstance().unsubscribeStateRegistry(this);
  }

  /**
   * Update the quality levels
   *
   * @param score quality that should be updated
   */
  private void updateQuality(final CallDefinitions.MeanOpinionScore score, String tech) {
    // The bad icon is the starting value, kept by MEAN_OPINION_SCORE_BAD and by any score not
    // listed.
    int iconId = R.attr.iconQualityBad;
    int color;
    switch (score) {
      case MEAN_OPINION_SCORE_UNKNOWN:
        iconId = R.attr.iconQualityUnknown;
        color = CompatUtils.getColorCompat(R.color.quality_unknown);
        break;
      case MEAN_OPINION_SCORE_BAD:
        color = CompatUtils.getColorCompat(R.color.quality_bad);
        break;
      case MEAN_OPINION_SCORE_POOR:
        iconId = R.attr.iconQualityPoor;
        color = CompatUtils.getColorCompat(R.color.quality_poor);
        break;
      case MEAN_OPINION_SCORE_FAIR:
        iconId = R.attr.iconQualityFair;
        // FAIR maps to the quality_average color.
        color = CompatUtils.getColorCompat(R.color.quality_average);
        break;
      // GOOD and EXCELLENT share the same icon and color.
      case MEAN_OPINION_SCORE_GOOD:
      case MEAN_OPINION_SCORE_EXCELLENT:
        iconId = R.attr.iconQualityGood;
        color = CompatUtils.getColorCompat(R.color.quality_good);
        break;
      // Needed so color is definitely assigned; any other score is shown as bad.
      default:
        color = CompatUtils.getColorCompat(R.color.quality_bad);
    }

    // With no view the update is dropped and only logged.
    if (view != null) {
      view.showQuality(iconId, color, tech, score);
    }
    else {
      ReportManagerAPI.warn(logTag, "onUpdateCallFailed | View no longer visible");
    }
  }

  /**
   * Callback used when the call quality changes
   */
  @Override
  public void onCallQualityChanged(final CallDefinitions.MeanOpinionScore quality, final String tech) {
    updateQuality(quality, tech);
  }
}
