package com.calmetra.wmc.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.utils.IntentCreator;
import com.singtel.wavee.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void galleryScanShowingHiddenFilesFindsOrdinaryFolders() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File pictures = new File(storage, "Pictures");
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "beach.jpg"))) {
            out.write(new byte[10]);
        }

        FileManager files = new FileManager();
        files.setHomeDir(storage.getAbsolutePath());
        files.setShowHidden(true);
        files.setTypeFilter(FileBrowserActivity.FileType.TYPE_IMAGE);
        assertTrue(files.scanFilesRecursively(files.getCurrentPath()).contains(storage.getName() + "/Pictures"));
    }

    @Test
    public void removedAndMountedStorageIsToldOnTheOpenBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.grantPermissions();
        Activity chat = Robolectric.buildActivity(Activity.class).get();
        Robolectric.buildActivity(FileBrowserActivity.class,
                IntentCreator.FileBrowserIntents.createRecentFileBrowserIntent(chat, ChatEnums.AttachmentType.FILE)).setup();

        // the system's broadcasts (Robolectric's manifest filters keep no data scheme: sent without the card's uri)
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The storage is not available.", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The storage is available again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedFileRenamedIsHandedBackUnderItsNewName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.grantPermissions();
        File folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "draft.txt"))) {
            out.write(new byte[10]);
        }

        Intent pick = new Intent(app, FileBrowserActivity.class)
                .putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_GET_FILE", true)
                .putExtra("com.calmetra.wmc.intent.extra.FILE_BROWSER_SHOW_FILES", true)
                .putExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_CHOICE_MODE", FileBrowserActivity.ChoiceMode.MULTIPLE_FILES);
        FileBrowserActivity screen = Robolectric.buildActivity(FileBrowserActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.findViewById(R.id.gv_filebrowser);
        click(grid, Environment.getExternalStorageDirectory().getName());
        click(grid, "Docs");
        click(grid, "draft.txt");

        // a long press on the selected file, then Rename to "final"
        int position = listed(grid).indexOf("draft.txt");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_custom_dialog_options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.file_browser_newfilename)).setText("final");
        rename.findViewById(R.id.inc_custom_dialog_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(folder, "final.txt").exists());

        screen.findViewById(R.id.btn_path_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(new File(folder, "final.txt").getAbsolutePath()), shadowOf(screen).getResultIntent()
                .getStringArrayListExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS"));
    }
}
