package obfuscated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.chats.ChatEnums.AttachmentType;
import com.calmetra.wmc.chats.ChatEnums.ChatType;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.object.PendingFilesToTransfer;
import com.calmetra.wmc.chats.object.MmsMessageEntry;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.chats.ui.GroupChatFragment;
import com.calmetra.wmc.chats.ui.MessageComposerActivity;
import com.calmetra.wmc.chats.ui.ChatOptionChooserAdapter.ChoiceItem;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.media.camera.CameraController;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CameraCapture;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.ToStringHelper;
import com.calmetra.wmc.utils.VCardUtils;
import com.calmetra.wmc.social.SocialInviteUtils;
import com.calmetra.wmc.social.GoogleImage;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.store.StoreManager;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.TemplatedEntry;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.filemanager.FileManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.mms.util.MmsConverter;
import com.dortatra.wcl.sdk.mms.util.Utils;
import com.dortatra.wcl.util.KitKatHelper;
import com.dortatra.wcl.vcard.VCard;
import com.dortatra.wcl.vcard.VCardGlobals;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Drives outgoing file sharing for one chat host. It builds the share dialog, turns picked content
 * into file store paths, checks sizes and sends through FileTransferManager, one queued file at a
 * time. It also passes transfer events to the host, but only after subscribeEvents or
 * subscribeEventsFor.
 */
