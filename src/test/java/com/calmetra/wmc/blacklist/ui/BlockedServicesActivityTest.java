package com.calmetra.wmc.blacklist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.BlacklistAPI;
import com.singtel.wavee.release.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.Core;

/**
 * The blocked-services screen of a number lists its services; tapping one blocks it in the core
 * and the reopened screen shows it blocked.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedServicesActivityTest {

    private static final String NUMBER = "+15551234567";

    @After
    public void tearDown() {
        Core.reset();
    }

    @Test
    public void tappedServiceIsBlockedAndListedBlocked() {
        ListView list = open();
        assertEquals(NUMBER, ((TextView) list.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        // the number's row, then a row per service it can be blocked for
        assertTrue(list.getCount() > 2);
        assertFalse(list.getChildAt(1).findViewById(R.id.iv_status).isSelected());

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(list.getChildAt(1).findViewById(R.id.iv_status).isSelected());
        assertFalse(list.getChildAt(2).findViewById(R.id.iv_status).isSelected());
        assertEquals(1, BlacklistAPI.getBlacklist().size());

        ListView reopened = open();
        assertTrue(reopened.getChildAt(1).findViewById(R.id.iv_status).isSelected());
    }

    private static ListView open() {
        Intent intent = IntentCreator.BlockingIntents.createBlockedNumbersIntent(RuntimeEnvironment.getApplication(),
                new PhoneNumber(NUMBER));
        BlockedServicesActivity activity = Robolectric.buildActivity(BlockedServicesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View list = activity.findViewById(R.id.lv_services);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (ListView) list;
    }
}
