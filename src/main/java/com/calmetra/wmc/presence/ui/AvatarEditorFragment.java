/*
 * Edits the user's own profile photo and alias. A new photo comes from the camera, from a gallery
 * or document pick, or from a reset to none, and is written with the alias into the own presence
 * data. A pick runs from showPhotoOptions through the dialog listeners to startActivityForResult,
 * and back through onActivityResult. From there it goes through handlePickedUri or
 * setPhotoFromUri, then loadPhotoFromUri and setPhotoFromFile, and ends in applyPhoto. Remote
 * content is first copied into storage on a background thread, after a confirmation dialog.
 * contactPhoto, alias and shouldSaveAvatar survive recreation through the instance state bundle,
 * and subclasses supply the preview, the alias field and the alias input.
 */
package com.calmetra.wmc.presence.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStoreOutputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;
import com.calmetra.wmc.welcomewizard.WelcomeWizardFragment;
import com.calmetra.wmc.whatsnew.WhatsNewFragment;

import java.io.File;
import java.io.IOException;

import obfuscated.AppModuleManager;
import obfuscated.CallUtils;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.ImageResizer;

/**
 * Fragment that shows a preview of the avatar being edited and provides the means for setting a default avatar, picking a photo from the image gallery and
 * choosing a new photo using the camera.
 */
public abstract class AvatarEditorFragment extends BaseFragment
{
    /**
     * Single PNG target shared by every instance, so each save overwrites the same file.
     */
    private static final String profilePhotoPath = StorageManager.getInstance().createFilePath("profile_photo", ".png");
    /**
     * Photo currently shown in the preview. Null means the default avatar, and saving a null photo
     * clears the stored picture unless a photo is mandatory.
     */
    protected Bitmap contactPhoto;
    /**
     * Alias as of the last save. onPause compares it with the input field to detect edits.
     */
    private String alias;
    /**
     * Set to false when a download prompt is shown and to true by CancelDownloadListener.
     * DownloadTask drops its result while it is true.
     */
    boolean imageDownloading = false;
    /**
     * Starts true, so the first onPause always saves. saveProfileData clears it, and each
     * successful pick or default-photo choice sets it again.
     */
    protected boolean shouldSaveAvatar = true;

	@Override
	public void onResume()
	{
		super.onResume();
        // Redraws from contactPhoto, which may have changed while paused, for example after a pick
        // result. The alias field is then reloaded from presence data that onPause may just have
        // saved.
        updateAvatarView();
        refreshAliasField();
	}

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putParcelable("contact_photo", contactPhoto);
        outState.putString("alias", alias);
        outState.putBoolean("should_save_avatar", shouldSaveAvatar);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // onSaveInstanceState always writes contact_photo, even when it is null, so any bundle
        // saved by this fragment restores all three fields.
        if (savedInstanceState != null && savedInstanceState.containsKey("contact_photo"))
        {
            contactPhoto = savedInstanceState.getParcelable("contact_photo");
            alias = savedInstanceState.getString("alias");
            shouldSaveAvatar = savedInstanceState.getBoolean("should_save_avatar");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed picks leave both the photo and shouldSaveAvatar untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Marks the avatar dirty before decoding, so the next onPause saves even if the picked
        // image later fails to load.
        shouldSaveAvatar = true;
        switch (requestCode)
        {
            // Picked Camera
            case 23:
                // 23 is the request code sent by CameraPickListener. The image location comes back
                // in this extra, not in getData.
                Uri imageUri = data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
                setPhotoFromUri(imageUri);
                break;
            // Picked Gallery
            case 24:
                // 24 is the request code sent by GalleryPickListener. The picked content is the
                // data URI.
                Uri sourceUri = data.getData();
                handlePickedUri(sourceUri);
                break;
            default:
        }
    }

