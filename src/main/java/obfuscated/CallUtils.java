/*
 * Static call helpers used by the calling screens: storing and loading call images, dialogs for
 * failed or dropped calls, toasts and per-network permission checks, audio focus and speakerphone
 * control, voice and video availability checks, supplementary-service error dialogs, and builders
 * for contact action rows. Dialogs are built with DialogOptions.Builder and handed to
 * DialogManager.enqueue rather than shown directly, and toasts are posted to the main looper.
 * CapabilityFlags, CapabilityFilters, ConfigurationCache and AppModuleManager arguments are read
 * again on each call, so every answer reflects the configuration at that moment. The only shared
 * mutable state is in CallAudioHelper, which keeps the latest audio-focus listener and the speaker
 * listener list in static fields.
 */
package obfuscated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.HistoryFilter;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.settings.AsyncSettingActionResponse;
import com.dortatra.wcl.sdk.media.utils.ImageRotation;
import com.dortatra.wcl.sdk.platform.PlatformService;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static obfuscated.DialogButton.ButtonType.BUTTON_NEGATIVE;
import static obfuscated.DialogButton.ButtonType.BUTTON_NEUTRAL;
import static obfuscated.DialogButton.ButtonType.BUTTON_POSITIVE;
import static obfuscated.DialogOptions.DialogType.DIALOG_BUTTONS;
import static obfuscated.DialogOptions.DialogType.DIALOG_LIST;
import static obfuscated.DialogOptions.Priority.PRIORITY_LOW;

/**
 * Helper functions for calls
 *
 */
public class CallUtils {

    /**
     * Single log tag for every ReportManagerAPI call in the outer class and all nested helpers, so
     * their messages can be filtered together.
     */
    private static final String TAG = "CallUtils";

    public enum OnOffState {
        NONE, ON, OFF
    }

    /**
     * Helpers for the call images
     */
    public static class CallImageHelper {
        /**
         * Passed to setInputText of the picker dialog. Each dialog in this file passes its own
         * literal this way, and showSupplementaryServiceError looks its dialog up by the same
         * string it passes to setInputText.
         */
        private static final String CALL_IMAGE_CATEGORY = "Chat background";

        /**
         * Creates a dialog prompting the user to select between taking a photo or select one from
         * the gallery so he can use that photo as call image
         *
         * @param fragment Fragment which will receive the selected photo
         */
        public static DialogOptions.Builder createChatBackgroundDialog(Fragment fragment) {
            // The icon is resolved from a theme attribute on each call, so it follows the theme
            // active at that moment. Rows are appended below in insertion order.
            DialogOptions.Builder builder = new DialogOptions.Builder(DIALOG_LIST, PRIORITY_LOW)
                    .setInputText(CALL_IMAGE_CATEGORY)
                    .setSubtitle(WmcApplication.getInstance().getString(R.string.setting_default_call_image_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogBackgroundIcon));

            // The take-photo row is offered only when the device reports at least one camera.
            // Otherwise the list holds only the gallery row.
            if (Camera.getNumberOfCameras() > 0) {
                // Holds the negation of isCallInProgress(), so it is true when no video call or
                // video conference is active. In that case the row gets a FragmentResultHandler
                // for the fragment; during a video call the row is added with a null handler.
                boolean isCallInProgress = !CallUtils.isCallInProgress();
                builder.addItem(
                        WmcApplication.getInstance().getString(R.string.dialog_chat_background_take_photo),
                        (isCallInProgress ? new FragmentResultHandler(fragment) : null));
            }

            // The gallery row is always added, and always last, with a BackgroundPickerHandler
            // bound to the same fragment.
            builder.addItem(
                    WmcApplication.getInstance().getString(R.string.dialog_chat_background_select_image),
                    new BackgroundPickerHandler(fragment));

            return builder;
        }

        /**
         * Get the file where a call image must be stored
         */
        public static File getCallImageFile(final String fileName) {
            // Resolves to <filesDir>/call_images/<fileName>. For example, "default_call_image"
            // becomes <filesDir>/call_images/default_call_image. The directory is not created
            // here; saveCallImage creates it when it writes.
            return new File(WmcApplication.getContext().getFilesDir(), "call_images/" + fileName);
        }

        /**
         * Check is the call image exists
         */
        private static boolean callImageExists(final String imageName) {
            // Used with the fixed name "default_call_image" by loadDefaultCallImage and
            // setCallImageForVideo to choose between the saved image and the themed resource.
            final File imageFile = getCallImageFile(imageName);
            return imageFile.exists();
        }

        /**
         * Saves the call image in the application files directory
         */
        public static boolean saveCallImage(Context context, Bitmap callImage, String imageName) {
            // Builds the same relative path as getCallImageFile, but from the passed context
            // instead of the application context.
            File f  = new File(context.getFilesDir(), "call_images/" + imageName);
            // The parent is the call_images directory, which must exist before the JPEG can be
            // written.
            File file  = f.getParentFile();

            // if folder doesn't exist then create it
            if (file != null && !file.exists()) {
                // mkdir creates only this last level, which is enough because getFilesDir()
                // creates the files directory itself. Its boolean result is not checked.
                file.mkdir();
            }
            // Returns whatever BitmapUtils.saveBitmapAsJpeg reports. The data is written as JPEG
            // whatever the file name, and "default_call_image" carries no extension.
            return BitmapUtils.saveBitmapAsJpeg(callImage, f.getPath());
        }

        /**
         * Update the call image for a VT call
         */
        public static void updateCallImage(final URI uri, final boolean isVideoAvailable) {
            // Only video-capable calls push an image to the SDK. When isVideoAvailable is false
            // this method does nothing.
            if (isVideoAvailable) {
                setCallImageForVideo(uri);
            }
        }

        /**
         * Decodes the default surface image on the calling thread first, then applies it together
         * with the callee's avatar.
         */
        public static void loadCallImage(final ImageEditor calleeImage, final URI callee) {
            Pair<Bitmap, ImageRotation> defaultSurfaceImage =
                    loadDefaultCallImage();
            applyCallImage(calleeImage, callee, defaultSurfaceImage);
        }

        /**
         * Returns the saved default call image with its EXIF rotation when the file exists.
         * Otherwise it returns the themed default video avatar, always with rotation 0.
         */
        public static Pair<Bitmap, ImageRotation> loadDefaultCallImage() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the decoder for 32-bit ARGB pixels instead of letting it pick a smaller
            // configuration.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap;
            // Starts at 0 so the resource branch, which reads no EXIF data, reports no rotation.
            ImageRotation imageRotation = ImageRotation.IMAGE_ROTATE_0;
            if (callImageExists("default_call_image")) {
                final String imagePath = getCallImageFile("default_call_image").getPath();
                bitmap = BitmapFactory.decodeFile(imagePath, options);
                imageRotation = readImageRotation(imagePath);
            } else {
                final int backgroundId = BaseActivity.getThemeAttributeResourceId(R.attr.drawableDefaultVideoAvatar);
                bitmap = BitmapFactory.decodeResource(COMLib.getContext().getResources(), backgroundId);
            }
            return new Pair<>(bitmap, imageRotation);
        }

