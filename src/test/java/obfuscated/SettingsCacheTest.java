package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.Settings;
import com.dortatra.wcl.api.settings.suppservicessettings.SuppServicesSettingsDefinitions.ForwardingMediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Core;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsCacheTest {

    @Before
    public void setUp() {
        Core.reset();
    }

    @Test
    public void forwardingSetThenReadOncePerKeyWhileARequestIsInFlight() {
        SettingsCache cache = new SettingsCache();
        final List<Settings.SettingId> set = new ArrayList<Settings.SettingId>();
        final List<Pair<Boolean, URI>> read = new ArrayList<Pair<Boolean, URI>>();
        Pair<Boolean, URI> busy = new Pair<Boolean, URI>(true, new URI("tel:+15557654321"));

        cache.setAsyncSettingWithParam("forward_busy", Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY,
                (id, response) -> set.add(id), ForwardingMediaType.FW_MEDIA_TYPE_AUDIO, busy);
        cache.getAsyncSettingWithParam("forward_busy", Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY,
                (id, response, value) -> read.add(value), ForwardingMediaType.FW_MEDIA_TYPE_AUDIO);
        assertTrue(cache.isSettingsEnabled());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, set.size());
        assertEquals(0, read.size());
        assertFalse(cache.isSettingsEnabled());

        cache.getAsyncSettingWithParam("forward_busy", Settings.SUPPSERVICESSETTINGS_CALL_FORWARDING_TYPE_BUSY,
                (id, response, value) -> read.add(value), ForwardingMediaType.FW_MEDIA_TYPE_AUDIO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, read.size());
        assertTrue(read.get(0).first);
        assertEquals("+15557654321", read.get(0).second.getUsername());
    }
}
