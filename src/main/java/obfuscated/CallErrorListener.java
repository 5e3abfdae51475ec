package obfuscated;

import com.dortatra.wcl.Call;

/**
 * Listener of the call state changes that the call screens show (status text, answered,
 * cancelled and failed calls).
 */
public interface CallErrorListener {

    /**
     * The status text of the call changed.
     *
     * @param status the text to show
     */
    void onStatusChanged(String status);

    /**
     * A call was answered and is now connected.
     *
     * @param call the connected call
     */
    void onCallAnswered(Call call);

    /**
     * The pending call state change was cancelled.
     */
    void onCallCancelled();

    /**
     * The call state change failed.
     */
    void onCallFailed();
}
