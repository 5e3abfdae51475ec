package obfuscated;

/**
 * Manager of the call quality events: keeps the last quality score and notifies the quality
 * listeners. {@link com.calmetra.wmc.calls.CallQualityManagerProvider} gives the single instance.
 */
public interface CallQualityManagerApi {

    /**
     * @param qualityListener listener to add to the call quality events
     */
    void addQualityListener(CallQualityListener qualityListener);

    /**
     * @param qualityListener listener to remove from the call quality events
     */
    void removeQualityListener(CallQualityListener qualityListener);
}