        public static void applyCallImage(final ImageEditor calleeImage, final URI callee, Pair<Bitmap, ImageRotation> defaultSurfaceImage) {
            // A URI with no matching contact gets the themed default avatar. A known contact gets
            // its photo requested asynchronously.
            Contact contact = ContactUtils.getContactByUri(callee);
            if (contact == null) {
                applyDefaultAvatar(calleeImage, defaultSurfaceImage);
            } else {
                applyContactImage(calleeImage, contact, defaultSurfaceImage);
            }
        }

        /**
         * The editor is not updated before this returns; ContactManager later calls
         * ContactThumbnailCallback, which is handed both the editor and the default surface pair.
         */
        public static void applyContactImage(final ImageEditor calleeImage, final Contact contact,
                Pair<Bitmap, ImageRotation> defaultSurfaceImage) {
            // Load the contact's thumbnail into the callee image
            ContactManager.getInstance().requestContactPhoto(contact.getContactId(), true,
                    new ContactThumbnailCallback(calleeImage, defaultSurfaceImage));
        }

        public static void applyDefaultAvatar(final ImageEditor calleeImage,
                Pair<Bitmap, ImageRotation> defaultSurfaceImage) {
            // The themed notification avatar is decoded anew on every call. It is not cached.
            Bitmap defaultAvatar = BitmapFactory.decodeResource(WmcApplication.getContext().getResources(),
                    BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationDefaultAvatarIcon));

