package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.URI;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Core;
import standin.Peer;

/**
 * Sending a file in a 1:1 chat: a file URI handed to the chat's file-transfer action goes through
 * FileTransferController to the core, is queued, makes progress, is transferred and delivered, and
 * the chat shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSendTest {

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
    public void fileFromUriIsQueuedTransferredAndDeliveredInTheChat() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4000]);
        }
        URI bob = new URI("tel:+15552345678");
        final List<FileTransferInfo.State> states = new ArrayList<FileTransferInfo.State>();
        final List<Long> progress = new ArrayList<Long>();
        FileTransferAPI.subscribeFileTransferStateChangedEvent(info -> states.add(info.getState()));
        FileTransferAPI.subscribeFileTransferProgressEvent((id, completed, total, step, range) -> progress.add(completed));

        ArrayList<Uri> files = new ArrayList<Uri>();
        files.add(Uri.fromFile(file));
        Activity chat = Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(app, files, null, bob)).setup().get();
        idle();

        assertEquals(Arrays.asList(FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE, FileTransferInfo.State.FT_STATE_TRANSFERRING,
                FileTransferInfo.State.FT_STATE_TRANSFERRING, FileTransferInfo.State.FT_STATE_TRANSFERRED,
                FileTransferInfo.State.FT_STATE_DELIVERED), states);
        assertEquals(Arrays.asList(0L, 2000L), progress);

        ListView messages = chat.findViewById(R.id.lv_list_messages);
        FileTransferInfo shown = null;
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object item = messages.getAdapter().getItem(i);
            if (item instanceof BaseMessageEntry && ((BaseMessageEntry) item).getEntries() != null
                    && ((BaseMessageEntry) item).getEntries().get(0) instanceof FileTransferEntry) {
                shown = ((FileTransferEntry) ((BaseMessageEntry) item).getEntries().get(0)).getData();
            }
        }
        assertEquals("report.pdf", shown.getFileName());
        assertEquals(4000L, shown.getFileSize());
        assertEquals(FileTransferInfo.State.FT_STATE_DELIVERED, shown.getState());
    }

    @Test
    public void fileSentWithNoNetworkWaitsQueuedUntilItIsBackThenIsDelivered() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "offline.pdf");
        Files.write(file.toPath(), new byte[10]);
        final List<FileTransferInfo.State> states = new ArrayList<FileTransferInfo.State>();
        FileTransferAPI.subscribeFileTransferStateChangedEvent(info -> states.add(info.getState()));
        Peer.network(false);
        idle();
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class,
                IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(app,
                        new ArrayList<Uri>(Arrays.asList(Uri.fromFile(file))), null, new URI("tel:+15552345678"))).setup();
        idle();
        chat.pause().stop().destroy();
        assertEquals(Arrays.asList(FileTransferInfo.State.FT_STATE_TRANSFER_QUEUE), states);

        Peer.network(true);
        idle();
        assertEquals(FileTransferInfo.State.FT_STATE_DELIVERED, states.get(states.size() - 1));
    }
}
