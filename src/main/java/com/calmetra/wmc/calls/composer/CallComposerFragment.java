/*
 * Drives a screen where the user prepares pre-call content for one peer and then places the call.
 * The content is a subject, an urgent flag, a location and a photo. onActivityCreated reads the
 * peer, wires the action bar and views, and asks CapabilitiesManager for the peer's capabilities.
 * The hasCallComposer, isRcs, hasVoip and hasVideoVoip flags decide which controls are enabled.
 * Picked photos and locations arrive through onActivityResult; photos are uploaded through the
 * composer manager and report back through the PhotoUploadCallback methods, which hop to the UI
 * thread. handlePhotoUpload checks the shared upload session before sendCallComposer builds, sends
 * and dials, and onSaveInstanceState plus the restore branch of onActivityCreated carry the state
 * across recreation.
 */
package com.calmetra.wmc.calls.composer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeoURI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.Random;

import obfuscated.CallComposerInfo;
import obfuscated.CallUtils;
import obfuscated.CapabilitiesObserver;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.LocationController;
import obfuscated.PhotoUploadCallback;

/**
 * Fragment responsible to compose a call. Besides a subject, the user can
 * attach a photo and a location to the call and mark it as urgent.
 */
public class CallComposerFragment extends BaseFragment implements PhotoUploadCallback, CapabilitiesObserver {

    /**
     * Decides whether the call can go ahead now or must wait for the photo. Without a photo it
     * sends at once. With a photo it reads the composer session: a missing transfer info, an id of
     * -1, or a transfer still connecting or transferring counts as unfinished, and the choice then
     * rests on the session's two flags. Any other transfer state counts as finished, and the
     * composer is sent with it. When isPhotoSet is true but the session is null, nothing further
     * happens in this method.
     */
    void handlePhotoUpload(final CallTypeWrapper callType) {
        // No photo was added, so, proceed with the call
        if (isPhotoSet) {
            // The session comes from the composer manager singleton, not from this fragment's
            // fields, so it reflects uploads requested anywhere through that manager.
            final CallComposerState state = CallsManager.getInstance().getCallComposerManager().getComposerSession();
            if (state != null) {
                FileTransferInfo info = state.getTransferInfo();
                ReportManagerAPI.debug(TAG, "current photo ft info: " + ToStringHelper.toFileTransferInfoString(info));
                // If the transfer info has an invalid ID (-1), the photo was
                // not correctly uploaded
                // Check if the current photo is currently being sent and wait
                // for its result
                if (info == null || info.getId() == -1
                        || info.getState() == FileTransferInfo.State.FT_STATE_CONNECTING
                        || info.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRING) {
                    // The local names hold exactly these calls: isFileSending is isActive() and
                    // hasUploadResponse is isSending(), and the three branches below test only
                    // these two booleans.
                    final boolean isFileSending = state.isActive();
                    final boolean hasUploadResponse = state.isSending();

                    ReportManagerAPI.debug(TAG, "is uploading: " + isFileSending + " has response from upload: "
                            + hasUploadResponse);
                    // Check if the current photo is being uploaded. If it is
                    // currently being sent, the upload dialog shows up and
                    // proceeds with the call depending on the user choice
                    if (isFileSending && hasUploadResponse) {
                        // Both flags true: the user chooses between continuing with this call type
                        // through CallTypeActionListener and cancelling through
                        // AcknowledgeActionListener.
                        showSkipPhotoDialog(callType);
                    }
                    // No response from the upload yet, request a new upload
                    else if (!hasUploadResponse) {
                        // isSending() is false, so the file at photoPath is uploaded again to the
                        // same peer with this fragment as the callback.
                        ReportManagerAPI.debug(TAG, "request reupload photo");
                        CallsManager.getInstance().getCallComposerManager().uploadFile(photoPath, peer, this);
                        // The skip dialog is shown right after the re-upload request, so the user
                        // may continue before the new upload reports.
                        showSkipPhotoDialog(callType);
                    }
                    // The upload failed, send the call composer right away
                    else {
                        // Reached only when isSending() is true and isActive() is false; the call
                        // goes ahead with whatever transfer info the session holds.
                        ReportManagerAPI.debug(TAG, "failed to upload photo");
                        sendCallComposer(callType);
                    }
                } else {
                    // The id is valid and the state is neither connecting nor transferring, so no
                    // waiting is done.
                    ReportManagerAPI.debug(TAG, "start send call composer");
                    sendCallComposer(callType);
                }
            }
        } else {
            ReportManagerAPI.debug(TAG, "no photo set, send call composer");
            // Without a photo there is nothing to wait for, so the composer is built straight from
            // the subject, urgency and location.
            sendCallComposer(callType);
        }
    }

    /**
     * Call identifier
     */
    private static final String CALL_COMPOSER_EXTRA_ARG_URI = "com.singtel.wavee.release.intent.extra.EXTRA_CALL_COMPOSER_URI";

    /**
     * Storage space identifiers
     */
    private static final String CALL_COMPOSER_URGENT_CALL = "IS_URGENT_CALL";
    /**
     * Keys for onSaveInstanceState; each is read back under the same key in the restore branch of
     * onActivityCreated, so a key must change in both places together.
     */
    private static final String CALL_COMPOSER_IS_PHOTO_SET = "IS_CALL_COMPOSER_PHOTO_SET";
    private static final String CALL_COMPOSER_PHOTO_PATH = "PHOTO_PATH";
    private static final String CALL_COMPOSER_IS_LOCATION_SET = "IS_CALL_COMPOSER_LOCATION_SET";
    private static final String CALL_COMPOSER_LOCATION_LATITUDE = "LOCATION_LATITUDE";
    private static final String CALL_COMPOSER_LOCATION_LONGITUDE = "LOCATION_LONGITUDE";
    private static final String CALL_COMPOSER_LOCATION_ADDRESS = "LOCATION_ADDRESS";
    private static final String CALL_COMPOSER_IS_RCS = "IS_RCS";
    private static final String CALL_COMPOSER_HAS_VOICE = "HAS_VOIP";
    private static final String CALL_COMPOSER_HAS_VIDEO = "HAS_VIDEOOIP";
    private static final String CALL_COMPOSER_HAS_CALL_COMPOSER = "HAS_CALL_COMPOSER";
    private static final String CALL_COMPOSER_PEER = "PEER";
    /**
     * Stores UploadState.ordinal(), so the declaration order of the enum decides what a saved
     * number means.
     */
    private static final String CALL_COMPOSER_UPLOAD_STATE = "CALL_COMPOSER_UPLOAD_STATE";
    /**
     * Stored as a Parcelable through CallTypeWrapper's own parcel format.
     */
    private static final String CALL_COMPOSER_CURRENT_CALL_TYPE = "CURRENT_CALL_TYPE";

