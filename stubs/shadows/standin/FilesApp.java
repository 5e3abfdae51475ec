package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's files and gallery app: it answers ACTION_GET_CONTENT and ACTION_OPEN_DOCUMENT
 * (any MIME type, openable) by listing the files of the asked type in the storage's public folders
 * ({@link DropboxApp#FOLDERS}); the file tapped comes back as its media store URI (standin.MediaProvider:
 * images, video, audio, or any other file), where the phone's media scanner keeps it. Back ends with nothing.
 * {@link Phone#setUp()} installs it.
 */
public class FilesApp extends Activity {

    static void install(PackageManager packages) {
        ComponentName files = new ComponentName("com.android.documentsui", FilesApp.class.getName());
        shadowOf(packages).addActivityIfNotPresent(files).nonLocalizedLabel = "Files";
        for (String action : new String[] {Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT}) {
            try {
                IntentFilter filter = new IntentFilter(action, "*/*");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                filter.addCategory(Intent.CATEGORY_OPENABLE);
                shadowOf(packages).addIntentFilterForActivity(files, filter);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        String asked = getIntent().getType() != null ? getIntent().getType() : "*/*";
        List<String> names = new ArrayList<String>();
        for (String folder : DropboxApp.FOLDERS) {
            File root = Environment.getExternalStoragePublicDirectory(folder);
            List<File> all = new ArrayList<File>();
            DropboxApp.list(root, all);
            for (File file : all) {
                String type = type(file);
                if (asked.equals("*/*") || asked.equals(type) || asked.endsWith("/*") && type.startsWith(asked.substring(0, asked.length() - 1))) {
                    files.add(file);
                    names.add(folder + "/" + root.toURI().relativize(file.toURI()).getPath());
                }
            }
        }
        ListView view = new ListView(this);
        view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        view.setOnItemClickListener((parent, row, position, id) -> {
            setResult(RESULT_OK, new Intent().setData(uri(files.get(position))));
            finish();
        });
        setContentView(view);
    }

    private static String type(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    /** The file's media store URI: its row there, or a new one as the media scanner adds it. */
    private Uri uri(File file) {
        Uri all = MediaStore.Files.getContentUri("external");
        try (Cursor row = getContentResolver().query(all, new String[] {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE},
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.getPath()}, null)) {
            if (row.moveToFirst()) {
                return ContentUris.withAppendedId(table(row.getInt(1)), row.getLong(0));
            }
        }
        String type = type(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return getContentResolver().insert(table(type.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : type.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : type.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE), values);
    }

    private static Uri table(int mediaType) {
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Files.getContentUri("external");
        }
    }
}
