package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the Dropbox app (package com.dropbox.android) and the Dropbox servers behind it, as the
 * app's chat asks them for a file: its chooser answers com.dropbox.android.intent.action.GET_DIRECT with
 * the files of the user's Dropbox, here those in the storage's public folders (DCIM, Pictures, Movies,
 * Music, Download, Documents); the file tapped comes back as the chooser
 * does (EXTRA_CHOOSER_RESULTS, one bundle: "uri" a direct link to the file's content, "bytes" its size,
 * "thumbnails" links to an image's thumbnails by size), the links served on /dropbox/ of {@link Servers}.
 * A file sent to the app (ACTION_SEND, a file:// stream) is uploaded with "Upload" into the user's Dropbox,
 * its Download folder. Back cancels. {@link Phone#setUp()} installs it.
 */
public class DropboxApp extends Activity {

    static final String PACKAGE = "com.dropbox.android";
    static final String ACTION_GET_DIRECT = "com.dropbox.android.intent.action.GET_DIRECT";

    /** The storage's folders of the user's files, which the chooser lists. */
    static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS};

    /** What the links name, by the link's path. */
    private static final Map<String, File> served = new ConcurrentHashMap<String, File>();

    private final List<File> files = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            Button upload = new Button(this);
            upload.setText("Upload");
            upload.setOnClickListener(view -> upload(getIntent().getParcelableExtra(Intent.EXTRA_STREAM)));
            setContentView(upload);
            return;
        }
        List<String> names = new ArrayList<String>();
        for (String folder : FOLDERS) {
            File root = Environment.getExternalStoragePublicDirectory(folder);
            int from = files.size();
            list(root, files);
            for (File file : files.subList(from, files.size())) {
                names.add(folder + "/" + root.toURI().relativize(file.toURI()).getPath());
            }
        }
        ListView view = new ListView(this);
        view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        view.setOnItemClickListener((parent, row, position, id) -> pick(files.get(position)));
        setContentView(view);
    }

    /** Keeps the file sent to the app in the user's Dropbox, its Download folder. */
    private void upload(Uri file) {
        File source = new File(file.getPath());
        File kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), source.getName());
        kept.getParentFile().mkdirs();
        try {
            Files.copy(source.toPath(), kept.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK);
        finish();
    }

    static void list(File folder, List<File> into) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        List<File> sorted = new ArrayList<File>();
        Collections.addAll(sorted, children);
        Collections.sort(sorted);
        for (File child : sorted) {
            if (child.isDirectory()) {
                list(child, into);
            } else {
                into.add(child);
            }
        }
    }

    /** Hands the file back to the app that asked, as links to it and its thumbnails. */
    private void pick(File file) {
        // the servers answer the links
        Servers.handle("/dropbox/", exchange -> {
            File named = served.get(exchange.getRequestURI().getPath());
            if (named == null) {
                Servers.send(exchange, 404, "text/plain", "not found".getBytes());
            } else {
                String type = URLConnection.guessContentTypeFromName(named.getName());
                Servers.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(named.toPath()));
            }
        });
        String key = Integer.toHexString(file.getAbsolutePath().hashCode());
        Bundle result = new Bundle();
        result.putParcelable("uri", link(key + "/" + file.getName(), file));
        result.putLong("bytes", file.length());
        Bundle thumbnails = new Bundle();
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        if (image != null) {
            for (int[] size : new int[][] {{64, 64}, {200, 200}, {640, 480}}) {
                String name = size[0] + "x" + size[1];
                File thumbnail = new File(getCacheDir(), "dropbox/" + key + "-" + name + ".jpg");
                thumbnail.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(thumbnail)) {
                    Bitmap.createScaledBitmap(image, size[0], size[1], true).compress(Bitmap.CompressFormat.JPEG, 80, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                thumbnails.putParcelable(name, link("thumbnails/" + thumbnail.getName(), thumbnail));
            }
        }
        result.putBundle("thumbnails", thumbnails);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_CHOOSER_RESULTS", new Parcelable[] {result}));
        finish();
    }

    /** A link to the file on the servers. */
    private static Uri link(String path, File file) {
        served.put("/dropbox/" + path, file);
        return Uri.parse("http://127.0.0.1:8080/dropbox/" + Uri.encode(path, "/"));
    }
}