            Pair<Bitmap, ImageRotation> image
                    = new Pair<>(defaultAvatar, ImageRotation.IMAGE_ROTATE_0);
            // setImages takes the surface bitmap and rotation first, then the avatar bitmap and
            // rotation. The avatar is always passed with rotation 0.
            calleeImage.setImages(defaultSurfaceImage.first, defaultSurfaceImage.second, image.first, image.second);
        }

        /**
         * Unlike loadDefaultCallImage, this also falls back to the themed resource when the saved
         * file exists but decodes to null, because the check below tests the bitmap and not the
         * file.
         */
        public static void setCallImageForVideo(final URI uri) {
            Bitmap bitmap = null;
            ImageRotation imageRotation = ImageRotation.IMAGE_ROTATE_0;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (callImageExists("default_call_image")) {
                final String imagePath = getCallImageFile("default_call_image").getPath();
                bitmap = BitmapFactory.decodeFile(imagePath, options);
                imageRotation = readImageRotation(imagePath);
            }

            // Default call image is not available - load default image
            if (bitmap == null) {
                ReportManagerAPI.warn(TAG, "Call image unavailable - using default image.");
                int backgroundId = BaseActivity.getThemeAttributeResourceId(R.attr.drawableDefaultVideoAvatar);
                bitmap = BitmapFactory.decodeResource(COMLib.getContext().getResources(), backgroundId);
            }

            // The bitmap and rotation are then handed to CallAPI.setHideMyVideoImage for this call
            // URI, and the SDK reports the outcome to HideVideoImageCallback.
            ReportManagerAPI.debug(TAG, "uri=" + uri + " | image=" + bitmap + " | rotation=" + imageRotation);

            // Set the image within SDK
            CallAPI.setHideMyVideoImage(new HideVideoImageCallback(), uri, bitmap, imageRotation);
        }

        /**
         * Maps only the three pure EXIF rotations. Undefined, normal, mirrored and transposed
         * orientations all fall to the default and give IMAGE_ROTATE_0. For example,
         * ORIENTATION_ROTATE_270 gives IMAGE_ROTATE_270, while ORIENTATION_FLIP_HORIZONTAL gives
         * IMAGE_ROTATE_0.
         */
        private static ImageRotation readImageRotation(String imagePath) {
            ImageRotation imageRotation;
            switch (BitmapUtils.getExifRotation(imagePath)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    imageRotation = ImageRotation.IMAGE_ROTATE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    imageRotation = ImageRotation.IMAGE_ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    imageRotation = ImageRotation.IMAGE_ROTATE_270;
                    break;
                default:
                    imageRotation = ImageRotation.IMAGE_ROTATE_0;
            }

            return imageRotation;
        }
    }

    /**
     * Handle all the ways that a call can fail
     */
    public static class CallActionHelper {

        /**
         * The contact is not answering. Offer the user to leave a message
         */
        public static void showNotAnsweringDialog(final URI to, Call.DisconnectedStateReason stateReason) {
            // if the feature is not enabled, do nothing
            if (!AppModuleManager.getInstance().getBooleanArgument("Calls",
                    "calls_show_not_answering")) {
                // When the "Calls" module flag calls_show_not_answering is off, nothing is
                // enqueued and no timeout is scheduled.
                return;
            }

            // Short circuit if the call cannot be rejected with voice or message
            boolean canRejectWithVoice = canRejectWithVoice();
            // Voice needs file transfer plus the calls_reject_with_voice flag. A message needs
            // single chat or SMS sharing plus the calls_reject_with_message flag.
            boolean canRejectWithMessage = canRejectWithMessage();

            // With neither option available the method ends silently, and neither the dialog nor
            // the 30-second task is created.
            if ((canRejectWithVoice || canRejectWithMessage)) {

                // Default subtitle. The switch below replaces it only for a declined or timed-out
                // call.
                String subtitleText = COMLib.getContext().getString(R.string.call_contact_cannot_be_reached);

                // Handle contextual text for decline or timeout. Otherwise defaults to "cannot be reached" text instead.
                switch (stateReason) {
                    // stateReason must not be null, because switching on a null enum throws
                    // NullPointerException. Example: REASON_DECLINED shows the
                    // calls_status_call_declined text.
                    case REASON_DECLINED:
                        subtitleText = COMLib.getContext().getString(R.string.calls_status_call_declined);
                        break;
                    // A timeout reuses the call_not_answering_title string as the subtitle.
                    case REASON_TIMEOUT:
                        subtitleText = COMLib.getContext().getString(R.string.call_not_answering_title);
                        break;
                    default:
                        break;
                }

                // Assigned in exactly one of the two branches below. Both branches use "Call not
                // answering" as input text and go fullscreen.
                DialogOptions.Builder builder;

                // If call cannot be rejected with voice, then it can only be rejected with message. Use Dialog_Buttons for this.
                if (!canRejectWithVoice) {
                    // Reached only when voice is off, which means a message is allowed. The send
                    // button gets a ChatOpenHandler bound to the recipient, and the dismiss button
                    // gets an EmptyResultHandler.
                    builder = new DialogOptions.Builder(DIALOG_BUTTONS, PRIORITY_LOW)
                            .setInputText("Call not answering")
                            .setSubtitle(subtitleText)
                            .setPositiveButton(COMLib.getContext().getString(R.string.call_not_answering_message))
                            .setFullscreen(true)
                            .addButton(COMLib.getContext().getString(R.string.call_not_answering_send), BUTTON_POSITIVE,
                                    new ChatOpenHandler(to))
                            .addButton(COMLib.getContext().getString(R.string.call_not_answering_dismiss), BUTTON_NEGATIVE,
                                    new EmptyResultHandler());
                } else {
                    // Call can be rejected with voice, so present Dialog_List with the available options.
                    builder = new DialogOptions.Builder(DIALOG_LIST, PRIORITY_LOW)
                            .setInputText("Call not answering")
                            .setSubtitle(subtitleText)
                            .setFullscreen(true);

                    if (canRejectWithVoice) {
                        // The list rows appear in insertion order: voice (ChatCloseHandler), then
                        // message (ChatReopenHandler) if allowed, then dismiss.
                        builder.addItem(
                                COMLib.getContext().getString(R.string.call_not_answering_voice),
                                new ChatCloseHandler(to));
                    }

                    if (canRejectWithMessage) {
                        builder.addItem(
                                COMLib.getContext().getString(R.string.chat_send_message),
                                new ChatReopenHandler(to));
                    }

                    // The dismiss row is added unconditionally, so the list always offers a way
                    // out.
                    builder.addItem(
                            COMLib.getContext().getString(R.string.call_not_answering_dismiss), new PassThroughResultHandler());
                }
                // Enqueued rather than shown; DialogManager decides when the dialog appears
                // relative to others.
                DialogManager.enqueue(builder.build());

                // Run the no-answer timeout after 30 seconds
                final Handler handler = new Handler(Looper.getMainLooper());
                // Neither the Handler nor the task is stored, so this method leaves no way to
                // cancel the post. The task runs on the main thread 30000 ms after enqueueing,
                // whatever the user chose.
                handler.postDelayed(new CallNoAnswerTimeout(), 30000L);
            }
        }

        /**
         * Uses the in-app conversation when SMS sharing or recent single chat is enabled.
         * Otherwise it falls back to the platform SMS intent addressed to the URI's username.
         */
        static void openChat(final Activity activity, final URI to) {
            ReportManagerAPI.debug(TAG, "Open chat to send message to " + to.getUsername());
            if (CapabilityFlags.isSmsSharingEnabled() || CapabilityFlags.isRecentSingleChatEnabled()) {
                activity.startActivity(IntentCreator.ConversationIntents.createStartChatIntent(activity, to));
            } else {
                try {
                    // Only this branch catches ActivityNotFoundException, because a device may
                    // have no SMS handler. The in-app chat intent above is not guarded.
                    activity.startActivity(IntentCreator.MessageIntents.createSmsIntent(to.getUsername()));
                } catch (ActivityNotFoundException e) {
                    ReportManagerAPI.warn(TAG, "Device has no application able to handle current action");
                    // The failure is shown to the user as a short toast posted to the main looper,
                    // in addition to the log.
                    CallNetworkHelper.postToast(COMLib.getContext().getString(R.string.contacts_action_cannot_be_started), Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * Starts the voice-message conversation intent directly; no ActivityNotFoundException is
         * caught here.
         */
        static void openAudioRecorderChat(final Activity activity, final URI to) {
            ReportManagerAPI.debug(TAG, "Open chat for audio recorder to " + to.getUsername());
            activity.startActivity(IntentCreator.ConversationIntents.createVoiceMailIntent(activity, to));
        }

        /**
         * Both parts must hold: the file-transfer capability and the "Calls" module flag
         * calls_reject_with_voice.
         */
        private static boolean canRejectWithVoice() {
            return (CapabilityFlags.isFileTransferEnabled()
                    && AppModuleManager.getInstance().getBooleanArgument("Calls",
                    "calls_reject_with_voice"));
        }

        /**
         * Either chat path (recent single chat or SMS sharing) satisfies the capability part, but
         * the calls_reject_with_message flag is always required.
         */
        private static boolean canRejectWithMessage() {
            return ((CapabilityFlags.isRecentSingleChatEnabled() || CapabilityFlags.isSmsSharingEnabled())
                    && AppModuleManager.getInstance().getBooleanArgument("Calls",
                    "calls_reject_with_message"));
        }

        /**
         * Open a dialog informing the user that the call could not be established. Where possible, offer a native call instead.
         */
        public static void fallbackToCsCall(final String uri) {

            // If SIM card is not available, calls cannot be made.
            boolean simcardAvailable = CapabilityFlags.isContentSharingSupported();

            // The gate is CapabilityFlags.isContentSharingSupported(). When it is false the user
            // gets only a short toast and no dialog is enqueued.
            if (!simcardAvailable) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "SIM card is not available. Cannot fallback to CS call");
                CallNetworkHelper.postToast(COMLib.getContext().getString(R.string.call_not_established_simple), Toast.LENGTH_SHORT);
                return;
            }

            Intent callIntent = IntentCreator.CallIntents.createTelCallIntent(uri);
            // Checks that some activity can handle the tel intent before a dialog offers it. If
            // none can, the result is the same toast-only path.
            boolean isActivityAvailable = AppUtils.canResolveIntent(callIntent);

            if (!isActivityAvailable) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "CS calls activity cannot be resolved. Cannot fallback to CS call");
                CallNetworkHelper.postToast(COMLib.getContext().getString(R.string.call_not_established_simple), Toast.LENGTH_SHORT);
                return;
            }

            // All variants share the subtitle, the themed icon and the confirmation text. Only the
            // buttons differ below.
            DialogOptions.Builder builder = new DialogOptions.Builder(DIALOG_BUTTONS, PRIORITY_LOW)
                    .setInputText("Suggest CS call")
                    .setSubtitle(COMLib.getContext().getString(R.string.call_not_established_simple))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.suggestCSCallIcon))
                    .setPositiveButton(COMLib.getContext().getString(R.string.call_confirm_cs_fallback))
                    .setFullscreen(true);

            // With native calls enabled, the positive button dials through DialNumberHandler with
            // the same uri and the negative one uses ReleaseResultHandler. Otherwise a single
            // dismiss button with NullResultHandler is offered.
            if (CapabilityFlags.isNativeCallEnabled()) {
                builder.addButton(COMLib.getContext().getString(R.string.cs_call),
                        BUTTON_POSITIVE,
                        new DialNumberHandler(uri))
                        .addButton(WmcApplication.getContext().getString(R.string.dialog_cancel),
                                BUTTON_NEGATIVE,
                                new ReleaseResultHandler())
                        .build();
            } else {
                builder.addButton(COMLib.getContext().getString(R.string.dialog_dismiss), BUTTON_POSITIVE, new NullResultHandler());
            }

            // build() is called here, so the dialog enqueued reflects the buttons added in
            // whichever branch ran.
            DialogManager.enqueue(builder.build());
        }

        /**
         * Gating function for the dialog that offers the user to make a CS call
         */
        public static boolean canSuggestCsCall(final String uri) {
            // SIM card must be available, the CS calls activity must be resolvable and the dialog must be enabled
            return CapabilityFlags.isContentSharingSupported()
                    && AppUtils.canResolveIntent(IntentCreator.CallIntents.createTelCallIntent(uri))
                    && AppModuleManager.getInstance().getBooleanArgument("Calls",
                    "calls_suggest_cs_call");
        }

        /**
         * Open a dialog informing the user that the network connection was lost. Offer a CS call or a retry.
         */
        public static void showReconnectDialog(final URI uri, final boolean ongoingCsCall, final View.OnClickListener onClick, final View view) {

            // If reconnect dialog disabled, or SDK is not registered and native calls are not enabled then short circuit.
            if (!AppModuleManager.getInstance().getBooleanArgument("Calls",
                    "calls_reconnect_network_lost") || SessionAPI.getSessionState() != Session.SessionState.REG_STATE_REGISTERED && !CapabilityFlags.isNativeCallEnabled()) {
                // && binds tighter than ||, so this returns when calls_reconnect_network_lost is
                // off, or when the session is unregistered and native calls are off. Example: a
                // registered session with native calls off still reaches the dialog and gets the
                // retry variant.
                return;
            }

            // Here we offer user to reconnect or fall back to CS.
            DialogOptions.Builder builder = new DialogOptions.Builder(DIALOG_BUTTONS, PRIORITY_LOW)
                    .setInputText("Network connection lost")
                    .setFullscreen(true)
                    .setSubtitle(COMLib.getContext().getString(R.string.call_network_connection_lost))
                    .setPositiveButton(COMLib.getContext().getString(R.string.call_network_connection_lost_text))
                    .setTitleResId(-1);

            // Native calls give cancel plus CS call (ClickResultHandler, ClickDialHandler).
            // Otherwise the buttons are cancel plus retry (ViewClickHandler, ClickCallHandler),
            // and only retry receives ongoingCsCall. Every handler receives the caller's onClick
            // and view.
            if (CapabilityFlags.isNativeCallEnabled()) {
                builder.addButton(COMLib.getContext().getString(R.string.cancel), BUTTON_NEGATIVE, new ClickResultHandler(onClick, view));
                builder.addButton(COMLib.getContext().getString(R.string.cs_call), BUTTON_POSITIVE, new ClickDialHandler(onClick, view, uri));
            } else {
                builder.addButton(COMLib.getContext().getString(R.string.cancel), BUTTON_NEGATIVE, new ViewClickHandler(onClick, view));
                builder.addButton(COMLib.getContext().getString(R.string.dialog_retry), BUTTON_POSITIVE, new ClickCallHandler(onClick, view, ongoingCsCall, uri));
            }
            // As elsewhere, the dialog is queued through DialogManager rather than shown on the
            // spot.
            DialogManager.enqueue(builder.build());
        }

        /**
         * Returns CALLTYPE_VOICE when video upgrade of VoIP calls is enabled, so a voice call may
         * later gain video. Otherwise it returns CALLTYPE_VOICE_ONLY.
         */
        public static CallDefinitions.CallType getVoiceCallType() {
            return CapabilityFlags.isVideoUpgradeVoipEnabled() ?
                    CallDefinitions.CallType.CALLTYPE_VOICE :
                    CallDefinitions.CallType.CALLTYPE_VOICE_ONLY;
        }

        /**
         * Mirrors getVoiceCallType for video: CALLTYPE_VIDEO when upgrade of calls is enabled,
         * else CALLTYPE_VIDEO_ONLY.
         */
        public static CallDefinitions.CallType getVideoCallType() {
            return CapabilityFlags.isVideoUpgradeCallsEnabled() ?
                    CallDefinitions.CallType.CALLTYPE_VIDEO :
                    CallDefinitions.CallType.CALLTYPE_VIDEO_ONLY;
        }

        /**
         * The order is ask, rcs, native, so positions are meaningful to callers. Arrays.asList
         * gives a fixed-size list, so add and remove throw UnsupportedOperationException.
         */
        public static List<String> getDefaultCallApps() {
            return Arrays.asList(COMLib.getContext().getString(R.string.call_default_app_ask),
                    COMLib.getContext().getString(R.string.call_default_app_rcs),
                    COMLib.getContext().getString(R.string.call_default_app_native));
        }
    }

    /**
     * Manages the notification drawer
     */
    public static class NotificationDrawerHelper {

        /**
         * Programmatically hides notification drawer
         */
        public static void hideNotificationDrawer() {
            try {
                // "statusbar" is not one of the public Context service constants, so both the
                // service and its manager class are reached by name and reflection.
                Object statusBarService = COMLib.getContext().getSystemService("statusbar");
                Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
                Method method;
                // API 17 and later expose collapsePanels; older releases name the same action
                // collapse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    method = statusBarManagerClass.getMethod("collapsePanels");
                } else {
                    method = statusBarManagerClass.getMethod("collapse");
                }
                // The method takes no arguments and is invoked on the service object fetched
                // above.
                method.invoke(statusBarService);
            } catch (Exception ex) {
                // Any failure, such as a missing class or method or an exception wrapped in
                // InvocationTargetException, is logged and swallowed, so callers never see it.
                ReportManagerAPI.error(TAG, "Unable to hide notification drawer: " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Toasts and checks of the network used for calls
     */
    public static class CallNetworkHelper {

        /**
         * Resolves the string through COMLib's context and always uses Toast.LENGTH_SHORT.
         */
        public static void showToast(final int id) {
            final String message = COMLib.getContext().getString(id);
            postToast(message, Toast.LENGTH_SHORT);
        }

        /**
         * Same as showToast, but resolves through WmcApplication's context and lets the caller
         * choose the duration.
         */
        public static void showToastWithDuration(final int id, final int toastLength) {
            final String message = WmcApplication.getContext().getString(id);
            postToast(message, toastLength);
        }

        /**
         * Toasts need a looper thread. Posting to the main looper lets background callers use
         * this, and the toast appears only after the main thread finishes its current work.
         */
        public static void postToast(final String message, final int toastLength) {
            new Handler(Looper.getMainLooper()).post(new ShowToastTask(message, toastLength));
        }

        /**
         * The mode is a bitmask from ConfigurationCache, read on each call and interpreted by
         * isAllowedOnNetwork.
         */
        public static boolean isVoipAuthorized() {
            int mode = ConfigurationCache.INSTANCE.getVoiceCallMode();
            ReportManagerAPI.debug(TAG, "voip call auth: " + mode);
            return isAllowedOnNetwork(mode);
        }

        public static boolean isVideoVoipAuthorized() {
            int mode = ConfigurationCache.INSTANCE.getVideoCallMode();
            ReportManagerAPI.debug(TAG, "videooip call auth: " + mode);
            return isAllowedOnNetwork(mode);
        }

        /**
         * Bit 1 allows Wi-Fi, and bits 2, 4 and 8 allow cellular types 3, 4 and 5. Example: mode 5
         * (binary 101) allows Wi-Fi and type 4 but denies type 3; mode 0 denies everything.
         */
        private static boolean isAllowedOnNetwork(int mode) {
            // This initial true is always overwritten by one of the branches below.
            boolean allowed = true;
            final boolean isUsingWifi = PlatformService.isUsingWifi(false);
            final int networkType = PlatformService.getCellularNetworkType();
            ReportManagerAPI.debug(TAG, "is using wifi: " + isUsingWifi);
            ReportManagerAPI.debug(TAG, "current network type: " + networkType);

            // Wi-Fi is checked first, so while on Wi-Fi the cellular type is ignored entirely.
            if (isUsingWifi) {
                allowed = (mode & 1) != 0;

            } else {
                // Each cellular network type is allowed by its own bit of the mode
                switch (networkType) {
                    // Types 1 and 2 are denied whatever the mode bits say.
                    case 1:
                    case 2:
                        allowed = false;
                        break;
                    case 3:
                        allowed = (mode & 2) != 0;
                        break;
                    case 4:
                        allowed = (mode & 4) != 0;
                        break;
                    case 5:
                        allowed = (mode & 8) != 0;
                        break;
                    // Any type outside 1 to 5 is denied.
                    default:
                        allowed = false;
                        break;
                }
            }

            return allowed;

        }
    }

    /**
     * Class for audio signaling for calls
     */
    public static class CallAudioHelper {

        /**
         * Holds the listener from the latest requestAudioFocus. It is null when no request is
         * outstanding or after abandonAudioFocus.
         */
        private static AudioManager.OnAudioFocusChangeListener audioFocusListener;
        /**
         * Static, so it lives for the whole process and is shared by every caller. Entries stay
         * until removeSpeakerListener is called with an equal instance.
         */
        private static List<AudioRouteListener> speakerListeners = new ArrayList<>();

        /**
         * Null and already-registered listeners (by equals) are ignored, so each listener is
         * notified once per change.
         */
        public static void addSpeakerListener(AudioRouteListener cb) {
            ReportManagerAPI.debug(TAG, "subscribeSpeakerChangedEvent | cb=" + cb);
            if (cb != null && !speakerListeners.contains(cb)) {
                speakerListeners.add(cb);
            }
        }


        /**
         * Removal matches by equals. Removing a listener that is not registered only logs.
         */
        public static void removeSpeakerListener(AudioRouteListener cb) {
            ReportManagerAPI.debug(TAG, "unsubscribeSpeakerChangedEvent | cb=" + cb);
            if (cb != null && speakerListeners.contains(cb)) {
                speakerListeners.remove(cb);
            }
        }

        /**
         * Request audio focus
         */
        public static void requestAudioFocus() {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Request audio focus");
            // Each request replaces the stored listener. abandonAudioFocus releases only the
            // listener from the latest request.
            audioFocusListener = new AudioFocusLogger();
            AudioManager audioManager = (AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
            // STREAM_VOICE_CALL with AUDIOFOCUS_GAIN requests long-term focus for call audio. The
            // result is only logged, not returned, so callers cannot tell whether focus was
            // granted.
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Audio focus granted");
            } else {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Audio focus not granted. Reason: " + result);
            }
        }

        /**
         * Abandon audio focus
         */
        public static void abandonAudioFocus() {
            // Does nothing when requestAudioFocus was never called or focus was already abandoned.
            if (audioFocusListener != null) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Abandon audio focus");
                AudioManager audioManager = (AudioManager) COMLib.getContext().getSystemService(Context.AUDIO_SERVICE);
                int result = audioManager.abandonAudioFocus(audioFocusListener);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Audio focus abandoned");
                } else {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Audio focus not abandoned. Reason: " + result);
                }
                // Cleared whatever the result, so a second abandon call is a no-op.
                audioFocusListener = null;
            }
        }


        /**
         * Plays notification sound for in-call events
         */
        public static void playCallBeep() {
            // When getCallBeepUri returns null no player is created and the beep is skipped
            // silently.
            Uri uri = getCallBeepUri();
            if (uri != null) {
                // A new MediaPlayer is created per beep and handed to PlaybackCompletionListener.
                final MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(WmcApplication.getContext(), uri);
                    mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    mp.setLooping(false);
                    mp.setOnCompletionListener(new PlaybackCompletionListener(mp));
                    mp.setOnPreparedListener(new PreparedPlaybackStarter());
                    // prepareAsync returns at once; playback begins only when
                    // PreparedPlaybackStarter receives the prepared callback.
                    mp.prepareAsync();
                } catch (Exception e) {
                    ReportManagerAPI.error(TAG, "unable to play in call notification sound", e);
                    // Releases the player if any setup step throws, since no completion callback
                    // will follow.
                    mp.release();
                }
            }
        }

        /**
         * Copy the beep file from the application files directory to external storage, if needed, and return the Uri to access it.
         */
        public static Uri getCallBeepUri() {
            // The source is call-beep.wav in the app files directory; the copy goes to the root of
            // external storage under the same name.
            String root = WmcApplication.getContext().getFilesDir().getAbsolutePath();
            File rootDir = new File(root + File.separator + "call-beep.wav");
            File beepFile = new File(Environment.getExternalStorageDirectory() + File.separator + "call-beep.wav");

            // Copy the file if it is not in external storage yet
            if (beepFile != null && !beepFile.exists()) {
                // The copy is attempted only when the external file is missing, so a file already
                // there is not replaced.
                AppUtils.copyFile(rootDir.getAbsolutePath(), Environment.getExternalStorageDirectory()
                        + File.separator + "call-beep.wav");
            }

            beepFile = new File(Environment.getExternalStorageDirectory() + File.separator + "call-beep.wav");

            // exists() is evaluated after the copy attempt. If the source was missing or the copy
            // failed, the method returns null.
            if (beepFile != null && beepFile.exists()) {
                return Uri.fromFile(beepFile);
            } else {
                return null;
            }
        }


        /**
         * Is the microphone muted
         */
        public static boolean isMuted(URI call) {
            // A null call counts as not muted.
            boolean isMuted = false;
            if (call == null) {
                ReportManagerAPI.debug(TAG, "isMuted | Call disconnected");

            } else {

                int micVolume = CallAPI.getMicVolume(call);
                // Only a microphone volume of exactly 0 counts as muted; any other value means
                // unmuted.
                isMuted = (micVolume == 0);
            }

            return isMuted;
        }

        /**
         * Mute/unmute the microphone
         */
        public static void toggleMute(URI call, CallAPI.CallActionCallback response) {
            // A null call is only logged, and the response callback is not invoked.
            if (call == null) {
                ReportManagerAPI.debug(TAG, "Toggle Mute | Call disconnected");

            } else {
                // Example: current volume 0 gives 50; current volume 80 gives 0. Unmuting always
                // restores 50, not the earlier level.
                int volume = isMuted(call) ? 50 : 0;
                CallAPI.setMicVolume(response, call, volume);
            }
        }

        /**
         * Runs the speakerphone task on a new thread
         */
        public static void runInBackground() {
            // Starts a new thread for each call, running a fresh SpeakerphoneToggler; nothing
            // limits how many run at once.
            Runnable r = new SpeakerphoneToggler();
            new Thread(r).start();
        }

        /**
         * Enable the speakerphone
         */
        public static boolean enableSpeakerphone() {
            // || short-circuits, so if the speaker is already on, setSpeakerphoneOn is skipped and
            // true is returned. Otherwise the setter's result is returned.
            boolean ret = PlatformService.isSpeakerphoneOn() || PlatformService.setSpeakerphoneOn(true);
            // Listeners are notified even when the state did not change or the setter failed.
            notifySpeakerChanged();
            return ret;
        }

        /**
         * Disable the speakerphone
         */
        public static void disableSpeakerphone() {
            // Turns the speaker off without checking its current state, then notifies listeners.
            PlatformService.setSpeakerphoneOn(false);
            notifySpeakerChanged();
        }

        public static void setSpeakerphone(boolean enable) {
            // The setter's return value is ignored; listeners are notified regardless.
            PlatformService.setSpeakerphoneOn(enable);
            notifySpeakerChanged();
        }

        /**
         * Check if the speakerphone is on
         */
        public static boolean isSpeakerphoneOn() {
            return PlatformService.isSpeakerphoneOn();
        }

        static void notifySpeakerChanged() {
            // The static list is iterated directly. A listener must not add or remove listeners
            // from inside onSpeakerStateChanged, or ArrayList iteration will throw.
            for (AudioRouteListener cb : speakerListeners) {
                if (cb != null) {
                    cb.onSpeakerStateChanged();
                }
            }
        }
    }

    /**
     * Helper to check the availability of a call feature
     */
    public static class CallAvailabilityHelper {

        /**
         * INACTIVE and DISABLED come from the global gates, CS_CALL means no participant qualifies
         * for IP calling, and the combined values are produced only by
         * getCombinedCallAvailability.
         */
        public enum CallAvailability {
            INACTIVE, DISABLED, CS_CALL, VOICE, VOICE_BREAKOUT, VIDEO, VIDEO_BREAKOUT, VOICE_AND_VIDEO, VOICE_AND_VIDEO_BREAKOUT
        }

        /**
         * A three-level decision: calling capability, then the server switch, then participant
         * filters.
         */
        public static CallAvailability getCallAvailability(final List<URI> participants, final ServiceFeature feature) {
            CallAvailability availability;

            boolean isVoipEnabled = CapabilityFlags.isVoipCallsListenerEnabled();

            // With neither the VoIP listener flag nor content sharing, the result is INACTIVE
            // before any participant is examined.
            if (isVoipEnabled || CapabilityFlags.isContentSharingSupported()) {
                // The same server setting gates both voice and video features; when it is false
                // the result is DISABLED.
                boolean callsFeatureEnabledByServer = ConfigurationCache.INSTANCE.isVoiceCallEnabled();
                if (callsFeatureEnabledByServer) {

                    final List<URI> validParticipants;
                    // Both voice features use the voice filters. Any other feature, video
                    // included, takes the group-capability branch below.
                    if (feature == ServiceFeature.IP_VOICE_CALL || feature == ServiceFeature.IP_VOICE_CALL_BREAKOUT) {
                        validParticipants = CapabilityFilters.filterByVideoOrAudio(participants);
                        if (validParticipants != null && !validParticipants.isEmpty()) {
                            // at least one participant can take voice calls
                            availability = CallAvailability.VOICE;
                        } else {
                            // check if we can make voice breakout calls
                            List<URI> breakoutParticipants = CapabilityFilters.filterByAudioOnly(participants);
                            if (breakoutParticipants != null && !breakoutParticipants.isEmpty()) {
                                availability = CallAvailability.VOICE_BREAKOUT;
                            } else {
                                // Reached when both filters return null or empty, so participants
                                // can only be offered a CS call.
                                availability = CallAvailability.CS_CALL;
                            }
                        }
                    } else {
                        validParticipants = CapabilityFilters.filterByGroupCapability(participants);
                        if (validParticipants != null && !validParticipants.isEmpty()) {
                            // at least one participant can take video calls
                            availability = CallAvailability.VIDEO;
                        } else {
                            // check if we can make video breakout calls
                            List<URI> breakoutParticipants = CapabilityFilters.filterByGroupGate(participants);
                            if (breakoutParticipants != null && !breakoutParticipants.isEmpty()) {
                                availability = CallAvailability.VIDEO_BREAKOUT;
                            } else {
                                // Same fallback for the video path when neither group filter
                                // returns anyone.
                                availability = CallAvailability.CS_CALL;
                            }
                        }
                    }
                } else {
                    availability = CallAvailability.DISABLED;
                }
            } else {
                availability = CallAvailability.INACTIVE;
            }
            return availability;
        }

        /**
         * The two calls below use the same global gates, so INACTIVE and DISABLED normally appear
         * on both sides together.
         */
        public static CallAvailability getCombinedCallAvailability(List<URI> participants) {
            // The result is chosen from both sides in priority order. Example: VOICE_BREAKOUT and
            // VIDEO give VIDEO, because a full IP side outranks a breakout one. CS_CALL and
            // VIDEO_BREAKOUT give VIDEO_BREAKOUT. Any pair matched by no earlier test gives
            // DISABLED.
            CallAvailability voiceAvailability = getCallAvailability(participants, ServiceFeature.IP_VOICE_CALL);
            CallAvailability videoAvailability = getCallAvailability(participants, ServiceFeature.IP_VIDEO_CALL);

            return ((CallAvailability.INACTIVE.equals(voiceAvailability) && CallAvailability.INACTIVE.equals(videoAvailability))
                    ? CallAvailability.INACTIVE :
                    ((CallAvailability.CS_CALL.equals(voiceAvailability) && CallAvailability.CS_CALL.equals(videoAvailability))
                            ? CallAvailability.CS_CALL :
                            ((CallAvailability.DISABLED.equals(voiceAvailability) && CallAvailability.DISABLED.equals(videoAvailability))
                                    ? CallAvailability.DISABLED :
                                    ((CallAvailability.VOICE.equals(voiceAvailability) && CallAvailability.VIDEO.equals(videoAvailability))
                                            ? CallAvailability.VOICE_AND_VIDEO :
                                            ((CallAvailability.VOICE_BREAKOUT.equals(voiceAvailability) && CallAvailability.VIDEO_BREAKOUT.equals(videoAvailability))
                                                    ? CallAvailability.VOICE_AND_VIDEO_BREAKOUT :
                                                    (CallAvailability.VOICE.equals(voiceAvailability)
                                                            ? CallAvailability.VOICE :
                                                            (CallAvailability.VIDEO.equals(videoAvailability)
                                                                    ? CallAvailability.VIDEO :
                                                                    (CallAvailability.VOICE_BREAKOUT.equals(voiceAvailability)
                                                                            ? CallAvailability.VOICE_BREAKOUT :
                                                                            (CallAvailability.VIDEO_BREAKOUT.equals(videoAvailability)
                                                                                    ? CallAvailability.VIDEO_BREAKOUT :
                                                                                    CallAvailability.DISABLED))
                                                            )
                                                    )
                                            )
                                    )
                            )
                    )
            );

        }
    }

    /**
     * Handlers of errors that may occur while using Supplementary Services
     */
    public static class SupplementaryServicesHelper {

        /**
         * Mirrors the SDK's AsyncSettingActionResponse.Result values. It adds NONE and two
         * validation errors that fromResult never returns.
         */
        public enum SupplementaryResult {
            NONE, SUCCESS, ERROR_TIMEOUT, ERROR_UNKNOWN, ERROR_NOT_FOUND, ERROR_NOT_AVAILABLE, ERROR_NO_CONNECTION, ERROR_REQUEST_FAILED, ERROR_INVALID_TARGET, ERROR_INVALID_NO_REPLY_TIME;

            /**
             * Maps same-named values one to one; any other SDK result becomes NONE, which gets no
             * dialog. A null result throws NullPointerException in the switch.
             */
            public static SupplementaryResult fromResult(final AsyncSettingActionResponse.Result result) {
                switch (result) {
                    case SUCCESS:
                        return SUCCESS;
                    case ERROR_TIMEOUT:
                        return ERROR_TIMEOUT;
                    case ERROR_UNKNOWN:
                        return ERROR_UNKNOWN;
                    case ERROR_NOT_FOUND:
                        return ERROR_NOT_FOUND;
                    case ERROR_NOT_AVAILABLE:
                        return ERROR_NOT_AVAILABLE;
                    case ERROR_NO_CONNECTION:
                        return ERROR_NO_CONNECTION;
                    case ERROR_REQUEST_FAILED:
                        return ERROR_REQUEST_FAILED;
                    default:
                        return NONE;
                }
            }
        }

        /**
         * Check the result of a supplementary services request and display
         * a dialog in case of error, only if the caller is visible and no
         * such dialog is already enqueued.
         *
         * @param requestType    The current settings request type
         * @param result         The async setting action result
         * @param caller         The fragment that started this request.
         * @param shouldNavigate Passed to the callback of the dialog button
         * @return false if the result needs no dialog, true otherwise
         */
        public static synchronized boolean showSupplementaryServiceError(
                final String requestType, final SupplementaryResult result, final Fragment caller,
                final boolean shouldNavigate) {

            // caller must not be null, since it is dereferenced here. The method is static
            // synchronized, so the duplicate check and the enqueue below happen under one class
            // lock for every caller of this method.
            ReportManagerAPI.info(TAG, "SupplementaryServices | handleError | settingID: " + requestType + " | result: " + result + " | fragment visible: " + caller.isVisible());

            // Looks the dialog up by the same text passed to setInputText below, so a second error
            // while one is queued is not shown twice.
            boolean containsDialog = DialogManager.containsDialogId("Supplementary Services");
            // Show the dialog only if the caller that started the request is visible.
            boolean shouldShowCurrentDialog = caller.isVisible();

            // If already enqueued or caller is not visible, we consider it as handled, therefore returning true
            if (containsDialog || !shouldShowCurrentDialog) {
                return true;
            }

            String subtitleString;
            switch (result) {
                case ERROR_TIMEOUT:
                    // The timeout message depends on IP connectivity when the error is handled,
                    // not when the request was sent.
                    if (PlatformService.isIPNetworkConnected()) {
                        subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_timeout_message);
                    } else {
                        subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_no_connectivity_message);
                    }
                    break;
                case ERROR_NOT_AVAILABLE:
                    subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_not_available_message);
                    break;
                case ERROR_NO_CONNECTION:
                    subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_no_connectivity_message);
                    break;
                case ERROR_REQUEST_FAILED:
                    subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_request_failed_message);
                    break;
                case ERROR_INVALID_TARGET:
                    subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_invalid_target_message);
                    break;
                case ERROR_INVALID_NO_REPLY_TIME:
                    // The two numbers are passed as format arguments to this string resource.
                    subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_invalid_no_reply_time_message, 5, 180);
                    break;
                // These results return false, and nothing is enqueued.
                case NONE:
                case SUCCESS:
                case ERROR_NOT_FOUND:
                    // No dialog needed for these results
                    return false;
                // ERROR_UNKNOWN and any unlisted value share the default message.
                case ERROR_UNKNOWN:
                default:
                    subtitleString = COMLib.getContext().getString(R.string.calls_supp_services_error_default_message);
                    break;
            }
            // A single neutral OK button gets SettingsNavigationCallback with shouldNavigate and
            // the calling fragment.
            DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Supplementary Services")
                    .setSubtitle(COMLib.getContext().getString(R.string.calls_supp_services_error_title))
                    .setPositiveButton(subtitleString)
                    .setFullscreen(true)
                    .addButton(COMLib.getContext().getString(R.string.dialog_ok), BUTTON_NEUTRAL, new SettingsNavigationCallback(shouldNavigate, caller))
                    .build());

            // true tells the caller an error dialog was enqueued.
            return true;
        }
    }

    /**
     * States of the tablet call button
     */
    public enum CallButtonState {
        /**
         * ONGOING has no text of its own; getButtonStateText gives it the dialer text.
         */
        DIALER, OUTGOING, INCOMING, ONGOING;

        /**
         * OUTGOING and INCOMING get their own strings; DIALER, ONGOING and any other value fall to
         * the dialer text. A null state throws NullPointerException.
         */
        public static String getButtonStateText(CallButtonState state) {
            final String buttonText;
            switch (state) {
                case OUTGOING:
                    buttonText = COMLib.getContext().getString(R.string.call_tablet_call_button_state_calling);
                    break;
                case INCOMING:
                    buttonText = COMLib.getContext().getString(R.string.call_tablet_call_button_state_ringing);
                    break;
                case DIALER:
                default:
                    buttonText = COMLib.getContext().getString(R.string.call_tablet_call_button_state_dialer);
                    break;
            }

            return buttonText;
        }
    }

    /**
     * Build a DialogRow obj for a send message action.
     */

    public static DialogRow chatAction(Activity activity, URI target, Runnable onResult) {
        // Ensure we have at least one valid SMS/1-1 chat target.
        List<URI> target_list = CapabilityFilters.filterByControlFlags(AppUtils.toArrayList(new URI[]{target}));
        // The row is enabled when SMS sharing is on or the target passes filterByControlFlags. The
        // capability check uses a one-element list built from the target.
        boolean isEnabled = CapabilityFlags.isSmsSharingEnabled() || (target_list != null && !target_list.isEmpty());

        // A disabled row is still returned, with a null handler; this builder has no hidden flag.
        return new DialogRow(
                activity.getString(R.string.chat_send_message),
                (isEnabled ? new BlacklistCheckedStarter(onResult, target, activity) : null));
    }

    /**
     * Build a DialogRow obj for a voice call action.
     */

    public static DialogRow voiceCallAction(URI target, Runnable onResult, boolean hiddenWhenDisabled) {
        // if we have no voice call capability, return null
        if (CapabilityFlags.isVoipCallsListenerEnabled() || CapabilityFlags.isBreakoutEnabled() || CapabilityFlags.isBreakoutLiveEnabled()) {
            // The target qualifies when filterByVideoOrAudio keeps it, the same filter
            // getCallAvailability uses for IP voice.
            List<URI> target_list = CapabilityFilters.filterByVideoOrAudio(AppUtils.toArrayList(new URI[]{target}));
            boolean isEnabled = target_list != null && !target_list.isEmpty();

            // The last argument hides the row only when it is disabled and the caller asked for
            // hiding. Otherwise a disabled row is shown with a null handler.
            return new DialogRow(
                    ServiceFeature.IP_VOICE_CALL.getLabel(true),
                    null,
                    0,
                    (isEnabled ? new CallStartHandler(onResult, target) : null),
                    !isEnabled && hiddenWhenDisabled);
        }

        // Null when none of the three voice flags is set, so callers must handle a missing row.
        return null;
    }

    /**
     * Build a DialogRow obj for a video call action.
     */

    public static DialogRow videoCallAction(URI target, Runnable onResult, boolean hiddenWhenDisabled) {
        // if we have no video call capability, return null
        if (CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isBreakoutImageEnabled()) {

            // Uses filterByGroupCapability, the same filter as the IP video path of
            // getCallAvailability.
            List<URI> target_list = CapabilityFilters.filterByGroupCapability(AppUtils.toArrayList(new URI[]{target}));
            boolean isEnabled = target_list != null && !target_list.isEmpty();

            // Same enabled and hidden rules as voiceCallAction, with a CallActionHandler for the
            // target.
            return new DialogRow(
                    ServiceFeature.IP_VIDEO_CALL.getLabel(true),
                    null,
                    0,
                    (isEnabled ? new CallActionHandler(onResult, target) : null),
                    !isEnabled && hiddenWhenDisabled);
        }

        // Null when neither video flag is set.
        return null;
    }

    /**
     * Build a DialogRow obj for a call composer action.
     */

    public static DialogRow callComposerAction(Activity activity, URI target, Runnable onResult, boolean hiddenWhenDisabled) {
        // If we have any valid call capability and call composer is supported
        if ((((CapabilityFlags.isVoipCallsListenerEnabled()) ||
                (CapabilityFlags.isVoipCallsListenerOnlineEnabled())) || CapabilityFlags.isContentSharingSupported()) && CapabilityFlags.isCallComposerEnabled()) {

            // Check if the target supports it
            List<URI> target_list = CapabilityFilters.filterByPresenceCapability(AppUtils.toArrayList(new URI[]{target}));
            // Enabled only when filterByPresenceCapability keeps the single target.
            boolean isEnabled = (target_list != null && !target_list.isEmpty());

            // An enabled row gets a CallDialogHandler bound to the result runnable, target and
            // activity.
            return new DialogRow(
                    activity.getString(R.string.call_composer),
                    null,
                    0,
                    (isEnabled ? new CallDialogHandler(onResult, target, activity) : null),
                    !isEnabled && hiddenWhenDisabled);
        }

        // Null unless some call capability is on and call composer is enabled.
        return null;
    }

    /**
     * Build a DialogRow obj for an urgent call action.
     */
    public static DialogRow urgentCallAction(Activity activity, URI target, Runnable onResult, boolean hiddenWhenDisabled) {
        // If we have any valid call capability and urgent call is supported
        if (((CapabilityFlags.isVoipCallsListenerEnabled()) || CapabilityFlags.isVoipCallsListenerOnlineEnabled() || CapabilityFlags.isContentSharingSupported()) && CapabilityFlags.isCallComposerAvailable()) {

            // Check if the target supports it
            List<URI> target_list = CapabilityFilters.filterByPresenceCapability(AppUtils.toArrayList(new URI[]{target}));
            // isCallComposerAvailable is tested again here, so the row is enabled only if it still
            // holds after the filter.
            boolean isEnabled = target_list != null && !target_list.isEmpty() && CapabilityFlags.isCallComposerAvailable();

            return new DialogRow(
                    activity.getString(R.string.urgent_call),
                    null,
                    0,
                    (isEnabled ? new CallPermissionHandler(onResult, target, activity) : null),
                    !isEnabled && hiddenWhenDisabled
            );
        } else {
            // Null when no call capability is on or call composer is not available.
            return null;
        }
    }

    /**
     * Build a DialogRow obj for a CS call action.
     */
    public static DialogRow csCallAction(Activity activity, URI target, Runnable onResult) {
        // Native calls must be enabled and the SIM card available
        if (CapabilityFlags.isNativeCallEnabled() && CapabilityFlags.isContentSharingSupported()) {
            // The handler test repeats a condition already required above, so the row always gets
            // a DialerIntentHandler here.
            return new DialogRow(
                    activity.getString(R.string.cs_call),
                    (CapabilityFlags.isContentSharingSupported() ? new DialerIntentHandler(onResult, activity, target) : null));
        }

        // Null when native calls are off or content sharing is unsupported.
        return null;
    }


    /**
     * Lists the non-video types; everything else, including any value added later, counts as
     * video. Example: CALLTYPE_VIDEO_ONLY gives true, CALLTYPE_UNKNOWN gives false.
     */
    public static boolean isVideoCallType(CallDefinitions.CallType callType) {
        switch (callType) {
            case CALLTYPE_VOICE_BREAKOUT:
            case CALLTYPE_VOICE_ONLY_BREAKOUT:
            case CALLTYPE_UNKNOWN:
            case CALLTYPE_VOICE:
            case CALLTYPE_VOICE_ONLY:
                return false;
            default:
                return true;
        }
    }

    /**
     * True when the SDK's ongoing-call map has this URI as a key, or when a CS call is active and
     * its peer equals the URI.
     */
    public static boolean isCallActive(URI uri) {
        return (CallsManager.getInstance().hasOngoingCalls() && CallsManager.getInstance().getOngoingCalls().containsKey(uri))
                || (CallEventManager.getInstance().isCsCallActive()
                && CallEventManager.getInstance().getCurrentCall().getPeer().equals(uri));
    }

    /**
     * Check if a video call or conference is in progress.
     */
    public static boolean isCallInProgress() {
        // Counts only video. An active voice call or a voice conference gives false.
        boolean isActive = false;
        // When SDK calls are ongoing, the conference branch is not consulted even if a video
        // conference is also active.
        if (CallsManager.getInstance().hasOngoingCalls()) {
            final CallInfo call = CallsManager.getInstance().getCurrentCall();
            isActive = (call != null && call.isVideoCall() &&
                    CallsManager.getInstance().isAnyCallActive());
        } else if (ConferenceCallsManagerProvider.getInstance().hasActiveConference()) {
            // Requires a current conference flagged as video and the provider reporting video
            // active.
            final ConferenceInfo conference = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
            isActive = (conference != null && conference.isVideoCall() &&
                    ConferenceCallsManagerProvider.getInstance().isVideoActive());
        }

        return isActive;
    }

    /**
     * Sets the history types used for the call log
     */
    public static void applyCallHistoryFilter(HistoryFilter filter) {
        // Passes a fixed type bitmask, so every filter passed here accepts the same set of history
        // types.
        filter.setTypes(7987204);
    }
}
