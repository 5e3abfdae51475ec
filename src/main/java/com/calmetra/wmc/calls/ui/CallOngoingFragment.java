/*
 * Runs the ongoing-call screen: it fills its layout with child fragments for conference
 * participants, call composer, call info, actions, controls and content share, then switches the
 * central area between a contact avatar and a video layout. The video layout is a GLSurfaceView
 * for rendering plus a one-pixel capture SurfaceView. Call, conference, content-share and quality
 * listeners are registered in onResume and removed in onPause; their callbacks mostly post small
 * task objects, each given this fragment, through runOnUiThread. Control fading uses
 * animationState and a main-thread Handler that holds at most the pending auto-hide. The preview
 * position survives a pause by saving the GL surface size and rescaling the renderer's preview box
 * on resume.
 */
package com.calmetra.wmc.calls.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.composer.CallComposerIncomingFragment;
import com.calmetra.wmc.calls.conference.ParticipantPagerFragment;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.ToStringHelper;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.platform.video.VideoCaptureAPI;
import com.dortatra.wcl.sdk.platform.video.VideoRendererAPI;

import java.lang.ref.WeakReference;

import obfuscated.CallUpdateListener;
import obfuscated.CallAudioChangedListener;
import obfuscated.CallComposerInfo;
import obfuscated.CallStateListener;
import obfuscated.CallInfo;
import obfuscated.CallQualityPresenter;
import obfuscated.CallQualityView;
import obfuscated.CallSessionListener;
import obfuscated.CallUtils;
import obfuscated.CallWaitingListener;
import obfuscated.CallsController;
import obfuscated.ConferenceStateListener;
import obfuscated.ConferenceUpdateListener;
import obfuscated.ContentShareFragment;
import obfuscated.ShareHelpers;
import obfuscated.ImageShareItem;
import obfuscated.OpacityConstants.FadeState;
import obfuscated.ShareAction;
import obfuscated.ShareAction.ShareType;
import obfuscated.VideoShareItem;

/**
 * Implements ongoing call UI
 */
