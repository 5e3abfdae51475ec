package obfuscated;

import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.ChatMessage;

/**
 * Interface to trigger technology changes.
 */
public interface TechSwitchListener {

    /**
     * Notifies if changing tech is allowed
     * @param allowed if is allowed
     */
    void onTechSwitchAllowed(boolean allowed);

    /**
     * Notifies to change tech
     * @param tech tech
     * @param flags flags
     */
    void onTechChanged(ChatMessage.Tech tech, int flags);

    /**
     * If tech is allowed
     * @param tech tech
     * @param flags flags
     * @return true if the tech is allowed
     */
    boolean isTechAllowed(ChatMessage.Tech tech, int flags);

    /**
     * Gets activity
     * @return activity
     */
    FragmentActivity getActivity();
}
