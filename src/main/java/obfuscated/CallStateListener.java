package obfuscated;

import com.dortatra.wcl.Call;

/**
 * Listener of the ongoing call state events sent by the call manager.
 */
public interface CallStateListener {

    /**
     * The state of the current call changed.
     *
     * @param state the new call state
     */
    void onCallStateChanged(Call.State state);

    /**
     * A call was terminated.
     *
     * @param call the terminated call
     */
    void onCallTerminated(Call call);
}