    /**
     * Lock for the photo upload state variable
     */
    static final Object uploadLock = new Object();

    /**
     * Views
     */
    private ViewGroup dataWrapper;
    /**
     * Read in sendCallComposer for the subject and styled by updateEditText; it stays null until
     * initViews runs.
     */
    private EditText messageField;
    /**
     * Its visibility doubles as the marker in setPhoto for whether the view has been laid out yet.
     */
    ImageView photoView;
    /**
     * Hidden and reset to zero in showPhotoError.
     */
    ProgressBar photoProgressBar;
    /**
     * Its visibility plays the same marker role in setLocation as photoView's does in setPhoto.
     */
    ImageView locationView;
    /**
     * hideLocation fades this view whenever locationView is non-null, without checking it
     * separately.
     */
    TextView locationInfoView;

    /**
     * Flags and global variables
     */
    private String photoPath;
    /**
     * Both coordinates start at 0.0 and mean something only while isLocationSet is true;
     * onActivityResult also falls back to 0 when the extras are missing.
     */
    private double latitude;
    private double longitude;
    /**
     * Saved and restored with the other fields; nothing in the methods above assigns it.
     */
    String locationAddress;
    /**
     * Taken from the arguments on a fresh start and from the saved bundle on restore; it is used
     * for capabilities, uploads, the composer and dialling.
     */
    URI peer;
    /**
     * Saved and restored here, while sendCallComposer and handlePhotoUpload take their call type
     * as a parameter instead of reading this field.
     */
    CallTypeWrapper callType;
    /**
     * Capability flags default to false; while hasCallComposer is false, setupActionBar and
     * updateEditText leave the composer controls disabled.
     */
    boolean isRcs;
    boolean hasVoip;
    boolean hasVideoVoip;
    boolean hasCallComposer;

    // Current call composer data
    boolean isUrgent = false;
    /**
     * While true, handlePhotoUpload checks the upload and sendCallComposer attaches the session's
     * transfer info; showPhotoError clears it.
     */
    boolean isPhotoSet = false;
    boolean isLocationSet = false;
    /**
     * Set true before each setLocation call in this class; setLocation clears it only when there
     * is no location view.
     */
    boolean locationPending = false;
    /**
     * Null until onActivityCreated sets STATE_NONE on a fresh start; on restore it stays null if
     * no ordinal was saved. onActivityResult and showPhotoError write it under uploadLock.
     */
    UploadState uploadState;

    /**
     * Layout listener for the photo upload
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Empty constructor for framework to work. This constructor must always be
     * present.
     */
    public CallComposerFragment() {
        // TAG is set before the log call below uses it; the framework recreates fragments through
        // this no-argument constructor, so all state must come from arguments or the saved bundle.
        TAG = CallComposerFragment.class.getSimpleName();
        ReportManagerAPI.debug(TAG, "create new call composer fragment");
    }

