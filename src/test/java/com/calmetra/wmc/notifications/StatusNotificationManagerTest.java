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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.FutureTask;

import obfuscated.AppModuleManager;
import standin.Core;
import standin.Peer;

/** An incoming chat message posts a status bar notification; a file is refused from its own. */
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
        // the shown chat notifications the app keeps outlive a test's notification manager
        StatusNotificationManager.activeNotifications.clear();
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

    @Test
    public void rejectFromAFilesNotificationRefusesThatFileAndRemovesIt() throws Exception {
        ControlManager.getInstance().initialize();
        idle();
        File file = new File(app.getCacheDir(), "minutes.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        Peer.incomingFile("tel:+15550199991", file.getAbsolutePath());
        Peer.incomingFile("tel:+15550199992", file.getAbsolutePath());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shown(manager, "+15550199992") == null; i++) {
            idle();
            Thread.sleep(20);
        }
        shown(manager, "+15550199991").actions[1].actionIntent.send();
        idle();
        assertEquals(null, shown(manager, "+15550199991"));
        assertEquals(2, shown(manager, "+15550199992").actions.length);
    }

    /** The notification titled {@code title}, or null. */
    private static Notification shown(NotificationManager manager, String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
