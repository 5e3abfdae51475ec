/*
 * Overlay service for circuit-switched calls that builds a CallCSOverlayView on the application
 * context as its overlay for any action, and hands the notification builder back unchanged.
 */
package com.calmetra.wmc.calls.ui;

import com.calmetra.wmc.overlayengine.OverlayService;
import com.calmetra.wmc.overlayengine.OverlayView;

/**
 * Overlay service for the CS calls
 */
public class CallCSOverlayService extends OverlayService {

    //Enum of overlay states
    public enum OverlayState {
        SHOW,
        HIDE,
        DESTROY
    }

    @Override
    public android.support.v4.app.NotificationCompat.Builder configureNotification(android.support.v4.app.NotificationCompat.Builder notification) {
        return notification;
    }

    @Override
    public OverlayView createOverlayView(int action) {
        return new CallCSOverlayView(getApplicationContext());
    }
}
