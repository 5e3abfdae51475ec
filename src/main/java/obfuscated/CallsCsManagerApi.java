package obfuscated;

import com.calmetra.wmc.calls.CallEventManager;

/**
 * Manager of the CS (cellular) calls: keeps the current CS call, shows the overlay over the
 * native call screen and notifies the call state listeners.
 */
public interface CallsCsManagerApi {

    /**
     * @param listener listener to add to the CS call state events
     */
    void addCallStateListener(CallEventManager.CallEventListener listener);

    /**
     * @param listener listener to remove from the CS call state events
     */
    void removeCallStateListener(CallEventManager.CallEventListener listener);

    /**
     * Shows the overlay over the native call screen.
     */
    void showOverlay();

    /**
     * Hides the overlay over the native call screen.
     */
    void hideOverlay();

    /**
     * @return the current CS call, or null if there is none
     */
    CallInfo getCurrentCall();

    /**
     * @return true if there is an active CS call, false otherwise
     */
    boolean isCsCallActive();
}
