/*
 * Shows the image and video shares exchanged with the peer of the current call in a large holder
 * and a small holder, and drives the dialogs, toasts, speaker changes and camera preview around
 * them. onResume subscribes to the share manager, the video renderer and the preview drag
 * controller, and onPause undoes all of it. Share, progress and audio events may arrive off the UI
 * thread and are turned into runnables posted to the activity. updateUi is the central redraw: it
 * fetches the active shares for the peer, places up to two of them and rebuilds the GL view
 * geometry and the action buttons. setShareState reacts to each share's transfer or call state,
 * and setupPreview and releasePreview create and tear down the capture and render surfaces.
 */
package obfuscated;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ui.CallsBaseCallActivity;
import com.calmetra.wmc.calls.ui.VideoRendererPreviewDragController;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.contentshare.ContentShareNotifier;
import com.calmetra.wmc.utils.CameraCapture;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentShareFragment extends BaseFragment
        implements VideoRendererAPI.VideoBoxesChangedCallback, VideoRendererPreviewDragController.PreviewHost,
                   ContentShareManager.Listener, ContentShareManager.ProgressListener,
                   CallAudioChangedListener, CallStateListener, CallWaitingListener
{

    /**
     * Bundle key that keeps actionConsumed across recreation, so the launch intent's share request
     * is not started a second time.
     */
    private final static String BUNDLE_IS_ACTION_CONSUMED = "BUNDLE_IS_ACTION_CONSUMED";

    /**
     * Each dialog constant is passed to the builder's setInputText and is also the key given to
     * DialogManager.isDialogVisible and cancelDialog, so editing one string changes which dialog
     * these checks and cancels match.
     */
    private static final String DIALOG_CAMERA_OPEN = "Camera already open";
    private static final String DIALOG_STOP_VIDEO_SHARE = "Cancel current video share";
    private static final String DIALOG_ACCEPT_VIDEO_SHARE = "Accept incoming video share";
    private static final String DIALOG_STOP_IMAGE_SHARE = "Cancel current image share";
    private static final String DIALOG_ACCEPT_IMAGE_SHARE = "Accept incoming image share";
    private static final String DIALOG_ACTION = "Image Share options";

    /**
     * Created in onActivityCreated, subscribed in onResume, unsubscribed in onPause and released
     * in onDestroyView; it is the touch listener of remoteGlView and calls back through the
     * PreviewHost methods isReady, getPreviewView, refresh and setDragging.
     */
    private VideoRendererPreviewDragController previewDragController;

    /**
     * Parent of the 1x1 local capture SurfaceView added by setupPreview; looked up once the
     * fragment's view exists.
     */
    private FrameLayout videoHolder;
    /**
     * Created by setupPreview and handed to VideoCaptureAPI as its surface holder; releasePreview
     * releases its surface and clears it.
     */
    private SurfaceView localSurfaceView;
    /**
     * Non-null exactly while the preview is set up: setupPreview builds surfaces only when it is
     * null, and onPreviewUpdate and refresh do nothing while it is null.
     */
    GLSurfaceView        remoteGlView;

    /**
     * Indicates if the share options were already requested from the activity.
     */
    private boolean optionsOpened;

    /**
     * Indicates if all relevant information was already gathered from intent.
     */
    private boolean actionConsumed;

    /**
     * Suppresses the preview layout updates from {@link #onPreviewUpdate}.
     */
    boolean previewSuppressed;

    /**
     * Supplies the peer URI that every share query here filters on; it is replaced by a fresh
     * instance in onCallTerminated so the URI follows the call that remains.
     */
    CallsController contentShareSession;

    /**
     * Cancelled without interrupting at the start of every updateUi when it is set.
     */
    AsyncTask          previewTask;

    /**
     * The task loading the large holder image, set while it runs.
     */
    AsyncTask          loadImageTask;

    /**
     * A single worker thread, so image loading and preview tasks run one at a time in submission
     * order; it is shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Creates a fragment with no arguments; all state comes from the activity intent and the
     * current call.
     */
    public static ContentShareFragment newInstance()
    {
        return new ContentShareFragment();
    }

    public ContentShareFragment()
    {
        // TAG is the inherited log tag used by every ReportManagerAPI call in this class.
        TAG = "CallsContentShareFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.content_share_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getView is non-null here because onCreateView has already returned the inflated layout.
        videoHolder = ((FrameLayout) getView().findViewById(R.id.fl_content_share_video_holder_content_share));

        previewDragController = new VideoRendererPreviewDragController(this);
        // This fragment is passed as three of the controller's listener arguments; onResume and
        // onPause register and unregister them.
        contentShareSession = new CallsController(null, null, this, null, this, this);

        // actionConsumed is restored before handleIntentAction runs, so a recreated fragment whose
        // share was already started returns early.
        if (savedInstanceState != null)
        {
            actionConsumed = savedInstanceState.getBoolean(BUNDLE_IS_ACTION_CONSUMED);
        }
        handleIntentAction();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // Written before the superclass call so the flag sits in the same bundle that
        // onActivityCreated later reads.
        outState.putBoolean(BUNDLE_IS_ACTION_CONSUMED, actionConsumed);
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts the image or video share flow named by the launch intent's action, at most once:
     * actionConsumed is set before dispatching, so later calls and restored instances return
     * early. Any other action, including null, only logs a warning.
     */
    private void handleIntentAction()
    {
        if(getActivity().getIntent() == null
                || actionConsumed)
        {
            return;
        }

        String action = getActivity().getIntent().getAction();
        if ("com.singtel.wavee.release.intent.action.START_IMAGE_SHARE".equals(action))
        {
            actionConsumed = true;
            // Image shares go through onManageImageShareRequest, which asks the user first, either
            // with the concurrent-share dialog or with the photo/file options list.
            onManageImageShareRequest(contentShareSession.getCurrentUri());
        }
        else if ("com.singtel.wavee.release.intent.action.START_VIDEO_SHARE".equals(action))
        {
            actionConsumed = true;
            // Video shares start right away, or after the peer's current outgoing shares are
            // stopped.
            onManageVideoShareRequest(contentShareSession.getCurrentUri());
        }
        else
        {
            ReportManagerAPI.warn(TAG, "Unexpected action: " + action);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The drag controller and call listeners are subscribed before the share state is replayed
        // below, so events raised by that replay reach live listeners.
        previewDragController.subscribe();
        contentShareSession.registerListeners();
        // Pending share notifications are cleared because the same shares are now shown on screen.
        ContentShareNotifier.cancelAllShareNotifications();

        URI uri = contentShareSession.getCurrentUri();
        // Both listeners are keyed on the current peer URI; a null URI is passed through as is
        // when no call is known.
        ContentShareManager.getInstance().addListener(uri, (ContentShareManager.Listener) this);
        ContentShareManager.getInstance().registerProgressListener(uri, (ContentShareManager.ProgressListener) this);
        VideoRendererAPI.subscribeBoxesChanged(this);

        ContentShareFilter filter = new ContentShareFilter().setPeer(uri);
        List<ShareAction<?>> contentShareList = ContentShareManager.getInstance().getShares(filter);

        // Replays every known share for the peer through setShareState, so shares that changed
        // state while paused still raise their accept/cancel dialogs or toasts. This uses the
        // unfiltered list, not getContentShares.
        for (ShareAction contentShare : contentShareList)
        {
            setShareState(contentShare);
        }

        updateUi();
        // While a circuit-switched call is active its overlay is hidden for as long as this
        // fragment is resumed; onPause shows it again.
        if (CallEventManager.getInstance().isCsCallActive())
        {
            CallEventManager.getInstance().hideOverlay();
        }
    }

    @Override
    public void onPause()
    {
        // Undoes onResume's subscriptions in roughly reverse order before touching views or
        // dialogs.
        contentShareSession.unregisterListeners();
        previewDragController.unsubscribe();

        ContentShareManager.getInstance().removeListener((ContentShareManager.Listener) this);
        ContentShareManager.getInstance().unregisterProgressListener((ContentShareManager.ProgressListener) this);

        VideoRendererAPI.unsubscribeBoxesChanged(this);

        // The preview is released before the holders are hidden, so no GL or capture surface stays
        // attached while paused.
        releasePreview();
        hideContentHolders();

        // All six dialogs this fragment can raise are cancelled; setShareState replays the share
        // states and reopens any that still apply on the next onResume.
        DialogManager.cancelDialog(DIALOG_CAMERA_OPEN);
        DialogManager.cancelDialog(DIALOG_STOP_VIDEO_SHARE);
        DialogManager.cancelDialog(DIALOG_ACCEPT_VIDEO_SHARE);

        DialogManager.cancelDialog(DIALOG_STOP_IMAGE_SHARE);
        DialogManager.cancelDialog(DIALOG_ACCEPT_IMAGE_SHARE);

        DialogManager.cancelDialog(DIALOG_ACTION);

        // Clearing the action means a later handleIntentAction on this intent, for example after
        // recreation, takes the warning branch instead of starting another share.
        Intent intent = getActivity().getIntent();
        intent.setAction(null);
        getActivity().setIntent(intent);

        super.onPause();

        // The overlay is shown after the superclass pause, mirroring the hide in onResume.
        if (CallEventManager.getInstance().isCsCallActive())
        {
            CallEventManager.getInstance().showOverlay();
        }
    }

    @Override
    public void onDestroyView()
    {
        // The controller is released while the views it touches still exist, before the superclass
        // tears the view hierarchy down.
        previewDragController.release();
        super.onDestroyView();
    }

    /**
     * Sets the screen background black while any active share exists for the peer, transparent
     * otherwise, and hides both holders and both action bars.
     */
    private void hideContentHolders()
    {
        int backgroundColorResId = getContentShares().isEmpty() ?
                android.R.color.transparent :
                android.R.color.black;

        getView()
                .findViewById(R.id.fl_content_share)
                .setBackgroundColor(CompatUtils.getColorCompat(backgroundColorResId));

        getView().findViewById(R.id.small_holder).setVisibility(View.GONE);
        getView().findViewById(R.id.small_holder_actions).setVisibility(View.GONE);

        getView().findViewById(R.id.large_holder).setVisibility(View.GONE);
        getView().findViewById(R.id.large_holder_actions).setVisibility(View.GONE);

    }

    /**
     * Active shares for the current peer, as filtered by filterValidShares; updateUi, refresh and
     * hideContentHolders all read the share list through here.
     */
    final List<ShareAction<?>> getContentShares()
    {
        URI uri = contentShareSession.getCurrentUri();
        return filterValidShares(new ContentShareFilter().setPeer(uri));
    }

    /**
     * Drops every share that ShareHelpers.ShareLauncher does not report as an active
     * transfer. The list from findShares is edited in place and returned.
     */
    private List<ShareAction<?>> filterValidShares(final ContentShareFilter filter)
    {
        List<ShareAction<?>> shares = ContentShareManager.getInstance().getShares(filter);
        for (Iterator<ShareAction<?>> iterator = shares.iterator(); iterator.hasNext(); )
        {
            ShareAction share = iterator.next();
            if (!ShareHelpers.ShareLauncher.isTransferActive(share))
            {
                iterator.remove();
            }
        }
        return shares;
    }

    /**
     * Returns true only for an image share that is connecting, awaiting acceptance or queued, or a
     * video share whose call is calling, connecting or ringing; every other state and any
     * unexpected share type gives false.
     */
    private boolean isIncomingPending(ShareAction<?> contentShare)
    {
        boolean result = true;
        switch (contentShare.getShareType())
        {
            case IMAGE_SHARE:
            {
                ImageShareItem imageShare = (ImageShareItem) contentShare;

                switch (imageShare.getFileTransferInfo().getState())
                {
                    case FT_STATE_CONNECTING:
                    case FT_STATE_PENDING_ACCEPT:
                    case FT_STATE_TRANSFER_QUEUE:
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            }
            case VIDEO_SHARE:
            {
                VideoShareItem shareItem = (VideoShareItem) contentShare;

                Call call = shareItem.getVideoShare();
                switch (call.getState())
                {
                    case STATE_CALLING:
                    case STATE_CONNECTING:
                    case STATE_RINGING:
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            }
            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + contentShare.getShareType());
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onDestroy()
    {
        // The preview is released before the executor stops so no surface outlives the fragment.
        releasePreview();
        // shutdown lets already queued image tasks finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Turns a picker result into an outgoing image share for the current peer, unless an incoming
     * share from that peer is still pending. Request code 5 comes from launchImagePicker and 2
     * from launchCameraPicker; code 1 reads the path held by CameraCapture. A result that is not
     * RESULT_OK, or that has no intent, is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        ReportManagerAPI.debug(TAG, "onActivityResult. requestCode=" + requestCode + "; " +
                "resultCode=" + resultCode +
                "; data=" + intent);

        if (resultCode == Activity.RESULT_OK && intent != null)
        {
            URI remoteUri = contentShareSession.getCurrentUri();
            if (remoteUri != null)
            {
                ContentShareFilter filter = new ContentShareFilter().setPeer(remoteUri).setIncoming(true);
                // A single pending incoming share drops the whole result, so the user's pick is
                // lost rather than queued.
                for (ShareAction<?> contentShareItem : ContentShareManager.getInstance().getShares(filter))
                {
                    if (isIncomingPending(contentShareItem))
                    {
                        ReportManagerAPI.debug(TAG, "onActivityResult. An incoming content share is pending. Discarding this one.");
                        return;
                    }
                }

                switch (requestCode)
                {
                    // Image picked from the gallery
                    case 5:
                    {
                        // The picked content is resolved through IntentResultHandler, with a
                        // listener bound to this fragment and the peer.
                        new IntentResultHandler().handleResult(intent, new ImageSharePathListener(this, remoteUri));
                        break;
                    }
                    // Picture taken with the camera
                    case 2:
                    {
                        // The camera activity returns the picture as a Uri extra, which is
                        // converted to a file path and shared in its original view.
                        String path = AppUtils.getFilePathFromUri(intent.<Uri>getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE"));
                        addImageShare(remoteUri, new FileStorePath(path, FileStorePath.View.ORIGINAL));
                        break;
                    }
                    // Picture stored in the camera storage path
                    case 1:
                    {
                        // Reads the static CameraCapture.outputFile, so this branch depends on
                        // that file having been set before the result arrives.
                        addImageShare(remoteUri, new FileStorePath(CameraCapture.outputFile.getPath(), FileStorePath.View.ORIGINAL));
                        break;
                    }
                    default:
                        ReportManagerAPI.warn(TAG, "Unexpected request code: " + requestCode);
                        break;
                }
            }
            else
            {
                // remoteUri is always null in this branch, so the message always ends in "null".
                ReportManagerAPI.error(TAG, "onActivityResult. Unregistered call for uri " + remoteUri);
            }
        }
        else
        {
            ReportManagerAPI.warn(TAG, "onActivityResult. Invalid result data.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Screen dimensions changed, so preview updates are allowed again and the drag controller
        // recomputes the preview quadrant.
        previewSuppressed = false;
        previewDragController.refreshQuadrant();
    }

    /**
     * Rebuilds the content area from the active shares of the current peer: zero shares clears
     * everything, one share fills the large holder, and two shares fill both holders. With three
     * or more shares no branch runs and only the background colour is set. It shares this object's
     * monitor with onFilterResult, setupPreview and releasePreview.
     */
    final synchronized void updateUi()
    {
        ReportManagerAPI.debug(TAG, "updateUIComponents");

        // Returns when the view is already gone, because every step below looks up child views.
        if (getView() == null)
        {
            return;
        }

        if (previewTask != null)
        {
            previewTask.cancel(false);
        }

        // Fetched once, so all branches below work from the same snapshot even if shares change
        // meanwhile.
        List<ShareAction<?>> shares = getContentShares();

        if (shares.size() == 0)
        {
            // With no shares updateLayout releases the preview, and the posted runnables hide the
            // small and large holders on the UI thread.
            updateLayout(null, null);
            runLayoutUpdate();
            runEmptyStateUpdate();

            updateActionButtons(null, null);
        }
        else if (shares.size() == 1)
        {
            ShareAction<?> share = shares.get(0);

            // A lone share goes into the first slot when isShareable is true and into the second
            // slot otherwise; the slot decides the renderer layout and which button listeners are
            // attached.
            if (share.isShareable())
            {
                updateLayout(share, null);
            }
            else
            {
                updateLayout(null, share);
            }

            // The large holder is filled from the lone share whichever slot it took.
            setLargeHolder(share);
            runLayoutUpdate();

            if (share.isShareable())
            {
                updateActionButtons(share, null);
            }
            else
            {
                updateActionButtons(null, share);
            }
        }
        else if (shares.size() == 2)
        {
            // Only shares.get(0) is checked: when it is not shareable the two are swapped,
            // whatever shares.get(1) is, so the first slot gets get(0) only when get(0) is
            // shareable.
            ShareAction<?> firstShare;
            ShareAction<?> secondShare;
            if (shares.get(0).isShareable())
            {
                firstShare = shares.get(0);
                secondShare = shares.get(1);
            }
            else
            {
                firstShare = shares.get(1);
                secondShare = shares.get(0);
            }

            // Unlike the single-share case no runLayoutUpdate is posted here, because
            // setSmallHolder fills the small holder.
            updateLayout(firstShare, secondShare);
            setLargeHolder(firstShare);
            setSmallHolder(secondShare);

            updateActionButtons(firstShare, secondShare);
        }

        // Same background rule as hideContentHolders: black over any share, transparent when none.
        int backgroundColorResId = shares.isEmpty() ?

                android.R.color.transparent :

                android.R.color.black;

        getView()
                .findViewById(R.id.fl_content_share)
                .setBackgroundColor(CompatUtils.getColorCompat(backgroundColorResId));
    }

    /**
     * Sets the renderer layout type and the GL view's geometry from which slots hold connected
     * video shares, and releases the preview when neither does. For example, a connected video
     * share first and an image share second gives LAYOUT_MAIN at full size with the small holder
     * brought in front; a video share that is not yet connected counts as no video.
     */
    private void updateLayout(ShareAction<?> firstShare,
            ShareAction<?> secondShare)
    {
        if (firstShare != null
                && secondShare != null)
        {
            if (isConnectedVideoShare(firstShare) ||
                    isConnectedVideoShare(secondShare))
            {
                // setupPreview may return early during a video call, and the code below still
                // expects remoteGlView to exist.
                setupPreview();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remoteGlView.getLayoutParams();
                // Both sides connected: the renderer draws both streams itself, so the GL view
                // fills the container with no margins.
                if (isConnectedVideoShare(firstShare) && isConnectedVideoShare(secondShare))
                {
                    VideoRendererAPI.setLayoutType(VideoRendererAPI.LayoutType.LAYOUT_BOTH_ALWAYS_PRESENT);
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = LayoutParams.MATCH_PARENT;
                    layoutParams.rightMargin = 0;
                    layoutParams.topMargin = 0;
                }
                else if (isConnectedVideoShare(firstShare))
                {
                    VideoRendererAPI.setLayoutType(VideoRendererAPI.LayoutType.LAYOUT_MAIN);
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = LayoutParams.MATCH_PARENT;
                    layoutParams.rightMargin = 0;
                    layoutParams.topMargin = 0;
                    // The small holder is raised so the second share's image stays visible over
                    // the full-size video.
                    getView().findViewById(R.id.small_holder).bringToFront();
                    // Below KitKat, bringToFront() needs an explicit relayout
                    if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
                    {
                        getView().requestLayout();
                        getView().invalidate();
                    }

                }
                else if (isConnectedVideoShare(secondShare))
                {
                    // Only the second slot is video: the GL view shrinks to a preview-sized box
                    // anchored at the top-end corner, and its container is raised above the large
                    // holder.
                    VideoRendererAPI.setLayoutType(VideoRendererAPI.LayoutType.LAYOUT_PREVIEW);
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_size);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_size);
                    layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin);
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin);
                    layoutParams.gravity = Gravity.END | Gravity.TOP;
                    getView().findViewById(R.id.fl_gl_surface_container_content_share).bringToFront();
                    // Below KitKat, bringToFront() needs an explicit relayout
                    if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
                    {
                        getView().requestLayout();
                        getView().invalidate();
                    }
                }
                // The edited params are applied once after whichever branch above changed them.
                remoteGlView.setLayoutParams(layoutParams);
            }
            else
            {
                releasePreview();
            }
        }
        else if (firstShare != null)
        {
            if (isConnectedVideoShare(firstShare))
            {
                // The first slot alone holds a connected video: the remote stream fills the
                // container with LAYOUT_MAIN.
                setupPreview();
                VideoRendererAPI.setLayoutType(VideoRendererAPI.LayoutType.LAYOUT_MAIN);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remoteGlView.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                remoteGlView.setLayoutParams(layoutParams);
            }
            else
            {
                releasePreview();
            }
        }
        else if (secondShare != null)
        {
            if (isConnectedVideoShare(secondShare))
            {
                // The second slot alone holds a connected video: the renderer is set to
                // LAYOUT_PREVIEW while the GL view keeps full-size params with no margins.
                setupPreview();
                VideoRendererAPI.setLayoutType(VideoRendererAPI.LayoutType.LAYOUT_PREVIEW);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) remoteGlView.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = 0;
                remoteGlView.setLayoutParams(layoutParams);
            }
            else
            {
                releasePreview();
            }
        }
        else
        {
            // No share at all: nothing to render.
            releasePreview();
        }
    }

    /**
     * Null-safe; true only for a video share whose call is in STATE_CONNECTED, so calling, ringing
     * and connecting shares do not count.
     */
    boolean isConnectedVideoShare(final ShareAction<?> share)
    {
        return share != null
                && share.getShareType() == ShareAction.ShareType.VIDEO_SHARE
                && ((VideoShareItem) share).getVideoShare()
                .getState() == Call.State.STATE_CONNECTED;
    }

    /**
     * Shows and wires the large and small action bars for the given slots. Each case attaches its
     * own listener classes: two shares use CancelLargeVideoButtonListener,
     * CancelShareClickListener and OpenCameraClickListener; a first slot alone uses
     * StopShareClickListener; a second slot alone uses StopVideoShareClickListener and
     * SwitchCameraClickListener. With both null, both bars are hidden.
     */
    private void updateActionButtons(ShareAction<?> firstAction,
            ShareAction<?> secondAction)
    {
        // Every button rebuild re-enables the preview layout updates handled by onPreviewUpdate.
        previewSuppressed = false;
        View btnActionsLarge = getView().findViewById(R.id.large_holder_actions);
        View btnActionsSmall = getView().findViewById(R.id.small_holder_actions);
        if (firstAction != null
                && secondAction != null)
        {
            // LARGE
            btnActionsLarge.setVisibility(View.VISIBLE);
            btnActionsLarge.bringToFront();
            View btnCancelLarge = btnActionsLarge.findViewById(R.id.iv_cancel);
            btnCancelLarge.setVisibility(View.VISIBLE);
            btnCancelLarge.setOnClickListener(new CancelLargeVideoButtonListener(this, firstAction));
            // The large bar never offers a camera switch; only the small bar does, and only for a
            // video share.
            btnActionsLarge.findViewById(R.id.iv_switch_camera).setVisibility(View.GONE);

            // SMALL
            btnActionsSmall.setVisibility(View.VISIBLE);
            btnActionsSmall.bringToFront();
            View btnCancelSmall = btnActionsSmall.findViewById(R.id.iv_cancel);
            btnCancelSmall.setVisibility(View.VISIBLE);
            btnCancelSmall.setOnClickListener(new CancelShareClickListener(this, secondAction));

            View btnSwitchCamera = btnActionsSmall.findViewById(R.id.iv_switch_camera);
            if (secondAction.getShareType() == ShareAction.ShareType.VIDEO_SHARE)
            {
                btnSwitchCamera.setVisibility(View.VISIBLE);
                btnSwitchCamera.setOnClickListener(new OpenCameraClickListener(this));
            }
            else
            {
                btnSwitchCamera.setVisibility(View.GONE);
            }

            // Places the small bar next to the preview corner: right margin is the preview right
            // margin minus half the cancel dimension, e.g. 16 px and a 24 px cancel give 16 - 12 =
            // 4 px, and the top margin equals the preview top margin.
            MarginLayoutParams params = (MarginLayoutParams) btnActionsSmall.getLayoutParams();
            int cancelButtonHalfSize = getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.call_contentshare_cancel);
            params.rightMargin = getResources()
                    .getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin) -
                    cancelButtonHalfSize / 2;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin);
            btnActionsSmall.setLayoutParams(params);

            // Below KitKat, bringToFront() needs an explicit relayout
            if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
            {
                getView().requestLayout();
                getView().invalidate();
            }
        }
        else if (firstAction != null)
        {
            // LARGE
            btnActionsLarge.setVisibility(View.VISIBLE);
            btnActionsLarge.bringToFront();
            View btnCancelLarge = btnActionsLarge.findViewById(R.id.iv_cancel);
            btnCancelLarge.setVisibility(View.VISIBLE);
            btnCancelLarge.setOnClickListener(new StopShareClickListener(this, firstAction));
            btnActionsLarge.findViewById(R.id.iv_switch_camera).setVisibility(View.GONE);

            // SMALL
            btnActionsSmall.setVisibility(View.GONE);
            // Below KitKat, bringToFront() needs an explicit relayout
            if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
            {
                getView().requestLayout();
                getView().invalidate();
            }
        }
        else if (secondAction != null)
        {
            // SMALL
            btnActionsSmall.setVisibility(View.VISIBLE);
            btnActionsSmall.bringToFront();
            View btnCancelSmall = btnActionsSmall.findViewById(R.id.iv_cancel);
            btnCancelSmall.setVisibility(View.VISIBLE);
            btnCancelSmall.setOnClickListener(new StopVideoShareClickListener(this, secondAction));

            View btnSwitchCamera = btnActionsSmall.findViewById(R.id.iv_switch_camera);
            if (secondAction.getShareType() == ShareAction.ShareType.VIDEO_SHARE)
            {
                btnSwitchCamera.setVisibility(View.VISIBLE);
                btnSwitchCamera.setOnClickListener(new SwitchCameraClickListener(this));
            }
            else
            {
                btnSwitchCamera.setVisibility(View.GONE);
            }

            // Same placement as the two-share case, so the small bar sits at the preview corner
            // whether or not a large share is shown.
            MarginLayoutParams params = (MarginLayoutParams) btnActionsSmall.getLayoutParams();
            int cancelButtonHalfSize = getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.call_contentshare_cancel);
            params.rightMargin = getResources()
                    .getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin) -
                    cancelButtonHalfSize / 2;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin);
            btnActionsSmall.setLayoutParams(params);

            // LARGE
            btnActionsLarge.setVisibility(View.GONE);
            // Below KitKat, bringToFront() needs an explicit relayout
            if (!CompatUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
            {
                getView().requestLayout();
                getView().invalidate();
            }
        }
        else
        {
            // No shares: both bars are hidden and no listeners are changed.
            btnActionsSmall.setVisibility(View.GONE);
            btnActionsLarge.setVisibility(View.GONE);
        }
    }

    /**
     * Image shares are decoded on the single-thread executor through LoadImageShareTask; for a
     * video share the large holder is hidden, since the GL view shows the video.
     */
    private void setLargeHolder(final ShareAction<?> contentShare)
    {
        ReportManagerAPI.debug(TAG, "setLargeHolder. contentShare=" + contentShare);

        switch (contentShare.getShareType())
        {
            case IMAGE_SHARE:
                new LoadImageShareTask(this, (ImageShareItem) contentShare).executeOnExecutor(executor);
                break;

            case VIDEO_SHARE:
                getView().findViewById(R.id.large_holder).setVisibility(View.GONE);
                break;

            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + contentShare.getShareType());
                break;
        }
    }

    /**
     * Picks which file to decode for the large holder. For a share with isShareable true,
     * delivered, transferred, displayed and failed states decode the full file with an error
     * toast, and every other state decodes the thumbnail without a toast and blurs it. A share
     * that is not shareable always decodes the full file without a toast. Returns null when
     * decoding fails.
     */
    Bitmap loadLargeBitmap(final ImageShareItem contentShare)
    {
        Bitmap bitmap = null;

        if (contentShare.isShareable())
        {
            switch (contentShare.getFileTransferInfo().getState())
            {
                case FT_STATE_DELIVERED:
                case FT_STATE_TRANSFERRED:
                case FT_STATE_DISPLAYED:
                    bitmap = decodeShareBitmap(contentShare.getFileTransferInfo().getFilePath(), true);
                    break;

                case FT_STATE_FAILED:
                    bitmap = decodeShareBitmap(contentShare.getFileTransferInfo().getFilePath(), true);
                    break;

                default:
                    // Not transferred yet: show the blurred thumbnail
                    bitmap = decodeShareBitmap(contentShare.getFileTransferInfo().getThumbnailPath(), false);
                    if (bitmap != null)
                    {
                        try
                        {
                            // If blurring runs out of memory the OutOfMemoryError is caught and
                            // the unblurred thumbnail is kept.
                            bitmap = BitmapUtils.blurBitmap(bitmap);
                        }
                        catch (OutOfMemoryError e)
                        {
                            ReportManagerAPI.warn(TAG, "Unable to apply blur effect to image");
                        }
                    }
                    break;
            }
        }
        else
        {
            bitmap = decodeShareBitmap(contentShare.getFileTransferInfo().getFilePath(), false);
        }
        return bitmap;
    }

    /**
     * Decodes the file sampled against the screen size, applies the rotation step to the result
     * and then resizes it to fit the activity. Returns null for a null path, a missing file or a
     * failed decode, showing a short toast only when displayErrorToast is true.
     */
    private Bitmap decodeShareBitmap(FileStorePath path, boolean displayErrorToast)
    {
        Bitmap bitmap = null;

        if (path != null && FileStore.exists(path))
        {
            Point screenSize = AppUtils.getScreenSize(getActivity());
            // Sampling to the screen size keeps full camera pictures from being decoded at full
            // resolution.
            Bitmap tempBitmap = ImageResizer.decodeFile(FileStore.fullpath(path), screenSize.x, screenSize.y);
            tempBitmap = BitmapUtils.handleRotation(FileStore.fullpath(path), tempBitmap, -1);
            // A null result after decoding and rotation is reported under the same invalid-path
            // message as a missing file.
            if (tempBitmap == null)
            {
                ReportManagerAPI.error(TAG, "Invalid file path: " + path);
                if (displayErrorToast)
                {
                    CallUtils.CallNetworkHelper.showToastWithDuration(R.string.imageshare_unable_to_decode, Toast.LENGTH_SHORT);
                }
            }
            else
            {
                bitmap = ShareHelpers.ImageResizer.resizeToFit(tempBitmap, getActivity());
            }
        }
        else
        {
            ReportManagerAPI.error(TAG, "Invalid file path: " + path);
            if (displayErrorToast)
            {
                CallUtils.CallNetworkHelper.showToastWithDuration(R.string.imageshare_unable_to_decode, Toast.LENGTH_SHORT);
            }
        }

        return bitmap;
    }

    /**
     * Makes the wheel visible and passes the percentage from computeProgress, with 100 as the
     * maximum.
     */
    void updateProgressWheel(ProgressWheel progressWheel, ContentShareManager.Range range)
    {
        int progress = computeProgress(range);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.setProgress(progress, 100, progress);
    }

    /**
     * Integer percentage from start over end, truncated: start 37 and end 150 give 37 / 150 * 100
     * = 24.67, stored as 24. A null range or an end of 0 gives 0, which avoids dividing by zero.
     */
    private int computeProgress(ContentShareManager.Range progress)
    {
        return progress != null && progress.end != 0 ? (int) (progress.start / (double) progress.end * 100) : 0;
    }

    /**
     * Fills the small holder from a second-slot share: an image share's full file path, not its
     * thumbnail, is handed to ImagePreviewTask on the executor, with an error toast when the file
     * is missing; a video share hides the small holder.
     */
    private void setSmallHolder(final ShareAction<?> contentShare)
    {
        ReportManagerAPI.debug(TAG, "setSmallHolder. contentShare=" + contentShare);

        switch (contentShare.getShareType())
        {
            case IMAGE_SHARE: {
                ImageShareItem imageShareItem = (ImageShareItem) contentShare;
                FileStorePath thumbFilePath = imageShareItem.getFileTransferInfo().getFilePath();

                if (FileStore.exists(thumbFilePath))
                {
                    new ImagePreviewTask(this, imageShareItem, thumbFilePath).executeOnExecutor(executor);
                }
                else
                {
                    ReportManagerAPI.error(TAG, "Invalid file path: " + thumbFilePath);
                    CallUtils.CallNetworkHelper.showToastWithDuration(R.string.imageshare_unable_to_decode, Toast.LENGTH_SHORT);
                }
                break;
            }
            case VIDEO_SHARE:
                getView().findViewById(R.id.small_holder).setVisibility(View.GONE);
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + contentShare.getShareType());
                break;
        }
    }

    /**
     * Posts EmptyStateUpdater, which hides the large holder; skipped when the activity is gone or finishing.
     */
    private void runEmptyStateUpdate()
    {
        // The activity check keeps a posted runnable from touching a finishing activity's views.
        if (getActivity() != null && !getActivity().isFinishing())
        {
            getActivity().runOnUiThread(new EmptyStateUpdater(this));
        }
    }

    /**
     * Posts LayoutUpdater, which hides the small holder; skipped when the activity is gone or finishing.
     */
    private void runLayoutUpdate()
    {
        if (getActivity() != null && !getActivity().isFinishing())
        {
            getActivity().runOnUiThread(new LayoutUpdater(this));
        }
    }

    /**
     * Before asking how to share an image, checks for an outgoing video share to the same peer; if
     * one exists the user must confirm through the concurrent-share dialog, otherwise the
     * photo/file options list opens.
     */
    public void onManageImageShareRequest(final URI remoteUri)
    {
        ContentShareFilter filter = new ContentShareFilter().setPeer(remoteUri)
                .setIncoming(false)
                .setType(ShareAction.ShareType.VIDEO_SHARE);

        if (!ContentShareManager.getInstance().getShares(filter).isEmpty())
        {
            // There is an outgoing video share going on.
            showCameraOpenDialog(remoteUri);
        }
        else
        {
            showShareOptionsDialog();
        }
    }

    /**
     * Starts the image share directly when the peer has no outgoing share. Otherwise it calls
     * stopShares on the peer's outgoing shares and passes a ShareImageAction carrying the same
     * peer and path.
     */
    void addImageShare(final URI remoteUri, FileStorePath sourcePath)
    {
        ContentShareFilter filter = new ContentShareFilter().setPeer(remoteUri).setIncoming(false);
        List<ShareAction<?>> contentShareList = ContentShareManager.getInstance().getShares(filter);

        if(contentShareList.isEmpty())
        {
            ContentShareManager.getInstance().startImageShare(remoteUri, sourcePath);
        }
        else
        {
            ContentShareManager.getInstance().stopShares(filter, new ShareImageAction(this, remoteUri, sourcePath));
        }
    }

    /**
     * Starts a video share directly when the peer has no outgoing share; otherwise it calls
     * stopShares on the outgoing shares with a ShareUriAction for the same peer.
     */
    public void onManageVideoShareRequest(URI remoteUri)
    {
        ContentShareFilter filter = new ContentShareFilter().setPeer(remoteUri).setIncoming(false);

        if (ContentShareManager.getInstance().getShares(filter).isEmpty())
        {
            ContentShareManager.getInstance().startVideoShare(remoteUri);
        }
        else
        {
            ContentShareManager.getInstance().stopShares(filter, new ShareUriAction(this, remoteUri));
        }
    }

    /**
     * When the peer has no video share left, turns the speaker off if a previous state was
     * recorded for the peer and it is not ON, then drops the record. Example: a state of OFF
     * stored by setShareState's connected branch turns the speaker off here; a recorded ON leaves
     * it on; no record leaves the speaker unchanged. The record is removed in every case where the
     * list is empty.
     */
    private void resetSpeakerIfNoVideoShare()
    {
        URI peerUri = contentShareSession.getCurrentUri();
        if (peerUri != null)
        {
            ContentShareFilter filter = new ContentShareFilter().setType(ShareAction.ShareType.VIDEO_SHARE).setPeer(peerUri);
            List<ShareAction<?>> contentShareList = ContentShareManager.getInstance().getShares(filter);

            if (contentShareList.isEmpty())
            {
                // No video share is left for this peer
                if (CallsManager.getInstance().getPreviousCallStates().containsKey(peerUri) && CallsManager.getInstance().getPreviousCallStates().get(peerUri) != CallUtils.OnOffState.ON)
                {
                    setSpeakerEnabled(false);
                }

                CallsManager.getInstance().getPreviousCallStates().remove(peerUri);
            }
        }
    }

    private void setSpeakerEnabled(boolean enable)
    {
        ReportManagerAPI.debug(TAG, "request set speaker enable: " + enable);
        CallUtils.CallAudioHelper.setSpeakerphone(enable);
    }

    /**
     * Opens a chooser for openable images; it is started from the parent fragment with request
     * code 5, which onActivityResult maps to the gallery branch.
     */
    final void launchImagePicker()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        final Intent chooser = Intent.createChooser(intent, "Select file");
        getParentFragment().startActivityForResult(chooser, 5);
    }

    /**
     * Requests a picture for the current peer with code 2; with no peer nothing is launched.
     */
    final void launchCameraPicker()
    {
        URI remoteUri = contentShareSession.getCurrentUri();
        if (remoteUri != null)
        {
            getParentFragment().startActivityForResult(
                    IntentCreator.MediaIntents.createCameraCallIntent(getActivity(), remoteUri),
                     2);
        }
    }

    /**
     * State handling runs on the calling thread under this object's monitor, and the view refresh
     * is posted to the UI thread only while the activity is alive.
     */
    @Override
    public synchronized void onFilterResult(final ShareAction<?> contentShare)
    {
        setShareState(contentShare);
        if (getActivity() != null && !getActivity().isFinishing())
        {
            getActivity().runOnUiThread(new RefreshViewRunnable(this));
        }
    }

    /**
     * Maps each share's current state to UI side effects: accept or cancel dialogs while a share
     * waits, toasts and dialog cancels when it fails or is cancelled, and, for video, speaker
     * handling and preview padding once connected. It is called for every share in onResume and
     * for each result in onFilterResult, so each reaction must tolerate being repeated; the dialog
     * methods skip a dialog that is already visible. Image states not listed have no effect.
     */
    private void setShareState(final ShareAction<?> contentShare)
    {
        switch (contentShare.getShareType())
        {
            case IMAGE_SHARE:
            {
                ImageShareItem imageShare = (ImageShareItem) contentShare;

                switch (imageShare.getFileTransferInfo().getState())
                {
                    // Shares with isShareable true get the accept/reject dialog; the others get
                    // the cancel dialog.
                    case FT_STATE_PENDING_ACCEPT:
                        if (imageShare.isShareable())
                        {
                            showAcceptImageShareDialog(imageShare);
                        }
                        else
                        {
                            showCancelImageShareDialog(imageShare);
                        }
                        break;

                    // Failed, paused and expired transfers show the same "not available" toast and
                    // close whichever dialog was open for that direction.
                    case FT_STATE_FAILED:
                    case FT_STATE_PENDING_RESUME:
                    case FT_STATE_EXPIRED:
                        CallUtils.CallNetworkHelper.showToastWithDuration(R.string.content_share_is_not_available, Toast.LENGTH_SHORT);
                        if (imageShare.isShareable())
                        {
                            DialogManager.cancelDialog(DIALOG_ACCEPT_IMAGE_SHARE);
                        }
                        else
                        {
                            DialogManager.cancelDialog(DIALOG_STOP_IMAGE_SHARE);
                        }
                        break;

                    case FT_STATE_CANCELLED_LOCALLY:
                    case FT_STATE_CANCELLED_REMOTELY:
                        CallUtils.CallNetworkHelper.showToastWithDuration(R.string.content_share_canceled, Toast.LENGTH_SHORT);
                        if (imageShare.isShareable())
                        {
                            DialogManager.cancelDialog(DIALOG_ACCEPT_IMAGE_SHARE);
                        }
                        else
                        {
                            DialogManager.cancelDialog(DIALOG_STOP_IMAGE_SHARE);
                        }
                        break;

                    // Once the transfer is connecting, the waiting dialog for that direction is
                    // closed.
                    case FT_STATE_CONNECTING:
                        if (imageShare.isShareable())
                        {
                            DialogManager.cancelDialog(DIALOG_ACCEPT_IMAGE_SHARE);
                        }
                        else
                        {
                            DialogManager.cancelDialog(DIALOG_STOP_IMAGE_SHARE);
                        }
                        break;
                }
                break;
            }
            case VIDEO_SHARE:
            {
                VideoShareItem videoShare = (VideoShareItem) contentShare;

                Call call = videoShare.getVideoShare();
                switch (call.getState())
                {
                    // A video share that is calling or ringing raises the accept dialog when
                    // isShareable is true, or the cancel dialog otherwise.
                    case STATE_CALLING:
                    case STATE_RINGING:
                        if (videoShare.isShareable())
                        {
                            showAcceptVideoShareDialog(videoShare);
                        }
                        else
                        {
                            showCancelVideoShareDialog(videoShare);
                        }
                        break;

                    // Only the cancel dialog is closed here; an accept dialog stays until the
                    // share disconnects.
                    case STATE_CONNECTING:
                        if (!videoShare.isShareable())
                        {
                            DialogManager.cancelDialog(DIALOG_STOP_VIDEO_SHARE);
                        }
                        break;

                    case STATE_CONNECTED:
                        // recordPreviousCallState runs first so the NONE check below reads the
                        // state it stored.
                        CallsManager.getInstance().recordPreviousCallState(contentShare.getUri());

                        // Enable the speaker if no speaker state was set for this peer yet.
                        if (CallsManager.getInstance().getPreviousCallStates().get(contentShare.getUri()) == CallUtils.OnOffState.NONE)
                        {
                            setSpeakerEnabled(true);
                            CallsManager.getInstance().getPreviousCallStates().put(contentShare.getUri(), CallUtils.OnOffState.OFF);
                        }

                        // Check for another video share with the same peer in the opposite direction.
                        ContentShareFilter filter = new ContentShareFilter().addIdToExclude(videoShare.getCode())
                                .setPeer(videoShare.getVideoShare().getPeer())
                                .setType(ShareAction.ShareType.VIDEO_SHARE)
                                .setIncoming(!videoShare.isShareable());
                        List<ShareAction<?>> contentShareList = ContentShareManager.getInstance().getShares(filter);
                        if (!contentShareList.isEmpty())
                        {
                            // With two-way video the draggable preview keeps the same top and
                            // right padding as the preview box.
                            previewDragController.setPreviewPadding(
                                    getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin),
                                    getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin)
                            );
                        }
                        break;

                    case STATE_DISCONNECTED:
                        // The renderer is reset before the toast and speaker handling when the
                        // video call ends.
                        VideoRendererAPI.resetGL(false);
                        CallUtils.CallNetworkHelper.showToastWithDuration(videoShare.isShareable() ?
                                R.string.call_video_share_incoming_terminated :
                                R.string.call_video_share_outgoing_terminated, Toast.LENGTH_SHORT);

                        resetSpeakerIfNoVideoShare();

                        if (videoShare.isShareable())
                        {
                            DialogManager.cancelDialog(DIALOG_ACCEPT_VIDEO_SHARE);
                        }
                        else
                        {
                            DialogManager.cancelDialog(DIALOG_STOP_VIDEO_SHARE);
                        }
                        break;

                    // A video call in the null or unknown state resets the renderer and reports a
                    // failed share.
                    case STATE_NULL:
                    case STATE_UNKNOWN:
                        VideoRendererAPI.resetGL(false);
                        CallUtils.CallNetworkHelper.showToastWithDuration(R.string.call_video_share_failed, Toast.LENGTH_SHORT);
                        break;

                    default:
                    	break;
                }
                break;
            }
            default:
                ReportManagerAPI.warn(TAG, "Unexpected type: " + contentShare.getShareType());
                break;
        }
    }

    @Override
    public void onStatus(ImageShareItem info)
    {
        if (getActivity() != null && !getActivity().isFinishing())
        {
            // Any status change of an image share reloads the content on the UI thread.
            getActivity().runOnUiThread(new ReloadContentRunnable(this));
        }
    }

    @Override
    public void onProgress(ImageShareItem info, ContentShareManager.Range progress)
    {
        if (getActivity() != null && !getActivity().isFinishing())
        {
            // The share and its progress range are passed on to the UI-thread runnable.
            getActivity().runOnUiThread(new UpdateProgressRunnable(this, info, progress));
        }
    }

    /**
     * Low-priority full-screen dialog for a share in the direction that gets the cancel dialog;
     * its only button stops the share through StopShareDialogCallback. Nothing is enqueued while
     * the same dialog is visible.
     */
    private void showCancelVideoShareDialog(ShareAction<?> contentShare)
    {
        if (!DialogManager.isDialogVisible(DIALOG_STOP_VIDEO_SHARE))
        {
            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText(DIALOG_STOP_VIDEO_SHARE)
                    .setSubtitle(getString(R.string.dialog_video_share_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setPositiveButton(getString(R.string.call_video_share_outgoing))
                    .setFullscreen(true)
                    .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_POSITIVE, new StopShareDialogCallback(this, contentShare))
                    .build();

            DialogManager.enqueue(options);
        }
    }

    /**
     * Image counterpart of the video cancel dialog; its single button runs
     * CancelShareDialogCallback.
     */
    private void showCancelImageShareDialog(ShareAction<?> contentShare)
    {
        if (!DialogManager.isDialogVisible(DIALOG_STOP_IMAGE_SHARE))
        {
            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText(DIALOG_STOP_IMAGE_SHARE)
                    .setSubtitle(getString(R.string.dialog_image_share_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setPositiveButton(getString(R.string.call_image_share_outgoing))
                    .setFullscreen(true)
                    .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_POSITIVE, new CancelShareDialogCallback(this, contentShare))
                    .build();

            DialogManager.enqueue(options);
        }
    }

    /**
     * Lists "take a photo" and "pick an image file". Before the first list is shown, the hosting
     * call activity's screen lock or the tab activity's wake lock is released; optionsOpened is
     * only ever set to true here, so that release happens once per fragment instance.
     */
    private void showShareOptionsDialog()
    {
        if (!DialogManager.isDialogVisible(DIALOG_ACTION))
        {
            if (getActivity() != null && getActivity() instanceof CallsBaseCallActivity && !optionsOpened)
            {
                optionsOpened = true;
                ((CallsBaseCallActivity) getActivity()).releaseScreenLock();
            }
            else if (getActivity() != null && getActivity() instanceof TabNavActivity && !optionsOpened)
            {
                optionsOpened = true;
                ((TabNavActivity) getActivity()).releaseWakeLock();
            }

            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText(DIALOG_ACTION)
                    .setSubtitle(getString(R.string.tab_share))
                    .addItem(getString(R.string.image_share_take_a_photo), null, -1, new TakePhotoDialogCallback(this), false)
                    .addItem(getString(R.string.chat_share_image_file), null, -1, new PickImageFileDialogCallback(this), false)
                    .build();

            DialogManager.enqueue(options);
        }
    }

    /**
     * Medium-priority accept/reject dialog for an incoming image, followed by a beep. When the
     * thumbnail file exists the dialog uses a custom view with the thumbnail and the peer's
     * display name; otherwise the name appears in plain text.
     */
    private void showAcceptImageShareDialog(ImageShareItem imageShare)
    {
        if (!DialogManager.isDialogVisible(DIALOG_ACCEPT_IMAGE_SHARE))
        {
            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                    .setInputText(DIALOG_ACCEPT_IMAGE_SHARE)
                    .setSubtitle(getString(R.string.dialog_image_share_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setFullscreen(true)
                    .addButton(getString(R.string.dialog_accept), DialogButton.ButtonType.BUTTON_POSITIVE, new ImageShareStartDialogCallback(this, imageShare))
                    .addButton(getString(R.string.dialog_reject), DialogButton.ButtonType.BUTTON_NEGATIVE, new RejectImageShareDialogCallback(this, imageShare));

            FileStorePath thumbnailPath = imageShare.getFileTransferInfo().getThumbnailPath();
            if (thumbnailPath != null && FileStore.exists(thumbnailPath))
            {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                String peerName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(imageShare.getFileTransferInfo().getPeer())).toString();
                View customView = inflater.inflate(R.layout.call_content_share_thumbnail_layout, null, false);
                ((TextView) customView.findViewById(R.id.tv_incoming_text)).setText(getString(R.string.image_share_invite_received, peerName));

                // The thumbnail is decoded on the calling thread while the dialog is built.
                Bitmap bitmap = ShareHelpers.ImageResizer.loadBitmap(FileStore.fullpath(thumbnailPath));

                ((ImageView) customView.findViewById(R.id.iv_thumbnail)).setImageBitmap(bitmap);
                builder.setMode(DialogOptions.DialogMode.CUSTOM);
                builder.setCustomView(customView);
            }
            else
            {
                URI peer = imageShare.getUri();

                builder.setPositiveButton(getString(R.string.image_share_invite_received,
                        ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(peer)).toString()));
            }

            DialogManager.enqueue(builder.build());
            CallUtils.CallAudioHelper.playCallBeep();
        }
    }

    /**
     * Medium-priority dialog for an incoming video share with accept and reject buttons, plus an
     * "accept and share" button only when no outgoing video share to the same peer exists; a beep
     * follows.
     */
    private void showAcceptVideoShareDialog(VideoShareItem videoShare)
    {
        if (!DialogManager.isDialogVisible(DIALOG_ACCEPT_VIDEO_SHARE))
        {
            String peerName = ContactDisplayNames.buildDisplayName(new ContactDisplayNames.DisplayRequest().setUri(videoShare.getVideoShare().getPeer())).toString();

            DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_MEDIUM)
                    .setInputText(DIALOG_ACCEPT_VIDEO_SHARE)
                    .setSubtitle(getString(R.string.notification_new_video_share_title))
                    .setPositiveButton(getString(R.string.call_new_video_share_incoming, peerName))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setFullscreen(true)
                    .addButton(getString(R.string.dialog_accept), DialogButton.ButtonType.BUTTON_NEUTRAL, new VideoShareStartDialogCallback(this, videoShare))
                    .addButton(getString(R.string.dialog_reject), DialogButton.ButtonType.BUTTON_NEGATIVE, new RejectVideoShareDialogCallback(this, videoShare));

            ContentShareFilter filter = new ContentShareFilter().setPeer(videoShare.getVideoShare().getPeer()).setType(ShareAction.ShareType.VIDEO_SHARE).setIncoming(false);
            List<ShareAction<?>> contentShareList = ContentShareManager.getInstance().getShares(filter);
            if (contentShareList.isEmpty())
            {
                builder.addButton(getString(R.string.dialog_accept_and_share), DialogButton.ButtonType.BUTTON_POSITIVE, new VideoShareSendDialogCallback(this, videoShare));
            }

            DialogManager.enqueue(builder.build());
            CallUtils.CallAudioHelper.playCallBeep();
        }
    }

    /**
     * Asks before starting an image share while an outgoing video share runs; OK passes the peer
     * to UriShareDialogCallback, and Cancel goes to CameraOpenCancelListener.
     */
    private void showCameraOpenDialog(URI uri)
    {
        if (!DialogManager.isDialogVisible(DIALOG_CAMERA_OPEN))
        {
            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText(DIALOG_CAMERA_OPEN)
                    .setSubtitle(getString(R.string.tab_share))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon))
                    .setPositiveButton(getString(R.string.call_concurrent_content_share))
                    .addButton(getString(R.string.call_button_ok), DialogButton.ButtonType.BUTTON_POSITIVE, new UriShareDialogCallback(this, uri))
                    .addButton(getString(R.string.call_button_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new CameraOpenCancelListener(this))
                    .build();

            DialogManager.enqueue(options);
        }
    }

    /**
     * Takes the current call from CallsManager and, when that is null, from CallEventManager; does
     * nothing with no call or during a video call. Otherwise the camera is switched to the call's
     * facing on every call, and the capture surface, GL view and renderer are created only while
     * remoteGlView is null.
     */
    private synchronized void setupPreview()
    {
        CallInfo call = CallsManager.getInstance().getCurrentCall();
        if (call == null)
        {
            call = CallEventManager.getInstance().getCurrentCall();
        }

        if (call != null)
        {
            if (call.isVideoCall())
            {
                return;
            }

            ShareHelpers.CameraSwitcher.switchTo(call.getCameraFacing());
        }
        else
        {
            return;
        }

        boolean remoteGlViewInitiated = remoteGlView != null;
        if (!remoteGlViewInitiated)
        {
            localSurfaceView = new SurfaceView(getActivity());

            videoHolder.setVisibility(View.VISIBLE);
            videoHolder.addView(localSurfaceView);

            // The capture surface holder is attached before the renderer is initialised on the new
            // GL view.
            VideoCaptureAPI.setSurfaceHolder(localSurfaceView.getHolder());
            VideoRendererAPI.setRemoteImageSharp(AppPreferences.getImageSharpen().getValue());

            previewDragController.setPreviewFramePosition(VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT);

            remoteGlView = new GLSurfaceView(getActivity());
            ((ViewGroup) getView().findViewById(
                    R.id.fl_gl_surface_container_content_share)).addView(remoteGlView);

            VideoRendererAPI.init(remoteGlView);
            // Touches on the GL view go to the drag controller, which moves the preview box.
            remoteGlView.setOnTouchListener(previewDragController);

            // The capture surface only needs to exist, keep it at 1x1 pixel
            ViewGroup.LayoutParams params = localSurfaceView.getLayoutParams();
            params.height = 1;
            params.width = 1;

            localSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * Uses the same call guard as setupPreview, so nothing is torn down with no call or during a
     * video call. It then detaches capture and renderer before releasing the GL surface and, while
     * the activity and view still exist, removes the views and releases the local surface.
     */
    private synchronized void releasePreview()
    {

        CallInfo call = CallsManager.getInstance().getCurrentCall();
        if (call == null)
        {
            call = CallEventManager.getInstance().getCurrentCall();
        }
        if (call != null)
        {
            if (call.isVideoCall())
            {
                return;
            }
        }
        else
        {
            return;
        }

        // Capture and renderer are detached before their surfaces are released below.
        VideoCaptureAPI.setSurfaceHolder(null);
        VideoRendererAPI.init(null);

        if (remoteGlView != null)
        {
            remoteGlView.getHolder().getSurface().release();
            remoteGlView.setBackgroundDrawable(null);
            remoteGlView.setVisibility(View.GONE);
            remoteGlView = null;
        }

        // When the activity is finishing or the view is gone, it stops after clearing
        // remoteGlView; the child views and localSurfaceView are left as they are.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null)
        {
            return;
        }

        ((ViewGroup) getView().findViewById(R.id.fl_gl_surface_container_content_share)).removeAllViews();
        videoHolder.removeView(localSurfaceView);
        if (localSurfaceView != null)
        {
            localSurfaceView.getHolder().getSurface().release();
            localSurfaceView = null;
        }
    }

    @Override
    public void onAudioStateChanged()
    {
        ReportManagerAPI.debug(TAG, "onCallAudioStateChanged");

        if (getActivity() != null && !getActivity().isFinishing())
        {
            // Audio changes only trigger a layout refresh on the UI thread.
            getActivity().runOnUiThread(new RefreshLayoutRunnable(this));
        }
    }

    @Override
    public boolean isReady()
    {
        // Counts video shares for all peers, not only the current one; the preview is ready only
        // when exactly two exist.
        final ContentShareFilter filter = new ContentShareFilter().setType(ShareAction.ShareType.VIDEO_SHARE);
        return ContentShareManager.getInstance().getShares(filter).size() == 2;
    }

    @Override
    public View getPreviewView()
    {
        // Null while no preview is set up.
        return remoteGlView;
    }

    /**
     * Moves the small action bar to follow the preview. With fewer than two active video shares
     * for the peer it uses the fixed corner margins; otherwise it follows the renderer's preview
     * box. Example: GL width 1080, box left 700 and width 300, half cancel 12 give a right margin
     * of 1080 - 1012 = 68. It does nothing while remoteGlView is null or the peer has no active
     * share.
     */
    @Override
    public void refresh()
    {
        if(remoteGlView != null)
        {
            View smallActionsView = getView().findViewById(R.id.small_holder_actions);

            if(smallActionsView != null && !getContentShares().isEmpty())
            {
                // Here the half size is computed up front, so the margin below subtracts it once.
                int cancelButtonHalfSize = getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.call_contentshare_cancel) / 2;

                List<ShareAction<?>> contentShareList = filterValidShares(new ContentShareFilter()
                        .setPeer(contentShareSession.getCurrentUri())
                        .setType(ShareAction.ShareType.VIDEO_SHARE));


                if(contentShareList.size() < 2)
                {
                    MarginLayoutParams params = (MarginLayoutParams) smallActionsView.getLayoutParams();
                    params.rightMargin = getResources()
                            .getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin) -
                                    cancelButtonHalfSize;

                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin);
                    smallActionsView.setLayoutParams(params);
                }
                else
                {
                    // Follow the preview box drawn by the renderer
                    Rect rect = VideoRendererAPI.getPreviewViewBox();
                    MarginLayoutParams params = (MarginLayoutParams) smallActionsView.getLayoutParams();
                    params.rightMargin = remoteGlView.getWidth() - (rect.left + rect.width() + cancelButtonHalfSize);
                    params.topMargin = remoteGlView.getHeight() - rect.bottom + rect.height();
                    smallActionsView.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void setDragging(boolean isDragging)
    {
        View smallActionsView = getView().findViewById(R.id.small_holder_actions);
        if(smallActionsView != null)
        {
            // The small action bar is shown while the preview is dragged and hidden when dragging
            // stops.
            int visibility = isDragging ? View.VISIBLE : View.GONE;
            // Visibility is set only when it changes, avoiding needless relayouts during a drag.
            if (smallActionsView.getVisibility() != visibility)
            {
                smallActionsView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onMultiCallEventFailed()
    {

    }

    @Override
    public void onMultiCallEvent(Call call)
    {

    }

    @Override
    public void onCallTerminated(Call call)
    {
        // A fresh controller is built so getCurrentUri reflects the call that remains after
        // termination; the old one's listeners are removed first.
        contentShareSession.unregisterListeners();
        contentShareSession = new CallsController(null, null, this, null, this, this);
        contentShareSession.registerListeners();

        ReportManagerAPI.debug(TAG, "update content share callback, unsubscribe: "
                + call.getPeer() + "subscribe: " + contentShareSession.getCurrentUri());

        // The share listener is moved to the new peer URI; the progress listener keeps its
        // onResume registration.
        ContentShareManager.getInstance().removeListener((ContentShareManager.Listener) this);
        ContentShareManager.getInstance().addListener(contentShareSession.getCurrentUri(), (ContentShareManager.Listener) this);
    }

    /**
     * Remote video box changes need no UI change; only preview box changes move the action bar.
     */
    @Override
    public void onRemoteUpdate(int bottom, int left, int right, int top)
    {

    }

    /**
     * Ignored when the activity is finishing, the GL view is missing or updates are suppressed.
     * Otherwise the edges are posted to the UI thread, reordered as right, top, left, bottom for
     * the runnable.
     */
    @Override
    public void onPreviewUpdate(int bottom, int left, int right, int top)
    {
        ReportManagerAPI.debug(TAG, "onPreviewUpdate - " + bottom + " - " + left + " - " + right + " - " + top);

        if (getActivity() == null || getActivity().isFinishing() || remoteGlView == null || previewSuppressed)
        {
            return;
        }

        getActivity().runOnUiThread(new UpdatePreviewLayoutRunnable(this, right, top, left, bottom));
    }

    @Override
    public void onCallStateChanged(Call.State state)
    {

    }

    @Override
    public void onMultiCallEventSuccess(Call newCall)
    {
        // The listener is always removed and re-added only when the controller has a call that is
        // not ringing as incoming, so during an incoming ring this fragment gets no share results.
        ContentShareManager.getInstance().removeListener((ContentShareManager.Listener) this);
        if(contentShareSession != null && contentShareSession.isCallAvailable() && !contentShareSession.isIncomingRinging())
        {
            ReportManagerAPI.debug(TAG, "update content share callback, unsubscribe: "
                    + newCall.getPeer() + "subscribe: " + contentShareSession.getCurrentUri());
            ContentShareManager.getInstance().addListener(contentShareSession.getCurrentUri(), (ContentShareManager.Listener) this);
        }
    }
}
