package obfuscated;

import com.dortatra.wcl.Call;

/**
 * Listener of the call waiting (multi call) events sent by the call manager.
 */
public interface CallWaitingListener {

    /**
     * A second call arrived while a call is ongoing.
     *
     * @param call the waiting call
     */
    void onMultiCallEvent(Call call);

    /**
     * The waiting state was cleared.
     */
    void onMultiCallEventFailed();

    /**
     * The waiting call was cleared.
     *
     * @param call the cleared call
     */
    void onMultiCallEventSuccess(Call call);
}
