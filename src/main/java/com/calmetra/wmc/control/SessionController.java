package com.calmetra.wmc.control;

import com.dortatra.wcl.Session;

/**
 * Session operations; RetryAction calls start2 to restart after an error dialog.
 */
public interface SessionController {

    void start2();

    void register(String sharedToken);

    boolean isRegistered();

    boolean isConnected();

	boolean isEnabled();

    Session.SessionState getSessionState();

    void stop();

    void reset();

    void reconnect();

    void unregister();
}
