package obfuscated;

/**
 * Local failures in ServerLoginHandler are reported with code -1 and a null message.
 */
public interface LoginCallback
{
    /**
     * Called when login operation failed
     * 
     * @param errorCode Server response code
     * @param errorMessage Message returned by server
     */
    void onFailure(int errorCode, String errorMessage);

    /**
     * Called when login operation was successful
     * 
     * @param message Message returned by server
     */
    void onSuccess(String message);
}
