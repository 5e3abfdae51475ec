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
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import obfuscated.BasePackage;
import obfuscated.BillingHelper2;
import obfuscated.LoadStateListener;
import obfuscated.ProductDetails;
import obfuscated.Purchase;

/**
 * The store reads its catalogue from the configured server; a paid package can't be bought with
 * the unpaid billing service, and an owned purchase installs only when it carries this device's
 * payload.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreManager2Test {

    private static final String IMEI = "356938035643809";

    /** A sticker image: one opaque pixel. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private HttpServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the catalogue server of the configuration (http://localhost:8080/store/catalogue.xml)
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        serve("/store/catalogue.xml", "<catalogue><name>Stickers</name>"
                + pack("paid") + pack("free") + "</catalogue>");
        serve("/store/paid.xml", packageXml("paid", "0.99"));
        serve("/store/free.xml", packageXml("free", "0"));
        serve("/store/smile.png", PNG);
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // the paid package is on sale in the billing service's catalogue
        Map<String, ProductDetails> onSale = ReflectionHelpers.getStaticField(BillingHelper2.class, "productDetails");
        onSale.put("paid", ReflectionHelpers.callConstructor(ProductDetails.class,
                ClassParameter.from(String.class, "paid"), ClassParameter.from(String.class, "0.99")));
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
        server.stop(0);
        ReflectionHelpers.<Map<?, ?>>getStaticField(BillingHelper2.class, "productDetails").clear();
        ReflectionHelpers.<List<?>>getStaticField(BillingHelper2.class, "ownedPurchases").clear();
    }

    @Test
    public void paidPackageIsBoughtOnlyWithThisDevicesPayload() throws Exception {
        StoreApi store = loadedStore();
        assertNotNull(store.getPackage("paid"));
        assertFalse(store.getPackage("paid").isSponsored());
        assertTrue(store.getPackage("free").isSponsored());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // a paid package can't be downloaded without buying it
        store.installPackage("paid", listener());
        idle();
        assertTrue(results.isEmpty());
        assertEquals(BasePackage.PackageState.IDLE, store.getState("paid"));

        // the billing service answers unpaid
        store.buyPackage(activity, "paid", listener());
        idle();
        assertEquals("failure", results.remove(0));
        assertEquals(BasePackage.PackageState.IDLE, store.getState("paid"));

        // owned, but bought for another device
        own("paid", md5("000000000000000"));
        store.buyPackage(activity, "paid", listener());
        idle();
        assertEquals("failure", results.remove(0));
        assertEquals(BasePackage.PackageState.IDLE, store.getState("paid"));

        // owned for this device: it installs
        own("paid", md5(PlatformService.getIMEI()));
        store.buyPackage(activity, "paid", listener());
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            idle();
        }
        assertEquals("success", results.remove(0));
        assertEquals(BasePackage.PackageState.INSTALLED, store.getState("paid"));
    }

    @Test
    public void freePackageInstallsStraightFromTheCatalogue() throws Exception {
        StoreApi store = loadedStore();
        store.installPackage("free", listener());
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            idle();
        }
        assertEquals("success", results.remove(0));
        assertEquals(BasePackage.PackageState.INSTALLED, store.getState("free"));
        // kept as installed across starts
        assertEquals(Integer.valueOf(1), AppPreferences.getInstalledPackages().get("free"));
    }

    private StoreApi loadedStore() throws InterruptedException {
        StoreApi store = StoreManager.getInstance();
        // the catalogue and its packages load on the store's task thread; the first load after a
        // start only reads packages kept on the device, and the store screen asks again on resume
        for (int i = 0; i < 300 && (store.isLoaded() || store.getPackage("paid") == null || store.getPackage("free") == null); i++) {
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

    private void serve(String path, String body) {
        serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(String path, byte[] bytes) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static String pack(String id) {
        return "<package><id>" + id + "</id><type>Stickers</type><name>" + id + "</name>"
                + "<url>http://localhost:8080/store/" + id + ".xml</url><version>1</version></package>";
    }

    private static String packageXml(String id, String price) {
        return "<package><id>" + id + "</id><type>Stickers</type><version>1</version><price>" + price + "</price>"
                + "<url>http://localhost:8080/store/" + id + ".xml</url>"
                + "<expiry>31-12-2099</expiry><availability>true</availability><stickers><sticker><name>smile</name>"
                + "<preview>http://localhost:8080/store/smile.png</preview>"
                + "<version>http://localhost:8080/store/smile.png</version></sticker></stickers></package>";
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
