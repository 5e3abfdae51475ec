package obfuscated;

import com.calmetra.wmc.calls.CallsManager;

/**
 * Tells whether the device camera is taken by the app itself: an ongoing video call holds it, so
 * the camera cannot be opened for a capture meanwhile.
 */
public class CameraState {

    /**
     * @return true while one of the ongoing calls is a video call
     */
    public static boolean isInUse() {
        for (CallInfo call : CallsManager.getInstance().getOngoingCalls().values()) {
            if (call.isVideoCall()) {
                return true;
            }
        }
        return false;
    }

    private CameraState() {
    }
}