public class FileTransferController implements FileTransferAPI.EventFileTransferIncomingCallback,
        FileTransferAPI.EventFileTransferStateChangedCallback
{
    /**
     * Class that wraps a {@link com.dortatra.wcl.sdk.filestore.FileStorePath.View} with an estimated size value.
     */
    public static class ViewWrapper
    {
        /**
         * Constant with the default value for the view type
         */
        public static ViewWrapper DEFAULT = new ViewWrapper(FileStorePath.View.ORIGINAL);

        /**
         * The view type
         */
        public FileStorePath.View view;

        /**
         * The estimated size for the given view type
         */
        public long estimatedSize;

        /**
         * Class constructor
         *
         * @param view The view to represent
         */
        public ViewWrapper(FileStorePath.View view)
        {
            this.view = view;
            estimatedSize = 0;
        }

        /**
         * Class constructor
         *
         * @param view          The view to represent
         * @param estimatedSize The estimated size for the give view
         */
        public ViewWrapper(FileStorePath.View view, long estimatedSize)
        {
            this.view = view;
            this.estimatedSize = estimatedSize;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            ViewWrapper that = (ViewWrapper) o;

            // Equality and hash use only the view, so two wrappers with different estimated sizes
            // are equal. contains, indexOf and remove on wrapper lists therefore match by view
            // alone.
            return view == that.view;
        }

        @Override
        public int hashCode()
        {
            return view.hashCode();
        }

        @Override
        public String toString()
        {
            return "ViewWrapper{" +
                    "view=" + view +
                    ", estimatedSize=" + estimatedSize +
                    '}';
        }
    }

    private static final String TAG = "FileTransferController";

    private ChatMessage.Tech currentTech;

    private URI groupChatUri;

    Set<URI> contactNumbers = null;

    List<PendingFilesToTransfer> pendingFiles = new ArrayList<>();

    private boolean showSizeDialogs = true;

    URI peerUri;

    FileTransferHost callback;

    ResizeTask resizeTask;

    boolean sizeWarningShown;

    ChatType lastShareType;

    AttachmentType shareAction;

    public FileTransferController(FileTransferHost callback)
    {
        this.callback = callback;
        this.peerUri = null;
    }

    public FileTransferController(FileTransferHost callback, URI peerUri)
    {
        this.callback = callback;
        if (peerUri != null)
        {
            // A URI whose username is a valid number is rebuilt from that username, keeping the
            // alias. Any other URI is used as given, and null leaves peerUri null.
            if (!TextUtils.isEmpty(peerUri.getUsername()) && PhoneNumberUtils.isValidNumber(peerUri.getUsername()))
            {
                this.peerUri = new URI(peerUri.getUsername());
                this.peerUri.setAlias(peerUri.getAlias());
            }
            else
            {
                this.peerUri = peerUri;
            }
        }
    }

    public FileTransferController(FileTransferHost callback, URI peerUri, Bundle savedInstanceState)
    {
        this(callback, peerUri);
        // savedInstanceState must not be null, because restoreState reads from it without
        // checking.
        restoreState(savedInstanceState);
    }

    /**
     * Resumes the pending file transfers
     */
    public void resumeTransfers()
    {
        ReportManagerAPI.debug(TAG, "resumeTransfers()");
        if (pendingFiles != null && !pendingFiles.isEmpty())
        {
            // startNextFileTransfer removes the head entry before starting the next one. On
            // resume, the entry at index 0 is therefore treated as already handled.
            startNextFileTransfer(currentTech, -1, groupChatUri);
        }
        else
        {
            // This also replaces a list left null by restoreState.
            pendingFiles = new ArrayList<>();
        }
    }

    /**
     * Save current state
     *
     * @param outState
     */
    public void saveState(Bundle outState)
    {
        ReportManagerAPI.debug(TAG, "onSaveInstanceState()");
        if (pendingFiles != null && !pendingFiles.isEmpty())
        {
            // Pending-transfer details are saved only while files are queued. shareAction is
            // always saved.
            outState.putSerializable("extra.contact.numbers", contactNumbers != null ? new HashSet<>(contactNumbers) : null);
            outState.putParcelableArrayList("extra.pending.files.to.transfer", pendingFiles != null ? new ArrayList<>(pendingFiles) : null);
            outState.putSerializable("extra.tech", currentTech);
            outState.putSerializable("extra_gc_uri", groupChatUri);
        }
        outState.putSerializable("extra_share_action", shareAction);
    }

    /**
     * Restore the saved state
     *
     * @param savedInstanceState
     */
    public void restoreState(Bundle savedInstanceState)
    {
        ReportManagerAPI.debug(TAG, "onRestoreInstanceState()");
        if (savedInstanceState.getSerializable("extra.contact.numbers") != null)
        {
            this.contactNumbers = new HashSet<>((Set<URI>) savedInstanceState.getSerializable("extra.contact.numbers"));
        }
        // This is null when nothing was saved.
        this.pendingFiles = savedInstanceState.getParcelableArrayList("extra.pending.files.to.transfer");
        this.currentTech = (ChatMessage.Tech) savedInstanceState.getSerializable("extra.tech");
        this.groupChatUri = (URI) savedInstanceState.getSerializable("extra_gc_uri");
        shareAction = (AttachmentType) savedInstanceState.getSerializable("extra_share_action");
    }

    /**
     * Gets the transfer limit
     * @return the transfer limit
     */
    private int getTransferLimit()
    {
        return FileTransferManager.getInstance().getChatThumbnailHeight(WmcApplication.getContext());
    }

    /**
     * Sets the screen that shows the transfers; a null host drops the callbacks until one is set
     * again.
     */
    public void setListener(FileTransferHost callback)
    {
        this.callback = callback;
    }

    /**
     * Subscribe to file transfer events
     */
    public void subscribeEvents()
    {
        ReportManagerAPI.debug(TAG, "resume()");
        FileTransferAPI.subscribeFileTransferStateChangedEvent(this);
        FileTransferAPI.subscribeIncomingFileTransferEvent(this);
    }

    /**
     * Subscribe to file transfer URI-filtered events
     *
     * @param uri
     */
    public void subscribeEventsFor(URI uri)
    {
        ReportManagerAPI.debug(TAG, "resume(URI) | URI = " + uri);
        FileTransferAPI.subscribeFilteredFileTransferStateChangedEvent(this, uri);
        FileTransferAPI.subscribeFilteredIncomingFileTransferEvent(this, uri);
    }

    /**
     * Unsubscribe to file transfer events
     */
    public void unsubscribeEvents()
    {
        ReportManagerAPI.debug(TAG, "pause()");
        // Both plain and URI-filtered subscriptions are removed, so this undoes either subscribe
        // method.
        FileTransferAPI.unsubscribeFileTransferStateChangedEvent(this);
        FileTransferAPI.unsubscribeIncomingFileTransferEvent(this);
        FileTransferAPI.unsubscribeFilteredFileTransferStateChangedEvent(this);
        FileTransferAPI.unsubscribeFilteredIncomingFileTransferEvent(this);
    }

    /**
     * Notification that the file transfer has been changed state
     *
     * @param fileTransferInfo The file transfer information
     */
    @Override
    public void onEventFileTransferStateChanged(FileTransferInfo fileTransferInfo)
    {
        if (callback == null)
        {
            ReportManagerAPI.debug(TAG, "onEventFileTransferStateChanged() mFileTransferControllerCallback is NULL");
        }
        else
        {
            ReportManagerAPI.debug(TAG, "File transfer received from " + fileTransferInfo.getPeer() + " tech: " + fileTransferInfo.getTech().toString() + " ID: " + fileTransferInfo.getId() + " isIncoming: " + fileTransferInfo.isIncoming());
            callback.showFileTransfer(fileTransferInfo);

            if (FileTransferUtils.isTransferFailed(fileTransferInfo))
            {
                // A failed transfer closes any dialog queued under this id.
                DialogManager.cancelDialog("No space available");
            }
        }
    }

    /**
     * Notification that we have received an incoming file transfer, maybe this is a previously failed
     * incoming file transfer if result == FT_NOT_ENOUGH_SPACE_AVAILABLE
     *
     * @param fileTransferInfo The file transfer information
     * @param result           The result/reason of the incoming file transfer
     */
    @Override
    public void onEventIncomingFileTransfer(FileTransferInfo fileTransferInfo, int result)
    {
        ReportManagerAPI.debug(TAG, "onEventIncomingFileTransfer. fileTransferInfo=" + ToStringHelper.toFileTransferInfoString(fileTransferInfo) + " flags=" + result);
        if (callback == null)
        {
            ReportManagerAPI.warn(TAG, "onEventIncomingFileTransfer. mFileTransferControllerCallback is NULL");
        }
        else
        {
            // A transfer that failed for lack of space is hidden rather than shown.
            if (result == FileTransferDefinitions.FileTransferAdditionalStatusCode.FT_NOT_ENOUGH_SPACE_AVAILABLE.value())
            {
                callback.hideFileTransfer(fileTransferInfo);
            }
            else
            {
                callback.showFileTransfer(fileTransferInfo);
            }
        }
    }

    /**
     * Handle intent
     *
     * @param action
     * @param bundle
     * @return true if the action is supported, false otherwise
     */
    public boolean handleIncomingAction(String action, Bundle bundle, ChatMessage.Tech currentTech)
    {
        if (callback == null)
        {
            return false;
        }

        // Reset the warning dialog flag
        showSizeDialogs = true;

        this.currentTech = currentTech;
        if ("com.singtel.wavee.release.intent.action.ACTION_START_FT_FROM_URI".equals(action))
        {
            List<Uri> pickedFilesList = bundle.getParcelableArrayList("com.singtel.wavee.release.intent.extra.FILE_URI");
            if (pickedFilesList == null || pickedFilesList.isEmpty())
            {
                // Returning true marks the action as handled even when nothing is sent.
                return true;
            }

            // Check the number of images selected and show a dialog when exceeds a hardcoded limit
            if (pickedFilesList.size() > 6)
            {
                ReportManagerAPI.error(TAG, "selected number of images is higher than limit");
                showMaxFilesDialog();
                return true;
            }

            if (!StorageManager.getInstance().isStorageAvailable())
            {
                DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
                return true;
            }

            // A recipient set takes precedence. Otherwise a single number is used, and only that
            // single URI can mark the share as a group chat.
            contactNumbers = (HashSet<URI>) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            URI groupChatURI = null;
            if (contactNumbers == null || contactNumbers.isEmpty())
            {
                URI uri = (URI) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");

                if (uri == null)
                {
                    return true;
                }

                contactNumbers = new HashSet<>();
                contactNumbers.add(uri);

                if (GroupChatUtils.isGroupChatURI(uri))
                {
                    // This URI could be a group chat one
                    groupChatURI = uri;
                }
            }

            sendUris(currentTech, groupChatURI, pickedFilesList.toArray(new Uri[pickedFilesList.size()]));
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_START_DROPBOX_FT".equals(action))
        {
            ArrayList<Uri> dropBoxIntents = bundle.getParcelableArrayList("com.singtel.wavee.release.intent.extra.FILE_URI");
            // -1 marks a missing size. Negative sizes and empty lists are ignored.
            long size = bundle.getLong("com.singtel.wavee.release.intent.extra.EXTRA_DROPBOX_FILE_SIZE", -1);
            URI groupChatURI = null;
            if (dropBoxIntents == null || dropBoxIntents.isEmpty() || size < 0)
            {
                return true;
            }

            contactNumbers = (HashSet<URI>) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
            if (contactNumbers == null || contactNumbers.isEmpty())
            {
                URI uri = (URI) bundle.getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");

                if (uri == null)
                {
                    return true;
                }
                contactNumbers = new HashSet<>();
                contactNumbers.add(uri);

                if (GroupChatUtils.isGroupChatURI(uri))
                {
                    // This URI could be a group chat one
                    groupChatURI = uri;
                }
            }

            handleDropboxFileTransfer(dropBoxIntents, size, groupChatURI, currentTech);
        }
        else if ("com.singtel.wavee.release.intent.action.START_FT_FILE_PICKER".equals(action))
        {
            if (callback.getChatData() != ChatType.NONE)
            {
                shareToCurrentPeer(callback.getChatData(), currentTech);
            }
        }
        else if ("com.singtel.wavee.release.intent.action.ACTION_START_STICKER_FT".equals(action))
        {
            if (!StorageManager.getInstance().isStorageAvailable())
            {
                DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
                // Unlike the other actions, unavailable storage returns false here.
                return false;
            }
            sendStickerFromBundle(currentTech, bundle);
        }
        else if ("com.singtel.wavee.release.intent.extra.ACTION_START_GOOGLE_IMAGES_FT".equals(action))
        {
            if (bundle != null)
            {
                ArrayList<GoogleImage> imagesSelected = bundle.getParcelableArrayList("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE");

                if (imagesSelected == null)
                {
                    ReportManagerAPI.error(TAG, "null google image list, impossible to share");
                    return true;
                }

                // Check the number of images selected and show a dialog when exceeds a hardcoded limit
                if (imagesSelected.size() > 6)
                {
                    ReportManagerAPI.error(TAG, "selected number of images is higher than limit");
                    showMaxFilesDialog();
                    return true;
                }

                ReportManagerAPI.debug(TAG, "request share " + imagesSelected.size() + " google images");
                for (GoogleImage googleImage : imagesSelected)
                {
                    ReportManagerAPI.debug(TAG, "request share google image: " + googleImage);
                    FileStorePath tempFilePath = new FileStorePath(googleImage.getImageLink(), FileStorePath.View.ORIGINAL);
                    FileTransferManager.getInstance().startFileTransfer(peerUri, tempFilePath, null, null, false, currentTech);
                }
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Handle action result
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Result information
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        if (callback == null)
        {
            return;
        }

        // Reset the warning dialog flag
        showSizeDialogs = true;

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            ReportManagerAPI.debug(TAG, "handleActivityResult. requestCode " + requestCode + "; resultCode=" + resultCode + "; tech=" + currentTech + "; gcUri=" + groupChatUri);

            switch (requestCode)
            {
                case 1:
                {
                    // CameraCapture.outputFile must still point at the capture. It is registered
                    // with storage before sending.
                    StorageManager.getInstance().registerFile(CameraCapture.outputFile.getPath());
                    FileStorePath capturedFilePath = new FileStorePath(CameraCapture.outputFile.getPath(), FileStorePath.View.ORIGINAL);
                    sendFileTransfer(capturedFilePath, null, FileTypes.getMediaTypeFromUrl(capturedFilePath.getPath()), currentTech, groupChatUri, false);
                    break;
                }

                case 2:
                    // An explicit size queues the photo with that view. Without one, the photo
                    // goes through the resize flow.
                    if (data.hasExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE"))
                    {
                        sendFromUri(data.<Uri>getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE"),
                                (FileTransferConfig.ThumbnailSize) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.IMAGE_SIZE"),
                                currentTech, groupChatUri);
                    }
                    else
                    {
                        sendUris(currentTech, groupChatUri, data.<Uri>getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE"));
                    }
                    break;

                case 3:
                    if (data.hasExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO"))
                    {
                        String filePath = AppUtils.getFilePathFromUri(data.<Uri>getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO"));
                        FileStorePath tempFilePath = new FileStorePath(filePath, FileStorePath.View.ORIGINAL);
                        sendFileTransfer(tempFilePath, null, FileTypes.getMediaTypeFromUrl(tempFilePath.getPath()), currentTech, groupChatUri, false);
                    }
                    break;

                case 4:
                    sendFromUri(data.<Uri>getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO"),
                            FileTransferConfig.ThumbnailSize.ORIGINAL, currentTech, groupChatUri);
                    break;

                // Code 5 accepts any type, while 47, 48 and 49 limit the pick to audio, image and
                // video.
                case 5:
                case 47:
                case 48:
                case 49:
                    handleFileBrowserIntent(data, currentTech, groupChatUri, requestCode);
                    break;

                case 6:
                    // sendAudioCapture starts this request. The file comes back as a URI string.
                    sendUris(currentTech, groupChatUri, Uri.parse(data.getStringExtra("com.singtel.wavee.release.intent.extra.FILE_URI")));
                    break;

                case 18:
                {
                    String filePath = data.getStringExtra("com.singtel.wavee.release.intent.extra.FILE_PATH");
                    FileStorePath tempFilePath = new FileStorePath(filePath, FileStorePath.View.ORIGINAL);
                    sendFileTransfer(tempFilePath, null, FileTypes.getMediaTypeFromUrl(tempFilePath.getPath()), currentTech, groupChatUri, false);
                    break;
                }

                case 20:
                    sendStickerFromBundle(currentTech, data.getExtras());
                    break;

                case 25:
                {
                    ArrayList<String> selectedPaths = data.getStringArrayListExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS");
                    // The first selected path is used; without any, the intent's data URI is used.
                    resolveUriAndSend(selectedPaths != null && !selectedPaths.isEmpty()
                            ? AppUtils.getUriForPath(selectedPaths.get(0)) : data.getData(), currentTech, 25, groupChatUri);
                    break;
                }

                case 29:
                    handleDropboxResult(new DropboxHelper.Entry(data), groupChatUri, currentTech);
                    break;

                case 33:
                {
                    ArrayList<GoogleImage> imagesSelected = data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE");

                    if (imagesSelected == null)
                    {
                        ReportManagerAPI.error(TAG, "null google image list, impossible to share");
                        break;
                    }

                    for (GoogleImage googleImage : imagesSelected)
                    {
                        FileStorePath imagePath = new FileStorePath(googleImage.getImageLink(), FileStorePath.View.ORIGINAL);
                        FileTransferManager.getInstance().startFileTransfer(peerUri, imagePath, null, null, false, currentTech);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    public boolean isIntentFileAllowed(Intent data, int requestCode)
    {
        if (data == null)
        {
            return false;
        }

        Uri uri = data.getData();
        if (uri == null)
        {
            return true;
        }
        FileStorePath uriPath = AppUtils.toFileStorePath(uri);

        return isMediaTypeAllowedForCode(FileTypes.getMediaTypeFromUrl(uriPath.getPath()), requestCode);
    }

    /**
     * Handle the intent used to pick a file to send
     */
    private void handleFileBrowserIntent(Intent data, ChatMessage.Tech currentTech, URI groupChatUri, int requestCode)
    {
        // The picked files either come as paths in the intent extras or as the intent data
        ArrayList<String> tempSelectedUris = data.getStringArrayListExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS");
        if (tempSelectedUris != null && !tempSelectedUris.isEmpty())
        {
            ArrayList<Uri> uriList = new ArrayList<>();
            for (String filePath : tempSelectedUris)
            {
                Uri uri = AppUtils.getUriForPath(filePath);
                if (uri != null)
                {
                    uriList.add(uri);
                }
            }

            // A multi-file pick is replayed as a send-from-URI action, so the file count limit and
            // storage check of handleIncomingAction apply. The media type check for the request
            // code does not.
            Intent intent;
            if (groupChatUri == null)
            {
                intent = IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(callback.getActivity(),
                        uriList, currentTech, peerUri);
            }
            else
            {
                intent = IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(callback.getActivity(),
                        uriList, currentTech, groupChatUri);
            }
            handleIncomingAction(intent.getAction(), intent.getExtras(), currentTech);
        }
        else
        {
            Uri uri = data.getData();
            FileStorePath uriPath = AppUtils.toFileStorePath(uri);

            // A single pick of the wrong type is refused with a toast.
            if ((uriPath != null) && !isMediaTypeAllowedForCode(FileTypes.getMediaTypeFromUrl(uriPath.getPath()), requestCode))
            {
                if (callback.getActivity() != null)
                {
                    // Do not show the file/image/audio/video if it is not valid
                    Toast.makeText(callback.getActivity(), R.string.chat_file_transfer_incorrect_type, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            else
            {
                if (uriPath == null)
                {
                    // Code 5 is passed here, so the resolved file takes the default send branch.
                    resolveUriAndSend(uri, currentTech, 5, groupChatUri);
                }
                else if ("com.google.android.apps.docs.storage".equals(uri.getAuthority()))
                {
                    // Files from this authority are stored on a background thread before sending.
                    resolveInBackground(uri, uriPath.getPath(), FileTypes.getMediaTypeFromUrl(uriPath.getPath()), currentTech, requestCode, groupChatUri);
                }
                else
                {
                    sendFileTransfer(uriPath, null, FileTypes.getMediaTypeFromUrl(uriPath.getPath()), currentTech, groupChatUri, false);
                }
            }
        }
    }

    /**
     * Handle a sticker share intent
     *
     * @param currentTech  the technology to use for the sticker sharing
     * @param stickerExtra the bundle of data containing the sticker information
     */
    private void sendStickerFromBundle(ChatMessage.Tech currentTech, Bundle stickerExtra)
    {
        boolean isSelfie = stickerExtra.getBoolean("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", false);
        String stickerPath = stickerExtra.getString("com.singtel.wavee.release.intent.extra.STICKER");
        String stickerPreview = stickerExtra.getString("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW");
        FileStorePath fileStorePath = new FileStorePath(stickerPath, FileStorePath.View.ORIGINAL);
        sendSticker(currentTech, fileStorePath, stickerPreview, isSelfie);
    }

    /**
     * Share a sticker
     *
     * @param currentTech   the technology to use for the sticker sharing
     * @param filePath      the absolute path for the sticker to send
     * @param previewPath   the absolute path for the preview of the selfie sticker to send
     * @param isSelfieStick defines if the sticker to send is a selfie sticker or not
     */
    private void sendSticker(ChatMessage.Tech currentTech, FileStorePath filePath, String previewPath, boolean isSelfieStick)
    {
        // Stickers are never sent over SMS; only a warning is logged.
        if (FileTransferUtils.shouldUseSmsTransfer(currentTech))
        {
            // sending stickers via SMS is not supported
            ReportManagerAPI.warn(TAG, "current tech not supported for sending stickers: " + currentTech);
        }
        else
        {
            // A remote sticker that is not stored yet is copied from the store into its file store path
            if (!isSelfieStick && FileStore.isHTTP(filePath) && !FileStore.exists(filePath))
            {
                // Get the sticker object
                Sticker sticker = StoreManager.getInstance().findItem(BasePackage.PackageType.STICKERS, previewPath);

                // Without the store entry the sticker cannot be copied, and nothing is sent.
                if (sticker == null)
                {
                    ReportManagerAPI.error(TAG, "Failed preparing the sticker for sharing it");
                    return;
                }

                FileStorePath compressedFilePath = StoreUtils.resolvePath(sticker.getStickerId(), filePath, false);
                // the store's folder for remote files may not exist yet
                new File(FileStore.fullpath(filePath)).getParentFile().mkdirs();
                AppUtils.copyFile(FileStore.fullpath(compressedFilePath), FileStore.fullpath(filePath));
            }

            // Create the media type
            FileStorePath previewFilePath = isSelfieStick && !TextUtils.isEmpty(previewPath) ? new FileStorePath(previewPath, FileStorePath.View.ORIGINAL) : null;
            MediaType mediaType = FileTypes.getMediaTypeFromName(filePath.getPath());
            // The subtype tells selfie stickers apart from basic ones.
            mediaType.setSubtype(isSelfieStick ? "selfie-sticker" : "basic-sticker");
            FileTransferManager.getInstance().startFileTransfer(peerUri, filePath, mediaType, previewFilePath, isSelfieStick, currentTech);
        }
    }

    /**
     * Handle a sharing from Dropbox
     *
     * @param result       The Dropbox result object
     * @param groupChatUri the target Group Chat URI for the shared content
     * @param currentTech  the flag defining which tech should be used while sharing
     */
    private void handleDropboxResult(DropboxHelper.Entry result, URI groupChatUri, ChatMessage.Tech currentTech)
    {
        List<Uri> dropboxFileAndThumb = new ArrayList<>();
        Collections.addAll(dropboxFileAndThumb, new Uri[]{result.getUri(), ThumbnailProviderHolder.getInstance().getThumbnail(result)});

        handleDropboxFileTransfer(dropboxFileAndThumb, result.getSize(), groupChatUri, currentTech);
    }

    /**
     * Handle a file transfer from Dropbox
     *
     * @param dropboxFileAndThumb URI list with the dropbox file and thumbnail
     * @param fileSize            the size of the file to send
     * @param groupChatUri        the target Group Chat URI for the shared content
     * @param currentTech         the flag defining which tech should be used while sharing
     */
    void handleDropboxFileTransfer(List<Uri> dropboxFileAndThumb, long fileSize, URI groupChatUri, ChatMessage.Tech currentTech)
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "handleDropboxFileTransfer");

        // Both the file and its thumbnail are needed
        if (dropboxFileAndThumb == null || dropboxFileAndThumb.size() < 2 || fileSize < 0)
        {
            return;
        }
        // Index 0 is the file and index 1 its thumbnail, the order used in handleDropboxResult.
        Uri fileUri = dropboxFileAndThumb.get(0);
        Uri fileUriThumb = dropboxFileAndThumb.get(1);

        // Check if the peer is blocked before start sending the file
        if (peerUri != null && BlackListManager.getInstance().isBlockedForService(peerUri, ServiceFeature.FILE_TRANSFER))
        {
            // A blocked peer gets a dialog whose runnable resumes this transfer.
            BlackListUtils.showBlockedDialog(peerUri, new SendFileRunnable(this, dropboxFileAndThumb, fileSize, groupChatUri, currentTech), ServiceFeature.FILE_TRANSFER);
        }
        else
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "handleDropboxFileTransfer - file size: " + fileSize);
            if (checkDropboxFileSize(fileUri, fileUriThumb, fileSize, groupChatUri, currentTech))
            {
                DownloadDropboxThumbnailTask downloadThumb = new DownloadDropboxThumbnailTask(fileUri, fileUriThumb, groupChatUri, peerUri, contactNumbers);
                downloadThumb.execute();
            }
        }
    }


    /**
     * Checks if the restrictions for the given MediaType allow it to be shared in a specific request code
     *
     * @param mediaType   the MediaType to verify
     * @param requestCode the request code for which the MediaType should be verified
     * @return true if the MediaType is allowed for the request code given; false otherwise
     */
    private boolean isMediaTypeAllowedForCode(MediaType mediaType, int requestCode)
    {
        switch (requestCode)
        {
            // Code 5 accepts any type, and unknown codes accept nothing.
            case 5:
                return true;
            case 47:
                return FileTypes.isAudio(mediaType);
            case 48:
                return FileTypes.isImage(mediaType);
            case 49:
                return FileTypes.isVideo(mediaType);
            default:
                return false;
        }
    }

    /**
     * Check if the size of the Dropbox file is valid
     *
     * @param fileUri      the Dropbox file Uri
     * @param fileUriThumb the Dropbox file Thumbnail
     * @param fileSize     the size of the file to send
     * @param groupChatUri the target Group Chat URI for the shared content
     * @param currentTech  the flag defining which tech should be used while sharing
     * @return true if the size is valid to be sent, false otherwise
     */
    private boolean checkDropboxFileSize(Uri fileUri, Uri fileUriThumb, long fileSize, URI groupChatUri, ChatMessage.Tech currentTech)
    {
        if (callback == null)
        {
            return false;
        }

        FileTransferUtils.FileSizeStatus sizeStatus = FileTransferUtils.checkFileSizeLimit(fileSize, currentTech);
        FileStorePath file = new FileStorePath(fileUri.toString(), FileStorePath.View.ORIGINAL);
        // Returns true only for statuses other than EMPTY, TOO_BIG and BIG. Each of those shows a
        // dialog and stops here; the OK action of the BIG dialog continues the upload.
        switch (sizeStatus)
        {
            case EMPTY:
            {
                DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                        .setInputText("File size allowed_" + file)
                        .setSubtitle(callback.getActivity().getString(R.string.chat_file_transfer_warning_title))
                        .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                        .setPositiveButton(callback.getActivity().getString(R.string.chat_file_transfer_empty_file))
                        .setFullscreen(true)
                        .addButton(callback.getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new DropboxEmptyFileCancelAction(this));

                // Picking another file is offered only when no recipients came with the request.
                if (contactNumbers == null)
                {
                    builder.addButton(callback.getActivity().getString(R.string.dialog_pick_another), DialogButton.ButtonType.BUTTON_POSITIVE, new DropboxSendPendingCallback(this, currentTech));
                }

                DialogManager.enqueue(builder.build());
            }
            return false;
            case TOO_BIG:
                if (showSizeDialogs)
                {
                    DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                            .setInputText("File size allowed_" + file)
                            .setSubtitle(callback.getActivity().getString(R.string.file_transfer_size_exceeded))
                            .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                            .setPositiveButton(callback.getActivity().getString(R.string.chat_file_transfer_send_max_size_alert, AppUtils.formatFileSize((float) ConfigurationCache.INSTANCE.getMaxFileTransferSize())))
                            .setFullscreen(true)
                            .addButton(callback.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_NEGATIVE, new AcknowledgeDialogAction(this))
                            .build());

                    showSizeDialogs = false;
                }
                return false;
            case BIG:
                DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                        .setInputText("File size allowed")
                        .setSubtitle(callback.getActivity().getString(R.string.chat_file_transfer_warning_title))
                        .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                        .setPositiveButton(callback.getActivity().getString(R.string.chat_file_transfer_send_size_alert, AppUtils.formatFileSize((float) ConfigurationCache.INSTANCE.getFileTransferWarnSize())))
                        .setFullscreen(true)
                        .addButton(callback.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new UploadFileAction(this, fileUri, fileUriThumb, groupChatUri));

                builder.addButton(callback.getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new ConfirmDialogAction(this));
                DialogManager.enqueue(builder.build());
                return false;
            default:
                return true;
        }
    }

    /**
     * Forward a file transfer entry
     *
     * @param destination the destination URI of the forwarding
     * @param entry       the file transfer entry to forward
     */
    public void forwardFileTransfer(URI destination, Entry entry)
    {
        if (callback == null || !(entry instanceof FileTransferEntry))
        {
            return;
        }

        TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
        FileTransferInfo fileTransferInfo = fileTransfer.getData();

        FileStorePath filePath = fileTransferInfo.getFilePath();
        ReportManagerAPI.debug(TAG, "forwardFileTransfer: filePath = " + ToStringHelper.toFileStorePathString(filePath)
                + " | view = " + filePath.getView());

        if (!fileTransferInfo.isIncoming())
        {
            // if the file transfer is not incoming we must force use the original view of the image attached
            // to the original entry
            filePath.setView(FileStorePath.View.ORIGINAL);
        }

        // Create URI
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse(FileStore.fullpath(filePath)));

        if (FileTypes.isVcardFileName(fileTransferInfo.getFileName()))
        {
            // Forward a contact
            startActivitySafe(IntentCreator.VCardIntents.createVCardShareUrisIntent(callback.getActivity(), uris, destination));
        }
        else
        {
            // Forward a file transfer
            startActivitySafe(IntentCreator.FileTransferIntents.createFileTransferUrisIntent(callback.getActivity(), uris,
                    destination));
        }
    }

    /**
     * Opens the sticker of a file transfer entry towards the given destination
     *
     * @param destination the destination URI
     * @param entry       the file transfer entry
     */
    public void forwardSticker(URI destination, Entry entry)
    {
        if (this.callback == null || !(entry instanceof FileTransferEntry))
        {
            return;
        }

        TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
        FileTransferInfo fileTransferInfo = fileTransfer.getData();
        boolean isSelfieStick = FileTypes.isSelfieSticker(fileTransferInfo.getFileType());
        FileStorePath filePath = fileTransferInfo.getFilePath();
        FileStorePath thumbnailFilePath = fileTransferInfo.getThumbnailPath();
        startActivitySafe(IntentCreator.FileTransferIntents.createStickerGroupRouteIntent(this.callback.getActivity(),
                FileStore.fullpath(filePath), FileStore.fullpath(thumbnailFilePath), isSelfieStick, destination));
    }


    void sendFilesWithProgress(FileStorePath tempFilePath, FileStorePath thumbnailFileStorePath,
            MediaType contentType, ChatMessage.Tech currentTech, URI groupChatUri, Uri... uris)
    {
        // Nothing happens without an activity: no dialog is shown and no task is started.
        Activity activity = callback.getActivity();
        if(activity != null)
        {
            DialogOptions waitDialog = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("File transfer in progress_" + tempFilePath)
                    .setSubtitle(activity.getString(R.string.chat_file_transfer_processing_file))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setMode(DialogOptions.DialogMode.PROGRESS)
                    .setFullscreen(true)
                    .addButton(activity.getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
                            new CancelStorageCallback(this))
                    .build();
            DialogManager.enqueue(waitDialog);

            FileViewsResultCallback completion =
                    new FileViewsResultCallback(this, tempFilePath, thumbnailFileStorePath, contentType,
                            currentTech, groupChatUri);
            // Reset the warning dialog flag
            showSizeDialogs = true;
            // The task is named after the progress dialog's id, and it is kept in resizeTask.
            resizeTask =
                    new ResizeTask(waitDialog.getInputText(), callback, completion, currentTech, uris);
            resizeTask.start();
        }
    }

    void sendFileTransfer(FileStorePath tempFilePath, FileStorePath thumbnailFileStorePath, MediaType contentType,
            ChatMessage.Tech currentTech, URI groupChatUri, boolean isPendingFile)
    {
        // Only SMS transfer restricts file types. A rejected file is skipped and the queue moves
        // on to the next one.
        if (checkUnsupportedFile(tempFilePath, currentTech))
        {
            startNextFileTransfer(currentTech, -1, groupChatUri);
            return;
        }

        String filePath = null;
        String fileName = null;
        if (tempFilePath != null)
        {
            // An unreadable path is reported and skipped, and the queue still advances so later
            // files are sent.
            if (tempFilePath.getPath() == null)
            {
                ReportManagerAPI.debug(TAG, "Unable to get filePath, filePath = null");
                startNextFileTransfer(currentTech, -1, groupChatUri);
                Toast.makeText(callback.getActivity(), R.string.error_code_error, Toast.LENGTH_SHORT).show();
                return;
            }
            filePath = FileStore.fullpath(tempFilePath);
            fileName = FileStore.filename(tempFilePath);
        }

        String fileStorePaththumbnail = null;
        if (thumbnailFileStorePath != null)
        {
            fileStorePaththumbnail = FileStore.fullpath(thumbnailFileStorePath);
        }

        // Check if the peer is blocked before start sending the file
        if (peerUri != null && BlackListManager.getInstance().isBlockedForService(peerUri, ServiceFeature.FILE_TRANSFER))
        {
            // A blocked peer gets a dialog whose callback restarts this send; nothing is sent
            // before that.
            BlackListUtils.showBlockedDialog(peerUri, new ActivityUiRunnable(this, tempFilePath, thumbnailFileStorePath,
                    contentType, currentTech, groupChatUri, isPendingFile), ServiceFeature.FILE_TRANSFER);
        }
        else if (FileTypes.isMmsFileName(fileName))
        {
            // convert the file to the mms format and send
            String mmsPath = convertToMmsFile(filePath);

            // When conversion fails nothing is sent.
            if (mmsPath != null)
            {
                FileStorePath filePathApp = new FileStorePath(mmsPath, FileStorePath.View.ORIGINAL);
                FileTransferManager.getInstance().sendFile(peerUri, filePathApp, contentType, null, currentTech);
            }
        }
        else if (FileTransferUtils.shouldUseSmsTransfer(currentTech))
        {
            // Images are compressed before being converted to MMS
            File mFile = new File(filePath);
            String mms;
            if (FileTypes.isImageFileName(fileName))
            {
                // Images pass through compressImage with 256000L before being wrapped as MMS.
                // Other files are wrapped as they are.
                String smallImage = StorageManager.getInstance().compressImage(mFile, 256000L);
                File imageFile = new File(smallImage);
                mms = buildMmsFile(imageFile);
            }
            else
            {
                mms = buildMmsFile(mFile);
            }

            ReportManagerAPI.debug(TAG, "mms file path str: " + mms);
            FileStorePath filePathApp = new FileStorePath(mms, FileStorePath.View.ORIGINAL);
            if(filePathApp != null)
            {
                // Without a peer nothing is sent on this path.
                if (peerUri != null)
                {
                    // The queue advances only when the size check passes. Otherwise the size
                    // dialog's actions take over.
                    if (checkFileSizeAndSend(filePathApp, contentType, currentTech, groupChatUri))
                    {
                        FileStorePath thumbnailPath = BitmapUtils.getThumbnail(filePath, getTransferLimit());
                        FileTransferManager.getInstance().sendFile(peerUri, filePathApp, contentType, thumbnailPath, currentTech);
                        startNextFileTransfer(currentTech, -1, groupChatUri);
                    }
                }
            }
        }
        else
        {
            // Stickers skip the empty-file check.
            if (FileTypes.isSticker(contentType) || validateTransferSize(tempFilePath, currentTech, groupChatUri))
            {
                ReportManagerAPI.debug(TAG, "fullPath: " + filePath + " fullPathThumb: " + fileStorePaththumbnail + " contentType: " + contentType);
                // Stickers and already queued files go straight to the background sender. Any
                // other file goes through sendPath, which runs the resize analysis and may ask the
                // user for a size.
                if (!FileTypes.isSticker(contentType) && !isPendingFile)
                {
                    sendPath(currentTech, groupChatUri, tempFilePath.getPath());
                }
                else
                {
                    sendImageThread(filePath, contentType, currentTech, groupChatUri);
                }
            }
        }
    }

    /**
     * Re-send the file transfer
     *
     * @param chatFragment
     * @param entry    the entry to retry
     * @param currentTech the technology to use
     * @return true if the the operation was successful; false otherwise
     */
    public boolean resendFileTransfer(ChatFragment chatFragment, Entry entry, ChatMessage.Tech currentTech)
    {
        if (entry == null)
        {
            return false;
        }

        FileTransferInfo fileTransferInfo = ((TemplatedEntry<FileTransferInfo>) entry).getData();
        // In 1-1 chats with SMS sharing enabled, XMS needs the app to be the default SMS app;
        // otherwise the banner is shown and false is returned. Group chats, and chats with SMS
        // sharing disabled, resend directly.
        if (!GroupChatUtils.isGroupChatURI(entry.getPeer()) && CapabilityFlags.isSmsSharingEnabled())
        {
            if (!TechUtils.isXmsFileTech(currentTech) || (TechUtils.isXmsFileTech(currentTech)
                    && KitKatHelper.isDefaultSmsApp(chatFragment.getActivity())))
            {
                if (TechUtils.isXmsFileTech(currentTech))
                {
                    chatFragment.hideKitKatSmsRollout();
                }

                resendTransfer(fileTransferInfo, currentTech);
                return true;
            }
            else
            {
                ReportManagerAPI.info(TAG, "resendFileTransfer. Application is not the default SMS app | Discarding message && showBannerKitKatSmsInfo");
                chatFragment.showKitKatSmsRollout();
                return false;
            }
        }
        else
        {
            resendTransfer(fileTransferInfo, currentTech);
            return true;
        }
    }

    /**
     * Add the resend as MMS option to the list
     *
     * @param chatFragment  This is the instance for the chat fragment that is showing the chat entry actions dialog
     * @param options       the list of chat options available
     * @param entry         The file transfer entry to resend via MMS
     * @param entryUpdater  the host for entry refreshing
     */
    public void addResendAsMmsOption(ChatFragment chatFragment, List<ChoiceItem> options, Entry entry,
            ChatRefreshListener entryUpdater)
    {
        if (options == null || entry == null)
        {
            ReportManagerAPI.warn(TAG, "invalid entry");
            return;
        }

        // Only file transfer entries are cast to FileTransferEntry below.
        if (entry.getType() != Entry.ENTRY_FILE_TRANSFER)
        {
            ReportManagerAPI.debug(TAG, "invalid entry type");
            return;
        }

        FileTransferInfo fileTransferInfo = ((FileTransferEntry) entry).getData();
        // The option is added only for HTTP or MSRP transfers of audio, image, video or vCard type
        // that are FAILED or EXPIRED, and only with a ready SIM.
        if (fileTransferInfo.getTech() != FileTransferInfo.Tech.FT_TECH_HTTP && fileTransferInfo.getTech() != FileTransferInfo.Tech.FT_TECH_MSRP)
        {
            ReportManagerAPI.debug(TAG, "file transfer tech not allows to send over mms: " + fileTransferInfo.getTech());
            return;
        }

        MediaType mediaType = fileTransferInfo.getFileType();
        if (!FileTypes.isAudio(mediaType) && !FileTypes.isImage(mediaType) && !FileTypes.isVideo(mediaType) && !FileTypes.isVcard(mediaType))
        {
            ReportManagerAPI.debug(TAG, "file transfer media type not allows to send over mms: " + ToStringHelper.toMediaTypeString(mediaType));
            return;
        }

        FileTransferInfo.State fileTransferState = fileTransferInfo.getState();
        switch (fileTransferState)
        {
            case FT_STATE_FAILED:
            case FT_STATE_EXPIRED:
            {
                if (DeviceUtils.isSimReady())
                {
                    options.add(new ChoiceItem(chatFragment.getString(R.string.chat_dialog_resend_as_mms),
                            new DefaultSmsCheckCallback(this, chatFragment, fileTransferInfo, entryUpdater)));
                }
                break;
            }
            case FT_STATE_CANCELLED_LOCALLY:
            case FT_STATE_CANCELLED_REMOTELY:
            case FT_STATE_CONNECTING:
            case FT_STATE_DELIVERED:
            case FT_STATE_DISPLAYED:
            case FT_STATE_IDLE:
            case FT_STATE_PENDING_ACCEPT:
            case FT_STATE_PENDING_RESUME:
            case FT_STATE_TRANSFER_QUEUE:
            case FT_STATE_TRANSFERRED:
            case FT_STATE_TRANSFERRING:
            {
                ReportManagerAPI.debug(TAG, "file transfer state not allows to send over mms");
                break;
            }
            default:
                break;
        }
    }

    void resendTransfer(FileTransferInfo fileTransferInfo, ChatMessage.Tech currentTech)
    {
        String filePath = FileStore.fullpath(fileTransferInfo.getFilePath());

        // MMS files are resent as stored.
        if (FileTypes.isMmsFileName(fileTransferInfo.getFileName()))
        {
            FileTransferManager.getInstance().sendFile(peerUri, fileTransferInfo.getFilePath(), fileTransferInfo.getFileType(),
                    null, currentTech);
        }
        else if (FileTransferUtils.shouldUseSmsTransfer(currentTech))
        {
            String mms;
            if (FileTypes.isImageFileName(filePath))
            {
                File fileOriginal = new File(filePath);
                String smallImage = StorageManager.getInstance().compressImage(fileOriginal, 256000L);
                File imageFile = new File(smallImage);
                mms = buildMmsFile(imageFile);
                // The compressed copy is deleted once it has been wrapped into MMS.
                imageFile.delete();
            }
            else
            {
                // Non-images are size-checked before wrapping, and a failed check stops the
                // resend.
                if (!checkFileSizeAndSend(fileTransferInfo.getFilePath(), fileTransferInfo.getFileType(), currentTech, null))
                {
                    return;
                }
                mms = buildMmsFile(new File(filePath));
            }
            if (mms != null)
            {
                FileStorePath thumbnailPath = BitmapUtils.getThumbnail(filePath, getTransferLimit());
                FileStorePath filePathApp = new FileStorePath(mms, FileStorePath.View.ORIGINAL);
                FileTransferManager.getInstance().sendFile(peerUri, filePathApp, fileTransferInfo.getFileType(), thumbnailPath,
                        currentTech);
            }
        }
        else if (FileTypes.isVcardFileName(filePath))
        {
            // Only the first card in the file is resent, saved again under a new name.
            List<VCard> vCards = VCard.loadFromFile(filePath);
            if (!vCards.isEmpty())
            {
                FileStorePath vcardFile = saveVCardToFile(vCards.get(0));
                FileTransferManager.getInstance().sendFile(peerUri, vcardFile, FileTypes.getMediaTypeFromName(filePath),
                        null, currentTech);
            }
        }
        else if (FileTypes.isSticker(fileTransferInfo.getFileType()))
        {
            // The sticker's thumbnail path serves as both the preview and the store lookup key.
            sendSticker(currentTech, fileTransferInfo.getFilePath(), fileTransferInfo.getThumbnailPath().getPath(),
                    false);
        }
        else if (FileTypes.isSelfieSticker(fileTransferInfo.getFileType()))
        {
            sendSticker(currentTech, fileTransferInfo.getFilePath(), fileTransferInfo.getThumbnailPath().getPath(), true);
        }
        else
        {
            sendPath(currentTech, fileTransferInfo.getPeer(), fileTransferInfo.getFilePath().getPath());
        }
    }

    /**
     * Shows the details of the entry inside a dialog
     *
     * @param entry The entry we need to define the sender
     */
    void showFileDetailsDialog(Entry entry)
    {
        if (callback == null)
        {
            return;
        }

        DialogOptions detailsDialog = buildDetailsDialog(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File transfer details")
                .setSubtitle(callback.getActivity().getString(R.string.chat_dialog_details))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogChatListIcon))
                .addButton(callback.getActivity().getString(R.string.dialog_close), DialogButton.ButtonType.BUTTON_NEUTRAL, new FileDetailsCloseAction(this))
                .setSecondaryAction(new FileDetailsDismissAction(this)), entry);

        DialogManager.enqueue(detailsDialog);
    }

    private DialogOptions buildDetailsDialog(DialogOptions.Builder builder, Entry entry)
    {
        // Returns null without a host or an entry. Entries of other types get the dialog without
        // the file fields.
        DialogOptions dialog = null;
        if (callback != null && entry != null)
        {
            if (entry.getType() == Entry.ENTRY_FILE_TRANSFER)
            {
                FileTransferInfo fileTransferInfo = ((FileTransferEntry) entry).getData();
                builder.addPair(callback.getActivity().getString(R.string.dialog_info_file_name), fileTransferInfo.getFileName());
                builder.addPair(callback.getActivity().getString(R.string.dialog_info_file_size), AppUtils.formatByteCount(fileTransferInfo.getFileSize()));

                if (FileTypes.isAudioFileName(fileTransferInfo.getFileName()))
                {
                    long duration = AppUtils.getAudioDurationMillis(fileTransferInfo.getMetaData());
                    // The duration is shown only when the metadata gives a non-negative value.
                    if (duration >= 0)
                    {
                        builder.addPair(callback.getActivity().getString(R.string.dialog_details_call_duration), AudioUtils.formatDuration(duration));
                    }
                }
            }
            dialog = builder.build();
        }
        return dialog;
    }

    /**
     * Checks that a file is not empty, showing a dialog when it is
     *
     * @param tempFilePath The tempFilePath of the file to send
     * @param currentTech  The flag defining which tech should be used while sharing
     * @param groupChatUri The target Group Chat URI
     */
    private boolean validateTransferSize(FileStorePath tempFilePath, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        if (callback == null)
        {
            return false;
        }

        long fileSize = FileStore.size(tempFilePath);
        FileTransferUtils.FileSizeStatus sizeStatus = FileTransferUtils.checkFileSizeLimit(fileSize, currentTech);

        // Only EMPTY is rejected here. Size limits are checked later along the send path.
        switch (sizeStatus)
        {
            case EMPTY:
            {
                DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                        .setInputText("File size allowed_" + tempFilePath.getPath())
                        .setSubtitle(callback.getActivity().getString(R.string.chat_file_transfer_warning_title))
                        .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                        .setPositiveButton(callback.getActivity().getString(R.string.chat_file_transfer_empty_file))
                        .setFullscreen(true)
                        .addButton(callback.getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new EmptyFileCancelAction(this, currentTech, groupChatUri));

                // Picking another file is offered only when no recipients were passed in with the
                // request.
                if (contactNumbers == null)
                {
                    builder.addButton(callback.getActivity().getString(R.string.dialog_pick_another), DialogButton.ButtonType.BUTTON_POSITIVE, new SendPendingCallback(this, currentTech));
                }

                DialogManager.enqueue(builder.build());
            }
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Check the size of a file, showing the corresponding dialogs
     *
     * @param tempFilePath The tempFilePath of the file to send
     * @param currentTech  The flag defining which tech should be used while sharing
     * @param groupChatUri The target Group Chat URI
     */
    private boolean checkFileSizeAndSend(FileStorePath tempFilePath, MediaType contentType, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        return validateFileSize(tempFilePath, 0, contentType, currentTech, groupChatUri);
    }

    /**
     * Validate the size of a file and show the corresponding dialogs
     *
     * @param tempFilePath The tempFilePath of the file to send
     * @param fileSize     The known size of the file, or 0 to read it from the file
     * @param currentTech  The flag defining which tech should be used while sharing
     * @param groupChatUri The target Group Chat URI
     */
    boolean validateFileSize(FileStorePath tempFilePath, long fileSize, MediaType contentType, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        if (callback == null)
        {
            return false;
        }

        // A size of 0 means the size is read from the file. A wrapper whose estimate is 0 is
        // therefore checked against the file on disk.
        FileTransferUtils.FileSizeStatus sizeStatus = FileTransferUtils.checkFileSizeLimit(fileSize == 0L ? FileStore.size(tempFilePath) : fileSize, currentTech);

        // Only TOO_BIG and BIG stop the send here. EMPTY and every other status return true.
        switch (sizeStatus)
        {
            case TOO_BIG:
                // The too-big dialog appears once per user action. showSizeDialogs is cleared here
                // and set again when a new action or batch starts, so a batch of oversized files
                // shows a single dialog.
                if (showSizeDialogs)
                {
                    DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                            .setInputText("File size allowed_" + tempFilePath.getPath())
                            .setSubtitle(callback.getActivity().getString(R.string.file_transfer_size_exceeded))
                            .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                            .setPositiveButton(FileTransferUtils.shouldUseSmsTransfer(currentTech) ? callback.getActivity().getString(R.string.chat_mms_max_size_alert, AppUtils.formatFileSize(256000.0F)) : callback.getActivity().getString(R.string.chat_file_transfer_send_max_size_alert, AppUtils.formatFileSize((float) ConfigurationCache.INSTANCE.getMaxFileTransferSize())))
                            .setFullscreen(true)
                            .addButton(callback.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_NEGATIVE, new TooBigFileOkAction(this, currentTech, groupChatUri))
                            .build());

                    showSizeDialogs = false;
                }
                break;
            case BIG:
            {
                // BIG asks for confirmation and returns false. The OK action carries the path,
                // type and recipients so the send can continue from there.
                DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH)
                        .setInputText("File size allowed_" + tempFilePath.getPath())
                        .setSubtitle(callback.getActivity().getString(R.string.chat_file_transfer_warning_title))
                        .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                        .setPositiveButton(callback.getActivity().getString(R.string.chat_file_transfer_send_size_alert, AppUtils.formatFileSize((float) ConfigurationCache.INSTANCE.getFileTransferWarnSize())))
                        .setFullscreen(true)
                        .addButton(callback.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new FileSizeCheckCallback(this, contentType, tempFilePath, currentTech, groupChatUri));

                builder.addButton(callback.getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new BigFileCancelAction(this, currentTech, groupChatUri));
                DialogManager.enqueue(builder.build());
            }
                return false;

            default:
                return true;
        }
        return false;
    }

    /**
     * Share the content to the given contacts
     *
     * @param chatType    the type of chat
     * @param contacts    the list of URI
     * @param currentTech the flag defining which tech should be used while sharing
     */
    private void shareToContacts(ChatType chatType, List<URI> contacts, ChatMessage.Tech currentTech)
    {
        shareToUriList(chatType, contacts, null, currentTech);
    }

    /**
     * Share the content to the given URIs
     *
     * @param chatType      the type of chat
     * @param contacts      the list of URI
     * @param groupChatInfo the group chat info to use
     * @param currentTech   the flag defining which tech should be used while sharing
     */
    void shareToUriList(ChatType chatType, List<URI> contacts, GroupChatInfo groupChatInfo, ChatMessage.Tech currentTech)
    {
        if (chatType == ChatType.NONE)
        {
            return;
        }
        DialogOptions dialog = createShareDialog(chatType, contacts, groupChatInfo, currentTech);
        if (dialog != null)
        {
            DialogManager.enqueue(dialog);
        }
    }

    /**
     * Update the previously shown dialog since some parameters may have changed
     *
     * @param chatType      the type of chat
     * @param uriList       the list of URI
     * @param groupChatInfo the group chat info to use
     * @param currentTech   the flag defining which tech should be used while sharing
     */
    private void updateShareDialog(ChatType chatType, List<URI> uriList, GroupChatInfo groupChatInfo, ChatMessage.Tech currentTech)
    {
        // Only a share dialog still on screen is updated. Once it has been dismissed nothing is
        // rebuilt.
        CustomDialogFragment dialogFragment = DialogManager.getDialogById("File transfer options");
        if (dialogFragment == null)
        {
            ReportManagerAPI.debug(TAG, "dialog already dismissed");
            return;
        }

        DialogOptions newDialog = createShareDialog(chatType, uriList, groupChatInfo, currentTech);
        dialogFragment.onParamsUpdated(newDialog);
    }

    /**
     * Builds the share dialog according to the group chat information
     *
     * @param chatType      the type of chat
     * @param contacts      the list of URI
     * @param groupChatInfo the group chat info to use
     * @param tech          the flag defining which tech should be used while sharing
     * @return The built dialog or null if no dialog was built
     */
    private DialogOptions createShareDialog(ChatType chatType, List<URI> contacts, GroupChatInfo groupChatInfo, ChatMessage.Tech tech)
    {
        if (callback == null || callback.getActivity() == null || callback.getActivity().isFinishing())
        {
            return null;
        }

        final boolean isGroupChat = (chatType == ChatType.GROUP_SMS || chatType == ChatType.GROUP_CHAT);

        boolean showInGrid = BaseActivity.getThemeAttributeBoolean(R.attr.showGridShareDialog);
        boolean usesSmsTech = FileTransferUtils.shouldUseSmsTransfer(tech);
        // An active call, an active call event or an active conference all count.
        boolean hasCallActive = CallsManager.getInstance().getActiveCall() != null
                || CallEventManager.getInstance().getCurrentCall() != null
                || ConferenceCallsManagerProvider.getInstance().getCurrentConference() != null;

        // File transfer checks are different for 1-1 and for group chats
        List<URI> peersWithFileTransfer;
        if (isGroupChat)
        {
            peersWithFileTransfer = CapabilityFilters.filterGroupFileTransfer(contacts, groupChatInfo);
        }
        else
        {
            peersWithFileTransfer = CapabilityFilters.filterByStorageCapability(contacts);
        }

        ReportManagerAPI.debug(TAG, "getShareDialogParams. peersWithFileTransfer: " + peersWithFileTransfer);

        List<URI> peersWithLocationPush;
        if (isGroupChat)
        {
            peersWithLocationPush = CapabilityFilters.filterGroupGeolocation(contacts, groupChatInfo);
        }
        else
        {
            peersWithLocationPush = CapabilityFilters.filterByRichCapability(contacts);
        }

        ReportManagerAPI.debug(TAG, "getShareDialogParams. peersWithLocationPush: " + peersWithLocationPush);

        String title = callback.getActivity().getString(usesSmsTech ? R.string.chat_share_by_mms : R.string.tab_share);

        DialogOptions.Builder builder = new DialogOptions.Builder(showInGrid ? DialogOptions.DialogType.DIALOG_GRID : DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File transfer options")
                .setSubtitle(title)
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon));

        List<DialogRow> dialogRows = new ArrayList<>();

        // File rows need at least one peer with file-transfer capability, or SMS transfer, which
        // needs no capability.
        if (isShareOptionEnabled("share_photo", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            CallInfo callInfo = CallsManager.getInstance().getActiveCall();
            CallInfo callEventHint = CallEventManager.getInstance().getCurrentCall();
            ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();

            boolean shareVideoAllowed;
            // A conference with no one-to-one call or call event allows video share, and any video
            // call forbids it. In every other case it is allowed only while no outgoing video
            // share exists.
            if (callInfo == null && callEventHint == null && conferenceInfo != null)
            {
                shareVideoAllowed = true;
            }
            else if ((callInfo != null && callInfo.isVideoCall())
                    || (callEventHint != null && callEventHint.isVideoCall())
                    || (conferenceInfo != null && conferenceInfo.isVideoCall()))
            {
                shareVideoAllowed = false;
            }
            else
            {
                ContentShareFilter filter = new ContentShareFilter().setIncoming(false).setType(ShareAction.ShareType.VIDEO_SHARE);
                shareVideoAllowed = ContentShareManager.getInstance().getShares(filter).isEmpty();
            }

            DialogRow row = createShareRow(R.string.chat_share_photo, R.attr.customDialogSharePhoto,
                    AttachmentType.PHOTO, shareVideoAllowed, contacts);
            if (row != null)
            {
                dialogRows.add(row);
            }
        }
        if (isShareOptionEnabled("share_video", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            boolean enabled = !hasCallActive; // Live video is disable if it is in a call
            DialogRow row = createShareRow(R.string.chat_share_video, R.attr.customDialogShareVideoRec,
                    AttachmentType.VIDEO, enabled, contacts);
            dialogRows.add(row);
        }
        if (isShareOptionEnabled("share_from_gallery", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.chat_share_gallery, R.attr.customDialogShareGallery,
                    AttachmentType.GALLERY, true, contacts);
            if (row != null)
            {
                dialogRows.add(row);
            }
        }
        if (isShareOptionEnabled("share_image_file", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.chat_share_image_file, R.attr.customDialogShareGallery,
                    AttachmentType.IMAGE_FILE, true, contacts);
            dialogRows.add(row);
        }
        if (isShareOptionEnabled("share_video_file", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.chat_share_video_file, R.attr.customDialogShareVideo,
                    AttachmentType.VIDEO_FILE, true, contacts);
            dialogRows.add(row);
        }
        if (isShareOptionEnabled("share_file", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.chat_share_file, R.attr.customDialogShareFile,
                    AttachmentType.FILE, true, contacts);
            dialogRows.add(row);
        }
        if (isShareOptionEnabled("share_youtube_video_search", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.youtube, R.attr.customDialogShareYoutubeVideo,
                    AttachmentType.YOUTUBE_VIDEO, true, contacts);
            dialogRows.add(row);
        }

        if (isShareOptionEnabled("share_google_images_search", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.web_search_google_images, R.attr.customDialogShareGoogleImages,
                    AttachmentType.GOOGLE_IMAGES, true, contacts);
            dialogRows.add(row);
        }

        // Check if dropbox feature is enabled and dropbox service is available in device
        if (isShareOptionEnabled("share_file_dropbox", chatType)
                && ThumbnailProviderHolder.getInstance().isAvailable(callback.getActivity())
                && (isGroupChat || (peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty())))
        {
            // Dropbox appears only when its provider is available. In 1-1 chats it also needs
            // file-transfer peers; SMS transfer is not enough.
            DialogRow row = createShareRow(R.string.chat_share_dropbox, R.attr.customDialogDropboxIcon,
                    AttachmentType.FILE_DROPBOX, true, contacts);
            dialogRows.add(row);
        }

        if (isShareOptionEnabled("share_vcard", chatType))
        {
            List<URI> peersWithVCardShare;
            if (isGroupChat)
            {
                peersWithVCardShare = CapabilityFilters.filterGroupMessaging(contacts, groupChatInfo);
            }
            else
            {
                peersWithVCardShare = CapabilityFilters.filterByMessagingCapability(contacts);
            }

            ReportManagerAPI.debug(TAG, "getShareDialogParams. peersWithVCardShare: " + peersWithVCardShare);

            // vCards are offered in any group chat, to peers with messaging capability, or over
            // SMS.
            if (isGroupChat || (peersWithVCardShare != null && !peersWithVCardShare.isEmpty()) || usesSmsTech)
            {
                DialogRow row = createShareRow(R.string.chat_share_vcard, R.attr.customDialogShareVCard,
                        AttachmentType.VCARD, true, contacts);
                dialogRows.add(row);
            }
        }

        if (isShareOptionEnabled("share_audio_file", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            boolean enabled = !hasCallActive; // disable if it is in a call
            DialogRow row = createShareRow(R.string.chat_share_audio_file, R.attr.customDialogShareAudio,
                    AttachmentType.AUDIO_FILE, enabled, contacts);
            dialogRows.add(row);
        }
        if (isShareOptionEnabled("share_location", chatType))
        {
            boolean smsLocationEnabled = AppModuleManager.getInstance().isFeatureEnabled("Recent", "allow_location_to_link");
            // Over SMS, location also needs the extra feature flag.
            if ((peersWithLocationPush != null && !peersWithLocationPush.isEmpty()) || (usesSmsTech && smsLocationEnabled))
            {
                DialogRow locationRow = createShareRow(R.string.chat_share_location,
                        R.attr.customDialogShareLocation, AttachmentType.LOCATION, true,
                        contacts);
                dialogRows.add(locationRow);
            }
        }
        if (isShareOptionEnabled("share_sketch", chatType)
                && ((peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()) || usesSmsTech))
        {
            DialogRow row = createShareRow(R.string.chat_share_sketch, R.attr.customDialogShareSketch,
                    AttachmentType.SKETCH, true, contacts);
            dialogRows.add(row);
        }
        // Stickers need real file-transfer capability; SMS transfer alone does not enable them.
        if (isShareOptionEnabled("share_sticker", chatType)
                && (peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty()))
        {
            DialogRow row = createShareRow(R.string.chat_share_sticker, R.attr.customDialogShareSticker,
                    AttachmentType.STICKER, true, contacts);
            dialogRows.add(row);
        }

        // With no rows no dialog is built, and the caller gets null.
        if (dialogRows.size() == 0)
        {
            return null;
        }

        if (DeviceUtils.isTabletDevice())
        {
            // On tablets the list is anchored to the top (the cancelable flag), below the action bar.
            builder
                    .setCancelable(true)
                    .setIconResId(callback.getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_default_height));
        }

        if (!showInGrid)
        {
            for (DialogRow row : dialogRows)
            {
                builder.addItem(row);
            }

            if (builder.getItemCount() == 0)
            {
                builder.addItem(callback.getActivity().getString(R.string.chat_dialog_no_options), new NoShareOptionsAction(this));
            }
            else
            {
                builder.sortItems(getShareOrder());
            }
        }
        else
        {
            // Grid rows are sorted here by the configured share order. List items are sorted by
            // the builder using the same order.
            final List<AttachmentType> order = getShareOrder();
            Collections.sort(dialogRows, new TransferOrderComparator(this, order));
            final ShareGridAdapter adapter = new ShareGridAdapter(dialogRows, (LayoutInflater) WmcApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            builder.setAdapter(adapter, null);
        }

        return builder.build();
    }

    /**
     * Get the share order
     *
     * @return the list with the share order
     */
    private List<AttachmentType> getShareOrder()
    {
        List<AttachmentType> attachmentTypeList = new ArrayList<>();
        // The configured order is a '|'-separated list of AttachmentType names, and unknown names
        // become NONE. For example, "PHOTO|VIDEO|FOO" gives [PHOTO, VIDEO, NONE].
        String[] typeArray = AppModuleManager.getInstance().getValue("Recent", "share_order").split("\\|");
        for (String type : typeArray)
        {
            AttachmentType attachmentType = AppUtils.getEnumByName(AttachmentType.class, type, AttachmentType.NONE);
            attachmentTypeList.add(attachmentType);
        }

        return attachmentTypeList;
    }

    /**
     * Check if a share option is enabled
     *
     * @param shareOption the option to check
     * @param chatType    the type of chat
     * @return true if the share option is enabled; false otherwise
     */
    private boolean isShareOptionEnabled(String shareOption, ChatType chatType)
    {
        // NONE or null disables every option, which leaves the share dialog with no rows.
        if (chatType == null || chatType == ChatType.NONE)
        {
            return false;
        }
        return AppModuleManager.getInstance().isEnabledForChatType("Recent", shareOption, chatType.name());
    }

    /**
     * Creates the options for the sharing dialog
     *
     * @param titleResId        the resource ID for the title
     * @param icon              the resource ID for the icon
     * @param attachmentType    the attachmentType ID
     * @param criteriaSatisfied defines if the criteria for the attachment is satisfied or not
     * @param contacts          the list of URI
     * @return DialogRow instance that contains all the attachment data needed
     */
    private DialogRow createShareRow(int titleResId, int icon, AttachmentType attachmentType, boolean criteriaSatisfied, List<URI> contacts)
    {
        if (callback == null)
        {
            return null;
        }

        // A row whose criteria fail is still added, but with no listener attached.
        return new DialogRow(callback.getActivity().getString(titleResId),
                null,
                BaseActivity.getThemeAttributeResourceId(icon),
                criteriaSatisfied ? (new BlacklistCheckCallback(this, contacts, attachmentType)) : null,
                attachmentType,
                false);
    }

    void startNextFileTransfer(ChatMessage.Tech currentTech, int requestCode, URI groupChatUri)
    {
        if (pendingFiles == null || pendingFiles.isEmpty())
        {
            // With nothing left, a composer screen opens the chat with peerUri and closes itself.
            // Other hosts stay where they are.
            if(callback != null && callback.getActivity() instanceof MessageComposerActivity) {
                startActivitySafe(IntentCreator.ConversationIntents.createStartChatIntent(callback.getActivity(),
                        peerUri));
                callback.getActivity().finish();
            }
            return;
        }
        // The head of the queue is the file just handled. It is removed here and the new head is
        // started, so a queue of three becomes two and the second file starts.
        pendingFiles.remove(0);
        if (!pendingFiles.isEmpty())
        {
            Uri fileUri = Uri.parse(pendingFiles.get(0).getFileName());
            FileStorePath uriPath = AppUtils.toFileStorePath(fileUri);
            ReportManagerAPI.debug(TAG, "next file transfer uri: " + fileUri);
            ReportManagerAPI.debug(TAG, "startNextFileTransfer file=" + ToStringHelper.toFileStorePathString(uriPath));

            // Paths that do not map to the file store go through content resolution. Sending with
            // isPendingFile = true skips the resize analysis, because the view was chosen when the
            // file was queued.
            if (uriPath == null)
            {
                resolveUriAndSend(fileUri, currentTech, requestCode, groupChatUri);
            }
            else
            {
                sendFileTransfer(uriPath, null, FileTypes.getMediaTypeFromUrl(uriPath.getPath()), currentTech, groupChatUri, true);
            }
        }
    }

    /**
     * Resolve the file correspondent to the Uri passed. If the file is not stored in the internal storage, copy the file to the storage so that
     * it can be send as an attachment in the message.
     *
     * @param fileUri      the file uri to resolve
     * @param currentTech  the flag defining through which tech the message should be send
     * @param requestCode  the code of the intent request to process the result after the path is resolved
     * @param groupChatUri the target Group Chat URI
     */
    public void resolveUriAndSend(Uri fileUri, ChatMessage.Tech currentTech, int requestCode, URI groupChatUri)
    {
        if (callback == null)
        {
            return;
        }

        String[] queryArray = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = null;
        try
        {
            cursor = callback.getActivity().getContentResolver().query(fileUri, queryArray, null, null, null);
        }
        catch (IllegalArgumentException e)
        {
            // A failed query is logged and then treated like a null cursor below.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Unable to retrieve cursor for uri=" + fileUri.toString());
        }
        catch (NullPointerException e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "NullPointerException : Unable to retrieve cursor for uri=" + fileUri.toString());
        }
        String filePath = null;

        if (cursor != null)
        {
            final boolean hasRow = cursor.moveToFirst();

            // External or cloud content is used directly only when it has a file store path and
            // does not come from this authority. Otherwise the user is asked before it is
            // downloaded.
            if (FileTransferManager.getInstance().isGalleryUri(fileUri) || FileTransferManager.getInstance().isMediaDocumentUri(fileUri))
            {
                if (AppUtils.toFileStorePath(fileUri) != null && !"com.google.android.apps.docs.storage".equals(fileUri.getAuthority()))
                {
                    // Try to get the picture from the file system
                    filePath = resolveUriToPath(fileUri);
                }
                else
                {
                    // The content has to be downloaded, ask the user first

                    // Get the file name (it may not include the extension)
                    int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    // When there is no display-name column, nothing happens.
                    if (nameIndex != -1 && hasRow)
                    {
                        String fileName = cursor.getString(nameIndex);

                        // Gets the mime type
                        String mimeType = WmcApplication.getContext().getContentResolver().getType(fileUri);
                        ReportManagerAPI.debug(TAG, "file name: " + fileName + " type: " + mimeType);

                        MediaType mediaType = null;
                        if (!TextUtils.isEmpty(mimeType))
                        {
                            mediaType = new MediaType(mimeType);
                        }

                        if (fileName == null || fileName.trim().length() == 0)
                        {
                            // If there is no file name, generate one
                            if (mediaType != null)
                            {
                                // A name is generated from the current time and the MIME subtype;
                                // image/jpeg gives "file_<millis>.jpeg".
                                fileName = "file_" + System.currentTimeMillis() + "." + mediaType.getMinortype();
                            }
                            else
                            {
                                fileName = "file_" + System.currentTimeMillis();
                            }
                        }

                        sizeWarningShown = false;
                        showDownloadDialog(fileName, fileUri, currentTech, requestCode, groupChatUri);
                    }
                }
            }
            else
            {
                // internal resource
                filePath = resolveUriToPath(fileUri);
            }
        }
        else if (fileUri.toString().length() > 0)
        {
            // With no cursor, external or cloud content still asks the user first. Other content
            // is copied into storage under the generated name.
            ReportManagerAPI.debug(TAG, "null cursor, try to download the file from the: " + fileUri.toString());

            // Gets the mime type
            String mimeType = WmcApplication.getContext().getContentResolver().getType(fileUri);
            ReportManagerAPI.debug(TAG, "file type: " + mimeType);

            String fileName;
            if (!TextUtils.isEmpty(mimeType))
            {
                MediaType mediaType = new MediaType(mimeType);
                fileName = "file_" + System.currentTimeMillis() + "." + mediaType.getMinortype();
            }
            else
            {
                fileName = "file_" + System.currentTimeMillis();
            }


            if (FileTransferManager.getInstance().isGalleryUri(fileUri) || FileTransferManager.getInstance().isMediaDocumentUri(fileUri))
            {
                // Show the dialog to the user to ask if to download or not
                showDownloadDialog(fileName, fileUri, currentTech, requestCode, groupChatUri);
            }
            else
            {
                // Copy the content into the internal storage
                File localFile = StorageManager.getInstance().copyToStorage(fileName, fileUri);
                if (localFile != null)
                {
                    filePath = resolveUriToPath(Uri.fromFile(localFile));
                }
            }
        }
        else
        {
            // An empty URI string shows an error on the UI thread.
            callback.getActivity().runOnUiThread(new DownloadLaterToast(this));
        }

        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }

        // Only paths resolved synchronously are dispatched here; the download dialog's listener
        // receives the request code instead. Codes 16 and 41 hand the path to the host, 25 opens
        // the sketch editor, and any other code sends the file.
        if (!TextUtils.isEmpty(filePath) && checkFileSizeAndSend(new FileStorePath(filePath, FileStorePath.View.ORIGINAL), null, currentTech, null))
        {
            switch (requestCode)
            {
                case 16:
                    callback.setBackgroundImage(filePath);
                    break;

                case 25:
                    // The sketch editor returns with request code 18, which sends the drawn file.
                    startSketchEditor(filePath);
                    break;

                case 41:
                    callback.setSubtitle(filePath);
                    break;

                default:
                    sendUris(currentTech, groupChatUri, Uri.parse(filePath));
                    break;
            }
        }
    }

    /**
     * Convert the URI to a path
     *
     * @param uri the URI to convert to a file path
     * @return URI path; null otherwise
     */
    private String resolveUriToPath(Uri uri)
    {
        String filePath = null;

        if (uri != null)
        {
            FileStorePath uriPath = AppUtils.toFileStorePath(uri);
            if (uriPath == null)
            {
                uriPath = queryFilePath(uri);
            }

            if (uriPath != null)
            {
                // Content from this authority is copied into storage, with the file store path as
                // the target name.
                if ("com.google.android.apps.docs.storage".equals(uri.getAuthority()))
                {
                    File file = StorageManager.getInstance().copyToStorage(uriPath.getPath(), uri);
                    if (file != null)
                    {
                        filePath = file.getAbsolutePath();
                    }
                }
                else
                {
                    filePath = FileStore.fullpath(uriPath);
                }
            }
        }

        return filePath;
    }

    /**
     * Get the {@link FileStorePath} with the path and {@link com.dortatra.wcl.sdk.filestore.FileStorePath.View#ORIGINAL} as
     * default view given a certain URI
     *
     * @param fileUri the URI on which the path should be queried
     * @return FileStorePath with the path for the given URI
     */
    private FileStorePath queryFilePath(Uri fileUri)
    {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = WmcApplication.getInstance().getContentResolver().query(fileUri, projection, null, null, null);
        String selectedImagePath = null;
        // When the cursor has no row the path stays null, and it is still wrapped.
        if (cursor.moveToFirst())
        {
            selectedImagePath = cursor.getString(0);
        }
        cursor.close();
        return new FileStorePath(selectedImagePath, FileStorePath.View.ORIGINAL);
    }

    /**
     * Resolve a generic URI in a background thread.
     *
     * @param fileUri       the {@link Uri} to resolve
     * @param fileStorePath path used to check for previous content downloads
     * @param mediaType     the {@link MediaType} of the file
     * @param currentTech   the flag defining which tech should be used while sharing
     * @param sharingType   the type of sharing requested by the user
     * @param groupChatUri  the target Group Chat URI
     */
    public void resolveInBackground(
            Uri fileUri, String fileStorePath, MediaType mediaType, ChatMessage.Tech currentTech, int sharingType, URI groupChatUri)
    {
        if (callback == null)
        {
            return;
        }

        // Runs off the UI thread. sharingType is the request code applied once the content is
        // stored.
        new Thread(new StoreFileRunnable(this, fileStorePath, fileUri, sharingType, currentTech, groupChatUri)).start();
    }

    /**
     * Loads the the content bind to the given URI and sends over to the recipients
     *
     * @param fileUri      the fileUri that represents the address of the stored data
     * @param currentTech  the flag defining which tech should be used while sharing
     * @param intentAction the type of sharing requested by the user
     * @param groupChatUri the target Group Chat URI
     */
    public void handleContentUri(Uri fileUri, ChatMessage.Tech currentTech, int intentAction, URI groupChatUri)
    {
        if (callback == null)
        {
            return;
        }

        String[] queryArray = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor;
        try
        {
            cursor = callback.getActivity().getContentResolver().query(fileUri, queryArray, null, null, null);
        }
        catch (IllegalArgumentException e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Unable to retrieve cursor for uri=" + fileUri.toString());
            cursor = null;
        }
        catch (NullPointerException e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "NullPointerException : Unable to retrieve cursor for uri=" + fileUri.toString());
            cursor = null;
        }

        if (cursor != null)
        {
            final boolean hasRow = cursor.moveToFirst();

            int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            if (FileTransferManager.getInstance().isGalleryUri(fileUri) || FileTransferManager.getInstance().isMediaDocumentUri(fileUri))
            {
                // Get the file name (it may not include the extension)
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (nameIndex != -1 && hasRow)
                {
                    String fileName = cursor.getString(nameIndex);

                    // Gets the mime type
                    String mimeType = WmcApplication.getContext().getContentResolver().getType(fileUri);
                    ReportManagerAPI.debug(TAG, "file name: " + fileName + " type: " + mimeType);

                    MediaType mediaType = null;
                    if (!TextUtils.isEmpty(mimeType))
                    {
                        mediaType = new MediaType(mimeType);
                    }

                    if (fileName == null || fileName.trim().length() == 0)
                    {
                        // If there is no file name, generate one
                        if (mediaType != null)
                        {
                            fileName = "file_" + System.currentTimeMillis() + "." + mediaType.getMinortype();
                        }
                        else
                        {
                            fileName = "file_" + System.currentTimeMillis();
                        }
                    }

                    // Download the file in background
                    sizeWarningShown = false;
                    // Unlike resolveUriAndSend, this downloads without asking the user.
                    downloadInBackground(fileName, fileUri, currentTech, intentAction, groupChatUri);
                }
            }
            else if (hasRow)
            {
                // Try to get the picture from the file system
                String filePath = cursor.getString(column_index);
                // When the DATA column is empty, a path is derived from the URI and size-checked.
                // The content is then copied into storage under the display name.
                if (TextUtils.isEmpty(filePath))
                {
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                    if (TextUtils.isEmpty(filePath))
                    {
                        filePath = AppUtils.getFilePathFromUri(fileUri);
                    }

                    FileStorePath filePathApp = new FileStorePath(filePath, FileStorePath.View.ORIGINAL);

                    if (!checkFileSizeAndSend(filePathApp, null, currentTech, null))
                    {
                        cursor.close();
                        return;
                    }

                    try
                    {
                        // Copy the content to the file storage
                        filePath = AppUtils.copyUriToStorage(fileUri, fileName, true);
                    }
                    catch (IOException e)
                    {
                        // If the copy throws, filePath keeps the path derived from the URI.
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Unable to save temporary image: " + e);
                    }
                }

                // Uses the same request-code dispatch as resolveUriAndSend.
                switch (intentAction)
                {
                    case 16:
                        callback.setBackgroundImage(filePath);
                        break;

                    case 25:
                        startSketchEditor(filePath);
                        break;

                    case 41:
                        callback.setSubtitle(filePath);
                        break;

                    default:
                        sendUris(currentTech, groupChatUri, Uri.parse(filePath));
                        break;
                }
            }

            cursor.close();
        }
        else if (fileUri.toString().length() > 0)
        {
            ReportManagerAPI.debug(TAG, "null cursor, try to download the file from the: " + fileUri.toString());

            // Gets the mime type
            String mimeType = WmcApplication.getContext().getContentResolver().getType(fileUri);
            ReportManagerAPI.debug(TAG, "file type: " + mimeType);

            String fileName;
            if (!TextUtils.isEmpty(mimeType))
            {
                MediaType mediaType = new MediaType(mimeType);
                fileName = "file_" + System.currentTimeMillis() + "." + mediaType.getMinortype();
            }
            else
            {
                fileName = "file_" + System.currentTimeMillis();
            }

            // Download the file in background
            downloadInBackground(fileName, fileUri, currentTech, intentAction, groupChatUri);
        }
        else
        {
            callback.getActivity().runOnUiThread(new ContentUriDownloadLaterToast(this));
        }
    }

    /**
     * Download the content from the given URI in background
     *
     * @param fileName     the file name to use for storing locally
     * @param fileUri      the uri that represents the address of the stored data
     * @param currentTech  the flag defining which tech should be used while sharing
     * @param intentAction the type of sharing requested by the user
     * @param groupChatUri the target Group Chat URI
     */
    private void downloadInBackground(String fileName, Uri fileUri, ChatMessage.Tech currentTech, int intentAction, URI groupChatUri)
    {
        // Runs off the UI thread. intentAction decides what happens to the stored file.
        new Thread(new StoreFileWithFlagRunnable(this, fileName, fileUri, intentAction, currentTech, groupChatUri)).start();
    }

    /**
     * Shows a custom dialog to ask the user if he want to download or not some content
     *
     * @param fileName     the file name to use for storing locally
     * @param fileUri      the uri that represents the address of the stored data
     * @param currentTech  the flag defining which tech should be used while sharing
     * @param requestCode  the code of the request that started the sharing
     * @param groupChatUri the target Group Chat URI
     */
    private void showDownloadDialog(String fileName, Uri fileUri, ChatMessage.Tech currentTech, int requestCode, URI groupChatUri)
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }
        // The confirm listener carries the same request code, tech and group chat URI so the share
        // can continue after the download.
        DialogOptions dialog = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Image progress")
                .setSubtitle(callback.getActivity().getString(R.string.tab_share))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(callback.getActivity().getString(R.string.dialog_download_image))
                .setFullscreen(true)
                .addButton(callback.getActivity().getString(R.string.chat_file_transfer_download), DialogButton.ButtonType.BUTTON_POSITIVE, new StoreFileThreadCallback(this, fileName, fileUri, requestCode, currentTech, groupChatUri))
                .addButton(callback.getActivity().getString(R.string.chat_file_transfer_decline), DialogButton.ButtonType.BUTTON_NEGATIVE, new DeclineDownloadAction(this))
                .build();

        DialogManager.enqueue(dialog);
    }

    /**
     * Shows a dialog with a progress indicator while the content is being resolved
     */
    final void showImageProgressDialog()
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }
        DialogOptions dialog = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Image in progress")
                .setSubtitle(callback.getActivity().getString(R.string.dialog_downloading_image_title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setMode(DialogOptions.DialogMode.PROGRESS)
                .setFullscreen(true)
                .addButton(callback.getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new CancelDialogAction(this))
                .build();

        DialogManager.enqueue(dialog);
    }

    /**
     * Hides a dialog with a progress indicator
     */
    final void hideImageProgressDialog()
    {
        DialogManager.cancelDialog("Image in progress");
    }

    /**
     * Converts a file path to a mms file path
     *
     * @param filePath the file path to convert
     * @return mms file path
     */
    private String convertToMmsFile(String filePath)
    {
        if (callback == null || callback.getActivity() == null)
        {
            return null;
        }

        MmsMediaPdu srcPdu = (MmsMediaPdu) MmsConverter.fileToPdu(callback.getActivity(), filePath);
        int index;

        MmsVideoPdu pdu = new MmsVideoPdu();
        if (srcPdu.getSubject() != null)
        {
            pdu.setSubject(srcPdu.getSubject());
        }
        // The new PDU is addressed to peerUri, so peerUri must be set. Subject and sender are
        // copied from the source.
        MmsHeader headerTo = new MmsHeader(peerUri.toString());
        pdu.setTo(new MmsHeader[]{headerTo});
        pdu.setFrom(srcPdu.getFrom());

        // The path must contain a '.'. The extension is replaced with "_<millis>.mms", so
        // "/a/b.jpg" becomes "/a/b_<millis>.mms". Returns null when writing fails.
        index = filePath.lastIndexOf('.');
        StringBuilder sb = new StringBuilder(filePath.substring(0, index));
        sb.append("_");
        sb.append(System.currentTimeMillis());
        sb.append(".mms");
        String fileStr = sb.toString();
        if (!MmsConverter.pduToFile(callback.getActivity(), pdu, fileStr))
        {
            fileStr = null;
        }
        return fileStr;
    }

    /**
     * Converts a {@link File} to a mms file path
     *
     * @param file the {@link File} object to convert
     * @return mms file path
     */
    private String buildMmsFile(File file)
    {
        if (callback == null || callback.getActivity() == null)
        {
            return null;
        }
        // The extension is whatever follows the last '.', or the whole name when there is none.
        // Unknown extensions become application/octet-stream.
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null)
        {
            mimeType = "application/octet-stream";
        }
        MediaType mediaType = new MediaType();
        int index;
        index = mimeType.indexOf("/");
        mediaType.setMajortype(mimeType.substring(0, index));
        mediaType.setMinortype(mimeType.substring(index + 1));
        MmsVideoPdu vRequest = Utils.generateRequest(callback.getActivity(), file.getPath(), mediaType, file.getPath());
        String name = file.getName();
        String mmsName = name + ".mms";
        // Name the mms file after the original one, with a timestamp
        index = name.indexOf('.');
        // A name with a '.' after its first character loses its last extension: "a.b.jpg" becomes
        // "a.b_<millis>.mms". Any other name gets ".mms" appended, so "notes" becomes "notes.mms".
        if (index > 0)
        {
            StringBuilder sb = new StringBuilder(name.substring(0, name.lastIndexOf('.')));
            sb.append("_");
            sb.append(System.currentTimeMillis());
            sb.append(".mms");
            mmsName = sb.toString();
        }
        String storePath = StorageManager.getInstance().getTempPath();
        // The storage path is prepended without adding a separator.
        mmsName = storePath + mmsName;
        ReportManagerAPI.debug(TAG, "mms file path: " + mmsName);
        if (!MmsConverter.pduToFile(callback.getActivity(), vRequest, mmsName))
        {
            mmsName = null;
        }
        return mmsName;
    }

    /**
     * Send a file based on the resize type
     *
     * @param supportedViews     List of {@link FileStorePath.View} supported
     * @param tempFilePathString The filePath
     * @param thumbnail          The thumbnail path
     * @param contentMediaType   The mediaType of the file
     * @param currentTech        the flag defining which tech should be used while sharing
     * @param groupChatUri       the target Group Chat URI
     * @param resizeType         the resize type
     * @param resizeOptions      {@link LinkedHashMap} with the resize options
     * @param pendingFiles       List with the path list of files to transfer
     */
    void sendFileResizeChoice(
            List<FileStorePath.View> supportedViews, String tempFilePathString, String thumbnail, MediaType contentMediaType,
            ChatMessage.Tech currentTech, URI groupChatUri, FileTransferConfig.MediaKind resizeType, LinkedHashMap<String, List<ViewWrapper>> resizeOptions, List<String> pendingFiles)
    {
        FileStorePath tempFilePath = new FileStorePath(tempFilePathString, FileStorePath.View.ORIGINAL);
        FileStorePath thumbnailFileStorePath = new FileStorePath(thumbnail, FileStorePath.View.ORIGINAL);

        // Whether the file still has to be sent here, or is handled by the resize dialog or default resize flow
        boolean proceed = true;

        // If the file is a sticker we should not show the resize dialog and just send the sticker
        if (contentMediaType != null && FileTypes.isSticker(contentMediaType))
        {
            // Stickers are sent as they are, with no size check and no resize.
            FileTransferManager.getInstance().sendFile(peerUri, tempFilePath, contentMediaType, thumbnailFileStorePath, currentTech);
            proceed = false;
        }
        else
        {
            switch (resizeType)
            {
                // An image with the dialog enabled but no supported views falls through to the
                // plain size-checked send below.
                case IMAGE:
                    // Ask the user for the resize option when enabled
                    if (AppPreferences.isDialogResizeEnabled())
                    {
                        if (supportedViews != null && supportedViews.size() > 0)
                        {
                            showResizeDialog(supportedViews, tempFilePathString, contentMediaType, currentTech, groupChatUri, resizeType, resizeOptions, pendingFiles);
                            // The option callbacks of the resize dialog finish the send, so
                            // nothing else happens here.
                            return;
                        }
                    }
                    else
                    {
                        // Queue the file to be sent and use the default dimensions
                        queueFilesToProcess(pendingFiles, resizeOptions, AppPreferences.getResizeDimension().getView());

                        // Send the image with the default resize value
                        sendImageThread(tempFilePathString, contentMediaType, currentTech, groupChatUri);

                        proceed = false;
                    }
                    break;
                case VIDEO:
                    // Works like the IMAGE case, using the video preferences.
                    if (AppPreferences.isDialogVideoResizeEnabled())
                    {
                        if (supportedViews != null && supportedViews.size() > 0)
                        {
                            showResizeDialog(supportedViews, tempFilePathString, contentMediaType, currentTech, groupChatUri, resizeType, resizeOptions, pendingFiles);
                            proceed = false;
                        }
                    }
                    else
                    {
                        // Queue the file to be sent and use the default dimensions
                        queueFilesToProcess(pendingFiles, resizeOptions, AppPreferences.getVideoResizeDimension().getView());

                        // Send the video with the default resize value
                        sendImageThread(tempFilePathString, contentMediaType, currentTech, groupChatUri);

                        proceed = false;
                    }
                    break;
                // In a mixed batch only images and videos are resized. Other files fall through to
                // the plain send below.
                case MULTIPLE:
                    // Only images and videos can be resized
                    if (FileTypes.isImage(contentMediaType) || FileTypes.isVideo(contentMediaType))
                    {
                        if (AppPreferences.isDialogResizeEnabled() || AppPreferences.isDialogVideoResizeEnabled())
                        {
                            if (supportedViews != null && supportedViews.size() > 0)
                            {
                                showResizeDialog(supportedViews, tempFilePathString, contentMediaType, currentTech, groupChatUri, resizeType, resizeOptions, pendingFiles);
                                proceed = false;
                            }
                        }
                        else
                        {
                            // Queue the file to be sent and use the default dimensions
                            FileStorePath.View view = FileTypes.isVideo(contentMediaType) ?
                                    AppPreferences.getVideoResizeDimension().getView() : AppPreferences.getResizeDimension().getView();
                            queueFilesToProcess(pendingFiles, resizeOptions, view);

                            // Send the file with the default resize value
                            sendImageThread(tempFilePathString, contentMediaType, currentTech, groupChatUri);

                            proceed = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // A batch sent here, with no sizes to ask for, is queued as it is, so that the rest follows this file
        if (proceed && pendingFiles.size() > 1)
        {
            queueFilesToProcess(pendingFiles, resizeOptions, FileStorePath.View.ORIGINAL);
        }

        // Send the files, verifying the file size first
        if (proceed && checkFileSizeAndSend(new FileStorePath(tempFilePathString, FileStorePath.View.ORIGINAL), contentMediaType, currentTech, groupChatUri))
        {
            // With no recipients passed in, the file goes to the chat peer. With one contact and
            // no group chat, it goes straight to that contact. Anything else goes through
            // sendToRecipients.
            if (contactNumbers == null || contactNumbers.isEmpty())
            {
                // If no contact was received send to the peer
                FileStorePath thumbnailPath = BitmapUtils.getThumbnail(tempFilePathString, getTransferLimit());
                FileTransferManager.getInstance().sendFile(peerUri, tempFilePath, contentMediaType, thumbnailPath, currentTech);
            }
            else if (contactNumbers.size() == 1 && groupChatUri == null)
            {
                // Simple send to only one peer
                FileStorePath thumbnailPath = BitmapUtils.getThumbnail(tempFilePathString, getTransferLimit());
                FileTransferManager.getInstance().sendFile(contactNumbers.iterator().next(), tempFilePath, contentMediaType, thumbnailPath, currentTech);
            }
            else
            {
                // Send the files to the received number list
                sendToRecipients(currentTech, tempFilePath, contentMediaType, groupChatUri, BitmapUtils.getThumbnail(tempFilePathString, getTransferLimit()));
            }

            // Moves on to the next queued file once this one is handed over.
            startNextFileTransfer(currentTech, -1, groupChatUri);
        }
    }

    /**
     * Queue the files to process, each one with the view to send it with.
     *
     * @param pendingFiles  List with the path list of files to transfer
     * @param resizeOptions {@link LinkedHashMap} with the resize options
     * @param defaultView   the default view to use in case the resize options are disable
     */
    private void queueFilesToProcess(List<String> pendingFiles, LinkedHashMap<String, List<ViewWrapper>> resizeOptions, FileStorePath.View defaultView)
    {
        for (String pendingFilePath : pendingFiles)
        {
            ViewWrapper viewWrapper = new ViewWrapper(defaultView);
            ViewWrapper cachedResize = null;
            List<ViewWrapper> resizeList = resizeOptions.get(pendingFilePath);
            // Each path gets exactly one queued entry. A path without resize options gets the
            // shared DEFAULT. If the requested view is missing, a non-ORIGINAL view from the end
            // of the list is used. Otherwise the stored wrapper is reused, so its estimatedSize
            // travels with the file.
            if (resizeList == null)
            {
                // If the file is not on the list use the default value
                cachedResize = ViewWrapper.DEFAULT;
            }
            else if (!resizeList.contains(viewWrapper))
            {
                // Look for a non-ORIGINAL view among the last two supported views
                for (int i = resizeList.size() - 1; i >= 0; --i)
                {
                    // Only the last two entries are examined. Once i drops below size - 2 the
                    // search stops with no match. For a list of four, i = 3 and i = 2 are checked,
                    // then at i = 1 the loop breaks and DEFAULT is used.
                    if (i < resizeList.size() - 2)
                    {
                        cachedResize = null;
                        break;
                    }

                    ViewWrapper wrapper = resizeList.get(i);
                    if (wrapper.view == FileStorePath.View.ORIGINAL)
                    {
                        continue;
                    }

                    cachedResize = wrapper;
                    break;
                }

                // If no supported view was found use the default value
                if (cachedResize == null)
                {
                    cachedResize = ViewWrapper.DEFAULT;
                }
            }
            else
            {
                // Retrieve the preloaded view wrapper from the filter
                cachedResize = resizeList.get(resizeList.indexOf(viewWrapper));
            }

            ReportManagerAPI.debug(TAG, "addFilesToProcessQueue. path=" + pendingFilePath + "; supportedView=" + cachedResize);

            // We use the ViewWrapper to make sure the estimate size is passed.
            this.pendingFiles.add(new PendingFilesToTransfer(pendingFilePath, cachedResize));
        }
    }

    /**
     * Send the file to the appropriate recipients
     *
     * @param currentTech             the flag defining which tech should be used while sharing
     * @param originalFileStorePath   the original file
     * @param contentMediaType        the content media type
     * @param groupChatUri            the target Group Chat URI
     * @param thumbnailFileStorePath the thumbnail to send
     */
    private void sendToRecipients(ChatMessage.Tech currentTech,
            FileStorePath originalFileStorePath, MediaType contentMediaType, URI groupChatUri, FileStorePath thumbnailFileStorePath)
    {
        // A group chat gets one send to the group URI instead of one send per member.
        if (groupChatUri != null)
        {
            FileTransferManager.getInstance().sendFile(groupChatUri, originalFileStorePath, contentMediaType, thumbnailFileStorePath, currentTech);
        }
        else
        {
            // Each contact is sent to separately: over IM when it has the storage capability, over
            // XMS otherwise. currentTech plays no part here. With three contacts, one of them
            // lacking the capability, this makes two IM sends and one XMS send.
            for (URI uriRecipient : contactNumbers)
            {
                List<URI> peersWithFileTransfer = CapabilityFilters.filterByStorageCapability(AppUtils.toUriList(new URI[]{uriRecipient}));

                boolean isFileTransferAllowed = peersWithFileTransfer != null && !peersWithFileTransfer.isEmpty();

                // Send to file transfer if possible, otherwise use mms
                FileTransferManager.getInstance().sendFile(uriRecipient, originalFileStorePath, contentMediaType, thumbnailFileStorePath,
                        isFileTransferAllowed ? ChatMessage.Tech.TECH_IM : ChatMessage.Tech.TECH_XMS);
            }
        }
    }

    private void showResizeDialog(List<FileStorePath.View> supportedViews, final String tempFilePathString, final MediaType contentMediaType, final ChatMessage.Tech currentTech,
            final URI groupChatUri, FileTransferConfig.MediaKind resizeType, LinkedHashMap<String, List<ViewWrapper>> resizeOptions, List<String> pendingFiles)
    {
        if(callback == null || callback.getActivity() == null)
        {
            return;
        }

        String title;
        switch (resizeType)
        {
            case IMAGE:
                title = WmcApplication.getContext().getString(R.string.chat_resize_image_dialog_title_simple);
                break;
            case VIDEO:
                title = WmcApplication.getContext().getString(R.string.chat_resize_video_dialog_title_simple);
                break;
            default:
                // For a mixed batch, the title names images or videos when only that dialog
                // preference is on, and uses the generic file title otherwise.
                if (AppPreferences.isDialogResizeEnabled() && !AppPreferences.isDialogVideoResizeEnabled())
                {
                    title = WmcApplication.getContext().getString(R.string.chat_resize_image_dialog_title_simple);
                }
                else if (AppPreferences.isDialogVideoResizeEnabled() && !AppPreferences.isDialogResizeEnabled())
                {
                    title = WmcApplication.getContext().getString(R.string.chat_resize_video_dialog_title_simple);
                }
                else
                {
                    title = WmcApplication.getContext().getString(R.string.chat_resize_file_dialog_title_simple);
                }
                break;
        }

        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File size allowed")
                .setSubtitle(title);

        View cbView = callback.getActivity().getLayoutInflater().inflate(R.layout.custom_dialog_submenu_checkbox, null);
        // One checkbox is shared by all options and passed to each option's callback.
        final CheckBox defaultValueCb = (CheckBox) cbView.findViewById(R.id.cb_selection);

        // Loop over the resize options enum
        for (FileTransferConfig.ThumbnailSize size : FileTransferConfig.ThumbnailSize.values())
        {
            addResizeOption(supportedViews, tempFilePathString, contentMediaType, currentTech, groupChatUri, resizeType, builder, size,
                    resizeOptions, pendingFiles, defaultValueCb);
        }

        defaultValueCb.setText(callback.getActivity().getString(R.string.chat_dialog_not_ask_again));

        builder.setCustomView(cbView);
        DialogManager.enqueue(builder.build());
    }

    private void addResizeOption(List<FileStorePath.View> supportedViews, final String tempFilePathString, final MediaType contentMediaType,
            final ChatMessage.Tech currentTech, final URI groupChatUri, FileTransferConfig.MediaKind resizeType, DialogOptions.Builder builder,
            FileTransferConfig.ThumbnailSize size, LinkedHashMap<String, List<ViewWrapper>> resizeOptions, List<String> pendingFiles, CheckBox defaultValueCb)
    {
        String[] optionsToShow = callback.getActivity().getResources().getStringArray(R.array.chat_resize_image_sizes);
        FileStorePath.View view = size.getView();
        if (supportedViews.contains(view))
        {
            // Labels are picked by ThumbnailSize ordinal, so the string array needs one entry per
            // size, in declaration order.
            builder.addItem(optionsToShow[size.ordinal()], -1, new SendSelectedFilesCallback(this, pendingFiles, resizeOptions, view, defaultValueCb, resizeType, tempFilePathString, contentMediaType, currentTech, groupChatUri));
        }
    }

    /**
     * Send a file from the given file path in a background thread.
     *
     * @param filePath     the path of the file to share
     * @param contentType  the type of content to share
     * @param currentTech  the tech to be used.
     * @param groupChatUri the group chat URI
     */
    void sendImageThread(String filePath, MediaType contentType, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        new Thread(new PendingFileTransferTask(this, contentType, filePath, currentTech, groupChatUri)).start();
    }

    boolean sendWithFallbackView(FileStorePath tempFilePath, ViewWrapper viewWrapper,
            MediaType contentMediaType, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        // Returns true when the size check stops the send and false once sent, the same convention
        // as sendResizedFile.
        if (!validateFileSize(tempFilePath, viewWrapper.estimatedSize, contentMediaType, currentTech, groupChatUri))
        {
            return true;
        }

        return sendWithView(tempFilePath, viewWrapper.view, contentMediaType, currentTech, groupChatUri);

    }

    /**
     * Send the file with the given view.
     *
     * @param originalFileStorePath the original file path to send
     * @param view                  the file view to send
     * @param contentType           the type of the content that is being send
     * @param currentTech           the flag defining which tech should be used while sharing
     * @param groupChatUri          the group chat Uri
     * @return always false
     */
    boolean sendWithView(FileStorePath originalFileStorePath, FileStorePath.View view, MediaType contentType, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        // Update the file path
        FileStorePath tempFilePath = new FileStorePath(originalFileStorePath.getPath(), view);
        // The media type is derived again from the file name. contentType is passed on only for
        // multiple recipients.
        MediaType contentMediaType = FileTypes.getMediaTypeFromName(originalFileStorePath.getPath());
        if (contactNumbers == null || contactNumbers.isEmpty())
        {
            // If no contact was received send to the peer
            FileStorePath thumbnailPath = BitmapUtils.getThumbnail(originalFileStorePath.getPath(), getTransferLimit());
            FileTransferManager.getInstance().sendFile(peerUri, tempFilePath, contentMediaType, thumbnailPath, currentTech);
        }
        else if (contactNumbers.size() == 1 && groupChatUri == null)
        {
            // Simple send to only one peer
            FileStorePath thumbnailPath = BitmapUtils.getThumbnail(originalFileStorePath.getPath(), getTransferLimit());
            FileTransferManager.getInstance().sendFile(contactNumbers.iterator().next(), tempFilePath, contentMediaType, thumbnailPath, currentTech);
        }
        else
        {
            // Send the files to the received number list
            sendToRecipients(currentTech, tempFilePath, contentType, groupChatUri, BitmapUtils.getThumbnail(originalFileStorePath.getPath(), getTransferLimit()));
        }

        return false;
    }

    /**
     * Send the file with the correspondent size
     *
     * @param originalFileStorePath The original image path
     * @param size                  The size to save
     * @param contentType           The mediaType of the file
     * @param currentTech           the flag defining which tech should be used while sharing
     * @param groupChatUri          the target Group Chat URI
     * @return true if the file was not sent; false otherwise
     */
    boolean sendWithSize(FileStorePath originalFileStorePath, FileTransferConfig.ThumbnailSize size, MediaType contentType, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        return sendResizedFile(originalFileStorePath, size, contentType, currentTech, groupChatUri, true);
    }

    /**
     * Send the resized file
     *
     * @param originalFileStorePath The original image path
     * @param size                  The size to save
     * @param contentType           The mediaType of the file
     * @param currentTech           the flag defining which tech should be used while sharing
     * @param groupChatUri          the target Group Chat URI
     * @param validateSize          indicate if the file should be validate before send
     * @return true if the file was not sent; false otherwise
     */
    boolean sendResizedFile(FileStorePath originalFileStorePath,
            FileTransferConfig.ThumbnailSize size, MediaType contentType, ChatMessage.Tech currentTech,
            URI groupChatUri, boolean validateSize)
    {
        // true means nothing was sent, so the caller can try another size.
        boolean shouldRetry = true;

        FileStorePath resizedImage = StorageManager.getInstance().getResizedFile(originalFileStorePath, size);
        if (FileStore.exists(resizedImage) && FileStore.size(resizedImage) != 0
                && (!validateSize || checkFileSizeAndSend(resizedImage, contentType, currentTech, groupChatUri)))
        {
            if (contactNumbers == null || contactNumbers.isEmpty())
            {
                // If no contact was received send to the peer
                FileStorePath thumbnailPath = BitmapUtils.getThumbnail(originalFileStorePath.getPath(), getTransferLimit());
                FileTransferManager.getInstance().sendFile(peerUri, resizedImage, contentType, thumbnailPath, currentTech);
            }
            else if (contactNumbers.size() == 1 && groupChatUri == null)
            {
                // Simple send to only one peer
                FileStorePath thumbnailPath = BitmapUtils.getThumbnail(originalFileStorePath.getPath(), getTransferLimit());
                FileTransferManager.getInstance().sendFile(contactNumbers.iterator().next(), resizedImage, contentType, thumbnailPath, currentTech);
            }
            else
            {
                // Send the files to the received number list
                sendToRecipients(currentTech, resizedImage, contentType, groupChatUri, BitmapUtils.getThumbnail(originalFileStorePath.getPath(), getTransferLimit()));
            }
            shouldRetry = false;
        }

        return shouldRetry;
    }

    /**
     * Share with progress
     *
     * @param currentTech  the technology to use
     * @param groupChatUri the group chat URI
     * @param uris         the list with the URIs
     */
    void sendUris(ChatMessage.Tech currentTech, URI groupChatUri, Uri... uris)
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }

        // Only the path of the first URI decides the route. All URIs go on to the resize task.
        if (uris.length > 0)
        {
            Uri firstUri = uris[0];

            String realPath = AppUtils.getFilePathFromUri(firstUri);

            if (realPath != null)
            {
                // Content from this authority is resolved on a background thread.
                if ("com.google.android.apps.docs.storage".equals(firstUri.getAuthority()))
                {
                    new Thread(new ContentUriTransferTask(this, firstUri, currentTech, groupChatUri)).start();
                }
                else
                {
                    FileStorePath tempFilePath = new FileStorePath(realPath, FileStorePath.View.ORIGINAL);
                    // A path that does not exist on disk is dropped without feedback.
                    if (tempFilePath != null && FileStore.exists(tempFilePath))
                    {
                        // Treat the file according with its content type
                        MediaType mediaType = FileTypes.getMediaTypeFromUrl(realPath);
                        sendFilesWithProgress(tempFilePath, null, mediaType, currentTech, groupChatUri, uris);
                    }
                }
            }
        }
    }

    /**
     * Send a path using progress
     *
     * @param currentTech  the technology to use
     * @param groupChatUri the group chat URI
     * @param realPath     the location of the file to send
     */
    private void sendPath(ChatMessage.Tech currentTech, URI groupChatUri, String realPath)
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }
        Uri fileUri = Uri.parse(realPath);

        FileStorePath tempFilePath = new FileStorePath(realPath, FileStorePath.View.ORIGINAL);
        if (tempFilePath != null && FileStore.exists(tempFilePath))
        {
            // Treat the file according with its content type
            MediaType mediaType = FileTypes.getMediaTypeFromUrl(realPath);
            sendFilesWithProgress(tempFilePath, null, mediaType, currentTech, groupChatUri, new Uri[]{fileUri});
        }
    }

    /**
     * Share the file associated with the given URI using the passed size.
     *
     * @param fileUri      the URI to query the file
     * @param size         the size to save the file
     * @param currentTech  the technology to use
     * @param groupChatUri the group chat URI
     */
    private void sendFromUri(Uri fileUri, FileTransferConfig.ThumbnailSize size, ChatMessage.Tech currentTech, URI groupChatUri)
    {
        String realPath = AppUtils.getFilePathFromUri(fileUri);
        FileStorePath tempFilePath;
        if (realPath != null)
        {
            tempFilePath = new FileStorePath(realPath, FileStorePath.View.ORIGINAL);
            if (tempFilePath != null && FileStore.exists(tempFilePath))
            {
                // Set the file to be processed wrapped in the ViewWrapper object with the corresponding resize view
                ViewWrapper viewWrapper = new ViewWrapper(size.getView());
                // The file is queued with the chosen view before sending, so sendFileTransfer
                // skips the resize dialog for it.
                pendingFiles.add(new PendingFilesToTransfer(realPath, viewWrapper));

                // Send the file
                MediaType mediaType = FileTypes.getMediaTypeFromUrl(tempFilePath.getPath());
                sendFileTransfer(tempFilePath, null, mediaType, currentTech, groupChatUri, true);
            }
        }
    }

    /**
     * Add the option that allows the user to forward the file
     *
     * @param options the list of options already available
     * @param entry   the entry associated with the file
     */
    public void addForwardOption(List<ChoiceItem> options, Entry entry, BaseMessageEntry entryView)
    {
        if (callback != null && callback.getActivity() != null && !callback.getActivity().isFinishing())
        {
            if (!(entryView instanceof MmsMessageEntry))
            {
                TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
                FileTransferInfo info = fileTransfer.getData();

                // Only completed transfers can be forwarded, and MMS entries get no option.
                if (FileTransferUtils.isTransferComplete(info))
                {
                    options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_dialog_forward),
                            new ForwardFileAction(this, info, entryView)));
                }
            }
        }
    }

    /**
     * Adds the option to resend a failed outgoing file as SMS
     *
     * @param options      the list of options already available
     * @param entry        the entry associated with the file
     * @param entryView    the entry view that displays the file transfer
     * @param chatFragment the same instance of the chat fragment
     */
    public void addResendAsSmsOption(List<ChoiceItem> options, Entry entry, BaseMessageEntry entryView, ChatFragment chatFragment)
    {
        if (callback != null && callback.getActivity() != null && !callback.getActivity().isFinishing())
        {
            TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
            FileTransferInfo info = fileTransfer.getData();

            if (chatFragment instanceof GroupChatFragment)
            {
                GroupChatInfo gcInfo = ((GroupChatFragment) chatFragment).getGroupChatInfo();

                // No option for a closed group chat
                if (gcInfo != null && gcInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED)
                {
                    return;
                }
            }

            // Adds a resend-as-SMS option for failed outgoing transfers, only when composer
            // sharing is enabled. Closed group chats get nothing.
            if (FileTransferUtils.isTransferFailed(info) && CapabilityFlags.isComposerShareEnabled())
            {
                if (!info.isIncoming())
                {
                    options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_dialog_resend_as_sms),
                            new ResendFileAsSmsAction(this, chatFragment, entryView, info)));
                }
            }
        }
    }

    /**
     * Adds the option to decline a pending file
     *
     * @param options      the list of options already available
     * @param entry        the entry associated with the file
     * @param chatFragment the same instance of the chat fragment
     */
    public void addPendingDeclineOption(List<ChoiceItem> options, Entry entry, ChatFragment chatFragment)
    {
        if (callback != null && callback.getActivity() != null && !callback.getActivity().isFinishing())
        {
            TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
            FileTransferInfo info = fileTransfer.getData();

            if (chatFragment instanceof GroupChatFragment)
            {
                GroupChatInfo gcInfo = ((GroupChatFragment) chatFragment).getGroupChatInfo();

                // No option for a closed group chat
                if (gcInfo != null && gcInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED)
                {
                    return;
                }
            }

            if (info.getState() == FileTransferInfo.State.FT_STATE_PENDING_ACCEPT)
            {
                options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_file_transfer_decline),
                        new RejectFileTransferAction(this, info)));
            }
        }
    }

    /**
     * Add the options that allow the user to open the file
     *
     * @param options the list of options already available
     * @param entry   the entry associated with the file
     */
    public void addOpenOption(ChatFragment chatFragment, List<ChoiceItem> options, Entry entry)
    {
        if (callback != null && callback.getActivity() != null && !callback.getActivity().isFinishing())
        {
            TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
            FileTransferInfo info = fileTransfer.getData();

            if (!FileTypes.isMmsFileName(info.getFileName()) && !FileTypes.isSticker(info.getFileType()))
            {
                // Outgoing files can always be opened; incoming ones only once complete.
                if (!info.isIncoming() || FileTransferUtils.isTransferComplete(info))
                {
                    options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_list_dialog_open), new OpenFileAction(this, chatFragment, info)));
                }
            }
        }
    }

    /**
     * Add the options that allow the user to open the file
     *
     * @param options the list of options already available
     * @param entry   the entry associated with the file
     */
    public void addOpenOptionForFile(ChatFragment chatFragment, List<ChoiceItem> options, Entry entry)
    {
        if (callback != null && callback.getActivity() != null && !callback.getActivity().isFinishing())
        {
            TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;
            FileTransferInfo info = fileTransfer.getData();

            if (!FileTypes.isSticker(info.getFileType()))
            {
                if (!info.isIncoming() || FileTransferUtils.isTransferComplete(info))
                {
                    options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_list_dialog_open), new ShowFileAction(this, chatFragment, info)));
                }
            }
        }
    }

    /**
     * Add the option to show the details of the file
     *
     * @param options the options available
     * @param entry   the file transfer entry
     */
    public void addDetailsOption(List<ChoiceItem> options, Entry entry)
    {
        if (callback != null && callback.getActivity() != null)
        {
            options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_dialog_details), new ShowFileDetailsAction(this, entry)));
        }
    }

    /**
     * Add the options that allow the user to share the file on Facebook
     *
     * @param options the list of options already available
     * @param entry   the entry associated with the file
     */
    public void addFacebookShareOption(List<ChoiceItem> options, Entry entry)
    {
        if (callback == null || callback.getActivity() == null || callback.getActivity().isFinishing()
                || !AppModuleManager.getInstance().isFeatureEnabled("Recent", "show_share_on_facebook_inside_chat"))
        {
            return;
        }

        if (options == null)
        {
            ReportManagerAPI.error(TAG, "null options, impossible to share");
            return;
        }

        if (entry == null)
        {
            ReportManagerAPI.error(TAG, "null entry, impossible to share");
            return;
        }

        TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;

        FileTransferInfo info = fileTransfer.getData();
        int messageId = entry.getId();

        if (info != null && !FileTypes.isMmsFileName(info.getFileName()) && (FileTypes.isImage(info.getFileType()) ||
                FileTypes.isVideo(info.getFileType())) && info.isIncoming() && FileTransferUtils.isTransferComplete(info) && DeviceUtils.isNetworkConnected())
        {

            // The SDK is initialised before the option is added.
            SocialInviteUtils.initFacebookSdk();
            options.add(new ChoiceItem(callback.getActivity().getString(R.string.more_share_facebook), new ShareFileAction(this, info, messageId)));
        }
    }

    /**
     * Add the options that allow the user to save the file on Dropbox
     *
     * @param options the list of options already available
     * @param entry   the entry associated with the file
     */
    public void addDropboxSaveOption(List<ChoiceItem> options, Entry entry)
    {
        if (callback == null || callback.getActivity() == null || callback.getActivity().isFinishing()
                || !AppModuleManager.getInstance().isFeatureEnabled("Recent", "show_save_to_dropbox_inside_chat"))
        {
            return;
        }
        // entry must not be null, because its id is read before any check.
        int selectedMessageId = entry.getId();
        if (ThumbnailProviderHolder.getInstance().isAvailable(callback.getActivity()))
        {
            TemplatedEntry<FileTransferInfo> fileTransfer = (TemplatedEntry<FileTransferInfo>) entry;

            FileTransferInfo info = fileTransfer.getData();

            if (info != null && !FileTypes.isMmsFileName(info.getFileName()) && !FileTypes.isSticker(info.getFileType()) && info.isIncoming()
                    && FileTransferUtils.isTransferComplete(info) && DeviceUtils.isNetworkConnected())
            {

                options.add(new ChoiceItem(callback.getActivity().getString(R.string.chat_dialog_save_dropbox), new SaveToDropboxAction(this, info, selectedMessageId)));
            }
        }
    }

    /**
     * Show the dialog that indicates the maximum number of files allowed
     */
    private void showMaxFilesDialog()
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }

        // The 6 shown here must match the limit checked in handleIncomingAction.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText("Max number reached")
                .setSubtitle(callback.getActivity().getString(R.string.dialog_info))
                .setPositiveButton(callback.getActivity().getString(R.string.chat_file_transfer_max_num_files, Integer.valueOf(6)))
                .addButton(callback.getActivity().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new CloseDialogAction(this))
                .build());
    }

    /**
     * Share the file to the current peer. If the peer is a group chat, fetch the real list of participants
     *
     * @param chatType    the type of the chat
     * @param currentTech the flag defining which tech should be used while sharing
     */
    public void shareToCurrentPeer(ChatType chatType, ChatMessage.Tech currentTech)
    {
        lastShareType = chatType;
        boolean sdcardMounted = StorageManager.getInstance().isStorageAvailable();
        if (!sdcardMounted)
        {
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
            return;
        }
        if (GroupChatUtils.isGroupChatURI(peerUri))
        {
            // For group chats we need to get the full list of participants
            shareToGroupChat(chatType, currentTech);
        }
        else
        {
            // For the 1-1 the peer uri is always the destination
            shareToListDefault(chatType, AppUtils.toUriList(new URI[]{peerUri}), currentTech);
        }
    }

    public void shareToPeers(ChatType chatType, Set<URI> peers, ChatMessage.Tech currentTech)
    {
        lastShareType = chatType;
        boolean sdcardMounted = StorageManager.getInstance().isStorageAvailable();
        if (!sdcardMounted)
        {
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
            return;
        }
        List<URI> participants = new ArrayList<>(peers);
        if (peers.size() > 1)
        {
            shareToListGroup(chatType, participants, currentTech);
        }
        else
        {
            shareToListDefault(chatType, participants, currentTech);
        }
    }

    /**
     * Share the file to the current peer URI.
     *
     * @param chatType    the type of the chat
     * @param currentTech the flag defining which tech should be used while sharing
     */
    public void shareToGroupDefault(ChatType chatType, ChatMessage.Tech currentTech)
    {
        lastShareType = chatType;
        boolean sdcardMounted = StorageManager.getInstance().isStorageAvailable();
        if (!sdcardMounted)
        {
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
            return;
        }
        shareToContacts(chatType, AppUtils.toUriList(new URI[]{peerUri}), currentTech);
    }

    /**
     * Share to an specific group chat
     *
     * @param chatType      the type of the chat
     * @param currentTech   the flag defining which tech should be used while sharing
     * @param groupChatInfo the group chat info to use
     */
    public void shareToGroup(ChatType chatType, ChatMessage.Tech currentTech, GroupChatInfo groupChatInfo)
    {
        lastShareType = chatType;
        boolean sdcardMounted = StorageManager.getInstance().isStorageAvailable();
        if (!sdcardMounted)
        {
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
            return;
        }
        List<URI> participants = new ArrayList<>();
        // Without group info the dialog is built for an empty participant list.
        if (groupChatInfo != null)
        {
            participants = ChatUtils.getParticipantUriList(groupChatInfo.getParticipants());
        }
        shareToUriList(chatType, participants, groupChatInfo, currentTech);
    }

    /**
     * Update the share dialog for the current peer URI
     *
     * @param chatType    the type of the chat
     * @param currentTech the flag defining which tech should be used while sharing
     */
    public void updateShareDialogForPeer(ChatType chatType, ChatMessage.Tech currentTech)
    {
        lastShareType = chatType;
        boolean sdcardMounted = StorageManager.getInstance().isStorageAvailable();
        if (!sdcardMounted)
        {
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
            return;
        }
        updateShareDialog(chatType, AppUtils.toUriList(new URI[]{peerUri}), null, currentTech);
    }

    /**
     * Updates the share dialog of the one-to-one peer when it is still on screen (for example once
     * a call has ended and the call-dependent options changed)
     *
     * @param chatType    the type of the chat
     * @param currentTech the flag defining which tech should be used while sharing
     */
    public void refresh(ChatType chatType, ChatMessage.Tech currentTech)
    {
        lastShareType = chatType;
        updateShareDialog(chatType, AppUtils.toUriList(new URI[]{peerUri}), null, currentTech);
    }

    /**
     * Updates the share dialog with the participants of an specific group chat
     *
     * @param chatType      the type of the chat
     * @param currentTech   the flag defining which tech should be used while sharing
     * @param groupChatInfo the group chat info to use
     */
    public void updateShareDialogForParticipants(ChatType chatType, ChatMessage.Tech currentTech, GroupChatInfo groupChatInfo)
    {
        lastShareType = chatType;
        boolean sdcardMounted = StorageManager.getInstance().isStorageAvailable();
        if (!sdcardMounted)
        {
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(callback.getActivity()));
            return;
        }
        // groupChatInfo must not be null.
        updateShareDialog(chatType, ChatUtils.getParticipantUriList(groupChatInfo.getParticipants()), groupChatInfo, currentTech);
    }

    /**
     * Share to the given peers
     *
     * @param chatType    the chat type
     * @param peers       the list of peers
     * @param currentTech the flag defining which tech should be used while sharing
     */
    private void shareToListDefault(ChatType chatType, List<URI> peers, ChatMessage.Tech currentTech)
    {
        shareToContacts(chatType, peers, currentTech);
    }

    /**
     * Query for the group chat information before sharing
     *
     * @param chatType    the chat type
     * @param currentTech the flag defining which tech should be used while sharing
     */
    private void shareToGroupChat(ChatType chatType, ChatMessage.Tech currentTech)
    {
        GroupChatInfoCache.getInstance().requestGroupChatInfo(new GroupChatInfoCallback(this, chatType, currentTech), peerUri);
    }

    /**
     * Share to a list of several peers
     *
     * @param chatType    the chat type
     * @param peersToShow the list of peers
     * @param currentTech the flag defining which tech should be used while sharing
     */
    private void shareToListGroup(ChatType chatType, List<URI> peersToShow, ChatMessage.Tech currentTech)
    {
        shareToContacts(chatType, peersToShow, currentTech);
    }

    /**
     * Sends an intent to capture an image with the camera.
     *
     * @param activity  the activity used to build the intent
     * @param imageSize the size of the image to be sent after the capture
     */
    public void sendPhotoCapture(FragmentActivity activity, FileTransferConfig.ThumbnailSize imageSize)
    {
        sendIntent(IntentCreator.MediaIntents.createCameraImageSizeIntent(activity, imageSize), 2);
    }

    /**
     * Sends an intent to capture a video with the camera.
     *
     * @param activity  the activity used to build the intent
     * @param isLimited if we should limit the video size and quality to match MMS or not
     */
    public void sendVideoCapture(FragmentActivity activity, boolean isLimited)
    {
        // A limited capture uses 256000L and low quality. Otherwise the configured maximum and
        // medium quality are used.
        sendIntent(IntentCreator.MediaIntents.createCameraVideoIntent(activity, isLimited ? 256000L : ConfigurationCache.INSTANCE.getMaxFileTransferSize(),
                -1, isLimited ? CameraController.Quality.LOW : CameraController.Quality.MEDIUM), 3);
    }

    /**
     * Sends an intent to record audio.
     *
     * @param activity  the activity used to build the intent
     * @param isLimited if we should limit the audio size to fit in MMS or not
     */
    public void sendAudioCapture(FragmentActivity activity, boolean isLimited)
    {
        int audioLimitSeconds;
        int audioSizeLimit;
        if (isLimited)
        {
            audioLimitSeconds = AppModuleManager.getInstance().getIntValue("Recent", "audio_time_limit_mms");
            audioSizeLimit = 256000;
        }
        else
        {
            audioLimitSeconds = AppModuleManager.getInstance().getIntValue("Recent", "audio_time_limit_ip");
            audioSizeLimit = ConfigurationCache.INSTANCE.getMaxFileTransferSize();
        }
        // Seconds become milliseconds, so 30 gives 30000; the size is already in bytes.
        sendIntent(IntentCreator.MediaIntents.createAudioRecorderLimitsIntent(activity, audioSizeLimit, audioLimitSeconds * 1000), 6);
    }

    /**
     * Sends an intent to draw a sketch over the given file.
     *
     * @param filePath - The path of the file
     */
    public void startSketchEditor(String filePath)
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }

        // The editor's result returns with request code 18, which sends the file.
        sendIntent(IntentCreator.MediaIntents.createSketchIntent(callback.getActivity(), filePath), 18);
    }

    /**
     * Sends an intent to pick an image.
     */
    public void sendFromPicker()
    {
        if (callback == null || callback.getActivity() == null)
        {
            return;
        }

        // The result returns as request code 2, handled like a camera photo.
        sendIntent(IntentCreator.MediaIntents.createCameraSketchIntent(callback.getActivity()), 2);
    }

    public void setShareAction(AttachmentType shareAction)
    {
        this.shareAction = shareAction;
    }

    /**
     * Starts a given intent, checking for activity existence.
     */
    private void startActivitySafe(Intent intent)
    {
        sendIntent(intent, -1);
    }

    /**
     * Starts a given intent from the callback's fragment, or its activity when there is no fragment.
     */
    void sendIntent(Intent intent, int requestCode)
    {
        if (intent == null || callback == null)
        {
            return;
        }

        try
        {
            // The fragment is preferred so that its own onActivityResult receives the result. -1
            // means no result is expected.
            if (callback.getFragment() != null)
            {
                if (requestCode == -1)
                {
                    callback.getFragment().startActivity(intent);
                }
                else
                {
                    callback.getFragment().startActivityForResult(intent, requestCode);
                }
            }
            else if (callback.getActivity() != null)
            {
                if (requestCode == -1)
                {
                    callback.getActivity().startActivity(intent);
                }
                else
                {
                    callback.getActivity().startActivityForResult(intent, requestCode);
                }
            }
        }
        catch (ActivityNotFoundException e)
        {
            // A missing handler is only logged.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Activity not found for intent: " + intent);
        }
    }

    /**
     * Identify if the file format is supported or not
     *
     * @param sourceFilePath the path of the file
     * @param currentTech    the flag defining which tech should be used while sharing
     * @return true if the file is not support, false otherwise
     */
    private boolean checkUnsupportedFile(FileStorePath sourceFilePath, ChatMessage.Tech currentTech)
    {
        // Only SMS transfer restricts file types. The dialog names the rejected file.
        if (FileTransferUtils.shouldUseSmsTransfer(currentTech) && !FileTypes.isSupportedFileName(FileStore.filename(sourceFilePath)))
        {
            String tech = WmcApplication.getContext().getString(R.string.chat_tech_mms);
            String message = WmcApplication.getContext().getString(R.string.chat_file_not_supported_message, tech);
            DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Unsupported file_" + sourceFilePath)
                    .setSubtitle(WmcApplication.getContext().getString(R.string.chat_file_not_supported_title, FileStore.filename(sourceFilePath)))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.applicationDialogIcon))
                    .setPositiveButton(message)
                    .addButton(WmcApplication.getContext().getString(R.string.dialog_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new RetryDialogAction(this))
                    .build());
            return true;
        }
        return false;
    }

    /**
     * Save VCard as a file
     *
     * @param vCard the vCard to save
     * @return {@link FileStorePath} where the file was saved; null otherwise
     */
    private FileStorePath saveVCardToFile(VCard vCard)
    {
        // The storage path must be non-empty. A missing trailing '/' is added.
        String sdCard = StorageManager.getInstance().getTempPath();

        // If path doesn't finish with separator add separator to path
        if (sdCard.charAt(sdCard.length() - 1) != '/')
        {
            sdCard += "/";
        }

        // Create new vCard file and save it to it
        String fileName = vCard.getName() == null ? VCardUtils.getDisplayName(vCard).toString() : vCard.getName();
        // Everything except ASCII letters and digits is stripped, so "J. Doe-2" becomes "JDoe2".
        // If nothing is left, the name falls back to "vcard".
        if (!TextUtils.isEmpty(fileName))
        {
            // replace all invalid characters on the fileName
            fileName = fileName.replaceAll("[^A-Za-z0-9]", "");
        }

        if (TextUtils.isEmpty(fileName))
        {
            // in case the application is not able to make a valid name based on the user entries
            fileName = "vcard";
        }

        String vCardFilePath = sdCard + fileName + ".vcard";

        // A unique path is chosen so an existing file with the same name is not overwritten.
        vCardFilePath = StorageManager.getInstance().getUniqueFilePath(vCardFilePath);

        // Save the information an retrieve the saved file
        FileStorePath vCardFile = null;

        // The card is saved as vCard 3.0. null is returned when saving fails.
        if (!vCard.saveToFile(vCardFilePath, VCardGlobals.VCardVersion.VCARD_3_0))
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Error saving vcard file to path: " + vCardFilePath);
        }
        else
        {
            vCardFile = new FileStorePath(vCardFilePath, FileStorePath.View.ORIGINAL);
        }

        return vCardFile;
    }

    public synchronized void setCallback(FileTransferHost callback)
    {
        ReportManagerAPI.debug(TAG, "setFileTransferControllerCallback. callback=" + callback);
        this.callback = callback;
    }

    /**
     * Task that computes the resize options of the files to send in background. Once every file is
     * processed, a runnable is posted to the UI thread.
     */
    static class ResizeTask extends Thread
    {
        /**
         * The list of the uris to send
         */
        private List<Uri> uris;

        /**
         * The callback for the controller class
         */
        private FileTransferHost callback;

        /**
         * The completion handler
         */
        final FileSelectionCallback completion;

        /**
         * The {@link ChatMessage.Tech} to use for sending
         */
        ChatMessage.Tech tech;

        /**
         * The list of path for the files to send
         */
        final
        List<String> paths;

        /**
         * Maps every path of a file to the possible resize options represented by the {@link ViewWrapper}.
         */
        final
        LinkedHashMap<String, List<ViewWrapper>> resizeOptions;

        /**
         * Indicates if the controller has requested the thread to cancel
         */
        private boolean cancelled;


        /**
         * Main constructor
         *
         * @param name     {@link String} with the name of the thread
         * @param callback the {@link FileTransferHost} for to interact with the controller
         * @param uris     the list with the uris to send
         */
        public ResizeTask(String name, FileTransferHost callback, FileSelectionCallback completion,
                          ChatMessage.Tech tech, Uri... uris)
        {
            this.name = name;
            cancelled = false;
            supportedViews = new ArrayList<>();
            this.callback = callback;
            this.uris = new ArrayList<>(Arrays.asList(uris));
            this.completion = completion;
            this.tech = tech;
            paths = new ArrayList<>();
            // A LinkedHashMap keeps the keys in the order the URIs were given.
            resizeOptions = new LinkedHashMap<>();
        }

        /**
         * The name given to the task
         */
        String name;

        /**
         * The list of possible views resolutions the image can be send
         */
        List<FileStorePath.View> supportedViews;

        /**
         * Total pending count
         */
        private volatile int pendingCount;

        /**
         * The media kind of the files
         */
        FileTransferConfig.MediaKind resizeType = null;

        /**
         * Indicates if the file is too big to be shared without resizing.
         */
        boolean tooBig = false;

        /**
         * Mark the current task as cancelled
         */
        public void cancel()
        {
            cancelled = true;
        }

        @Override
        public void run()
        {
            // Without an activity nothing is processed and no completion is posted.
            if (callback == null || callback.getActivity() == null)
            {
                return;
            }
            if (uris == null || uris.isEmpty())
            {
                return;
            }

            // Set before the loop, so synchronous calls to onPathProcessed cannot reach zero until
            // every URI has been dispatched.
            this.pendingCount = uris.size();
            for (Uri uri : uris)
            {
                // Get the file path and retrieve the possible available options
                FileStorePath tempFilePath = AppUtils.toFileStorePath(uri);
                // paths keeps one entry per URI in input order, with null for URIs that have no
                // file store path.
                paths.add(tempFilePath != null ? tempFilePath.getPath() : null);
                checkResizeSupport(tempFilePath != null ? tempFilePath.getPath() : null);
            }
        }

        private void checkResizeSupport(String filePath)
        {
            ReportManagerAPI.debug(TAG, "getFileResizeViews | filepath : " + filePath);

            if (!TextUtils.isEmpty(filePath) && FileTypes.isImageFileName(filePath))
            {
                // The kind stays IMAGE only while every earlier file was an image too. Any mix
                // turns the batch into MULTIPLE.
                resizeType = resizeType == null || resizeType == FileTransferConfig.MediaKind.IMAGE ? FileTransferConfig.MediaKind.IMAGE : FileTransferConfig.MediaKind.MULTIPLE;

                List<FileStorePath.View> preferredViews = FileTransferManager.getInstance().getSupportedViews(new File(filePath));
                Set<ViewWrapper> resizeOptionsViews = new HashSet<>();

                Iterator<FileStorePath.View> iterator = preferredViews.iterator();
                while (iterator.hasNext())
                {
                    FileStorePath.View view = iterator.next();
                    // Views whose ordinal is above the configured default image view are dropped,
                    // so the offered sizes never exceed it. When that default is null nothing is
                    // filtered.
                    if (FileTransferUtils.imageFileStorePathView != null
                            && view.ordinal() > FileTransferUtils.imageFileStorePathView.ordinal())
                    {
                        ReportManagerAPI.debug(TAG, "getFileResizeViews. Size is bigger than the default size: " + view);
                        iterator.remove();
                    }
                    else {
                        resizeOptionsViews.add(new ViewWrapper(view));
                    }
                }

                ReportManagerAPI.debug(TAG, "Image resize file supported views: " + resizeOptionsViews);

                // After the first TOO_BIG file the size check is skipped, and later files never
                // receive the ORIGINAL option.
                if (!tooBig)
                {
                    if (FileTransferUtils.checkFileSizeLimit(FileStore.size(new FileStorePath(filePath)), tech) != FileTransferUtils.FileSizeStatus.TOO_BIG)
                    {
                        resizeOptionsViews.add(ViewWrapper.DEFAULT);
                    }
                    else
                    {
                        tooBig = true;
                    }
                }

                if (AppPreferences.isDialogResizeEnabled())
                {
                    for (ViewWrapper wrapper : resizeOptionsViews)
                    {
                        // supportedViews is the union over all files in the batch, and it is
                        // filled only when the resize dialog is enabled.
                        if (!supportedViews.contains(wrapper.view))
                        {
                            supportedViews.add(wrapper.view);
                        }
                    }

                    // A file with a single option offers no real choice, so ORIGINAL is removed
                    // from the shared list. The removal also covers an ORIGINAL added by earlier
                    // files.
                    if (resizeOptionsViews.size() == 1)
                    {
                        supportedViews.remove(FileStorePath.View.ORIGINAL);
                    }
                }

                List<ViewWrapper> filterOptions = new ArrayList<>(resizeOptionsViews);
                resizeOptions.put(filePath, filterOptions);

                onPathProcessed();
            }
            else if (!TextUtils.isEmpty(filePath) && FileTypes.isVideoFileName(filePath))
            {
                // Video resize options are resolved once the file settings are loaded
                FileStorePath fileStorePath = new FileStorePath(filePath);
                // Videos are counted down in the settings-loaded callback, not here.
                resizeType = resizeType == null || resizeType == FileTransferConfig.MediaKind.VIDEO ? FileTransferConfig.MediaKind.VIDEO : FileTransferConfig.MediaKind.MULTIPLE;
                FileManagerAPI.loadFileSettings(new FileSettingsLoadedCallback(this, fileStorePath, filePath), fileStorePath);
            }
            else
            {
                // Any file that is neither an image nor a video turns the batch into MULTIPLE and
                // gets only the default option. This includes a path that could not be resolved; a
                // null path is stored under a null key.
                resizeType = FileTransferConfig.MediaKind.MULTIPLE;

                // Neither an image nor a video, no resize options
                ReportManagerAPI.debug(TAG, "No resize needed, proceeding...");
                List<ViewWrapper> filters = new ArrayList<>();
                filters.add(ViewWrapper.DEFAULT);
                resizeOptions.put(filePath, filters);
                onPathProcessed();
            }
        }

        final void onPathProcessed()
        {
            // The count starts at the number of URIs set in run(). Images and other files call
            // this synchronously, videos only once their settings load. The UI runnable is
            // therefore posted after the last of them, and never once the task is cancelled.
            pendingCount--;
            if (pendingCount == 0 && !cancelled)
            {
                // A single oversized file removes the ORIGINAL option for the whole batch, both
                // from the dialog choices and from every file's resize options.
                if (tooBig)
                {
                    Iterator<FileStorePath.View> iterator = supportedViews.iterator();
                    while (iterator.hasNext())
                    {
                        FileStorePath.View view = iterator.next();
                        if (view == FileStorePath.View.ORIGINAL)
                        {
                            iterator.remove();
                        }
                    }

                    for (List<ViewWrapper> wrappers : resizeOptions.values())
                    {
                        // Removal matches by view only, so the 0 here removes the ORIGINAL wrapper
                        // whatever its estimated size.
                        wrappers.remove(new ViewWrapper(FileStorePath.View.ORIGINAL, 0));
                    }
                }
                callback.getActivity().runOnUiThread(new ResizeCallbackRunnable(this));
            }
        }

    }

}
