package com.calmetra.wmc.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.SelfieSticker;
import com.calmetra.wmc.media.camera.CameraRecorderActivity;
import com.calmetra.wmc.stickers.ui.StickerPackagesListActivity;
import com.calmetra.wmc.stickers.ui.StickerPickerActivity;
import com.calmetra.wmc.store.StoreApi;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.store.ui.StoreActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.singtel.wavee.release.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import obfuscated.BasePackage;
import obfuscated.BillingHelper2;
import obfuscated.LoadStateListener;
import obfuscated.Purchase;
import obfuscated.ResultListener;
import standin.Core;
import standin.Servers;

/**
 * Sticker packages from the store (served by the configured catalogue server on this machine):
 * restoring purchases, picking a sticker of an installed package and sending it, recent stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {

    private static final String STICKER_URL = "http://localhost:8080/store/circles/red.png";

    private final Application app = RuntimeEnvironment.getApplication();
    private StoreApi store;
    private ActivityController<SingleChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        Core.reset();
        // the catalogue server of the configuration (http://localhost:8080/store/catalogue.xml)
        Servers.start();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        TestApp.catchCrashes();
        TestApp.launch();
        store = StoreManager.getInstance();
        // the first load after a start reads only the packages kept on the device; the store
        // screen asks again on resume
        long end = System.currentTimeMillis() + 60000;
        while ((store.isLoaded() || store.getPackage("stars") == null || store.getPackage("circles") == null)
                && System.currentTimeMillis() < end) {
            TestApp.idle();
            if (!store.isLoaded()) {
                store.isAvailable();
            }
        }
    }

    @After
    public void tearDown() {
        if (chat != null) {
            // its views would outlive this test's core
            chat.pause().stop();
        }
        ReflectionHelpers.<List<?>>getStaticField(BillingHelper2.class, "ownedPurchases").clear();
    }

    @Test
    public void restoreInstallsOnlyPurchasesTheBillingServiceReportsForThisDevice() throws Exception {
        Activity screen = Robolectric.buildActivity(StoreActivity.class, IntentCreator.StoreIntents.createStoreIntent(app))
                .setup().get();
        TestApp.idle();
        // the restore button belongs to the "my purchases" view of the category menu
        screen.findViewById(R.id.ll_title_container).performClick();
        TestApp.idle();
        ListView categories = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        TestApp.idle();
        TextView restore = screen.findViewById(R.id.tv_top_button);
        assertTrue(restore.isShown());
        assertEquals(app.getString(R.string.store_restore_my_purchases), restore.getText().toString());

        // the billing service answers unpaid: nothing to restore
        restore(restore);
        assertEquals(BasePackage.PackageState.IDLE, store.getState("stars"));
        // owned, but bought for another device
        own("stars", md5("000000000000000"));
        restore(restore);
        assertEquals(BasePackage.PackageState.IDLE, store.getState("stars"));
        // owned for this device
        own("stars", md5(PlatformService.getIMEI()));
        restore(restore);
        assertEquals(BasePackage.PackageState.INSTALLED, store.getState("stars"));
    }

    @Test
    public void stickerPickedFromAnInstalledPackageIsSentAndKeptAmongRecentOnes() throws Exception {
        install("circles");
        // the chat's attach menu opens the installed packages for a result
        Activity packages = Robolectric.buildActivity(StickerPackagesListActivity.class,
                IntentCreator.StoreIntents.createStickerPackagesListIntent(app)).setup().get();
        TestApp.idle();
        ListView list = packages.findViewById(R.id.lv_stickers);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("circles", ((BasePackage) list.getAdapter().getItem(0)).getId());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(packages).getNextStartedActivityForResult();
        Activity pick = Robolectric.buildActivity(StickerPickerActivity.class, picker.intent).setup().get();
        TestApp.idle();
        assertEquals(app.getString(R.string.stickers), ((TextView) pick.findViewById(R.id.tv_actionbar_back)).getText().toString());
        AdapterView<?> grid = pick.findViewById(R.id.stickers_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(pick.isFinishing());
        shadowOf(packages).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        TestApp.idle();
        assertTrue(packages.isFinishing());
        Intent picked = shadowOf(packages).getResultIntent();
        assertEquals(STICKER_URL, picked.getStringExtra("com.singtel.wavee.release.intent.extra.STICKER"));

        chat = Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.FileTransferIntents.createStickerTransferDefaultIntent(app,
                        picked.getStringExtra("com.singtel.wavee.release.intent.extra.STICKER"),
                        picked.getStringExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW"), false,
                        new URI("tel:+15551234567"))).setup();
        TestApp.idle();
        ListView messages = chat.get().findViewById(R.id.lv_list_messages);
        FileTransferInfo sent = null;
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object item = messages.getAdapter().getItem(i);
            if (item instanceof BaseMessageEntry && ((BaseMessageEntry) item).getEntries() != null) {
                sent = ((FileTransferEntry) ((BaseMessageEntry) item).getEntries().get(0)).getData();
            }
        }
        assertEquals("red.png", sent.getFileName());
        assertEquals(new File("stubs/server/store/circles/red.png").length(), sent.getFileSize());
        assertEquals(FileTransferInfo.State.FT_STATE_DELIVERED, sent.getState());

        // the next visit shows it among the recent stickers; "get more" leads to the store
        Activity again = Robolectric.buildActivity(StickerPackagesListActivity.class,
                IntentCreator.StoreIntents.createStickerPackagesListIntent(app)).setup().get();
        TestApp.idle();
        AdapterView<?> recent = again.findViewById(R.id.hlv_recent_stickers);
        assertEquals(1, recent.getAdapter().getCount());
        again.findViewById(R.id.ab_actionbar).findViewWithTag("Get more").performClick();
        assertEquals(StoreActivity.class.getName(), TestApp.nextActivity().getComponent().getClassName());
    }

    @Test
    public void selfieStickerOfAPackageInstalledFromTheStoreOpensTheCameraWithItsPictures() throws Exception {
        waitFor(() -> store.getPackage("faces") != null);
        install("faces");
        // an hour on, the store screen reloads the catalogue: the installed package keeps its pictures
        long hourAgo = System.currentTimeMillis() - 3600000;
        AppPreferences.setStickersLastUpdate(hourAgo);
        Robolectric.buildActivity(StoreActivity.class, IntentCreator.StoreIntents.createStoreIntent(app)).setup();
        // the reload has stamped the catalogue, and the package tasks it queued have all run
        ThreadPoolExecutor tasks = ReflectionHelpers.getField(store, "taskQueue");
        waitFor(() -> AppPreferences.getStickersLastUpdate() > hourAgo && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        Activity packages = Robolectric.buildActivity(StickerPackagesListActivity.class,
                IntentCreator.StoreIntents.createStickerPackagesListIntent(app)).setup().get();
        TestApp.idle();
        ListView list = packages.findViewById(R.id.lv_stickers);
        int faces = 0;
        while (!"faces".equals(((BasePackage) list.getAdapter().getItem(faces)).getId())) {
            faces++;
        }
        list.performItemClick(list.getChildAt(faces), faces, 0);
        Activity pick = Robolectric.buildActivity(StickerPickerActivity.class,
                shadowOf(packages).getNextStartedActivityForResult().intent).setup().get();
        TestApp.idle();
        AdapterView<?> grid = pick.findViewById(R.id.stickers_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // the camera takes the selfie for the sticker whose badge and parts the package brought
        Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        while (!CameraRecorderActivity.class.getName().equals(camera.getComponent().getClassName())) {
            camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        }
        SelfieSticker sticker = camera.getParcelableExtra("com.singtel.wavee.release.intent.extra.FILE_STICKER");
        assertTrue(new File(sticker.getBadgePath()).isFile());
        assertTrue(new File(sticker.getBodyPath()).isFile());
        assertTrue(new File(sticker.getSkinPath()).isFile());
    }

    /** Taps restore and waits until the store has ended the restore it started. */
    private void restore(TextView button) {
        final List<Boolean> results = new ArrayList<Boolean>();
        ResultListener ended = success -> results.add(success);
        store.addListener(ended);
        button.performClick();
        waitFor(() -> results.contains(Boolean.FALSE));
        store.removeListener(ended);
        TestApp.idle();
    }

    /** Runs the app until {@code condition} holds (the store works on its own thread), 30 s at most. */
    /** Installs the store's package {@code id} and waits until it is installed. */
    private void install(String id) {
        final List<String> installed = new ArrayList<String>();
        store.installPackage(id, new LoadStateListener() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess() {
                installed.add(id);
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> !installed.isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestApp.idle();
        }
    }

    private void own(String sku, String payload) {
        List<Purchase> owned = ReflectionHelpers.getStaticField(BillingHelper2.class, "ownedPurchases");
        owned.clear();
        owned.add(ReflectionHelpers.callConstructor(Purchase.class, ClassParameter.from(String.class, sku),
                ClassParameter.from(String.class, payload), ClassParameter.from(String.class, "token-" + sku)));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