public class CallOngoingFragment extends BaseFragment
		implements CallEventManager.CallEventListener, VideoRendererPreviewDragController.PreviewHost,
		ContentShareManager.Listener, CallAudioChangedListener,
		CallStateListener, CallUpdateListener, CallWaitingListener, CallQualityView, CallSessionListener,
		ConferenceUpdateListener, ConferenceStateListener {

	/**
	 * Delay in milliseconds before ControlsFadeOutTask fades the controls; scheduleAutoHide posts
	 * it on mainHandler.
	 */
	private static final int INTERVAL_AUTO_HIDE = 4000;
	/**
	 * Duration in milliseconds of both the fade-in and the fade-out alpha animations.
	 */
	private static final int INTERVAL_FADE = 500;
	/**
	 * Created in onActivityCreated and null until then; releaseVideoViews checks for null before
	 * using it.
	 */
	CallsController callController;
	private CallQualityPresenter participantsController;
	private View.OnClickListener terminationListener;
	/**
	 * Created lazily by createPreviewListener and reused; detached from the GL surface in onPause
	 * and released and nulled in releaseVideoViews.
	 */
	private PreviewLayoutListener previewListener;
	/**
	 * Capture surface for the local camera; showVideoShare replaces it on every call and
	 * releaseVideoViews removes it.
	 */
	private SurfaceView previewSurface;
	/**
	 * Render surface for the video layout; null means no video layout exists, and showVideoShare
	 * creates it only while it is null.
	 */
	private GLSurfaceView glSurfaceView;
	/**
	 * Read by fadeInControls and fadeOutControls to choose between cancelling a running fade and
	 * starting a new one; set to STOPPED in onActivityCreated.
	 */
	FadeState animationState;
	/**
	 * Preview distances from each edge as {top, bottom, left, right}; computed in onResume, used
	 * once by showVideoShare and then cleared.
	 */
	private int[] savedPreviewBox;
	/**
	 * GL surface size as {height, width}, taken in onPause and restored from the saved bundle
	 * under "bundle_video_size".
	 */
	private int[] savedVideoSize;
	/**
	 * True means the next showVideoShare must place the preview and the switch-camera button; set
	 * by onActivityCreated and releaseVideoViews and cleared once placement is done.
	 */
	private boolean previewPending = false;
	VideoRendererPreviewDragController previewController;
	ImageView switchCameraView;
	/**
	 * When true, showDialer and refreshContentShareVisibility fade the controls in rather than
	 * out; updateContactPhoto resets it to false.
	 */
	boolean dialerVisible;
	/**
	 * Holds only auto-hide tasks, so removeCallbacksAndMessages(null) on it cancels any pending
	 * fade-out.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * TAG is set here and again in onResume.
	 */
	public CallOngoingFragment() {
		TAG = "CallsOngoingCallFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.call_ongoing_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a live activity and view nothing is built: no controller, child fragment or drag
		// controller is created.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
			return;
		}

		// On tablets the hardware volume keys control the voice-call stream; onCallTerminated
		// restores the default.
		if (DeviceUtils.isTabletDevice()) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		}
		// Both containers that the fade animations run on are given software layers.
		getView().findViewById(R.id.ongoing_call_container).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		getView().findViewById(R.id.ongoing_call_control_container).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onActivityCreated");

		// Init call controller
		callController = new CallsController(this, null, this, null, this,
				this);
		callController.setConferenceListeners(this, this, this);
		callController.setCallListener(this);

		// The presenter reports quality through showQuality on this fragment while it is
		// registered, from onResume to onPause.
		participantsController = new CallQualityPresenter(this);

		CallUtils.CallAudioHelper.requestAudioFocus();
		animationState = FadeState.STOPPED;
		switchCameraView = (ImageView) getView().findViewById(R.id.iv_call_switch_camera);

		// Makes the first showVideoShare position the preview even when no earlier release set the
		// flag.
		previewPending = true;
		URI contactUri = callController.getCurrentUri();

		// Conference participant component
		Fragment participantsFragment = getChildFragmentManager().findFragmentById(R.id.fl_conference_participants);
		// If the container already holds a ParticipantPagerFragment, such as one restored by the
		// fragment manager, it is replaced; otherwise a new one is added. The info, actions,
		// controls and content-share containers below follow the same pattern, so each ends with a
		// fresh instance.
		if (participantsFragment != null && participantsFragment instanceof ParticipantPagerFragment) {
			getChildFragmentManager().beginTransaction().replace(R.id.fl_conference_participants, new ParticipantPagerFragment())
					.commit();
		} else {
			getChildFragmentManager().beginTransaction().add(R.id.fl_conference_participants, new ParticipantPagerFragment())
					.commit();
		}

		// Composer
		FragmentTransaction transaction;
		// The composer is built on every call but attached only when the capability flag is on;
		// for a video call it is attached hidden, since the video layout uses that area.
		CallComposerIncomingFragment composerFragment = CallComposerIncomingFragment
				.newInstance(contactUri, callController.getCallType());
		composerFragment.setClickListener(createComposerListener());
		if (CapabilityFlags.isCallComposerEnabled()) {
			// A first creation adds the composer, while a restore replaces whatever the fragment
			// manager put back in the placeholder.
			if (savedInstanceState == null) {
				transaction = getChildFragmentManager().beginTransaction();
				if (transaction != null) {
					transaction.add(R.id.fl_call_composer_placeholder, composerFragment);
					if (callController.isVideoCall()) {
						transaction.hide(composerFragment);
					}
					transaction.commit();
				}
			} else {
				transaction = getChildFragmentManager().beginTransaction();
				if (transaction != null) {
					transaction.replace(R.id.fl_call_composer_placeholder, composerFragment);
					if (callController.isVideoCall()) {
						transaction.hide(composerFragment);
					}
					transaction.commit();
				}
			}
		}

		// Ongoing call info panel
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.ongoing_call_multi_container);
		if (fragment != null && fragment instanceof OngoingCallMultiFragment) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.ongoing_call_multi_container, new OngoingCallMultiFragment()).commit();
		} else {
			getChildFragmentManager().beginTransaction()
					.add(R.id.ongoing_call_multi_container, new OngoingCallMultiFragment()).commit();
		}

		// Call actions component
		fragment = getChildFragmentManager().findFragmentById(R.id.ongoing_call_actions_container);
		if (fragment != null && fragment instanceof OngoingCallActionsFragment) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.ongoing_call_actions_container, new OngoingCallActionsFragment()).commit();
		} else {
			getChildFragmentManager().beginTransaction()
					.add(R.id.ongoing_call_actions_container, new OngoingCallActionsFragment()).commit();
		}

		// Add main call controls
		CallOngoingControlFragment callControl = new CallOngoingControlFragment();
		// The controls get the dialer-toggle listener and the switch-camera view so they can act
		// on the button this fragment positions.
		callControl.setClickListener(createControlListener());
		callControl.setVideoImageView(switchCameraView);
		fragment = getChildFragmentManager().findFragmentById(R.id.ongoing_call_control_container);
		if (fragment != null && fragment instanceof CallOngoingControlFragment) {
			getChildFragmentManager().beginTransaction().replace(R.id.ongoing_call_control_container, callControl).commit();
		} else {
			getChildFragmentManager().beginTransaction().add(R.id.ongoing_call_control_container, callControl)
					.commit();
		}

		// The fragment is tagged with its class name so onActivityResult can find it by tag.
		ContentShareFragment contentShareFragment = ContentShareFragment.newInstance();
		fragment = getChildFragmentManager().findFragmentById(R.id.fl_content_share_fragment);
		if (fragment != null && fragment instanceof ContentShareFragment) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fl_content_share_fragment, contentShareFragment, ContentShareFragment.class.getName())
					.commit();
		} else {
			getChildFragmentManager().beginTransaction()
					.add(R.id.fl_content_share_fragment, contentShareFragment, ContentShareFragment.class.getName())
					.commit();
		}

		// The drag controller gets this fragment as its PreviewHost; onResume subscribes it and
		// onPause unsubscribes it.
		previewController = new VideoRendererPreviewDragController(this);
		if (savedInstanceState != null) {
			// The restored size is used by onResume only while a GL surface exists.
			savedVideoSize = savedInstanceState.getIntArray("bundle_video_size");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results go to the content-share child found by tag; if it is absent the result
		// is only logged.
		ContentShareFragment currentFragment = (ContentShareFragment) getChildFragmentManager()
				.findFragmentByTag(ContentShareFragment.class.getName());
		if (currentFragment == null) {
			ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Content share view not available");
		} else {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// TAG is reset on every resume.
		TAG = "CallsOngoingCallFragment";

		// Start listeners
		previewController.subscribe();
		// While outgoing calls exist, the focus goes back to the calls rather than a conference.
		if (callController.hasOutgoingCalls()) {
			CallsManager.getInstance().setCallFocused(true);
		}
		// The controller's listeners run from here until onPause, and any pending upgrade
		// notification is cancelled.
		callController.registerListeners();
		callController.cancelUpgradeNotification();

		participantsController.registerListener();

		// Video surface
		if (glSurfaceView != null && savedVideoSize != null) {
			Rect previewBox = VideoRendererAPI.getPreviewViewBox();
			if (previewBox.bottom > 0 && previewBox.right > 0) {
				savedPreviewBox = computePreviewBox(glSurfaceView.getHeight(),
						glSurfaceView.getWidth(), savedVideoSize[0],
						savedVideoSize[1], previewBox);
			}
		}
		// Surfaces are torn down first, unless a video share is running, and then rebuilt by
		// updateContentShareState; the release also sets previewPending, so the box computed above
		// is applied.
		releaseVideoViews();
		updateContentShareState();

		// The content-share listener is tied to the current peer; onMultiCallEventSuccess and
		// onCallTerminated move it to a new peer.
		ContentShareManager.getInstance().addListener(callController.getCurrentUri(), this);
		CallEventManager.getInstance().addCallStateListener(this);

		// Set custom dialer padding
		updateDialerPadding();
		// With the dialer open, the share area, avatar and composer stay hidden so only the dialer
		// shows.
		if (isDialerVisible()) {
			getView().findViewById(R.id.fl_content_share_fragment).setVisibility(View.GONE);
			getView().findViewById(R.id.iv_contact_photo).setVisibility(View.GONE);
			getView().findViewById(R.id.fl_call_composer_placeholder).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pause listeners
		previewController.unsubscribe();
		// Cancels a pending auto-hide so no fade runs while the fragment is paused.
		mainHandler.removeCallbacksAndMessages(null);
		callController.unregisterListeners();
		participantsController.unregisterListener();
		ContentShareManager.getInstance().removeListener(this);
		CallEventManager.getInstance().removeCallStateListener(this);
		// The layout listener is detached and the surface size is kept as {height, width} for
		// onResume and onSaveInstanceState.
		if (glSurfaceView != null) {
			if (previewListener != null) {
				glSurfaceView.removeOnLayoutChangeListener(previewListener);
			}
			savedVideoSize = new int[] {
					glSurfaceView.getHeight(),
					glSurfaceView.getWidth()
			};
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A size is saved only while a GL surface exists.
		if (glSurfaceView != null && savedVideoSize != null) {
			outState.putIntArray("bundle_video_size", savedVideoSize);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the drag controller and then the video surfaces, because the layout holding
		// them is gone.
		previewController.release();
		releaseVideoViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After rotation the dialer padding is recomputed, and a layout listener is attached so
		// the preview can be placed again once the new layout happens.
		updateDialerPadding();
		attachPreviewListener();
	}

	/**
	 * Turns the renderer's preview box, in the coordinates of the old video size, into distances
	 * from each edge in the container's coordinates: top uses video_height - previewBox.top,
	 * bottom uses previewBox.bottom, left uses previewBox.left and right uses video_width -
	 * previewBox.right. The edge margin is taken off before scaling and added back after it, so it
	 * keeps its size. With no margin, container 1000x500, video 800x400 and previewBox.top=600,
	 * bottom=700, left=100, right=300, both ratios are 1.25, giving {250, 875, 125, 125}.
	 */
	final int[] computePreviewBox(int container_height, int container_width,
			int video_height, int video_width, Rect previewBox) {
		int top, bottom, left, right;
		int offset = VideoRendererPreviewDragController.EDGE_MARGIN;
		double heightRatio = (double) container_height / video_height;
		double widthRatio = (double) container_width / video_width;
		top = (int) ((video_height - previewBox.top - offset) * heightRatio);
		bottom = (int) ((previewBox.bottom - offset) * heightRatio);
		left = (int) ((previewBox.left - offset) * widthRatio);
		right = (int) ((video_width - previewBox.right - offset) * widthRatio);

		top += offset;
		bottom += offset;
		left += offset;
		right += offset;

		return new int[] { top, bottom, left, right };
	}

	/**
	 * Picks the nearest corner: the smaller of top and bottom picks the vertical side and the
	 * smaller of left and right picks the horizontal side, with ties going to top and left. That
	 * smaller distance becomes the padding; {250, 875, 125, 300} gives TOP_LEFT with padding 250
	 * and 125.
	 */
	void applyPreviewPosition(int[] frameBox) {
		VideoRendererAPI.PreviewFramePosition framePosition;
		int top = frameBox[0];
		int bottom = frameBox[1];
		int left = frameBox[2];
		int right = frameBox[3];

		int height = top <= bottom ? top : bottom;
		int width = left <= right ? left : right;
		if (top <= bottom) {
			if (left <= right) {
				framePosition = VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_LEFT;
			} else {
				framePosition = VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT;
			}
		} else {
			if (left <= right) {
				framePosition = VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_BOTTOM_LEFT;
			} else {
				framePosition = VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_BOTTOM_RIGHT;
			}
		}
		previewController.setPreviewFramePosition(framePosition);
		previewController.setPreviewPadding(height, width);
	}

	/**
	 * Does nothing until the GL surface has a positive size; the listener then fires on the next
	 * layout change and removes itself.
	 */
	private void attachPreviewListener() {
		if (glSurfaceView == null
				|| glSurfaceView.getHeight() <= 0 || glSurfaceView.getWidth() <= 0) {
			return;
		}

		// The preview box is captured now, before the coming layout change, and stored in the
		// listener.
		Rect previewBox = VideoRendererAPI.getPreviewViewBox();
		View.OnLayoutChangeListener layoutListener = createPreviewListener(previewBox);
		glSurfaceView.addOnLayoutChangeListener(layoutListener);
	}

	private View.OnLayoutChangeListener createPreviewListener(Rect previewBox) {
		// A single listener instance is reused and only its stored box is updated.
		if (previewListener == null) {
			previewListener = new PreviewLayoutListener(this);
		}
		previewListener.setPreviewBox(previewBox);
		return previewListener;
	}

	private void updateDialerPadding() {
		// Tablets keep the padding from the layout.
		if (DeviceUtils.isTabletDevice()) {
			return;
		}
		// Dialer
		View rootView = getView();
		if (rootView == null) {
			ReportManagerAPI.warn(TAG, "invalid view state");
			return;
		}
		if (getResources() == null) {
			ReportManagerAPI.warn(TAG, "invalid resources");
			return;
		}
		Configuration configuration = getResources().getConfiguration();
		if (configuration == null) {
			ReportManagerAPI.warn(TAG, "invalid view configuration");
			return;
		}

		View parentDialer = rootView.findViewById(R.id.fl_dialer_fragment);
		if (parentDialer == null) {
			ReportManagerAPI.warn(TAG, "invalid dialer view");
			return;
		}

		// Portrait selects the portrait top padding and the dimension top margin; any other
		// orientation uses the landscape top padding and a zero top margin.
		boolean landscape = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
		int paddingTop = (int) (landscape ? getResources().getDimension(R.dimen.fl_dialer_fragment_padding_top_portrait) :
				getResources().getDimension(R.dimen.fl_dialer_fragment_padding_top_landscape));
		int paddingBottom = (int) getResources().getDimension(R.dimen.fl_dialer_fragment_padding_bottom);
		int marginTop = (int) (landscape ? getResources().getDimension(R.dimen.fl_dialer_fragment_margin_top) : 0);
		ReportManagerAPI.debug(TAG,
				"set dialer padding top: " + paddingTop + " padding bottom: " + paddingBottom + " margin top: " +
						marginTop);
		parentDialer.setPadding(0, paddingTop, 0, paddingBottom);

		// The cast requires the dialer container's parent to supply MarginLayoutParams.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parentDialer.getLayoutParams();
		if (params != null) {
			params.topMargin = marginTop;
			parentDialer.setLayoutParams(params);
		}
	}

	@Override
	public void onDestroy() {
		// Runs the release again, in case it did not happen in onDestroyView; each view is checked
		// for null first.
		releaseVideoViews();
		super.onDestroy();
	}

	/**
	 * Unbinds the capture and the renderer, releases the GL surface and then removes the views,
	 * but returns early while a video share with the current peer exists.
	 */
	private void releaseVideoViews() {
		if (callController != null) {
			ContentShareFilter filter = new ContentShareFilter().setPeer(callController.getCurrentUri())
					.setType(ShareType.VIDEO_SHARE);
			if (!ContentShareManager.getInstance().getShares(filter).isEmpty()) {
				// We are in a share state and so the video view must not be released
				return;
			}
		}

		if (previewListener != null) {
			// Releasing clears the listener's weak reference, so a callback still in flight finds
			// no owner.
			previewListener.release();
			previewListener = null;
		}
		previewPending = true;
		// The capture surface holder and the renderer are cleared before the surfaces they used
		// are released.
		VideoCaptureAPI.setSurfaceHolder(null);
		VideoRendererAPI.init(null);

		if (glSurfaceView != null) {
			glSurfaceView.getHolder().getSurface().release();
			glSurfaceView.setBackgroundDrawable(null);
			glSurfaceView.setVisibility(View.GONE);
			glSurfaceView = null;
		}

		// Removing views needs a live layout; without one, the GL surface is already dropped but
		// previewSurface is kept.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
			return;
		}

		((FrameLayout) getView().findViewById(R.id.fl_gl_surface_container)).removeAllViews();
		((FrameLayout) getView().findViewById(R.id.fl_ongoing_call))
				.removeView(previewSurface);
		// setDragging(false) hides the switch-camera button through updateAttachedView.
		setDragging(false);

		if (previewSurface != null) {
			previewSurface.getHolder().getSurface().release();
			previewSurface = null;
		}
	}

	/**
	 * Sets the call termination listener to be called when the current call is
	 * terminated.
	 *
	 * @param listener
	 *            Listener to be notified when the call is terminated
	 */
	public void setTerminationListener(View.OnClickListener listener) {
		// The listener is called with the root view when the call ends and no other call takes
		// over; it is also passed to the reconnect dialog.
		terminationListener = listener;
	}

	private View.OnClickListener createComposerListener() {
		// Given to the composer fragment as its click listener.
		return new ContactPhotoClickListener(this);
	}

	/**
	 * The fade-out task is posted to the view's queue so it runs after any pending layout, and
	 * only when the view is visible.
	 */
	void repositionView(final ImageView attachedView) {
		if (attachedView.getVisibility() == View.VISIBLE) {
			attachedView.post(new ImageFadeOutTask(this, attachedView));
		}
	}

	private View.OnClickListener createControlListener() {
		// Given to the controls fragment; it is the listener that opens and closes the dialer.
		return new DialerToggleClickListener(this);
	}

	/**
	 * Reads the dialer container's real visibility, which can differ from the dialerVisible field.
	 */
	final boolean isDialerVisible() {
		if (getView() == null) {
			return false;
		}
		View dialerView = getView().findViewById(R.id.fl_dialer_fragment);
		return dialerView != null && dialerView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Creates the dialer fragment once, tagged with its class name; when it is missing, the
	 * containers are brought forward in order so the dialer ends on top.
	 */
	final void showDialer() {
		if (getView() == null) {
			return;
		}

		Fragment fragment = getChildFragmentManager().findFragmentByTag(IncallDialerFragment.class.getName());
		if (dialerVisible) {
			fadeInControls();
		}

		setDialerButtonSelected(true);
		if (fragment == null || !(fragment instanceof IncallDialerFragment)) {
			getView().findViewById(R.id.ongoing_call_container).bringToFront();
			getView().findViewById(R.id.ongoing_call_control_container).bringToFront();
			getView().findViewById(R.id.fl_dialer_fragment).bringToFront();
			getView().findViewById(R.id.fl_dialer_fragment).setVisibility(View.VISIBLE);

			fragment = new IncallDialerFragment();
			// The dialer receives the activity's intent extras as its arguments.
			fragment.setArguments(getActivity().getIntent().getExtras());
			getChildFragmentManager().beginTransaction()
					.add(R.id.fl_dialer_fragment, fragment, IncallDialerFragment.class.getName())
					.setTransition(4099).commit();
		}
		// The tag string records the open or closed state on the container.
		getView().findViewById(R.id.fl_dialer_fragment).setTag("Call dialer open");
		getView().findViewById(R.id.fl_dialer_fragment).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.fl_content_share_fragment).setVisibility(View.GONE);
		getView().findViewById(R.id.iv_contact_photo).setVisibility(View.GONE);
		getView().findViewById(R.id.fl_call_composer_placeholder).setVisibility(View.GONE);
	}

	final void hideDialer() {
		getView().findViewById(R.id.fl_dialer_fragment).setTag("Call dialer closed");
		getView().findViewById(R.id.fl_dialer_fragment).setVisibility(View.GONE);
		getView().findViewById(R.id.fl_content_share_fragment).setVisibility(View.VISIBLE);
		// The avatar stays hidden for video calls, conferences and when the composer has content
		// to show.
		boolean shouldHide = callController.isVideoCall() || callController.isCurrentCallInConference() ||
				hasComposerContent();
		getView().findViewById(R.id.iv_contact_photo).setVisibility(
				shouldHide ? View.GONE : View.VISIBLE);
		getView().findViewById(R.id.fl_call_composer_placeholder).setVisibility(View.VISIBLE);
		setDialerButtonSelected(false);
	}

	void setDialerButtonSelected(boolean selected) {
		// The dialer button lives in the controls fragment; nothing happens before that fragment
		// has a view.
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.ongoing_call_control_container);
		if (fragment != null && fragment.getView() != null) {
			ImageView imageView = (ImageView) fragment.getView().findViewById(R.id.iv_call_open_dialer);
			if (imageView != null) {
				imageView.setSelected(selected);
			}
		}
	}

	/**
	 * A video call gets the video layout; otherwise the avatar and composer are refreshed. The
	 * participant list is updated in both cases.
	 */
	final void refreshContentView() {
		if (callController.isVideoCall()) {
			showVideoShare();
		} else {
			updateContactPhoto();
			refreshComposer();
		}
		updateConferenceParticipants();
	}

	final void updateContactPhoto() {
		// Release video views
		releaseVideoViews();
		mainHandler.removeCallbacksAndMessages(null);
		dialerVisible = false;

		hideControlsAnimated();

		if (getView() == null) {
			return;
		}

		// Display contact photo
		ContactPhotoView avatarView = (ContactPhotoView) getView().findViewById(R.id.iv_contact_photo);
		if (avatarView != null) {
			// The avatar is hidden while composer content or the dialer uses its area;
			// clearAnimation stops any fade that is still running.
			if (hasComposerContent() || isDialerVisible()) {
				avatarView.clearAnimation();
				avatarView.setVisibility(View.GONE);
			} else {
				avatarView.clearAnimation();
				avatarView.setVisibility(View.VISIBLE);
				// The avatar is built from the theme's avatar attributes for the current peer.
				AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams()
						.setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.calls_avatar_style))
						.setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.calls_avatar_style))
						.setDefaultIcon(BaseActivity.getThemeAttributeResourceId(R.attr.avatarDefaultPlaceholderCalls))
						.addUri(callController.getCurrentUri()), avatarView);
			}
		}
	}

	final void showVideoShare() {
		// Read before any surface is created here. An existing GL surface is reused, but a new
		// capture SurfaceView replaces the previous one on every call.
		boolean createGlSurface = glSurfaceView == null;

		// The avatar is hidden at once, with its running animation cleared, so it does not overlap
		// the video.
		getView().findViewById(R.id.iv_contact_photo).clearAnimation();
		getView().findViewById(R.id.iv_contact_photo).setVisibility(View.GONE);
		// The old capture surface is removed and released before the new one is added.
		if (previewSurface != null) {
			((FrameLayout) getView().findViewById(R.id.fl_ongoing_call)).removeView(previewSurface);
			previewSurface.getHolder().getSurface().release();
		}
		previewSurface = new SurfaceView(getActivity());
		((FrameLayout) getView().findViewById(R.id.fl_ongoing_call)).addView(previewSurface);
		// Capture is bound to the new surface's holder.
		VideoCaptureAPI.setSurfaceHolder(previewSurface.getHolder());
		VideoRendererAPI.setRemoteImageSharp(AppPreferences.getImageSharpen().getValue());
		if (callController.isAnyCallOnHold()) {
			callController.endCall();
		}

		VideoRendererAPI.setLayoutType(VideoRendererAPI.LayoutType.LAYOUT_BOTH_ALWAYS_PRESENT);
		// Placement happens once per pending flag: a rescaled saved box is used if there is one,
		// otherwise the top-right corner with the dimension margins.
		if (previewPending) {
			if (savedPreviewBox != null) {
				applyPreviewPosition(savedPreviewBox);
			} else {
				previewController.setPreviewFramePosition(
						VideoRendererAPI.PreviewFramePosition.PREVIEW_FRAME_POS_TOP_RIGHT);
				previewController.setPreviewPadding(
						getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_top_margin),
						getResources().getDimensionPixelSize(R.dimen.call_contentshare_preview_right_margin));
			}

			// The switch-camera button is pinned top-right, with a top margin equal to the height
			// of the renderer's remote view box.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchCameraView.getLayoutParams();
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.topMargin = VideoRendererAPI.getRemoteViewBox().height();
			params.rightMargin = 0;
			switchCameraView.setLayoutParams(params);
			// Clearing both values keeps later calls from moving a preview the user may have
			// dragged.
			previewPending = false;
			savedPreviewBox = null;
		}
		switchCameraView.setOnClickListener(new SwitchCameraClickListener(this));
		// The camera switcher is set to the facing that the controller reports.
		ShareHelpers.CameraSwitcher.switchTo(callController.getCameraFacing());

		// The renderer is initialised only on a newly created surface; an existing surface keeps
		// its renderer.
		if (createGlSurface) {
			glSurfaceView = new GLSurfaceView(getActivity());
			((ViewGroup) getView().findViewById(R.id.fl_gl_surface_container)).addView(glSurfaceView);
			VideoRendererAPI.init(glSurfaceView);
		}

		if (glSurfaceView != null) {
			// Touches on the overlay go to the drag controller, which moves the preview.
			getView().findViewById(R.id.fl_gl_surface_container_touch_view).setOnTouchListener(previewController);
		}
		// Shrink the capture surface to a single pixel
		ViewGroup.LayoutParams layoutParams = previewSurface.getLayoutParams();
		// The capture surface only needs to exist; a size of 1x1 keeps it from showing.
		layoutParams.height = 1;
		layoutParams.width = 1;
		previewSurface.setLayoutParams(layoutParams);
		previewSurface.bringToFront();

		// Hiding the dialer brings back the share area and clears the dialer button.
		hideDialer();

		// In video mode the controls fade after the auto-hide delay.
		scheduleAutoHide();
	}

	final void updateConferenceParticipants() {
		// Update conference participants
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_conference_participants);
		// Acts only when the pager fragment is in place: in a conference it hides the avatar and
		// refreshes the pages, otherwise it hides the pager.
		if (fragment != null && fragment instanceof ParticipantPagerFragment) {
			// Display participants or contact photo
			if (callController.isCurrentCallInConference()) {
				getView().findViewById(R.id.iv_contact_photo).setVisibility(View.GONE);
				getView().findViewById(R.id.fl_conference_participants).setVisibility(View.VISIBLE);
				((ParticipantPagerFragment) fragment).updatePages();
			} else {
				getView().findViewById(R.id.fl_conference_participants).setVisibility(View.GONE);
			}
		}
	}

	private void updateContentShareState() {
		// A call with the capability that is not inactive is handled as a termination with a null
		// call; otherwise the content is rebuilt and the touch listener set.
		if (callController.hasCallWithCapability() && !callController.isCallInactive()) {
			onCallTerminated((Call) null);
		} else {
			refreshContentView();
			setupContentTouchListener();
		}
	}

	private void setupContentTouchListener() {
		// Taps on the share area are handled by PreviewTouchListener.
		getView().findViewById(R.id.fl_content_share_fragment).setOnTouchListener(new PreviewTouchListener(this));
	}

	/**
	 * These methods synchronize on the fragment, together with scheduleAutoHide.
	 */
	final synchronized boolean shouldShowContentShare() {
		return callController.isVideoCall() || hasActiveShare();
	}

	/**
	 * Acts only in video or share mode; it cancels the pending hide, then fades the controls in
	 * and rearms the hide when dialerVisible is true, or fades them out otherwise.
	 */
	final synchronized void refreshContentShareVisibility() {
		if (!shouldShowContentShare()) {
			return;
		}

		if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
			return;
		}

		mainHandler.removeCallbacksAndMessages(null);
		if (dialerVisible) {
			fadeInControls();
			scheduleAutoHide();
		} else {
			fadeOutControls();
		}
	}

	/**
	 * The pending task is replaced, so at most one auto-hide is queued; nothing is queued outside
	 * video or share mode.
	 */
	private synchronized void scheduleAutoHide() {
		if (callController.isVideoCall() || hasActiveShare()) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler.postDelayed(new ControlsFadeOutTask(this), INTERVAL_AUTO_HIDE);
		}
	}

	/**
	 * Returns true at the first active share for the current peer; unknown share types are logged
	 * and skipped, and an empty list gives false.
	 */
	final boolean hasActiveShare() {
		ContentShareFilter filter = new ContentShareFilter().setPeer(callController.getCurrentUri());
		for (ShareAction share : ContentShareManager.getInstance().getShares(filter)) {
			boolean connected;
			switch (share.getShareType()) {
				case IMAGE_SHARE:
					connected = isImageShareActive((ImageShareItem) share);
					break;
				case VIDEO_SHARE:
					connected = isVideoShareConnected((VideoShareItem) share);
					break;
				default:
					ReportManagerAPI.warn(TAG, "Unknown content share type");
					continue;
			}
			if (connected) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An image share counts once it is transferred, delivered or displayed.
	 */
	private boolean isImageShareActive(ImageShareItem imageShare) {
		switch (imageShare.getFileTransferInfo().getState()) {
			case FT_STATE_TRANSFERRED:
			case FT_STATE_DELIVERED:
			case FT_STATE_DISPLAYED:
				return true;
			default:
				return false;
		}
	}

	/**
	 * A video share counts only while connected.
	 */
	private boolean isVideoShareConnected(VideoShareItem videoShare) {
		switch (videoShare.getVideoShare().getState()) {
			case STATE_CONNECTED:
				return true;
			default:
				return false;
		}
	}

	/**
	 * A running fade-in is cancelled rather than reversed; when stopped, one shared animation
	 * fades both containers; during a fade-out nothing happens.
	 */
	final void fadeOutControls() {
		if (animationState == FadeState.FADE_IN) {
			getView().findViewById(R.id.ongoing_call_container).clearAnimation();
			getView().findViewById(R.id.ongoing_call_control_container).clearAnimation();
		} else if (animationState == FadeState.STOPPED) {
			AlphaAnimation animation = createFadeOutAnimation();
			getView().findViewById(R.id.ongoing_call_container).startAnimation(animation);
			getView().findViewById(R.id.ongoing_call_control_container)
					.startAnimation(animation);
		}
	}

	/**
	 * Mirror of fadeOutControls: a running fade-out is cancelled, and a new fade-in starts only
	 * when stopped.
	 */
	final void fadeInControls() {
		if (animationState == FadeState.FADE_OUT) {
			getView().findViewById(R.id.ongoing_call_container).clearAnimation();
			getView().findViewById(R.id.ongoing_call_control_container).clearAnimation();
		} else if (animationState == FadeState.STOPPED) {
			AlphaAnimation animation = createFadeInAnimation();
			getView().findViewById(R.id.ongoing_call_container).startAnimation(animation);
			getView().findViewById(R.id.ongoing_call_control_container).startAnimation(animation);
		}
	}

	private AlphaAnimation createFadeInAnimation() {
		// Starts from alpha 1 when both containers are already visible, so nothing flickers;
		// otherwise it fades up from 0.
		boolean containerAnimated = getView().findViewById(
				R.id.ongoing_call_container).getVisibility() == View.VISIBLE;
		boolean controlAnimated = getView().findViewById(
				R.id.ongoing_call_control_container).getVisibility() == View.VISIBLE;
		float fromAlpha = containerAnimated && controlAnimated ? 1 : 0;
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, 1);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(INTERVAL_FADE);
		animation.setAnimationListener(new ControlsFadeAnimationListener(this));
		return animation;
	}

	private AlphaAnimation createFadeOutAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(INTERVAL_FADE);
		// The fade-out reports to DialerAnimationListener, while the fade-in reports to
		// ControlsFadeAnimationListener.
		animation.setAnimationListener(new DialerAnimationListener(this));
		return animation;
	}

	final void onConferenceUpdated() {
		// Posts DialerRefreshRunnable only while the activity and view are alive;
		// refreshCallInfoUi does the same.
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			getActivity().runOnUiThread(new DialerRefreshRunnable(this));
		}
	}

	private void refreshCallInfoUi() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			getActivity().runOnUiThread(new DialerRefreshRunnable(this));
		}
	}

	@Override
	public void onConferenceEstablished(ConferenceCallInfo confInfo) {
		onConferenceUpdated();
	}

	@Override
	public void onConferenceEnded(ConferenceCallInfo confInfo) {
		// A finished conference takes the termination path with a null call, so no reconnect
		// dialog is shown.
		onCallTerminated((Call) null);
	}

	@Override
	public void onConferenceFailed() {
	}

	@Override
	public void onParticipantUpdate() {
		refreshCallInfoUi();
	}

	@Override
	public void onConferenceAudioStateChanged() {
	}

	/**
	 * The merge or hold of the conference is no longer pending, so the controls that depend on
	 * the hold state are refreshed.
	 */
	@Override
	public void onConferenceStateUpdate() {
		refreshAudioStateUi();
	}

	@Override
	public void onUpgradeToVideoConference() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			// A conference that gains video switches to the video layout on the UI thread.
			getActivity().runOnUiThread(new VideoShareShowTask(this));
		}
	}

	@Override
	public void onDowngradeToVoiceConference() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			// A conference that drops video goes back to the contact photo on the UI thread.
			getActivity().runOnUiThread(new ContactPhotoUpdateTask(this));
		}
	}

	@Override
	public void onUpdateConference() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCallStateUpdate(CallInfo callInfo) {
		// Only disconnected, unknown and null states act: a live conference updates participants,
		// another available call that is not ringing resets the dialer, and otherwise the
		// termination listener runs.
		Call.State callState = callInfo.getState();
		if (callState == Call.State.STATE_DISCONNECTED ||
				callState == Call.State.STATE_UNKNOWN ||
				callState == Call.State.STATE_NULL) {
			if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
				if (callController.isConferenceActive()) {
					getActivity().runOnUiThread(new ConferenceParticipantsUpdateTask(this));
				} else if (callController.isCallAvailable() &&
						!callController.isIncomingRinging()) {
					getActivity().runOnUiThread(new DialerResetTask(this));
				} else if (terminationListener != null) {
					terminationListener.onClick(getView());
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCallStateChanged(Call.State state) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCallTerminated(Call call) {
		// While a conference is active only it is refreshed; otherwise the content-share listener
		// is moved to the next call or the screen is closed.
		if (getActivity() == null ||
				getActivity().isFinishing() ||
				getView() == null) {
			return;
		} else if (callController.isConferenceActive()) {
			getActivity().runOnUiThread(new ConferenceUpdateTask(this));
		} else {
			ContentShareManager.getInstance().removeListener(this);
			// Another call remains, so content-share events now follow its peer and the composer
			// is hidden.
			if (callController.isCallAvailable() && !callController.isIncomingRinging()) {
				ReportManagerAPI.debug(TAG,
						"update content share callback, unsubscribe: " + ToStringHelper
								.toCallString(call) + "subscribe: " + callController
								.getCurrentUri());
				ContentShareManager.getInstance().addListener(callController.getCurrentUri(), this);
				getActivity().runOnUiThread(new CallComposerHideTask(this));
			} else {
				// The reconnect dialog is shown only for a known call that ended because the
				// connection was lost.
				if (call != null &&
						call.getStateDisconnectedReason() ==
								Call.DisconnectedStateReason.REASON_CONNECTION_LOST) {
					CallUtils.CallActionHelper.showReconnectDialog(
							callController.getCurrentUri(),
							callController.isVideoCall(),
							terminationListener, getView());
				}

				if (terminationListener != null) {
					terminationListener.onClick(getView());
				}

				// Reset audio control stream
				if (DeviceUtils.isTabletDevice()) {
					getActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
				}

				ReportManagerAPI.debug(TAG, "on call terminated, dismiss all call popups");
				// All share dialogs are dismissed because the call is over.
				ShareHelpers.ShareLauncher.cancelShareDialogs(true);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpdateCall() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpgradeToVideoCall() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			// Switches to the video layout on the UI thread.
			getActivity().runOnUiThread(new VideoShareShowTask(this));
		}
	}

	final void hideControlsAnimated() {
		// Clears the running animations on both containers and starts one animation made by
		// createFadeInAnimation.
		AlphaAnimation animation = createFadeInAnimation();
		getView().findViewById(R.id.ongoing_call_container).clearAnimation();
		getView().findViewById(R.id.ongoing_call_control_container).clearAnimation();
		getView().findViewById(R.id.ongoing_call_control_container).startAnimation(animation);
		getView().findViewById(R.id.ongoing_call_container).startAnimation(animation);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDowngradeToVoiceCall() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			// A call that drops to voice shows the contact photo again on the UI thread.
			getActivity().runOnUiThread(new ContactPhotoUpdateTask(this));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpdateCallFailed() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMultiCallEventFailed() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMultiCallEvent(Call call) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMultiCallEventSuccess(Call call) {
		// After a multi-call change the content-share listener is moved from the old peer to the
		// current one before the UI refresh.
		if (callController != null) {
			ReportManagerAPI.debug(TAG,
					"update content share callback, unsubscribe: " + call.getPeer() +
							"subscribe: " + callController.getCurrentUri());
			ContentShareManager.getInstance().removeListener(this);
			ContentShareManager.getInstance().addListener(callController.getCurrentUri(), this);
		}
		refreshContentShareUi();
	}

	@Override
	public void onAudioStateChanged() {
		ReportManagerAPI.debug(TAG, "onCallAudioStateChanged");
		refreshAudioStateUi();
	}

	@Override
	public void onFilterResult(ShareAction<?> share) {
		// A delivered image or a connected video rearms auto-hide; a connecting share of either
		// kind switches to the video layout; a disconnected, null or unknown video share ends it.
		switch (share.getShareType()) {
			case IMAGE_SHARE: {
				ImageShareItem imageShare = (ImageShareItem) share;
				switch (imageShare.getFileTransferInfo().getState()) {
					case FT_STATE_TRANSFERRED:
					case FT_STATE_DELIVERED:
					case FT_STATE_DISPLAYED:
						scheduleAutoHide();
						break;
					case FT_STATE_CONNECTING:
						onShareConnecting();
						break;
					default:
						break;
				}
				break;
			}
			case VIDEO_SHARE: {
				VideoShareItem videoShare = (VideoShareItem) share;
				switch (videoShare.getVideoShare().getState()) {
					case STATE_CONNECTED:
						scheduleAutoHide();
						break;
					case STATE_CONNECTING:
						onShareConnecting();
						break;
					case STATE_DISCONNECTED:
					case STATE_NULL:
					case STATE_UNKNOWN:
						onShareEnded(ShareType.VIDEO_SHARE);
						break;
					default:
						break;
				}
				break;
			}
			default:
				ReportManagerAPI.warn(TAG, "Unexpected type: " + share.getShareType());
				break;
		}
	}

	@Override
	public void onStatus(ImageShareItem imageShare) {
		// Any image status update is treated as the end of an image share.
		onShareEnded(ShareType.IMAGE_SHARE);
	}

	private void onShareConnecting() {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// Posts the video layout task without checking the view, unlike the other posting
			// helpers.
			getActivity().runOnUiThread(new VideoShareShowTask(this));
		}
	}

	private void onShareEnded(ShareType shareType) {
		// Ignored during a video call; noVideoShareLeft is true only when a video share ended and
		// the peer has none left, so an image end always passes false.
		if (!callController.isVideoCall() && getActivity() != null && !getActivity().isFinishing()) {
			boolean noVideoShareLeft = shareType == ShareType.VIDEO_SHARE && hasNoShareOfType(ShareType.VIDEO_SHARE);
			getActivity().runOnUiThread(new LayoutStateRefreshTask(this, noVideoShareLeft));
		}
	}

	private void refreshAudioStateUi() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			// Audio or conference state changes post SwitchCameraEnableTask.
			getActivity().runOnUiThread(new SwitchCameraEnableTask(this));
		}
	}

	private void refreshContentShareUi() {
		if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
			getActivity().runOnUiThread(new DialerRefreshRunnable(this));
		}
	}

	/**
	 * Refreshes current call composer information
	 */
	final void refreshComposer() {
		// Reset visibility in case it was hidden
		if (getView() != null) {
			View view = getView().findViewById(R.id.fl_call_composer_placeholder);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}

		// Attempt to display composer fragment
		URI contactUri = callController.getCurrentUri();
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_call_composer_placeholder);
		if (fragment != null && fragment instanceof CallComposerIncomingFragment) {
			CallComposerIncomingFragment composerFragment = (CallComposerIncomingFragment) fragment;
			CallComposerInfo composerInfo = CallsManager.getInstance().getCallComposerManager()
					.getCallComposerData(contactUri);
			// The composer is shown when its data has a subject, a background file or a location,
			// and the avatar then fades out; otherwise the composer is hidden and the avatar
			// shown.
			if (composerInfo != null &&
					(composerInfo.getComposerData().hasSubject() ||
							composerInfo.getComposerData().hasBackgroundFileId() ||
							composerInfo.getComposerData().hasLocation())) {
				repositionView((ImageView) getView().findViewById(R.id.iv_contact_photo));
				composerFragment.showForCall(contactUri);
			} else {
				composerFragment.hideForCall(contactUri);
				getView().findViewById(R.id.iv_contact_photo).clearAnimation();
				getView().findViewById(R.id.iv_contact_photo).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true if the composer fragment has content being displayed
	 *
	 * @return True if composer has content and it is being displayed
	 */
	private boolean hasComposerContent() {
		// Uses the same test as refreshComposer, but returns false when no composer fragment was
		// attached, as with the capability off.
		URI contactUri = callController.getCurrentUri();
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_call_composer_placeholder);
		if (fragment != null && fragment instanceof CallComposerIncomingFragment) {
			CallComposerInfo composerInfo = CallsManager.getInstance().getCallComposerManager()
					.getCallComposerData(contactUri);
			if (composerInfo != null &&
					(composerInfo.getComposerData().hasSubject() ||
							composerInfo.getComposerData().hasBackgroundFileId() ||
							composerInfo.getComposerData().hasLocation())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isReady() {
		// The fragment always reports itself ready to the drag controller.
		return true;
	}

	@Override
	public View getPreviewView() {
		// The GL surface is the drag target; it is null when there is no video layout.
		return glSurfaceView;
	}

	@Override
	public void refresh() {
		if (glSurfaceView == null || switchCameraView == null) {
			return;
		}

		// An unmeasured button is made invisible, and ShareRepositionRunnable is posted to try
		// again after layout.
		if (switchCameraView.getHeight() == 0) {
			switchCameraView.setVisibility(View.INVISIBLE);
			switchCameraView.post(new ShareRepositionRunnable(this));
		} else {
			Rect switchBox = VideoRendererAPI.getPreviewViewBox();
			// Places the button against the preview: a surface 1080 wide with a box at left 700
			// and width 300 gives right 80, and a height of 1920 with box bottom 400 and a button
			// 100 high gives top 1420. A top beyond the screen height is recomputed from the
			// screen height.
			int right = glSurfaceView.getWidth() - (switchBox.left + switchBox.width());
			int top = glSurfaceView.getHeight() - switchBox.bottom - switchCameraView.getHeight();
			Point point = AppUtils.getScreenSize((Context) getActivity());
			if (top > point.y) {
				ReportManagerAPI.warn(TAG, "updateAttachedViewPosition. Discarding invalid event. topMargin="
						+ top + "; y=" + point.y);
				top = point.y - switchBox.bottom - switchCameraView.getHeight();
			}
			ReportManagerAPI.warn(TAG, "updateAttachedViewPosition. Set topMargin=" + top);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchCameraView
					.getLayoutParams();
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.rightMargin = right;
			params.topMargin = top;
			switchCameraView.setLayoutParams(params);
		}
	}

	@Override
	public void setDragging(boolean dragging) {
		// The dragging flag goes straight to updateAttachedView as its argument.
		updateAttachedView(dragging);
	}

	public void updateAttachedView(boolean isReady) {
		if (switchCameraView == null) {
			return;
		}

		// Visible only when the argument is true, the preview is ready and the current call is a
		// video call not on local hold.
		boolean visible = isReady;
		if (isReady) {
			if (previewController.getPreviewReady()) {
				CallInfo info = CallsManager.getInstance().getCurrentCall();
				visible = info != null && !info.isLocalHold() && info.isVideoCall();
			} else {
				visible = false;
			}
		}
		int visibility = visible ? View.VISIBLE : View.GONE;
		// Visibility is set only when it changes.
		if (switchCameraView.getVisibility() != visibility) {
			switchCameraView.setVisibility(visibility);
		}
	}

	@Override
	public void showQuality(int newQuality, int currentPacketLoss, String currentJitterBuffer,
			CallDefinitions.MeanOpinionScore newRating) {
		// Only a BAD score counts as poor; blur applies to video calls or when any video share
		// exists, set on the renderer directly and on the views through the posted runnable.
		boolean isQualityPoor = newRating == CallDefinitions.MeanOpinionScore.MEAN_OPINION_SCORE_BAD;
		if (callController.isVideoCall() || !hasNoShareOfType(ShareType.VIDEO_SHARE)) {
			VideoRendererAPI.setMainBlur(isQualityPoor);
			if (getActivity() != null && !getActivity().isFinishing()) {
				getActivity().runOnUiThread(new MainBlurRunnable(this, isQualityPoor));
			}
		}
	}

	void setConnectivityVisible(boolean visible) {
		if (getView() != null) {
			// Shows or hides the missing-connectivity label, if the view exists.
			FontTextView connectivityView = (FontTextView) getView().findViewById(R.id.tv_missing_connectivity);
			if (connectivityView != null) {
				connectivityView.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * True when the current peer has no share of the given type, whatever its state.
	 */
	private boolean hasNoShareOfType(ShareType shareType) {
		ContentShareFilter filter = new ContentShareFilter().setPeer(callController.getCurrentUri())
				.setType(shareType);
		return ContentShareManager.getInstance().getShares(filter).isEmpty();
	}

	/**
	 * A one-shot layout listener that holds the fragment weakly, so it does not keep it reachable.
	 * On the first layout change it removes itself and, after 100 ms, posts DialerBoundsRunnable
	 * with the new and old bounds, the owner and the stored preview box.
	 */
	static class PreviewLayoutListener implements View.OnLayoutChangeListener {

		private Rect previewBox;
		private WeakReference<CallOngoingFragment> ownerRef;

		PreviewLayoutListener(CallOngoingFragment owner) {
			ownerRef = new WeakReference<>(owner);
		}

		public void release() {
			// Once released, a later layout callback finds no owner or box and posts nothing.
			ownerRef.clear();
			previewBox = null;
		}

		public void setPreviewBox(Rect previewBox) {
			this.previewBox = previewBox;
		}

		@Override
		public void onLayoutChange(final View view, final int left, final int top,
				final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight,
				final int oldBottom) {
			// Removes itself first, so it fires again only after attachPreviewListener adds it
			// back.
			view.removeOnLayoutChangeListener(this);
			final CallOngoingFragment owner = ownerRef.get();
			// The fields are copied to locals, so the null check and the posted runnable see the
			// same values.
			final Rect frame = previewBox;
			if (owner != null && frame != null) {
				view.postDelayed(new DialerBoundsRunnable(this, bottom, top, oldBottom,
						oldTop, right, left, oldRight, oldLeft, owner, frame), 100);
			}
		}
	}
}
