package com.calmetra.wmc.calls;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallAPI;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CallQualityListener;
import obfuscated.CallQualityManagerApi;

/**
 * This class is responsible for controlling the call quality events received.
 */
public class CallQualityManager implements CallAPI.CallQualityEventCallback, ConferenceCallAPI.EventConferenceCallQualityCallback, CallQualityManagerApi
{
    /* Default score of call */
    private CallDefinitions.MeanOpinionScore meanOpinionScore = CallDefinitions.MeanOpinionScore.MEAN_OPINION_SCORE_GOOD;

    /* List of quality listeners */
    private List<CallQualityListener> qualityListeners;

    /**
     * Constructor.
     * Controls the subscription of quality events.
     */
    public CallQualityManager()
    {
        // The list is created before subscribing, so quality events that arrive immediately find
        // it. Copy-on-write allows notifying while listeners change.
        qualityListeners = new CopyOnWriteArrayList<>();

        subscribeQualityEvents();
    }

    /**
     * This method allows to add a new listener to the quality call events
     *
     * @param qualityListener Listener to be added.
     */
    @Override
    public void addQualityListener(CallQualityListener qualityListener)
    {
        ReportManagerAPI.debug("CallsQualityManager", "subscribeCallQualityEvent | cb=" + (null != qualityListener ? qualityListener.getClass() : null));
        if (null != qualityListener && !qualityListeners.contains(qualityListener))
        {
            // A new listener gets the last known score right away. Every registered listener is
            // notified again, not only the new one.
            qualityListeners.add(qualityListener);
            notifyQualityListeners(meanOpinionScore);
        }
    }

    /**
     * This method allows to remove a listener from the quality call events.
     *
     * @param qualityListener Listener to be removed.
     */
    @Override
    public void removeQualityListener(CallQualityListener qualityListener)
    {
        ReportManagerAPI.debug("CallsQualityManager", "unsubscribeCallQualityEvent | cb=" + (null != qualityListener ? qualityListener.getClass() : null));
        if (null != qualityListener && qualityListeners.contains(qualityListener))
        {
            qualityListeners.remove(qualityListener);
        }
    }

    /**
     * It subscribes all the events regarding call quality
     */
    private void subscribeQualityEvents()
    {
        CallAPI.subscribeCallQualityEvent(this);
        ConferenceCallAPI.subscribeEventConferenceCallQuality(this);
    }

    /**
     * Method to get the string for the text label that states the call quality of the call.
     *
     * @return String with the label
     */
    private String getScoreLabel(CallDefinitions.MeanOpinionScore score)
    {
        String callQuality = "";
        // The resource array needs at least four entries, ordered from bad to good.
        String[] levels = WmcApplication.getContext().getResources().getStringArray(R.array.call_signal_strength);

        switch (score)
        {
            case MEAN_OPINION_SCORE_BAD:
                callQuality = levels[0].toUpperCase(Locale.getDefault());
                break;
            case MEAN_OPINION_SCORE_POOR:
                callQuality = levels[1].toUpperCase(Locale.getDefault());
                break;
            case MEAN_OPINION_SCORE_FAIR:
                callQuality = levels[2].toUpperCase(Locale.getDefault());
                break;
            // Good and excellent share the fourth label.
            case MEAN_OPINION_SCORE_GOOD:
            case MEAN_OPINION_SCORE_EXCELLENT:
                callQuality = levels[3].toUpperCase(Locale.getDefault());
                break;
            // An unrecognised score yields an empty label, so listeners receive a single space.
            default:
                ReportManagerAPI.warn("CallsQualityManager", "Unknown call quality type");
                break;
        }
        return callQuality;
    }

    /**
     * Notifies all listeners waiting for call quality events.
     */
    private void notifyQualityListeners(CallDefinitions.MeanOpinionScore score)
    {
        for (CallQualityListener listener : qualityListeners)
        {
            // The label is always prefixed with a space.
            listener.onCallQualityChanged(score, " " + getScoreLabel(score));
        }
    }

    /**
     * Updates the score of the call and notifies all listeners.
     */
    private void updateScore(CallDefinitions.MeanOpinionScore calculatedScore, CallDefinitions.MeanOpinionScore reportedScore, boolean hasAudio, boolean hasVideo)
    {
        CallDefinitions.MeanOpinionScore score = calculatedScore;
        // With both audio and video, the two scores are averaged by ordinal and rounded down; for
        // example, ordinals 1 and 4 give 2. Without audio the reported score is used. Audio alone
        // keeps the calculated score.
        if (hasAudio && hasVideo)
        {
            double value = 2.0;
            int mos = (int) (((double) calculatedScore.ordinal() + reportedScore.ordinal()) / value);
            score = CallDefinitions.MeanOpinionScore.values()[mos];
        }
        else if (!hasAudio)
        {
            score = reportedScore;
        }

        // An unknown result neither replaces the stored score nor reaches listeners.
        if (score != CallDefinitions.MeanOpinionScore.MEAN_OPINION_SCORE_UNKNOWN)
        {
            meanOpinionScore = score;
            notifyQualityListeners(score);
        }
    }

    /**
     * Call quality event. Controls the events regarding call quality and notifies the listeners subscribed
     *
     * @param call Call in which the quality score is being updated
     * @param calculatedScore Internal calculated score
     * @param reportedScore Value reported by the network
     */
    @Override
    public void onCallQualityEvent(Call call, CallDefinitions.MeanOpinionScore calculatedScore, CallDefinitions.MeanOpinionScore reportedScore)
    {
        updateScore(calculatedScore, reportedScore, call.getHasAudio(), call.getHasVideo());
    }

    @Override
    public void onEventConferenceCallQuality(ConferenceCallInfo conferenceCallInfo, CallDefinitions.MeanOpinionScore calculatedScore, CallDefinitions.MeanOpinionScore reportedScore) {

        // A conference medium counts as present unless its state is inactive.
        boolean hasAudio = (conferenceCallInfo.getAudioState() != ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);
        boolean hasVideo = (conferenceCallInfo.getVideoState() != ConferenceCallInfo.ConferenceCallMediaState.CC_MEDIA_STATE_INACTIVE);

        updateScore(calculatedScore, reportedScore, hasAudio, hasVideo);
    }
}
