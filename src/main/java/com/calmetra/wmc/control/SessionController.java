package com.calmetra.wmc.control;

import com.dortatra.wcl.Session;

/**
 * Session operations; RetryAction calls initialize to restart after an error dialog.
 */
public interface SessionController {

    void initialize();

    void loadConfig(String filePath);

    boolean isRegistered();

    boolean isConnected();

	boolean isEnabled();

    Session.SessionState getSessionState();

    boolean isLoggedIn();

    void handleLoginSuccess();

    void onActivityResumed();

    void requestRegisterSession();

    void requestUnregister();

    void enable();

    void disable();
}
