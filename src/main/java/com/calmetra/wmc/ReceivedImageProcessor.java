/*
 * Background task that turns shared image URIs into local file paths, then shares them with the
 * chosen recipients. onPreExecute enqueues a fullscreen progress dialog with a cancel button.
 * doInBackground copies or re-encodes each URI into app storage, collecting the results in
 * processedUris and skipping any that fail. onPostExecute closes the dialog by the same key
 * string, routes the files to per-number transfers, a new group chat, an existing group chat or a
 * single number, and finishes the activity.
 */
package com.calmetra.wmc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

public class ReceivedImageProcessor extends AsyncTask<Void, Void, Void> {
    private final ArrayList<Uri> imageUris;
    private final String shareText;
    private final URI[] uris;
    /**
     * Filled only by doInBackground and read in onPostExecute after it finishes; holds one entry
     * per URI that produced a path, in input order.
     */
    private ArrayList<Uri> processedUris;
    /**
     * Package-visible so that CancelProcessingListener can finish it on cancel.
     */
    final Activity activity;

    public ReceivedImageProcessor(Activity act, ArrayList<Uri> imagesSelected, URI[] recipients, String text) {
        imageUris = imagesSelected;
        activity = act;
        uris = recipients;
        shareText = text;
        processedUris = new ArrayList<Uri>();
    }

