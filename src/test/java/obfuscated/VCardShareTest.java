package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.NABAPI;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.NABContactAddr;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Core;

/**
 * Sending a contact's vCard in a 1:1 chat: the share action opens the field selection dialog with
 * the contact's name and number; Share writes the vCard file and sends it to the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Before
    public void setUp() throws Exception {
        Core.reset();
        TestApp.startService();
    }

    @Test
    public void contactCardIsWrittenAndSentAfterFieldSelection() throws Exception {
        // the address book of the core holds the contact
        AppPreferences.setContactsDataSource(ContactListConstants.AddressBookSource.NAB);
        ContactManager.invalidateInstance();
        NABContact nab = new NABContact();
        nab.setId(7);
        nab.setDisplayName("Alice Smith");
        nab.setNumbers(new ArrayList<NABContactAddr>(Arrays.asList(NABContactAddr.makeNumberContactAddr(
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "+15557654321", ""))));
        NABAPI.addContact(nab);

        URI bob = new URI("tel:+15553456789");
        Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.VCardIntents.createVCardContactIntent(app, new Contact(nab), bob)).setup();
        idle();
        Thread.sleep(500);
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> fields = new ArrayList<String>();
        collectTexts(dialog.findViewById(R.id.ll_view), fields);
        assertTrue(fields.containsAll(Arrays.asList("Alice Smith", "+15557654321")));
        dialog.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        idle();

        HistoryFilter filter = new HistoryFilter();
        filter.setUri(bob);
        final List<Entry> history = new ArrayList<Entry>();
        HistoryAPI.loadHistoryFiltered(entries -> history.addAll(entries), filter, false);
        idle();
        assertEquals(1, history.size());
        FileTransferInfo sent = ((FileTransferEntry) history.get(0)).getData();
        assertEquals(FileTransferInfo.State.FT_STATE_DELIVERED, sent.getState());
        String card = new String(Files.readAllBytes(new File(FileStore.fullpath(sent.getFilePath())).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(card.startsWith("BEGIN:VCARD"));
        assertTrue(card.contains("N:Smith;Alice"));
        assertTrue(card.contains("TEL:+15557654321"));
    }

    private static void collectTexts(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
