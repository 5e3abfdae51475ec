package com.calmetra.wmc.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.settings.NotificationsSubscriberTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.FutureTask;

import obfuscated.AppModuleManager;
import standin.Core;
import standin.Peer;

/** Job 128: an incoming chat message posts a status bar notification. */
@RunWith(RobolectricTestRunner.class)
public class StatusNotificationManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the start's own tasks (settings, notification subscriptions) finish before the stand-in is reset
        FutureTask<Void> drained = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        Core.reset();
        new NotificationsSubscriberTask(AppModuleManager.getInstance().getModules()).execute().get();
        TestApp.grantPermissions();
    }

    @Test
    public void incomingMessageIsNotified() throws InterruptedException {
        ControlManager.getInstance().initialize();
        idle();
        Peer.incomingMessage("tel:+15550199999", "See you at eight");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the sender's contact and avatar are looked up off the main thread
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            idle();
            Thread.sleep(20);
        }
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertTrue(String.valueOf(notification.tickerText), String.valueOf(notification.tickerText).contains("5550199999"));
        assertEquals("See you at eight", String.valueOf(shadowOf(notification).getContentText()));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