    /**
     * Factory method.
     */
    public static CallComposerFragment newInstance(final Intent args) {
        // The given intent becomes the fragment arguments, from which onActivityCreated reads the
        // peer under CALL_COMPOSER_EXTRA_ARG_URI.
        CallComposerFragment f = new CallComposerFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is set up when the fragment has no activity, the activity is finishing, or there
        // is no view yet, because every step below looks up views.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        // Lock orientation for smartphones.
        if (!DeviceUtils.isTabletDevice()) {
            // With the portrait lock, updateContentPadding normally takes its portrait branch on
            // phones.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A null bundle means a fresh start; otherwise the fields are rebuilt from the keys
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            // First time we see this screen.
            ReportManagerAPI.debug(TAG, "first time composing, create new screen");
            final Bundle arguments = getArguments();
            if (arguments != null) {
                // The cast expects the extra to have been stored as the library URI type.
                peer = (URI) arguments.getSerializable(CALL_COMPOSER_EXTRA_ARG_URI);
                ReportManagerAPI.debug(TAG, "start call composer screen for peer: " + peer);
            } else {
                // If there is no peer, just fail the launch of this activity.
                ReportManagerAPI.error(TAG, "error creating fragment, invalid peer");
                // finish() only schedules closing, so the setup below still runs with peer left
                // null.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }

            ReportManagerAPI.debug(TAG, "start setup actionbar");
            // setupActionBar runs before initViews, and both read the capability flags, which are
            // still false here, so the controls start disabled.
            setupActionBar();

            ReportManagerAPI.debug(TAG, "start setup composer data");
            initViews();

            // A fresh screen starts at STATE_NONE; the restore branch uses the saved ordinal
            // instead.
            uploadState = UploadState.STATE_NONE;
        } else {
            // Fragment Restore
            ReportManagerAPI.debug(TAG, "restore previous composing");
            isUrgent = savedInstanceState.getBoolean(CALL_COMPOSER_URGENT_CALL);
            isPhotoSet = savedInstanceState.getBoolean(CALL_COMPOSER_IS_PHOTO_SET);
            photoPath = savedInstanceState.getString(CALL_COMPOSER_PHOTO_PATH);
            isLocationSet = savedInstanceState.getBoolean(CALL_COMPOSER_IS_LOCATION_SET);
            latitude = savedInstanceState.getDouble(CALL_COMPOSER_LOCATION_LATITUDE);
            longitude = savedInstanceState.getDouble(CALL_COMPOSER_LOCATION_LONGITUDE);
            locationAddress = savedInstanceState.getString(CALL_COMPOSER_LOCATION_ADDRESS);
            isRcs = savedInstanceState.getBoolean(CALL_COMPOSER_IS_RCS);
            hasVoip = savedInstanceState.getBoolean(CALL_COMPOSER_HAS_VOICE);
            hasVideoVoip = savedInstanceState.getBoolean(CALL_COMPOSER_HAS_VIDEO);
            hasCallComposer = savedInstanceState.getBoolean(CALL_COMPOSER_HAS_CALL_COMPOSER);
            peer = (URI) savedInstanceState.getSerializable(CALL_COMPOSER_PEER);
            // callType is saved only when non-null, so it may come back null here.
            callType = savedInstanceState.getParcelable(CALL_COMPOSER_CURRENT_CALL_TYPE);

            // The default of -1 marks a missing key, saved while uploadState was null; uploadState
            // then keeps its null default.
            final int storedUploadStateOrdinal = savedInstanceState.getInt(CALL_COMPOSER_UPLOAD_STATE, -1);
            if (storedUploadStateOrdinal > -1) {
                // Ordinals follow declaration order: 0 is STATE_FAILED, 1 STATE_SUCCESS and 2
                // STATE_NONE, so a stored 2 restores STATE_NONE.
                uploadState = UploadState.values()[storedUploadStateOrdinal];
            }

            ReportManagerAPI.debug(TAG, "is urgent: " + isUrgent);
            ReportManagerAPI.debug(TAG, "is call composer photo set: " + isPhotoSet);
            ReportManagerAPI.debug(TAG, "is photo path: " + photoPath);
            ReportManagerAPI.debug(TAG, "is call composer location set: " + isLocationSet);
            ReportManagerAPI.debug(TAG, "is location latitude: " + latitude);
            ReportManagerAPI.debug(TAG, "is location longitude: " + longitude);
            ReportManagerAPI.debug(TAG, "is location address: " + locationAddress);
            ReportManagerAPI.debug(TAG, "is rcs: " + isRcs);
            ReportManagerAPI.debug(TAG, "has voice: " + hasVoip);
            ReportManagerAPI.debug(TAG, "has video: " + hasVideoVoip);
            ReportManagerAPI.debug(TAG,
                                   "has call composer: " + hasCallComposer);
            ReportManagerAPI.debug(TAG, "current call type: " + callType);
            ReportManagerAPI.debug(TAG, "current call photo upload state: " + uploadState);

            ReportManagerAPI.debug(TAG, "start setup actionbar");
            // Setup runs only after every field is restored, so enabled states, the photo, the
            // location and the urgent button reflect the saved values.
            setupActionBar();
            ReportManagerAPI.debug(TAG, "start setup composer data");
            initViews();
        }

        // Fetch our capabilities.
        ReportManagerAPI.debug(TAG, "request fetch capabilities for peer: " + peer);
        // Capabilities are requested on every creation, fresh or restored, with this fragment as
        // observer; answers arrive in onCapabilitiesUpdated.
        CapabilitiesManager.getInstance().requestCapabilitiesForced(peer, this, true);
        ReportManagerAPI.debug(TAG, "show fetch capabilities rollout");
        // The bar stays in the fetching state until one of the other bar methods replaces it.
        showFetchingCapsBar();
    }

    /**
     * Resets rollout bar to Fetching Capabilities state.
     */
    private void showFetchingCapsBar() {
        if (getView() == null) {
            return;
        }
        // All three bar methods write text, black text colour and a state background onto the same
        // rb_top view, so whichever ran last decides what is shown.
        final FontTextView rbTop = (FontTextView) getView().findViewById(R.id.rb_top);
        if (rbTop != null) {
            ReportManagerAPI.debug(TAG, "start setup fetching caps rollout bar");
            rbTop.setText(R.string.fetching_capabilities);
            rbTop.setTextColor(CompatUtils.getColorCompat(R.color.black));
            rbTop.setBackgroundColor(CompatUtils.getColorCompat(R.color.call_composer_fetching_caps));
        } else {
            ReportManagerAPI.error(TAG, "error creating fetching caps rollout");
        }
    }

    /**
     * Shows rollout bar with Ready to compose state.
     */
    final void showReadyToComposeBar() {
        if (getView() == null) {
            return;
        }
        // Same view and text colour as the fetching bar; only the string and background colour
        // differ.
        final FontTextView rbTop = (FontTextView) getView().findViewById(R.id.rb_top);
        if (rbTop != null) {
            ReportManagerAPI.debug(TAG, "start setup ready to compose rollout bar");
            rbTop.setText(R.string.ready_to_compose);
            rbTop.setTextColor(CompatUtils.getColorCompat(R.color.black));
            rbTop.setBackgroundColor(CompatUtils.getColorCompat(R.color.call_composer_ready_compose));
        } else {
            ReportManagerAPI.error(TAG, "error creating ready to compose rollout");
        }
    }

    /**
     * Shows rollout bar with Unable to compose state.
     */
    final void showUnableToComposeBar() {
        if (getView() == null) {
            return;
        }
        // Same view again, with the unable-to-compose string and colour.
        final FontTextView rbTop = (FontTextView) getView().findViewById(R.id.rb_top);
        if (rbTop != null) {
            ReportManagerAPI.debug(TAG, "start setup unable to compose rollout bar");
            rbTop.setText(R.string.unable_to_compose);
            rbTop.setTextColor(CompatUtils.getColorCompat(R.color.black));
            rbTop.setBackgroundColor(CompatUtils.getColorCompat(R.color.call_composer_unable_compose));
        } else {
            ReportManagerAPI.error(TAG, "error creating unable to compose rollout");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.call_composer_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        ReportManagerAPI.debug(TAG, "start store current call composer data");
        // Store our current data.
        outState.putBoolean(CALL_COMPOSER_URGENT_CALL, isUrgent);
        // Photo and location are saved as flags plus raw values; initViews rebuilds their views
        // from these after restore.
        outState.putBoolean(CALL_COMPOSER_IS_PHOTO_SET, isPhotoSet);
        outState.putString(CALL_COMPOSER_PHOTO_PATH, photoPath);
        outState.putBoolean(CALL_COMPOSER_IS_LOCATION_SET, isLocationSet);
        outState.putDouble(CALL_COMPOSER_LOCATION_LATITUDE, latitude);
        outState.putDouble(CALL_COMPOSER_LOCATION_LONGITUDE, longitude);
        outState.putString(CALL_COMPOSER_LOCATION_ADDRESS, locationAddress);
        outState.putBoolean(CALL_COMPOSER_IS_RCS, isRcs);
        outState.putBoolean(CALL_COMPOSER_HAS_VOICE, hasVoip);
        outState.putBoolean(CALL_COMPOSER_HAS_VIDEO, hasVideoVoip);
        outState.putBoolean(CALL_COMPOSER_HAS_CALL_COMPOSER, hasCallComposer);
        outState.putSerializable(CALL_COMPOSER_PEER, peer);
        // A null uploadState leaves the key absent instead of storing a marker value.
        if (uploadState != null) {
            outState.putInt(CALL_COMPOSER_UPLOAD_STATE, uploadState.ordinal());
        }
        if (callType != null) {
            // The call type is written only when chosen, matching the nullable read on restore.
            outState.putParcelable(CALL_COMPOSER_CURRENT_CALL_TYPE, callType);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Padding follows the new orientation; this callback reaches the fragment only when the
        // host handles configuration changes itself instead of being recreated.
        updateContentPadding(newConfig);
    }

    /**
     * Sets up the action bar, the back action and the composer buttons.
     */
    final void setupActionBar() {
        // Returns early when detached or finishing, because every line below looks up views.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        final ActionBar iActionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);

        iActionBar.setDisplayOptions(33);
        iActionBar.setBackAction(new ActionItem("Back").setTitleResId(R.string.call_composer).setShowIcon(true)
                .setListener(new BackActionListener(this)));

        final FrameLayout photoContainer = (FrameLayout) getView().findViewById(R.id.fl_photo_wrapper);
        // Every composer control takes its enabled state from hasCallComposer, so calling this
        // method again after the flags change refreshes the screen; showPhotoError does that.
        photoContainer.setEnabled(hasCallComposer);
        // New listener objects are attached on each call and replace the previous ones.
        photoContainer.setOnClickListener(new ComposerClickListener(this));

        final FrameLayout locationContainer = (FrameLayout) getView().findViewById(R.id.fl_location_wrapper);
        locationContainer.setEnabled(hasCallComposer);
        locationContainer.setOnClickListener(new LocationClickListener(this));

        final Button toggleButton = (Button) getView().findViewById(R.id.bt_urgent_call);
        toggleButton.setEnabled(hasCallComposer);
        toggleButton.setOnClickListener(new ToggleClickListener(this));

        final ImageView audioCallButton = (ImageView) getView().findViewById(R.id.iv_make_voice_call);

        // The audio button is shown when any of these four feature flags is on and hidden
        // otherwise.
        if (CapabilityFlags.isContentSharingSupported() || CapabilityFlags.isVoipCallsListenerEnabled()
                || CapabilityFlags.isBreakoutLiveEnabled() || CapabilityFlags.isBreakoutEnabled()) {
            // Because && binds tighter than ||, this is live || (breakout && isRcs) || (listener
            // && hasVoip); with breakout on but isRcs false, listener on and hasVoip true, the
            // third term makes it true.
            final boolean isVoiceCallAllowed = CapabilityFlags.isBreakoutLiveEnabled()
                    || CapabilityFlags.isBreakoutEnabled() && isRcs
                    || CapabilityFlags.isVoipCallsListenerEnabled() && hasVoip;
            final boolean canSendFile = CapabilityFlags.isContentSharingSupported();
            // Set button enabled if we have received capabilities for our peer
            final boolean enabled = hasCallComposer && (isVoiceCallAllowed || canSendFile);
            // Enabled needs hasCallComposer plus either an allowed voice path or content sharing,
            // so with hasCallComposer false the button is visible but disabled.
            audioCallButton.setVisibility(View.VISIBLE);
            audioCallButton.setEnabled(enabled);
            // The listener keeps isVoiceCallAllowed as computed now; a later flag change needs
            // another setupActionBar call to rebuild it.
            audioCallButton.setOnClickListener(new CallTypeClickListener(this, isVoiceCallAllowed));
        } else {
            audioCallButton.setVisibility(View.GONE);
        }

        final ImageView videoCallButton = (ImageView) getView().findViewById(R.id.iv_make_video_call);

        // The video button appears when either flag is on and is enabled only with both
        // hasCallComposer and hasVideoVoip.
        if (CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled()) {
            videoCallButton.setVisibility(View.VISIBLE);
            // Set button enabled if we have received capabilities for our peer
            videoCallButton.setEnabled(hasCallComposer && hasVideoVoip);
            videoCallButton.setOnClickListener(new AudioCallClickListener(this));
        } else {
            // Hide video call button if no video call is available
            videoCallButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a resource id for the background of the edit text according if we
     * received capabilities.
     */
    private int getEditTextBackground() {
        // Besides choosing the background, this method switches the field's focusability, so
        // calling it also decides whether the user can type.
        if (!hasCallComposer) {
            messageField.setFocusable(false);
            messageField.setFocusableInTouchMode(false);

            // The drawable is resolved from a theme attribute, so the active theme supplies it.
            return BaseActivity.getThemeAttributeResourceId(R.attr.callComposerEditTextBackgroundUnavailable);
        } else {
            messageField.setFocusable(true);
            messageField.setFocusableInTouchMode(true);

            return BaseActivity.getThemeAttributeResourceId(R.attr.callComposerEditTextBackgroundAvailable);
        }
    }

    /**
     * Updates urgent button selected status and text color.
     */
    void updateUrgentButton(final boolean isSelected) {
        if (getView() == null) {
            return;
        }
        final Button toggleButton = (Button) getView().findViewById(R.id.bt_urgent_call);
        // The selected state pairs with white text and the unselected state with dark grey.
        toggleButton.setSelected(isSelected);
        toggleButton.setTextColor(isSelected ? CompatUtils.getColorCompat(android.R.color.white) : CompatUtils
                .getColorCompat(android.R.color.darker_gray));
    }

    /**
     * Intializes our views to their default state.
     */
    private void initViews() {
        if (getView() == null) {
            return;
        }
        // The views are looked up again on each call, so after recreation the fields point at the
        // new layout.
        dataWrapper = (ViewGroup) getView().findViewById(R.id.sv_call_composer_data_wrapper);
        messageField = (EditText) getView().findViewById(R.id.et_call_composer);
        photoView = (ImageView) getView().findViewById(R.id.iv_photo);
        locationView = (ImageView) getView().findViewById(R.id.iv_location);
        locationInfoView = (TextView) getView().findViewById(R.id.tv_location_info);
        photoProgressBar = (ProgressBar) getView().findViewById(R.id.pb_photo_upload);

        // Update our padding.
        updateContentPadding(getResources().getConfiguration());

        // Initiate our message field.
        updateEditText();

        // Update photo if set.
        if (isPhotoSet) {
            // A restored photo goes through setPhoto with lowQuality true, which either posts an
            // upload at once or waits for the view's layout first.
            setPhoto(photoPath, true);
        }
        // Setting location
        if (isLocationSet) {
            // This is set before setLocation, which clears it only when there is no location
            // view.
            locationPending = true;
            // Re-running setLocation repeats the reverse geocoding for the restored coordinates.
            setLocation(latitude, longitude);
        }
        // Update urgent button.
        if (isUrgent) {
            // Only true is pushed; a false isUrgent leaves the button as the layout defines it.
            updateUrgentButton(true);
        }
    }

    /**
     * Reset our message field to its basic state.
     */
    final void updateEditText() {
        // Does nothing until initViews has looked up the field.
        if (messageField == null) {
            return;
        }
        // getEditTextBackground also sets focusability from hasCallComposer, and setEnabled
        // follows the same flag, so the two agree.
        messageField.setBackgroundResource(getEditTextBackground());
        messageField.setEnabled(hasCallComposer);
    }

    /**
     * Wrapper method for setting layout padding.
     */
    private void updateContentPadding(final Configuration newConfig) {
        // Without a configuration no padding is applied and the current padding stays.
        if (newConfig == null) {
            ReportManagerAPI.error(TAG, "null config");
            return;
        }
        // Any orientation other than portrait, including an undefined one, takes the landscape
        // dimensions.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final int left = getResources().getDimensionPixelSize(R.dimen.call_composer_content_padding_port_left);
            final int right = getResources().getDimensionPixelSize(R.dimen.call_composer_content_padding_port_right);
            final int top = getResources().getDimensionPixelSize(R.dimen.call_composer_content_padding_port_top);
            final int bottom = getResources()
                    .getDimensionPixelSize(R.dimen.call_composer_content_padding_port_bottom);
            // dataWrapper must already have been set by initViews; onConfigurationChanged reaches
            // this line too.
            dataWrapper.setPadding(left, top, right, bottom);
        } else {
            final int left = getResources().getDimensionPixelSize(R.dimen.call_composer_content_padding_land_left);
            final int right = getResources().getDimensionPixelSize(R.dimen.call_composer_content_padding_land_right);
            final int top = getResources().getDimensionPixelSize(R.dimen.call_composer_content_padding_land_top);
            final int bottom = getResources()
                    .getDimensionPixelSize(R.dimen.call_composer_content_padding_land_bottom);
            dataWrapper.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Builds the call composer for the given peer from our current state, sends
     * it if it has any data and starts the call.
     */
    void sendCallComposer(final CallTypeWrapper callType) {
        // Build our call composer info according to our current state.
        ReportManagerAPI.debug(TAG, "start new call composer data");
        // A new CallComposerInfo is built on each attempt, so nothing from an earlier attempt
        // carries over.
        final CallComposerInfo callComposerInfo = new CallComposerInfo(new CallComposerData());
        // Seeded from nanoTime, nextInt(1000000000) yields 0 to 999999999; a draw of 42 becomes
        // the id string "42".
        final int id = new Random(System.nanoTime()).nextInt(1000000000);
        ReportManagerAPI.debug(TAG, "set call composer id: " + id);
        callComposerInfo.getComposerData().setComposerId(id + "");

        ReportManagerAPI.debug(TAG, "set call composer peer: " + peer);
        callComposerInfo.getComposerData().setPeer(peer);

        // Flag that indicator if we should send the call composer or just
        // proceed with a normal call, based on the information added by the
        // user
        boolean shouldSendCallComposer = false;

        // The subject is trimmed, so text made only of spaces counts as empty and does not by
        // itself cause a composer to be sent.
        final String subject = messageField.getText().toString().trim();
        if (!TextUtils.isEmpty(subject)) {
            ReportManagerAPI.debug(TAG, "set call composer subject: " + subject);
            callComposerInfo.getComposerData().setSubject(subject);
            shouldSendCallComposer = true;
        }

        if (isUrgent) {
            ReportManagerAPI.debug(TAG, "set call composer is urgent: true");
            // Inside this branch isUrgent is true, so the ternary always yields IMPORTANT.
            callComposerInfo.getComposerData().setImportance(
                    isUrgent ? CallComposerData.CallImportance.IMPORTANT : CallComposerData.CallImportance.STANDARD);
            shouldSendCallComposer = true;
        }

        if (isLocationSet) {
            // Only the coordinates go into the GeoURI; locationAddress is not part of the
            // composer.
            callComposerInfo.getComposerData().setLocation(new GeoURI(latitude, longitude));
            shouldSendCallComposer = true;
        }

        if (isPhotoSet) {
            final CallComposerState state = CallsManager.getInstance().getCallComposerManager().getComposerSession();
            if (state != null) {
                FileTransferInfo info = state.getTransferInfo();
                ReportManagerAPI.debug(TAG, "current photo ft info: " + ToStringHelper.toFileTransferInfoString(info));
                // The session's transfer info is attached as it stands, whatever state
                // handlePhotoUpload found it in.
                callComposerInfo.setFileTransfer(info);
                shouldSendCallComposer = true;
            }
        }

        // Send the call composer created
        if (shouldSendCallComposer) {
            // Sent only if a subject, the urgent flag, a location or session photo info was set;
            // with none of them the call goes ahead without a composer.
            CallsManager.getInstance().getCallComposerManager().sendCallComposer(callComposerInfo, peer);
        }

        ReportManagerAPI.debug(TAG, "start call to: " + peer + " type: "
                + callType);
        // Start call according to the call type
        if (callType.isCsCall()) {
            // A CS call needs CALL_PHONE; without it a denial toast is shown and the screen stays
            // open, even though the composer may already have been sent above.
            if (PermissionUtils.hasPermission(getActivity(), android.Manifest.permission.CALL_PHONE)) {
                // The peer's username is handed to the tel intent as the number to dial.
                startActivity(IntentCreator.CallIntents.createTelCallIntent(peer.getUsername()));

                // The result is set before finish so the caller receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            } else {
                PermissionUtils.showPermissionDeniedToast(getActivity(),
                                                          android.Manifest.permission.CALL_PHONE);
            }
        } else {
            // The activity finishes only when dialVoiceCall returns true. On false the composer has
            // already been sent but the screen stays open.
            if (CallsManager.getInstance().dialVoiceCall(
                    peer, callType.getCallType())) {
                // The same result handling as the CS path, applied only after a successful dial.
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            }
        }
    }

    /**
     * Show skip photo dialog
     *
     * @param callType Call type as the argument
     */
    private void showSkipPhotoDialog(final CallTypeWrapper callType) {
        // Enqueue the dialog
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("dialog_fragment_skip_photo_upload")
                .setSubtitle(getString(R.string.skip_photo_upload))
                .setPositiveButton(getString(R.string.skip_photo_upload_message))
                .addButton(getActivity().getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE, new CallTypeActionListener(this, callType))
                .addButton(getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new AcknowledgeActionListener(this))
                .build());
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ReportManagerAPI.debug(TAG, "request code: " + requestCode + " result code: " + resultCode + " data: "
                + data);
        // Any result other than RESULT_OK is ignored entirely, leaving uploadState, photo and
        // location unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // uploadState is reset under uploadLock for every accepted result, whichever request it
        // answers.
        synchronized (uploadLock) {
            // Whatever we've been doing, we can now reset state.
            uploadState = UploadState.STATE_NONE;
        }

        switch (requestCode) {
            // Gallery picture
            case 31:
                // The gallery answer carries the picked content uri as the intent data.
                final Uri pictureUri = data.getData();
                ReportManagerAPI.debug(TAG, "handle camera gallery file for uri: " + pictureUri);
                handleGalleryPicture(pictureUri);
                break;
            // Camera picture
            case 30:
                // The camera answer carries its uri as a parcelable extra rather than as the
                // intent data.
                final Uri photoUri = data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
                ReportManagerAPI.debug(TAG, "handle camera picture for uri: " + photoUri);
                handleCameraPicture(photoUri);
                break;
            // Picked location
            case 14:
                // Pending is set before setLocation so the layout and geocode callbacks see a
                // location in progress.
                locationPending = true;

                // Missing extras default to 0, so an intent without them yields 0.0 for both
                // coordinates.
                latitude =
                        data.getDoubleExtra("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", 0);
                longitude =
                        data.getDoubleExtra("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", 0);

                ReportManagerAPI.debug(TAG, "new lat: " + latitude + " long: " + longitude);
                // isLocationSet is not changed in this method; setLocation handles the view and
                // the address lookups.
                setLocation(latitude, longitude);
                break;

            default:
                break;
        }
    }

    /**
     * Receive the new location
     *
     * @param latitude  Latitude
     * @param longitude Longitude
     */
    private void setLocation(final double latitude, final double longitude) {
        ReportManagerAPI.debug(TAG, "set call composer location latitude: " + latitude + " longitude: " + longitude);
        // Let us create a Location object
        final Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Request the reverse lookup..
        final LocationController locationController = new LocationController();
        // Show the map picture
        if (locationView != null) {
            // A hidden view has not been laid out yet, so it is made visible and the address
            // request waits for ComposerLayoutListener; a visible view gets the request at once.
            if (locationView.getVisibility() != View.VISIBLE) {
                locationView.setVisibility(View.VISIBLE);

                // If this view needs layout, wait for the tree observer to
                // notify us.
                final ViewTreeObserver treeObserver = locationView.getViewTreeObserver();
                if (treeObserver != null) {
                    treeObserver.addOnGlobalLayoutListener(new ComposerLayoutListener(this, latitude, longitude));
                }
            } else {
                requestLocationAddress(latitude, longitude);
            }
        } else {
            // Without a location view there is nothing to lay out, so the pending flag is cleared
            // here.
            locationPending = false;
        }
        // Reverse geocoding is requested in every case, in addition to any LocationLoadTask
        // started for the view.
        locationController.reverseGeocode(getActivity(), location, new ReverseGeocodeListener(this));
    }

    /**
     * Starts the location load task for the provided latitude and longitude.
     */
    void requestLocationAddress(final double latitude, final double longitude) {
        // A new task is created for each request and started with an empty argument array; the
        // coordinates travel in its constructor.
        new LocationLoadTask(this, latitude, longitude).execute(new Void[0]);
    }

    /**
     * Resolve path from uri data and set our photo.
     */
    private void handleCameraPicture(final Uri photoUri) {
        // A null uri or an unresolvable path ends here without showing any error.
        if (photoUri == null) {
            return;
        }
        final String path = AppUtils.getFilePathFromUri(photoUri);
        if (path == null) {
            return;
        }
        // Camera pictures take lowQuality true, unlike gallery uris set through setPhotoFromUri.
        setPhoto(path, true);
    }

    /**
     * Resolve path from gallery picture uri and set our photo.
     */
    private void handleGalleryPicture(final Uri photoUri) {
        // Both columns are requested, but only DISPLAY_NAME is read below.
        final String[] filePathColumn = {
                MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME
        };

        Cursor cursor = null;
        // Resolver failures of these two kinds are logged and leave cursor null, which the
        // fallback below handles.
        try {
            cursor = getActivity().getContentResolver()
                    .query(photoUri, filePathColumn, null, null, null);
        } catch (IllegalArgumentException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                                 "Unable to retrieve cursor for uri=" + photoUri.toString());
        } catch (NullPointerException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG,
                                 "NullPointerException : Unable to retrieve cursor for uri=" + photoUri.toString());
        }

        // With no cursor, a non-empty uri is copied in the background under "photo" + current
        // millis + ".jpg", for example photo1234.jpg when the clock reads 1234.
        if (cursor == null) {
            // We could not get a cursor on the returned file, save the image
            // from the returned uri
            final String uriString = photoUri.toString();
            if (uriString.length() > 0) {
                String imagaGalleryFile = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                saveGalleryPhoto(imagaGalleryFile, photoUri);
            }
            // The cursor is null on this path, so nothing needs closing.
            return;
        }

        // The result tells whether a row exists. The cursor only supplies the display name for
        // files that are copied.
        final boolean hasRow = cursor.moveToFirst();

        // Uris that are neither gallery nor media-document uris are set straight from the uri; the
        // others are first copied to storage.
        if (!FileTransferManager.getInstance().isGalleryUri(photoUri)
                && !FileTransferManager.getInstance().isMediaDocumentUri(photoUri)) {
            setPhotoFromUri(photoUri);
        } else {
            // Save the image in a background thread, using its display name
            final int nameColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            // When the provider has no DISPLAY_NAME column, the index is -1, nothing is saved and
            // the pick is dropped.
            if (nameColumnIndex != -1) {
                // An empty cursor or a blank name falls back to the same timestamped name as the
                // no-cursor path.
                String galleryPhotoName = hasRow ? cursor.getString(nameColumnIndex) : null;
                if (galleryPhotoName == null || galleryPhotoName.trim().length() == 0) {
                    galleryPhotoName = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                }
                saveGalleryPhoto(galleryPhotoName, photoUri);
            }
        }
        // Reached on both non-null paths, after the cursor's last read.
        cursor.close();
    }

    /**
     * Queries the data column of the given uri and returns it as a file store
     * path.
     */
    private FileStorePath getFilePathFromUri(final Uri uri) {
        // Only DATA is projected, which is why getString(0) reads it.
        final String[] projection = {
                MediaStore.MediaColumns.DATA
        };

        final Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String path = null;

        if (cursor.moveToFirst()) {
            path = cursor.getString(0);
        }

        cursor.close();
        // The result is never null, even when the row is missing and path stays null.
        return new FileStorePath(path, FileStorePath.View.ORIGINAL);
    }

    /**
     * Sets the photo using a given uri. Resolves the file store path of the uri,
     * falling back to a query on the content resolver.
     */
    final void setPhotoFromUri(final Uri uri) {
        ReportManagerAPI.debug(TAG, "set call composer photo, selected image uri: " + uri);
        FileStorePath galleryPath = null;
        if (uri != null) {
            // Transform from uri to fileStorePath.
            if ((galleryPath = AppUtils.toFileStorePath(uri)) == null) {
                galleryPath = getFilePathFromUri(uri);
            }

            if (galleryPath == null) {
                return;
            }

            // Uri-based photos use lowQuality false.
            setPhoto(FileStore.fullpath(galleryPath), false);
        }
    }

    /**
     * Sets an image path in our member variables in order to be represented on
     * view and requests its upload.
     */
    void setPhoto(final String filePath, final boolean lowQuality) {
        ReportManagerAPI.debug(TAG, "set call composer photo: " + filePath + " handle rotation: "
                + lowQuality);
        // Without the photo view nothing is recorded, not even photoPath.
        if (photoView == null) {
            return;
        }

        // Stored before the upload so that a re-upload requested in handlePhotoUpload uses this
        // file.
        photoPath = filePath;

        // Check if the view is measured in order to estimate its final size.
        if (photoView.getVisibility() != View.VISIBLE) {
            // A view that only now becomes visible still needs layout, so the upload is left to
            // PendingPhotoLayoutListener instead of starting here.
            photoView.setVisibility(View.VISIBLE);

            // Create a pending photo listener.
            final ViewTreeObserver treeObserver = photoView.getViewTreeObserver();
            if (treeObserver != null) {
                // Kept in the field so a later call on a visible view can unregister it.
                layoutListener = new PendingPhotoLayoutListener(this, filePath, lowQuality);
                treeObserver.addOnGlobalLayoutListener(layoutListener);
            }
        } else {
            // The photo view was already measured, cancel listener and start
            // upload.

            // Remove layout listener when its no longer necessary.
            final ViewTreeObserver treeObserver = photoView.getViewTreeObserver();
            // A listener left from an earlier hidden-view call is removed before the direct upload
            // below.
            CompatUtils.removeLayoutListener(treeObserver, layoutListener);

            // The view is already visible, so it counts as measured and the upload is posted at
            // once.
            requestPhotoUpload(filePath, lowQuality);
        }
    }

    /**
     * Requests a photo upload using the provided info.
     */
    private void requestPhotoUpload(final String photoPath, final boolean shouldReduceSize) {
        ReportManagerAPI.debug(TAG, "request call composer photo upload: " + photoPath);
        // Posting to the view's queue runs the upload after the current UI work instead of inside
        // this call.
        photoView.post(new PhotoUploadRunnable(this, photoPath, shouldReduceSize));
    }

    /**
     * Save a gallery photo in a background thread.
     */
    private void saveGalleryPhoto(final String originalFilename, final Uri uri) {
        // The copy runs on a new plain thread for each picked photo, so reading the content stays
        // off the main thread.
        new Thread(new CopyImageToStorageRunnable(this, originalFilename, uri)).start();
    }

    /**
     * Show our photo dialog.
     */
    final void showPhotoPickerDialog() {
        final DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("call_composer_photo_picker_dialog")
                .setSubtitle(getString(R.string.call_composer_add_photo));

        // Taking a photo is offered only when the device reports a camera; while a call is in
        // progress the item is added with a null listener.
        if (Camera.getNumberOfCameras() > 0) {
            final boolean hasConnectedCamera = !CallUtils.isCallInProgress();
            dialogBuilder.addItem(getString(R.string.myprofile_photo_take_photo),
                                                         hasConnectedCamera ? new PickPhotoListener(this) : null);
        }

        // Picking an image is always offered, through StoragePermissionListener.
        dialogBuilder.addItem(getString(R.string.myprofile_photo_select_image), new StoragePermissionListener(this));

        if (isPhotoSet) {
            // Clearing is offered only while a photo is set.
            dialogBuilder.addItem(getString(R.string.clear_photo), new ComposerStepListener(this));
        }

        DialogManager.enqueue(dialogBuilder.build());
    }

    /**
     * Show our location dialog.
     */
    final void showLocationPickerDialog() {
        final DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("call_composer_location_picker_dialog")
                .setSubtitle(getString(R.string.location_current_location));

        // Remove is the only item added, and only when a location is set; otherwise the dialog
        // gets just its subtitle.
        if (isLocationSet) {
            dialogBuilder.addItem(getString(R.string.dialog_remove), new ComposerResetListener(this));
        }

        DialogManager.enqueue(dialogBuilder.build());
    }

    /**
     * Clears the location view.
     */
    final void hideLocation() {
        if (locationView != null) {
            // Alpha is reset to 1 so the fade always spans the full range;
            // ImageResetAnimatorListener receives the events of the 250 ms fade.
            locationView.setAlpha(1.0f);
            locationView.animate().alpha(0.0f).setDuration(250).setInterpolator(new DecelerateInterpolator(2.0f))
                    .setListener(new ImageResetAnimatorListener(this));

            // The text fades over 300 ms with no listener attached.
            locationInfoView.setAlpha(1.0f);
            locationInfoView.animate().alpha(0.0f).setDuration(300)
                    .setInterpolator(new DecelerateInterpolator(2.0f));
        }
    }

    /**
     * Clears the photo view.
     */
    final void hidePhoto() {
        if (photoView != null) {
            // Same fade as the location view, with ImageClearAnimatorListener receiving the
            // animation events.
            photoView.setAlpha(1.0f);
            photoView.animate().alpha(0.0f).setDuration(250).setInterpolator(new DecelerateInterpolator(2.0f))
                    .setListener(new ImageClearAnimatorListener(this));
        }
    }

    @Override
    public void onPhotoUploadStarted(final String filePath, final String url) {
        // Only logged; no state changes when an upload starts.
        ReportManagerAPI.debug(TAG, "on photo upload started, photo path: " + filePath + " url: " + url);
    }

    @Override
    public void onPhotoUploadFinished(final String fileLocalPath, final FileTransferInfo fileTransferInfo,
                                      final boolean success) {
        // Dropped when the fragment has no activity; otherwise completion handling moves to the UI
        // thread, since it touches views.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new PhotoUploadCompleteRunnable(this, success, fileLocalPath, fileTransferInfo));
        }
    }

    /**
     * Displays a photo upload error.
     */
    final void showPhotoError() {
        ReportManagerAPI.debug(TAG, "start show error message");
        // Without the photo view the method returns before touching uploadState.
        if (photoView == null) {
            ReportManagerAPI.warn(TAG, "null call composer image view");
            return;
        }

        // The failed state is written under the same lock that onActivityResult uses for its
        // reset.
        synchronized (uploadLock) {
            // Error has occured in latest upload.
            uploadState = UploadState.STATE_FAILED;
        }

        ReportManagerAPI.debug(TAG, "set error balloon");
        // Set icon that indicates error.
        if (photoProgressBar != null) {
            photoProgressBar.setVisibility(View.GONE);
            photoProgressBar.setProgress(0);
        }
        final TextView labelPhoto = (TextView) getView().findViewById(R.id.tv_add_photo);
        labelPhoto.setCompoundDrawablesWithIntrinsicBounds(
                0,
                BaseActivity.getThemeAttributeResourceId(R.attr.callComposerUploadFailed),
                0, 0);

        photoView.setImageBitmap(null);
        // With isPhotoSet cleared, the next call skips the upload wait and goes without photo
        // info.
        isPhotoSet = false;
        // setupActionBar runs again to rebind the controls and reapply the current flags.
        setupActionBar();
    }

    @Override
    public void onPhotoUploadRequested(final String filePath, final String url) {
        // Only logged; the upload itself is requested elsewhere.
        ReportManagerAPI.debug(TAG, "on photo upload request, photo path: " + filePath + " url: " + url);
    }

    @Override
    public void onCapabilitiesUpdated(final Capabilities capabilities) {
        // Updates that arrive after the view is gone or while the activity is finishing are
        // ignored.
        if (getActivity() != null && getView() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new CapabilitiesUpdateRunnable(this, capabilities));
        }
    }

    @Override
    public void onPhotoUploadProgress(final long percentage) {
        if (getActivity() != null && getView() != null) {
            // Progress takes the same hop to the UI thread; without activity or view it is only
            // logged.
            getActivity().runOnUiThread(new ProgressUpdateRunnable(this, percentage));
        } else {
            ReportManagerAPI.warn(TAG, "null view");
        }
    }

    /**
     * Pairs the csCall flag with a library call type so the chosen type can be stored in a Bundle
     * and restored.
     */
    static class CallTypeWrapper implements Parcelable {

        private boolean csCall = false;
        private CallDefinitions.CallType callType;

        CallTypeWrapper(final Parcel parcel) {
            // Reads in the same order writeToParcel writes: the flag as 1 or 0, then the enum
            // ordinal.
            csCall = parcel.readInt() == 1;
            callType = CallDefinitions.CallType.values()[parcel.readInt()];
        }

        public CallTypeWrapper(final boolean isCsCall, final CallDefinitions.CallType callType) {
            csCall = isCsCall;
            this.callType = callType;
        }

        public boolean isCsCall() {
            return csCall;
        }

        public CallDefinitions.CallType getCallType() {
            return callType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(csCall ? 1 : 0);
            // callType must be non-null here; storing the ordinal ties the parcel to the enum's
            // declaration order.
            dest.writeInt(callType.ordinal());
        }

        /**
         * Android finds the Parcelable creator through this static field named CREATOR.
         */
        public static final Parcelable.Creator<CallTypeWrapper> CREATOR = new CallTypeWrapperCreator();

        @Override
        public String toString() {
            return "CallTypeWrapper{" +
                    "mIsCsCall=" + csCall +
                    ", mCallType=" + callType +
                    '}';
        }
    }

    /**
     * Saved by ordinal, so the order of these three constants is part of the saved-state format.
     */
    enum UploadState {
        STATE_FAILED, STATE_SUCCESS, STATE_NONE;
    }
}
