/*
 * Holds the tech and flags accepted by TechSwitchController.applyTech, so the view's onTechChanged
 * can run later on the activity's UI thread.
 */
package obfuscated;

import com.dortatra.wcl.ChatMessage;

/**
 * Updates the tech behind the UI thread.
 */
class TechChangedRunnable implements Runnable {

    private final TechSwitchController owner;
    private final ChatMessage.Tech tech;
    /**
     * Combined flag mask from applyTech, where bit 1 marks a user-made change.
     */
    private final int flags;

    TechChangedRunnable(final TechSwitchController owner, final ChatMessage.Tech tech,
                        final int flags) {
        this.owner = owner;
        this.tech = tech;
        this.flags = flags;
    }

    @Override
    public void run() {
        owner.view.onTechChanged(tech, flags);
    }
}