    public void showPhotoOptions()
    {
        // The take-photo item is added only on devices with a camera. The gallery item is always
        // added. The reset item is added only when a photo is set and a photo is not mandatory.
        DialogOptions.Builder optionsBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_MEDIUM)
                .setInputText("my_profile_photo_picker_dialog")
                .setSubtitle(getString(R.string.myprofile_photo))
                .setTitleResId(com.calmetra.wmc.BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareGalleryIcon));
        if (Camera.getNumberOfCameras() > 0)
        {
            boolean isCallInProgress = CallUtils.isCallInProgress();
            // During a call the item is still added, but with a null listener instead of
            // CameraPickListener.
            optionsBuilder.addItem(getString(R.string.myprofile_photo_take_photo), isCallInProgress ? null : new CameraPickListener(this));
        }
        optionsBuilder.addItem(getString(R.string.myprofile_photo_select_image), new GalleryPickListener(this));
        if (contactPhoto != null && !AppModuleManager.getInstance().getBooleanArgument("Presence", "profile_mandatory_photo"))
        {
            optionsBuilder.addItem(getString(R.string.myprofile_photo_default), new DefaultPhotoListener(this));
        }
        DialogManager.enqueue(optionsBuilder.build());
    }

    private void setPhotoFromUri(Uri imageUri)
    {
        // Camera results decode straight from the resolved file path. A null URI or an
        // unresolvable path is ignored with no feedback.
        if (imageUri != null)
        {
            String imagePath = AppUtils.getFilePathFromUri(imageUri);
            if (imagePath != null)
                setPhotoFromFile(imagePath);
        }
    }

    private void handlePickedUri(Uri sourceUri)
    {
        // With a cursor, gallery and media-document URIs load directly if they map to a file store
        // path, and otherwise ask to download under the cursor's display name. Other URIs load
        // directly. Without a cursor, the cases are handled further below.
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME };

        Cursor cursor = null;
        // Query exceptions are only logged and leave cursor null, which selects the no-cursor
        // branch.
        try
        {
            cursor = getActivity().getContentResolver().query(sourceUri, projection, null, null, null);
        }
        catch (IllegalArgumentException e)
        {
            ReportManagerAPI.warn(TAG, "Unable to retrieve cursor for uri=" + sourceUri.toString());
        }
        catch (NullPointerException e)
        {
            ReportManagerAPI.warn(TAG, "NullPointerException : Unable to retrieve cursor for uri=" + sourceUri.toString());
        }
        if (cursor != null)
        {
            // Positions on the first row so getString below reads that row.
            cursor.moveToFirst();
            if (FileTransferManager.getInstance().isGalleryUri(sourceUri) || FileTransferManager.getInstance().isMediaDocumentUri(sourceUri))
            {
                if (AppUtils.toFileStorePath(sourceUri) != null)
                    loadPhotoFromUri(sourceUri);
                else
                {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    // If there is no display-name column, nothing happens for this URI.
                    if (columnIndex != -1)
                    {
                        String displayName = cursor.getString(columnIndex);
                        // A blank or missing name becomes "photo" + current milliseconds + ".jpg".
                        if (displayName == null || displayName.trim().length() == 0)
                            displayName = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                        // Resets the cancel flag so an earlier cancel doesn't discard this new
                        // download.
                        imageDownloading = false;
                        showDownloadPrompt(displayName, sourceUri);
                    }
                }
            }
            else
                loadPhotoFromUri(sourceUri);
        }
        else if (sourceUri.toString().length() > 0)
        {
            // Reached only when there is no cursor and the URI string is non-empty. An empty URI
            // string does nothing at all.
            String displayName = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";

            // Gallery and media-document URIs still ask before downloading. Any other URI is
            // copied into storage under the generated name and loaded from that copy.
            if (FileTransferManager.getInstance().isGalleryUri(sourceUri) || FileTransferManager.getInstance().isMediaDocumentUri(sourceUri))
            {
                imageDownloading = false;
                showDownloadPrompt(displayName, sourceUri);
            }
            else
                loadPhotoFromUri(Uri.fromFile(StorageManager.getInstance().copyToStorage(displayName, sourceUri)));
        }
        // Closes the cursor after whichever branch above used it.
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }

    private void showDownloadPrompt(String displayName, Uri sourceUri)
    {
        // Download hands the name and URI to DownloadConfirmListener. Decline only removes this
        // prompt.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Image progress")
                .setSubtitle(getString(R.string.tab_share))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setPositiveButton(getString(R.string.dialog_download_image))
                .setFullscreen(true)
                .addButton(getString(R.string.chat_file_transfer_download), DialogButton.ButtonType.BUTTON_POSITIVE, new DownloadConfirmListener(this, displayName, sourceUri))
                .addButton(getString(R.string.chat_file_transfer_decline), DialogButton.ButtonType.BUTTON_NEGATIVE, new CancelListener(this))
                .build());
    }

    void showDownloadProgress()
    {
        // The input text "Image in progress" tags this dialog. CancelDownloadListener,
        // DownloadTask and DownloadResultTask pass the same string to cancelDialog to close it.
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Image in progress")
                .setSubtitle(getString(R.string.dialog_downloading_image_title))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                .setMode(DialogOptions.DialogMode.PROGRESS)
                .setFullscreen(true)
                .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new CancelDownloadListener(this))
                .build());
    }

    final void loadPhotoFromUri(Uri imageUri)
    {
        // Tries AppUtils first and then the media DATA column. Content from the one named
        // authority is copied by CopyPhotoTask on a new thread, and everything else is decoded on
        // the calling thread.
        if (imageUri != null)
        {
            FileStorePath path = AppUtils.toFileStorePath(imageUri);
            if (path == null)
                path = resolveFilePath(imageUri);
            if (path != null)
            {
                if ("com.google.android.apps.docs.storage".equals(imageUri.getAuthority()))
                {
                    new Thread(new CopyPhotoTask(this, path, imageUri)).start();
                }
                else
                {
                    setPhotoFromFile(FileStore.fullpath(path));
                }
            }
        }
    }

    private FileStorePath resolveFilePath(Uri imageUri)
    {
        // Wraps the first row's DATA value. If the cursor has no rows, the wrapped path is null
        // but the returned object is not.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
        String selectedImagePath = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return new FileStorePath(selectedImagePath, FileStorePath.View.ORIGINAL);
    }

    void setPhotoFromFile(String selectedImagePath)
    {
        // Decodes using AVATAR_SIZE for both target dimensions. This can run on a background
        // thread when called from CopyPhotoTask.
        Bitmap selectedImage = ImageResizer.decodeFile(selectedImagePath, PresenceManager.AVATAR_SIZE, PresenceManager.AVATAR_SIZE);

        if (selectedImage != null)
        {
            try
            {
                // Applies the file's rotation, crops to a square, then scales to AVATAR_SIZE
                // height.
                selectedImage = BitmapUtils.handleRotation(selectedImagePath, selectedImage, -1);
                selectedImage = BitmapUtils.cropToSquare(selectedImage);
                selectedImage = BitmapUtils.scaleToHeight(selectedImage, PresenceManager.AVATAR_SIZE);
            }
            catch (Exception e)
            {
                // A failed step is only logged. For example, if rotation succeeds and cropping
                // throws, the rotated, uncropped bitmap is still applied.
                ReportManagerAPI.error(TAG, "setPhoto. Exception=" + e.toString());
            }
            applyPhoto(selectedImage);
        }
    }

    void applyPhoto(Bitmap photo)
    {
        // A null photo resets the preview to the default avatar.
        contactPhoto = photo;
        // Tells a wizard parent to re-check its start button, which may depend on whether a photo
        // is set.
        notifyParentWizard();
        // The redraw is posted to the UI thread because this also runs from CopyPhotoTask's
        // thread. When the fragment is detached it is skipped, and onResume redraws later.
        if (getActivity() != null)
            getActivity().runOnUiThread(new RefreshPhotoTask(this));
    }

    public void notifyParentWizard()
    {
        // Only the two wizard parent types are notified. Any other parent, or none, is ignored.
        if (getParentFragment() instanceof WelcomeWizardFragment)
        {
            // Let the parent fragment update the state of its button
            ((WelcomeWizardFragment) getParentFragment()).updateStartButtonState();
        }
        else if (getParentFragment() instanceof WhatsNewFragment)
        {
            ((WhatsNewFragment) getParentFragment()).updateStartButtonState();
        }
    }

    /**
     * Redraws the preview from contactPhoto. Called from onResume and through RefreshPhotoTask.
     */
    protected abstract void updateAvatarView();

    protected abstract void refreshAliasField();

    /**
     * Current alias text. onPause compares it with alias using TextUtils.equals, so null is
     * allowed.
     */
    protected abstract String getAliasInput();

    public void loadFromPresence(PresenceData presenceData)
    {
        // Replaces contactPhoto with the stored picture without marking it for saving.
        contactPhoto = BitmapUtils.decodeFileStoreBitmap(presenceData.getPicture());
    }

    public void saveProfileData()
    {
        PresenceData presence = PresenceManager.getInstance().getOwnPresenceData();
        String aliasInput = getAliasInput();
        // With a mandatory alias, an empty input keeps the stored alias instead of clearing it.
        if (TextUtils.isEmpty(aliasInput) && AppModuleManager.getInstance().getBooleanArgument("Presence", "profile_mandatory_alias"))
            presence.setAlias(presence.getAlias());
        else
            presence.setAlias(aliasInput);
        // With a mandatory photo and none set, the stored picture is kept. Otherwise the result of
        // savePhotoToFile becomes the picture, null included.
        if (AppModuleManager.getInstance().getBooleanArgument("Presence", "profile_mandatory_photo") && contactPhoto == null)
            presence.setPicture(presence.getPicture());
        else
            presence.setPicture(savePhotoToFile());
        ReportManagerAPI.debug(TAG, "saveProfileData. presence=" + ToStringHelper.toPresenceDataString(presence));
        PresenceManager.getInstance().setOwnPresenceData(presence);
        // Records the alias actually saved. Example: with a mandatory alias, input "" and stored
        // alias "Bob", alias becomes "Bob", so "" still differs and the next onPause saves again.
        alias = presence.getAlias();
        shouldSaveAvatar = false;
    }

    /**
     * Without storage write permission, with no photo or when writing fails this returns null, which
     * clears the stored picture.
     */
    private FileStorePath savePhotoToFile()
    {
        // This local shadows the static field, hence the qualified
        // AvatarEditorFragment.profilePhotoPath below.
        FileStorePath profilePhotoPath = null;
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ReportManagerAPI.debug(TAG, "savePhoto. Saving profile photo to file");
            if (contactPhoto != null)
            {
                // Creates the parent folder before the stream opens.
                File photoFolder = new File(AvatarEditorFragment.profilePhotoPath).getParentFile();
                if (photoFolder != null)
                    photoFolder.mkdirs();
                profilePhotoPath = new FileStorePath(AvatarEditorFragment.profilePhotoPath, FileStorePath.View.ORIGINAL);
                FileStoreOutputStream fileStoreOutputStream = null;
                try
                {
                    // Open a stream to the File Store
                    fileStoreOutputStream = new FileStoreOutputStream(profilePhotoPath);
                    // Save the photo to file
                    contactPhoto.compress(Bitmap.CompressFormat.PNG, 100, fileStoreOutputStream);
                    ReportManagerAPI.debug(TAG, "savePhoto. Profile photo saved to " + ToStringHelper.toFileStorePathString(profilePhotoPath));
                }
                catch (IOException e)
                {
                    ReportManagerAPI.error(TAG, "savePhoto. Unable to save the profile photo: " + e.getLocalizedMessage());
                    profilePhotoPath = null;
                }
                finally
                {
                    // The stream is closed whether or not compression succeeded; after an
                    // IOException null is returned.
                    AppUtils.closeOutputQuietly(fileStoreOutputStream);
                }
            }
        }
        return profilePhotoPath;
    }

    protected void showNoPhotoWarning()
    {
        showInvalidProfileWarning(R.string.user_profile_nopicture_warning);
    }

    protected void showNoAliasWarning()
    {
        showInvalidProfileWarning(R.string.user_profile_noalias_warning);
    }

    /**
     * Shared warning dialog for missing profile data. Its only button is a dismiss, so the user
     * stays on the editor.
     */
    private void showInvalidProfileWarning(int messageResId)
    {
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Invalid profile data")
                .setSubtitle(getString(R.string.user_profile_warning_title))
                .setPositiveButton(getString(messageResId))
                .setFullscreen(true)
                .addButton(getString(R.string.dialog_dismiss), DialogButton.ButtonType.BUTTON_POSITIVE, new DismissListener(this))
                .build());
    }

    @Override
    public void onPause()
    {
        // Saves when the photo was marked dirty or the alias field differs from the last saved
        // alias. Otherwise pausing writes nothing.
        if (shouldSaveAvatar || !TextUtils.equals(getAliasInput(), alias))
            saveProfileData();
        super.onPause();
    }
}
