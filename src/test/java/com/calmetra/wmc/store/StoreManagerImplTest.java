package com.calmetra.wmc.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calmetra.wmc.JoynService;
import com.calmetra.wmc.SplashScreenActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.platform.PlatformService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import obfuscated.BasePackage;
import obfuscated.BillingHelper2;
import obfuscated.LoadStateListener;
import obfuscated.Purchase;
import standin.Servers;

/**
 * The store reads its catalogue from the configured server; a paid package can't be bought with
 * the unpaid billing service, and an owned purchase installs only when it carries this device's
 * payload.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerImplTest {

    private static final String IMEI = "356938035643809";

    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the catalogue server of the configuration (http://localhost:8080/store/catalogue.xml)
        Servers.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // started from the launcher: the app starts JoynService, which starts the core and loads
        // its configuration; the system would run it
        Application application = (Application) app;
        shadowOf(application).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(SplashScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent service = shadowOf(application).getNextStartedService();
        Robolectric.buildService(JoynService.class, service).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        Servers.publish("circles", 1);
        ReflectionHelpers.<List<?>>getStaticField(BillingHelper2.class, "ownedPurchases").clear();
    }

    @Test
    public void paidPackageIsBoughtOnlyWithThisDevicesPayload() throws Exception {
        StoreApi store = loadedStore();
        assertNotNull(store.getPackage("stars"));
        assertFalse(store.getPackage("stars").isSponsored());
        assertTrue(store.getPackage("circles").isSponsored());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // a paid package can't be downloaded without buying it
        store.installPackage("stars", listener());
        idle();
        assertTrue(results.isEmpty());
        assertEquals(BasePackage.PackageState.IDLE, store.getState("stars"));

        // the billing service answers unpaid
        store.buyPackage(activity, "stars", listener());
        idle();
        assertEquals("failure", results.remove(0));
        assertEquals(BasePackage.PackageState.IDLE, store.getState("stars"));

        // owned, but bought for another device
        own("stars", md5("000000000000000"));
        store.buyPackage(activity, "stars", listener());
        idle();
        assertEquals("failure", results.remove(0));
        assertEquals(BasePackage.PackageState.IDLE, store.getState("stars"));

        // owned for this device: it installs
        own("stars", md5(PlatformService.getIMEI()));
        store.buyPackage(activity, "stars", listener());
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            idle();
        }
        assertEquals("success", results.remove(0));
        assertEquals(BasePackage.PackageState.INSTALLED, store.getState("stars"));
    }

    @Test
    public void freePackageInstallsStraightFromTheCatalogue() throws Exception {
        StoreApi store = loadedStore();
        store.installPackage("circles", listener());
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            idle();
        }
        assertEquals("success", results.remove(0));
        assertEquals(BasePackage.PackageState.INSTALLED, store.getState("circles"));
        // kept as installed across starts
        assertEquals(Integer.valueOf(1), AppPreferences.getInstalledPackages().get("circles"));

        // a store screen back a minute after the last load: the catalogue's minimum interval (an hour) has not passed
        AppPreferences.setStickersLastUpdate(System.currentTimeMillis() - 60000);
        assertFalse(store.isAvailable());
        // an hour on, the catalogue reloads: the installed package keeps its files, and the version
        // the store has published since is offered as an update
        Servers.publish("circles", 2);
        AppPreferences.setStickersLastUpdate(System.currentTimeMillis() - 3600000);
        assertTrue(store.isAvailable());
        // (the task queue looks empty for a moment while its thread takes the next task: wait for the offer)
        for (int i = 0; i < 100 && (store.isLoaded() || !store.isInstalled("circles")); i++) {
            idle();
        }
        assertTrue(FileStore.exists(StoreUtils.getPackageXmlPath("circles", false)));
        assertTrue(store.isInstalled("circles"));
        assertEquals(Integer.valueOf(1), AppPreferences.getInstalledPackages().get("circles"));
    }

    @Test
    public void cancellingOneDownloadKeepsTheOneWaitingBehindIt() throws Exception {
        StoreApi store = loadedStore();
        for (int i = 0; i < 300 && (store.getPackage("squares") == null || store.getPackage("faces") == null); i++) {
            idle();
        }
        // the server holds the squares download while faces waits behind it on the task thread
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch held = new CountDownLatch(1);
        Servers.handle("/store/squares/", exchange -> {
            asked.countDown();
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = Files.readAllBytes(new File("stubs/server" + exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            store.installPackage("squares", listener());
            for (int i = 0; i < 300 && asked.getCount() > 0; i++) {
                idle();
            }
            store.installPackage("faces", listener());
            store.cancelDownload("squares");
        } finally {
            held.countDown();
        }
        for (int i = 0; i < 300 && !results.contains("success"); i++) {
            idle();
        }
        assertEquals(Arrays.asList("cancelled", "success"), results);
        assertEquals(BasePackage.PackageState.INSTALLED, store.getState("faces"));
    }

    private StoreApi loadedStore() throws InterruptedException {
        StoreApi store = StoreManager.getInstance();
        // the catalogue and its packages load on the store's task thread; the first load after a
        // start only reads packages kept on the device; the billing service tells it is ready after
        // that load has ended (as it may), and the store screen asks again on resume
        ThreadPoolExecutor tasks = ReflectionHelpers.getField(store, "taskQueue");
        while (tasks.getCompletedTaskCount() == 0 || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 300 && (store.isLoaded() || store.getPackage("stars") == null || store.getPackage("circles") == null); i++) {
            idle();
            if (!store.isLoaded()) {
                store.isAvailable();
            }
        }
        return store;
    }

    private void own(String sku, String payload) {
        List<Purchase> owned = ReflectionHelpers.getStaticField(BillingHelper2.class, "ownedPurchases");
        owned.clear();
        owned.add(ReflectionHelpers.callConstructor(Purchase.class, ClassParameter.from(String.class, sku),
                ClassParameter.from(String.class, payload), ClassParameter.from(String.class, "token-" + sku)));
    }

    private LoadStateListener listener() {
        return new LoadStateListener() {
            @Override
            public void onCancelled() {
                results.add("cancelled");
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void idle() throws InterruptedException {
        // the store loads and installs on its task thread
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
