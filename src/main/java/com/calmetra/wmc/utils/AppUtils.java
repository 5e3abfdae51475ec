package com.calmetra.wmc.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.config.ConfigurationCache;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * General helpers of the application: collections, files, formatting, keyboard, screen and
 * application state.
 */
public class AppUtils
{
    private static final String TAG = "AppUtils";

    private static final int BUFFER_SIZE = 8192;

    /** Preference key of the emoticon keyboard height */
    private static final String EMOTICON_KEYBOARD_HEIGHT = "emoticon_keyboard_height";

    /** Source of {@link #nextId()} */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private static Context getContext()
    {
        return WmcApplication.getContext();
    }

    /*
     * Collections
     */

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... items)
    {
        ArrayList<T> list = new ArrayList<T>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    public static <T> HashSet<T> toHashSet(T[] items)
    {
        HashSet<T> set = new HashSet<T>(items.length);
        Collections.addAll(set, items);
        return set;
    }

    public static List<URI> toUriList(URI[] uris)
    {
        return toArrayList(uris);
    }

    /**
     * @return the items of the collection in an array of the given type
     */
    public static <T> T[] toTypedArray(Collection<? extends T> items, Class<T[]> arrayType)
    {
        return items.toArray(Arrays.copyOf(arrayType.cast(java.lang.reflect.Array.newInstance(
                arrayType.getComponentType(), 0)), items.size()));
    }

    /**
     * Adds every item of the parcelable array (of the set's item type) to the set.
     */
    @SuppressWarnings("unchecked")
    public static <T> void addAllFrom(Set<T> target, Parcelable[] items)
    {
        if (items != null)
        {
            for (Parcelable item : items)
            {
                target.add((T) item);
            }
        }
    }

    public static <T> void addIfNotNull(List<T> list, T item)
    {
        if (item != null)
        {
            list.add(item);
        }
    }

    public static boolean isListEmpty(List<?> list)
    {
        return list == null || list.isEmpty();
    }

    /**
     * @return the first key mapped to the value, or the default key when none is
     */
    public static <K, V> K getKeyByValue(Map<K, V> map, V value, K defaultKey)
    {
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            if (value.equals(entry.getValue()))
            {
                return entry.getKey();
            }
        }
        return defaultKey;
    }

    /**
     * @return all keys mapped to the value
     */
    public static <K, V> Set<K> getKeysByValue(Map<K, V> map, V value)
    {
        Set<K> keys = new HashSet<K>();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            if (value.equals(entry.getValue()))
            {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * @return the constant of the enum with the given name, or the default when there is none
     */
    public static <E extends Enum<E>> E getEnumByName(Class<E> enumClass, String name, E defaultValue)
    {
        if (name != null)
        {
            for (E constant : enumClass.getEnumConstants())
            {
                if (constant.name().equals(name.trim()))
                {
                    return constant;
                }
            }
        }
        return defaultValue;
    }

    /*
     * Strings
     */

    public static boolean isBlank(String text)
    {
        return text == null || text.trim().length() == 0;
    }

    public static boolean endsWithAny(String text, String[] suffixes)
    {
        if (text == null)
        {
            return false;
        }
        String lower = text.toLowerCase(Locale.US);
        for (String suffix : suffixes)
        {
            if (lower.endsWith(suffix.toLowerCase(Locale.US)))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isUrl(String text)
    {
        return text != null && android.util.Patterns.WEB_URL.matcher(text.trim()).matches()
                && (text.trim().toLowerCase(Locale.US).startsWith("http://")
                        || text.trim().toLowerCase(Locale.US).startsWith("https://")
                        || text.trim().toLowerCase(Locale.US).startsWith("www."));
    }

    /**
     * @return the text without diacritics ("Jos\u00e9" gives "Jose")
     */
    public static String removeAccents(String text)
    {
        if (text == null)
        {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Shortens a text longer than the maximum length to its first characters followed by "...".
     */
    public static String ellipsize(String text, int maxLength, int keepLength)
    {
        if (text == null || text.length() <= maxLength)
        {
            return text;
        }
        return text.substring(0, keepLength) + "...";
    }

    /**
     * Applies the capitalisation of the given input type flags
     * (InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, _CAP_WORDS or _CAP_SENTENCES) to the text.
     */
    public static String formatText(String text, int inputTypeFlags)
    {
        if (TextUtils.isEmpty(text))
        {
            return text;
        }
        if ((inputTypeFlags & android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0)
        {
            return text.toUpperCase(Locale.getDefault());
        }
        if ((inputTypeFlags & android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0)
        {
            StringBuilder builder = new StringBuilder(text.length());
            boolean start = true;
            for (char c : text.toCharArray())
            {
                builder.append(start ? Character.toUpperCase(c) : c);
                start = Character.isWhitespace(c);
            }
            return builder.toString();
        }
        if ((inputTypeFlags & android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0)
        {
            return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
        return text;
    }

    public static String md5Hex(String text)
    {
        return digestHex("MD5", text);
    }

    public static String sha1Hex(String text)
    {
        return digestHex("SHA-1", text);
    }

    /**
     * @return the lower case hexadecimal digest of the UTF-8 bytes of the text (a null text is
     * digested as the empty text)
     */
    private static String digestHex(String algorithm, String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(
                    (text != null ? text : "").getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /*
     * Dates and sizes
     */

    public static Date now()
    {
        return new Date();
    }

    private static boolean isToday(Date date)
    {
        return DateUtils.isToday(date.getTime());
    }

    /**
     * @return the time of day of the date, in the user's 12/24 hour format
     */
    public static String formatTime(Date date)
    {
        return DateFormat.getTimeFormat(getContext()).format(date);
    }

    /**
     * @return the time of day for a date of today, the date otherwise
     */
    public static String formatTimestamp(Date date)
    {
        return isToday(date) ? formatTime(date) : DateFormat.getDateFormat(getContext()).format(date);
    }

    /**
     * Timestamp of a chat item: the time of day when displayTime is set or the date is today,
     * the date otherwise.
     */
    public static String formatChatTimestamp(Date date, boolean displayTime)
    {
        return displayTime ? formatTime(date) : formatTimestamp(date);
    }

    public static String formatChatTimestamp(long timestamp, boolean displayTime)
    {
        return formatChatTimestamp(new Date(timestamp), displayTime);
    }

    /**
     * @return the time a message was sent or read at, as shown under the balloon
     */
    public static String formatChatMessageTimestamp(Date date)
    {
        return formatTime(date);
    }

    /**
     * @return the date relative to now ("5 minutes ago", "yesterday")
     */
    public static String formatRelativeDate(Date date)
    {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * @return the duration in seconds as "m:ss" or "h:mm:ss"
     */
    public static String formatDuration(int seconds)
    {
        return DateUtils.formatElapsedTime(Math.max(0, seconds));
    }

    public static String formatFileSize(float bytes)
    {
        return Formatter.formatShortFileSize(getContext(), (long) bytes);
    }

    public static String formatFileSize(long bytes)
    {
        return Formatter.formatShortFileSize(getContext(), bytes);
    }

    public static String formatByteCount(long bytes)
    {
        return Formatter.formatFileSize(getContext(), bytes);
    }

    /**
     * @return true if the two dates are at most the given number of milliseconds apart
     */
    public static boolean areDatesWithin(Date first, Date second, long millis)
    {
        return Math.abs(first.getTime() - second.getTime()) <= millis;
    }

    /**
     * @return the milliseconds from the second date to the first
     */
    public static long millisBetween(Date first, Date second)
    {
        return first.getTime() - second.getTime();
    }

    /**
     * @return the number of calendar days from the second date to the first
     */
    public static int dayDifference(Date first, Date second)
    {
        return (int) ((startOfDay(first) - startOfDay(second)) / DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // the offset keeps days of daylight saving changes whole
        return calendar.getTimeInMillis() + calendar.get(Calendar.DST_OFFSET);
    }

    /**
     * @return the duration in milliseconds held by the metadata of an audio transfer
     * ("duration=12000" or a bare number), or -1 when it holds none
     */
    public static long getAudioDurationMillis(String metaData)
    {
        if (!TextUtils.isEmpty(metaData))
        {
            for (String item : metaData.split("[;,&\\s]+"))
            {
                String value = item.contains("=") ? item.substring(item.indexOf('=') + 1) : item;
                if (item.contains("=") && !item.toLowerCase(Locale.US).contains("duration"))
                {
                    continue;
                }
                try
                {
                    return Long.parseLong(value.trim());
                }
                catch (NumberFormatException ignored)
                {
                }
            }
        }
        return -1;
    }

    public static int nextId()
    {
        return NEXT_ID.getAndIncrement();
    }

    /*
     * Files and streams
     */

    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                ReportManagerAPI.debug(TAG, "close failed: " + e.getMessage());
            }
        }
    }

    /**
     * Flushes and closes the output stream, ignoring failures.
     */
    public static void closeOutputQuietly(OutputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.flush();
            }
            catch (IOException e)
            {
                ReportManagerAPI.debug(TAG, "flush failed: " + e.getMessage());
            }
            closeQuietly(stream);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static void copyAsset(String assetPath, File target) throws IOException
    {
        InputStream in = getContext().getAssets().open(assetPath);
        try
        {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists())
            {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try
            {
                copyStream(in, out);
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Copies an asset to the application files folder.
     *
     * @param assetPath path of the asset
     * @param fileName  path of the copy, relative to the files folder
     * @param overwrite whether an existing copy is replaced
     */
    public static void copyAssetToFiles(String assetPath, String fileName, boolean overwrite) throws IOException
    {
        File target = new File(getContext().getFilesDir(), fileName);
        if (overwrite || !target.exists())
        {
            copyAsset(assetPath, target);
        }
    }

    /**
     * Copies an asset, stored compressed in the package, to the application files folder,
     * replacing an existing copy.
     */
    public static void copyCompressedAsset(String assetPath, String fileName) throws IOException
    {
        copyAsset(assetPath, new File(getContext().getFilesDir(), fileName));
    }

    /**
     * @return true if the source file was copied to the destination path
     */
    public static boolean copyFile(String sourcePath, String destinationPath)
    {
        try
        {
            InputStream in = new FileInputStream(sourcePath);
            try
            {
                OutputStream out = new FileOutputStream(destinationPath);
                try
                {
                    copyStream(in, out);
                }
                finally
                {
                    out.close();
                }
            }
            finally
            {
                in.close();
            }
            return true;
        }
        catch (IOException e)
        {
            ReportManagerAPI.warn(TAG, "copyFile failed: " + sourcePath + " -> " + destinationPath + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies a file into a folder (created if needed) under the given name.
     */
    public static boolean copyFileToDirectory(String sourcePath, String directory, String fileName)
    {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs())
        {
            return false;
        }
        return copyFile(sourcePath, new File(dir, fileName).getPath());
    }

    /**
     * Copies the content behind the uri into the storage: the temporary folder or the media folder.
     *
     * @return the path of the copy
     */
    public static String copyUriToStorage(Uri uri, String fileName, boolean temporary) throws IOException
    {
        com.calmetra.wmc.storage.StorageService storage = com.calmetra.wmc.storage.StorageManager.getInstance();
        File dir = new File(temporary ? storage.getTempPath() : storage.getRootPath());
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        File target = new File(dir, fileName);
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null)
        {
            throw new IOException("Cannot open " + uri);
        }
        try
        {
            OutputStream out = new FileOutputStream(target);
            try
            {
                copyStream(in, out);
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
        return target.getPath();
    }

    /**
     * Writes the bytes to the file.
     *
     * @return the file, or null when it could not be written
     */
    public static File saveBytesToFile(String path, byte[] data)
    {
        File file = new File(path);
        try
        {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists())
            {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }
            return file;
        }
        catch (IOException e)
        {
            ReportManagerAPI.warn(TAG, "saveBytesToFile failed: " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static boolean createDirectory(String path)
    {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteRecursively(String path)
    {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * @return the names of the files of the folder (empty when it is not a readable folder)
     */
    public static String[] listFiles(String directory)
    {
        String[] names = new File(directory).list();
        return names != null ? names : new String[0];
    }

    /**
     * @return the names of the files of the folder whose names end with the suffix
     */
    public static String[] listFilesWithSuffix(String directory, String suffix)
    {
        List<String> names = new ArrayList<String>();
        for (String name : listFiles(directory))
        {
            if (name.endsWith(suffix))
            {
                names.add(name);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * @return the name of the file of the path, without its folders
     */
    public static String getFileName(String path)
    {
        return path != null ? new File(path).getName() : null;
    }

    /**
     * Zips the files into one archive.
     *
     * @return true if the archive was written
     */
    public static boolean zipFiles(String zipPath, String[] files)
    {
        try
        {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
            try
            {
                for (String path : files)
                {
                    if (path == null)
                    {
                        continue;
                    }
                    File file = new File(path);
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try
                    {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int read;
                        while ((read = in.read(buffer)) != -1)
                        {
                            out.write(buffer, 0, read);
                        }
                    }
                    finally
                    {
                        in.close();
                    }
                    out.closeEntry();
                }
            }
            finally
            {
                out.close();
            }
            return true;
        }
        catch (IOException e)
        {
            ReportManagerAPI.warn(TAG, "zipFiles failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the whole stream as XML and closes it.
     *
     * @return true if the stream holds well formed XML
     */
    public static boolean isValidXml(InputStream stream)
    {
        try
        {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, null);
            while (parser.next() != XmlPullParser.END_DOCUMENT)
            {
                // read to the end
            }
            return true;
        }
        catch (Exception e)
        {
            ReportManagerAPI.debug(TAG, "Invalid XML: " + e.getMessage());
            return false;
        }
        finally
        {
            closeQuietly(stream);
        }
    }

    public static String getExternalSdPath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /*
     * Uris
     */

    /**
     * @return the local file path of a file or media uri, or null when it has none
     */
    public static String getFilePathFromUri(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
        {
            Cursor cursor = null;
            try
            {
                cursor = getContext().getContentResolver().query(uri,
                        new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return column >= 0 ? cursor.getString(column) : null;
                }
            }
            catch (RuntimeException e)
            {
                ReportManagerAPI.debug(TAG, "getFilePathFromUri failed: " + e.getMessage());
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * @return the file store path of the uri: its local file when it has one, the uri otherwise
     */
    public static FileStorePath toFileStorePath(Uri uri)
    {
        String path = getFilePathFromUri(uri);
        return new FileStorePath(path != null ? path : uri.toString(), FileStorePath.View.ORIGINAL);
    }

    public static Uri getUriForPath(String path)
    {
        return Uri.fromFile(new File(path));
    }

    /**
     * @return the uri of the user's own account
     */
    public static URI getAccountUri()
    {
        return ConfigurationCache.INSTANCE.getPreferredUri();
    }

    /*
     * Resources and package
     */

    private static int getResourceId(String name, String type)
    {
        if (TextUtils.isEmpty(name))
        {
            return 0;
        }
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static int getStringResourceId(String name)
    {
        return getResourceId(name, "string");
    }

    public static int getDrawableResourceId(String name)
    {
        return getResourceId(name, "drawable");
    }

    /**
     * @return the id of the theme attribute (holding a colour) of the given name
     */
    public static int getColorResourceId(String name)
    {
        return getResourceId(name, "attr");
    }

    private static PackageInfo getPackageInfo()
    {
        try
        {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName()
    {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode()
    {
        return getPackageInfo().versionCode;
    }

    /**
     * @return the string meta-data of the application manifest under the key, or null
     */
    public static String getMetaDataString(String key)
    {
        try
        {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(
                    getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(key) : null;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    public static boolean isPackageInstalled(String packageName)
    {
        try
        {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static boolean isInstalledOnExternalStorage()
    {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    public static boolean canResolveIntent(Intent intent)
    {
        return hasActivityFor(getContext(), intent);
    }

    public static boolean hasActivityFor(Context context, Intent intent)
    {
        return intent != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * @return the memory class of the device (heap limit of the application), in megabytes
     */
    public static int getMemoryClassMb()
    {
        return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * @return the device's description (model, system, application version), one item a line;
     * lines end with "&lt;br/&gt;" for HTML text
     */
    public static String buildDeviceInfo(boolean html)
    {
        String newLine = html ? "<br/>" : "\n";
        StringBuilder info = new StringBuilder();
        info.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append(newLine);
        info.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')').append(newLine);
        info.append("Application: ").append(getVersionName()).append(" (").append(getVersionCode()).append(')').append(newLine);
        URI account = getAccountUri();
        if (account != null)
        {
            info.append("Account: ").append(account).append(newLine);
        }
        return info.toString();
    }

    /**
     * @return the prefix of the log files collected now: "yyyyMMdd_HHmmss_"
     */
    public static String buildLogFilePrefix()
    {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date());
    }

    /*
     * Application and screen state
     */

    /**
     * @return true while one of the application's activities is resumed
     */
    public static boolean isAppInForeground()
    {
        return BaseActivity.getCurrentActivity() != null;
    }

    /**
     * @return true while one of the application's activities is resumed and the screen is on
     */
    public static boolean isApplicationShown()
    {
        return isAppInForeground() && isScreenOn();
    }

    /**
     * @return true if the resumed activity is of the given class
     */
    public static boolean isActivityShowing(Class<? extends Activity> activityClass)
    {
        Activity activity = BaseActivity.getCurrentActivity();
        return activity != null && activityClass.isInstance(activity) && !activity.isFinishing();
    }

    public static boolean isFragmentActive(Fragment fragment)
    {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing();
    }

    public static boolean isScreenOn()
    {
        return ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean hasPermanentMenuKey()
    {
        return ViewConfiguration.get(getContext()).hasPermanentMenuKey();
    }

    public static boolean deviceHasMenuKey()
    {
        return hasPermanentMenuKey();
    }

    public static int getDisplayRotation()
    {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static Point getScreenSize(Context context)
    {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Activity activity)
    {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float dpToPx(float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public static int[] getLocationOnScreen(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void setImageAlpha(ImageView view, float alpha)
    {
        view.setImageAlpha(Math.round(alpha * 255));
    }

    public static void setTopMargin(View view, int margin)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    public static void setBottomMargin(View view, int margin)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }

    /**
     * @return the width and height, in pixels, of the images of file transfers in chats
     */
    public static int[] getChatFtImageSize()
    {
        return new int[] { getContext().getResources().getDimensionPixelSize(R.dimen.chat_ft_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.chat_ft_height) };
    }

    public static int getEmoticonKeyboardHeight()
    {
        String height = AppPreferences.getString(getContext(), EMOTICON_KEYBOARD_HEIGHT, null);
        return height != null ? Integer.parseInt(height)
                : getContext().getResources().getDimensionPixelSize(R.dimen.emoticon_keyboard_wrapper_dimen);
    }

    public static void setEmoticonKeyboardHeight(int height)
    {
        AppPreferences.putString(getContext(), EMOTICON_KEYBOARD_HEIGHT, String.valueOf(height));
    }

    /*
     * Keyboard and orientation
     */

    public static void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view)
    {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboardForActivity(Activity activity)
    {
        if (activity != null)
        {
            View focus = activity.getCurrentFocus();
            hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void lockPortrait(Activity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity)
    {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /*
     * Actions
     */

    public static void vibrate()
    {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
        {
            vibrator.vibrate(300);
        }
    }

    public static void copyToClipboard(String text)
    {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Shows a toast on the UI thread of the activity, unless the activity is gone.
     */
    public static void runOnUiThreadSafe(final Activity activity, final String text, final int duration)
    {
        if (activity != null && !activity.isFinishing())
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!activity.isFinishing())
                    {
                        Toast.makeText(activity, text, duration).show();
                    }
                }
            });
        }
    }

    /**
     * Starts the intent on the UI thread, from the fragment when given, unless the activity is gone.
     */
    public static void runOnUiIfAlive(final FragmentActivity activity, final ChatFragment fragment, final Intent intent)
    {
        if (activity == null || activity.isFinishing() || intent == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (activity.isFinishing())
                {
                    return;
                }
                if (fragment != null && fragment.isAdded())
                {
                    fragment.startActivity(intent);
                }
                else
                {
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens a stored file with the application that handles its type (vCards and audio files in
     * the application). The file is read off the UI thread.
     *
     * @param mimeHint the MIME type to use when the file name does not tell it, may be null
     */
    public static void openFile(FragmentActivity activity, ChatFragment fragment, FileStorePath filePath, String mimeHint)
    {
        new Thread(new FileOpenTask(filePath, mimeHint, activity, fragment)).start();
    }

    /**
     * Tells the user that the file of a transfer no longer exists.
     */
    public static void showFileDeletedDialog()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Activity activity = BaseActivity.getCurrentActivity();
                if (activity != null && !activity.isFinishing())
                {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.file_deleted_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                else
                {
                    Toast.makeText(getContext(), R.string.file_deleted_message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
