package obfuscated;

import com.dortatra.wcl.Call;

/**
 * Listener of the call state changes that the call screens show (status text, answered calls,
 * failed requests).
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
     * The call could not be ended.
     */
    void onCallCancelled();

    /**
     * A request on the call (answer, end or reject) could not be made.
     */
    void onCallFailed();
}
