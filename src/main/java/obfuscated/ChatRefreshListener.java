package obfuscated;

/**
 * Interface for the chat refresh event.
 */
public interface ChatRefreshListener {

    /**
     * Method called to notify a refresh for the chat data.
     */
    void onRefresh();
}
