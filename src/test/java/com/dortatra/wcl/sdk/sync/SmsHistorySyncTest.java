package com.dortatra.wcl.sdk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Core;

/**
 * The SMS-history sync as the user meets it: the SMS conversations already in the phone's SMS store
 * are in the app's Recent list and conversations once it has started.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsHistorySyncTest {

    private static final String CAROL = "+15557654321";

    private Application app;

    private void storeSms(String folder, String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        sms.put("read", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/" + folder), sms);
    }

    @Test
    public void smsConversationOfThePhoneShowsInRecentListAndConversation() throws Exception {
        Core.reset();
        TestApp.catchCrashes();
        app = TestApp.grantPermissions();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        storeSms("inbox", CAROL, "Dinner at 8?", 1000);
        storeSms("sent", CAROL, "Sure", 2000);
        ActivityController<TabNavActivity> home = TestApp.launch();

        ListView list = home.get().findViewById(R.id.lv_chats);
        long end = System.currentTimeMillis() + 30000;
        List<String> last = TestApp.shown(list, R.id.tv_last_message);
        while (!last.equals(Collections.singletonList("Sure")) && System.currentTimeMillis() < end) {
            TestApp.idle();
            last = TestApp.shown(list, R.id.tv_last_message);
        }
        assertNull(TestApp.crash());
        assertEquals(Collections.singletonList("Sure"), last);
        assertEquals(Collections.singletonList(CAROL), TestApp.shown(list, R.id.tv_contact_name));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        TestApp.idle();
        Intent open = TestApp.nextActivity();
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, open).setup().get();
        TestApp.idle();
        assertEquals(Arrays.asList("Dinner at 8?", "Sure"),
                TestApp.shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_message_text));
    }
}
