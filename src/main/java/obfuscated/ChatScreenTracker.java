package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Keeps count of the chat screens in the foreground (a tablet can show one beside the list, a
 * phone one at a time) and reports each change to the log.
 */
public enum ChatScreenTracker {
    INSTANCE;

    private int resumedChats;

    /**
     * A chat screen came to the foreground.
     */
    public synchronized void onChatResumed() {
        resumedChats++;
        ReportManagerAPI.debug("ChatScreenTracker", "chat screen resumed. shown=" + resumedChats);
    }

    /**
     * A chat screen left the foreground.
     */
    public synchronized void onChatPaused() {
        if (resumedChats > 0) {
            resumedChats--;
        }
        ReportManagerAPI.debug("ChatScreenTracker", "chat screen paused. shown=" + resumedChats);
    }
}