    /**
     * Runs on the UI thread before the copy starts; the cancel button's listener receives this
     * task so it can cancel it and close the activity.
     */
    @Override
    protected void onPreExecute() {
        //show loading indicator
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("converting_received_uri_files")
                .setSubtitle(activity.getString(R.string.chat_file_transfer_processing_file))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setMode(DialogOptions.DialogMode.PROGRESS)
                .setFullscreen(true)
                .addButton(activity.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new CancelProcessingListener(this))
                .build());
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Each URI is handled on its own: errors are caught inside the loop, so one bad file only
        // drops that entry.
        for (Uri uri : imageUris) {

            InputStream is = null;
            FileOutputStream fc = null;

            try {
                Uri filePath = null;

                // URIs under this provider prefix are decoded and re-encoded to a new PNG file in
                // the storage root, rather than copied byte for byte.
                if (uri.toString().startsWith("content://com.google.android.gallery3d.provider/picasa")) {
                    //copy the file so we have an uri
                    final File dstFolder = new File(StorageManager.getInstance().getRootPath());
                    final File dstFile = new File(dstFolder, "pic_" + System.currentTimeMillis());
                    fc = new FileOutputStream(dstFile);

                    //open input stream
                    is = activity.getContentResolver().openInputStream(uri);

                    // A sample size of 2 halves each dimension, so a 4000x3000 source decodes to
                    // 2000x1500, a quarter of the pixels.
                    int sampleSize = 2;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize;

                    Bitmap bmp = BitmapUtils.decodeStreamWithRetry(is, opts);

                    if (bmp != null) {

                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fc);

                        //recycle bmp
                        bmp.recycle();
                    } else {
                        // A failed decode skips this URI; the finally block still runs and hands
                        // both streams to the close helpers.
                        continue;
                    }

                    filePath = Uri.parse(dstFile.getAbsolutePath());


                } else {

                    String strUri = uri.toString();
                    // For this provider, the URI to use sits as the path segment just before an
                    // ACTUAL segment, unless the string contains mediaKey.
                    if (strUri.startsWith("content://com.google.android.apps.photos.contentprovider")) {

                        //the actual file uri is the path segment preceding the ACTUAL segment
                        if (!strUri.contains("mediaKey") && strUri.contains("ACTUAL")) {
                            String[] fileParts = uri.toString().split("/");
                            if (fileParts.length > 3) {
                                // Scans from the end, so the last ACTUAL segment wins; i stops at
                                // 1, so i - 1 is always a valid index.
                                i:
                                for (int i = fileParts.length - 1; i > 0; i--) {
                                    if (fileParts[i].equals("ACTUAL")) {
                                        try {
                                            // java.net.URI.getPath percent-decodes the segment; if
                                            // parsing fails, the original uri is kept and the loop
                                            // still ends.
                                            uri = Uri.parse(new java.net.URI(fileParts[i - 1]).getPath());
                                            break i;
                                        } catch (URISyntaxException e) {
                                            ReportManagerAPI.warn("ProcessingReceivedImages", "Could not parse uri parts: " + uri);
                                            break i;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    String filePathString = AppUtils.getFilePathFromUri(uri);
                    String extension = "";
                    if (!TextUtils.isEmpty(filePathString)) {
                        // The extension is everything from the last dot. For example,
                        // /sdcard/x/photo.jpg gives .jpg and the copy is named file_<millis>.jpg;
                        // with no dot the extension is empty.
                        extension = filePathString.contains(".") ? filePathString.substring(filePathString.lastIndexOf(".")) : "";
                    }
                    String dstFilename = "file_" + System.currentTimeMillis() + extension;
                    String copiedPath = AppUtils.copyUriToStorage(uri, dstFilename, false);

                    // When the copy returns null, the path resolved from the URI is used directly
                    // instead.
                    if (copiedPath != null) {
                        filePathString = copiedPath;
                    }

                    // The URI is dropped only when there is neither a copy nor a resolved path.
                    if (filePathString == null) {
                        continue;
                    }

                    filePath = Uri.parse(filePathString);
                }

                ReportManagerAPI.debug("ProcessingReceivedImages", "new file uri: " + filePath.toString());

                processedUris.add(filePath);

            } catch (FileNotFoundException e) {
                ReportManagerAPI.error("ProcessingReceivedImages", "error copying the gallery image, file not found");
            } catch (OutOfMemoryError e) {
                ReportManagerAPI.error("ProcessingReceivedImages", "error copying the gallery image, out of memory");
            } catch (SecurityException e) {
                ReportManagerAPI.error("ProcessingReceivedImages", "error copying the gallery image, security exception");
            } catch (IOException e) {
                ReportManagerAPI.error("ProcessingReceivedImages", "error copying file");
            } finally {
                // Runs on every path, including continue and caught errors, so streams opened in
                // the first branch are handed to the close helpers.
                AppUtils.closeQuietly(is);
                AppUtils.closeOutputQuietly(fc);
            }
        }

        return null;
    }

    /**
     * A cancelled task skips this method, so in that case the dialog and activity are handled by
     * CancelProcessingListener instead.
     */
    @Override
    protected void onPostExecute(Void result) {

        //cancel processing
        DialogManager.cancelDialog("converting_received_uri_files");

        if (activity != null) {
            shareFilesToNumbers(uris, processedUris, shareText);
            activity.finish();
        }
    }

    /**
     * Based on the numbers selected by the user it sends the file/s as a single file transfer
     * or in a group chat.
     *
     * @param uris        Destination numbers of the share action.
     * @param uriList     List of files to send.
     * @param groupchatSS Shared Subject set by the user.
     */
    private void shareFilesToNumbers(URI[] uris, ArrayList<Uri> uriList, String groupchatSS) {
        //number of recipients
        List<URI> numbers = Arrays.asList(uris);

        ReportManagerAPI.debug("ProcessingReceivedImages", "send file to numbers: " + numbers);
        //start file transfers to the numbers
        if (numbers.size() > 1) {

            //if all of them are rcs, start a groupchat and send the file transfer there,
            //otherwise, create a file transfer per number
            List<URI> cs = CapabilityFilters.filterGroupFileTransfer(numbers, null);
            // A null result, or one whose size differs from the recipient list, means not every
            // recipient passed the group file transfer filter, so the files go out as separate
            // transfers.
            if (cs == null || (cs.size() != numbers.size())) {
                //start sending files to each number
                ReportManagerAPI.debug("ProcessingReceivedImages", "start sending files to each number separatly");
                activity.startActivity(addNewTaskFlag(IntentCreator.FileTransferIntents.createFileTransferUrisIntent(activity, uriList, uris)));

            } else {

                ReportManagerAPI.debug("ProcessingReceivedImages", "start new groupchat to send file");
                // Every recipient passed the filter: a new RCS group chat is started with the
                // recipients as a set and the subject as bytes, and a null subject becomes an
                // empty one. GroupChatLaunchCallback gets this task and the file list.
                GroupChatAPI.startGroupChat(new GroupChatLaunchCallback(this, uriList), GroupChatInfo.GroupChatType.GC_TYPE_RCS, AppUtils.toHashSet(
                        uris), (groupchatSS == null ? "" : groupchatSS).getBytes());
            }
        } else if (numbers.size() == 1) {

            //we need to check if the number is a groupchat
            URI uri = numbers.get(0);
            ReportManagerAPI.debug("ProcessingReceivedImages", "single number: " + uri);

            // A null single recipient ends sharing without an intent; onPostExecute still finishes
            // the activity.
            if (uri == null) {
                return;
            }

            //if it is a groupchat, share it, otherwise, just open a file transfer with
            //the number
            if (GroupChatUtils.isGroupChatURI(uri)) {
                //sharing to groupchat
                ReportManagerAPI.debug("ProcessingReceivedImages", "share file to current existing groupchat");
                // A group chat URI receives the files inside that chat over the IM technology,
                // instead of through a one-to-one transfer.
                activity.startActivity(addNewTaskFlag(IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(activity, uriList, ChatMessage.Tech.TECH_IM, uri)));

            } else {

                //start sending files to the single number
                ReportManagerAPI.debug("ProcessingReceivedImages", "start sending files to single number");
                activity.startActivity(addNewTaskFlag(IntentCreator.FileTransferIntents.createFileTransferUrisIntent(activity, uriList, uris)));

            }

        } else {

            //unhandled, issue a warning
            ReportManagerAPI.warn("ProcessingReceivedImages", "unhandled share action");
        }
    }

    /**
     * Attach the new task flag to the given {code intent}.
     *
     * @param intent Intent.
     * @return The intent with the new task flag attached.
     */
    Intent addNewTaskFlag(Intent intent) {
        // OR-ing keeps the intent's existing flags; for example, flags of 0 become exactly
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
