package com.calmetra.wmc.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The in-app file browser as a chat opens it to attach a file: it lists a folder (folders first,
 * then files by type), enters a folder on a tap, and a tapped file is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    private static List<String> listed(GridView grid) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((FileBrowserAdapter) adapter).getEntry(i));
        }
        return names;
    }

    private static void click(GridView grid, String name) {
        int position = listed(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFolderEntersSubfolderAndHandsBackTappedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.grantPermissions();
        File storage = Environment.getExternalStorageDirectory();
        File folder = new File(storage, "Docs");
        new File(folder, "Music").mkdirs();
        for (String name : new String[] {"notes.txt", "b.pdf", "a.pdf"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[10]);
            }
        }

        Activity chat = Robolectric.buildActivity(Activity.class).get();
        FileBrowserActivity screen = Robolectric.buildActivity(FileBrowserActivity.class,
                IntentCreator.FileBrowserIntents.createRecentFileBrowserIntent(chat, ChatEnums.AttachmentType.FILE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.findViewById(R.id.gv_filebrowser);
        assertTrue(listed(grid).contains(storage.getName()));

        click(grid, storage.getName());
        assertTrue(listed(grid).contains("Docs"));
        click(grid, "Docs");
        assertEquals(Arrays.asList("Music", "a.pdf", "b.pdf", "notes.txt"), listed(grid));

        click(grid, "b.pdf");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(new File(folder, "b.pdf").getAbsolutePath()), shadowOf(screen).getResultIntent()
                .getStringArrayListExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS"));
    }
}
