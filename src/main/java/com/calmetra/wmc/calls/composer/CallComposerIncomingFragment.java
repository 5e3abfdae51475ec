/*
 * Shows the call composer content attached to a call (subject, background photo, location preview,
 * urgency marker and contact avatar) as a dimmed dialog-style fragment. While resumed it registers
 * with CallsManager for call events and composer updates. Each refresh, and each showForCall,
 * funnels into updateForCall, which looks up the composer data for the call uri and drives the
 * per-section show and hide helpers. Slow work for the avatar, photo and location is queued on the
 * views as runnables so it runs later on the UI thread. The animate flags make each section fade
 * in once per call, and they survive recreation through the saved instance state.
 */
package com.calmetra.wmc.calls.composer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.CallDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeoURI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.dortatra.wcl.api.genericfiletransfer.GenericFileTransferAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.location.ui.LocationActivity;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import obfuscated.CallComposerInfo;
import obfuscated.CallComposerListener;
import obfuscated.CallEventObserver;
import obfuscated.LocationController;

/**
 * A fragment that displays the call composer data of a call
 */
@SuppressWarnings("deprecation")
public class CallComposerIncomingFragment extends BaseFragment implements CallEventObserver, CallComposerListener {

	/** Call uri argument */
	private static final String ARG_CALL_URI = "calluri";

	/** Call type argument */
	private static final String ARG_CALL_TYPE = "calltype";

	/**
	 * This is the uri of the call whose data is shown. updateForCall compares against it to detect
	 * a call switch, and onResume passes it along, so a null value makes that refresh return
	 * early.
	 */
	private URI currentCallUri;
	/**
	 * Read from the arguments in onActivityCreated and only logged in this class.
	 */
	private CallDefinitions.CallType currentCallType;

	/**
	 * View fields are bound in onActivityCreated and stay null if that method returned early.
	 */
	private TextView subjectView;

	ImageView photoView;

	ImageView locationView;

	private ViewGroup locationWrapper;

	TextView locationInfoView;

	private ContactPhotoView contactPhotoView;

	/**
	 * Each animate flag lets its section play the fade-in once. The show methods clear the flag,
	 * updateForCall sets it again on a call switch, and onSaveInstanceState carries it across
	 * recreation.
	 */
	private boolean animateSubject;

	private boolean animatePhoto;

	private boolean animateLocation;

	/**
	 * Full path of the downloaded background photo. While it is empty, showPhoto uses the
	 * upload-in-progress placeholder and handleBackgroundUrl looks at the file transfer instead of
	 * reloading a path.
	 */
	String currentPhotoPath;

	/**
	 * Whether the location image is in place; while false, showLocation uses CENTER_INSIDE and may
	 * animate.
	 */
	boolean currentLocationSet;

	/**
	 * Optional hook that updateForCall invokes with the root view whenever it finds composer
	 * content to show.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Guards reverseGeocodeLocation so that the location load runnable is posted only once;
	 * onDismiss clears it.
	 */
	boolean locationRequested;
	/**
	 * Optional listener notified after the dialog is dismissed.
	 */
	private ActionItem.OnActionListener actionBarHandler;

	/**
	 * New instance for call composer fragment
	 *
	 * @param uri main call participant uri
	 * @param type of the call
	 *
	 * @return fragment created
	 */
	public static CallComposerIncomingFragment newInstance(URI uri, CallDefinitions.CallType type) {
		// The arguments carry the uri under ARG_CALL_URI and the type as its enum ordinal.
		// onActivityCreated turns the ordinal back with values()[ordinal], so ordinal 2 reads back
		// as the third constant, and the enum order must not change between write and read.
		Intent bundleIntent = new Intent();
		bundleIntent.putExtra(ARG_CALL_URI, uri);
		bundleIntent.putExtra(ARG_CALL_TYPE, type.ordinal());

		CallComposerIncomingFragment fragment = new CallComposerIncomingFragment();
		fragment.setArguments(bundleIntent);
		return fragment;
	}

	/**
	 * Default constructor
	 */
	public CallComposerIncomingFragment() {
		TAG = "CallComposerDisplayCallFragment";

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Strips the title bar and makes the window background transparent, so only the inflated
		// layout is drawn over the dimmed screen.
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The dim flag with amount 0.5 darkens what lies behind the dialog to half brightness;
		// blur is requested as well.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setDimAmount(0.5f);

		// dismiss on outside touches
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@NonNull
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.call_composer_incoming_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bails out when there is no live activity or view, leaving the view fields and flags
		// below at their defaults.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
			return;
		}

		// Without arguments, currentCallUri keeps whatever showForCall or hideForCall stored, and
		// the type stays null.
		if (getArguments() != null) {
			currentCallUri = (URI) getArguments().getSerializable(ARG_CALL_URI);
			currentCallType = CallDefinitions.CallType.values()[getArguments().getInt(ARG_CALL_TYPE)];
		}

		ReportManagerAPI.debug(TAG, "call uri: " + currentCallUri + " call type: " + currentCallType);

		subjectView = (TextView) getView().findViewById(R.id.tv_call_composer);
		locationInfoView = (TextView) getView().findViewById(R.id.tv_location_info);
		photoView = (ImageView) getView().findViewById(R.id.iv_photo);
		locationView = (ImageView) getView().findViewById(R.id.iv_location);
		locationWrapper = (ViewGroup) getView().findViewById(R.id.iv_location_wrapper);
		contactPhotoView = (ContactPhotoView) getView().findViewById(R.id.iv_call_composer_contact_photo);

		// On a fresh start every section animates and nothing is shown yet. After recreation the
		// flags, photo path and location flag are restored under the keys that onSaveInstanceState
		// writes, so the two sets of key strings must match.
		if (savedInstanceState == null) {
			animateSubject = true;
			animatePhoto = true;
			animateLocation = true;
			currentPhotoPath = null;
			currentLocationSet = false;
		} else {
			animateSubject = savedInstanceState.getBoolean("ANIMATE_CALL_COMPOSER_SUBJECT");
			animatePhoto = savedInstanceState.getBoolean("ANIMATE_CALL_COMPOSER_PHOTO");
			animateLocation = savedInstanceState.getBoolean("ANIMATE_CALL_COMPOSER_LOCATION");
			currentPhotoPath = savedInstanceState.getString("CALL_COMPOSER_CURRENT_PHOTO_PATH");
			currentLocationSet = savedInstanceState.getBoolean("CALL_COMPOSER_CURRENT_LOCATION_SET");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "saving state");

		// Store animation state
		outState.putBoolean("ANIMATE_CALL_COMPOSER_SUBJECT", animateSubject);
		outState.putBoolean("ANIMATE_CALL_COMPOSER_PHOTO", animatePhoto);
		outState.putBoolean("ANIMATE_CALL_COMPOSER_LOCATION", animateLocation);

		// Store changes
		outState.putString("CALL_COMPOSER_CURRENT_PHOTO_PATH", currentPhotoPath);
		// Saving the photo path lets a recreated fragment reload the same file instead of going
		// back to the file transfer.
		outState.putBoolean("CALL_COMPOSER_CURRENT_LOCATION_SET", currentLocationSet);
	}

	@Override
	public void onResume() {
		// Registers for both call events and composer updates before refreshing, so updates that
		// arrive during the refresh are still delivered; onPause removes both registrations.
		CallsManager.getInstance().addCallEventListener(this);
		CallsManager.getInstance().addCallEventObserver(this);

		// Refreshes from the uri the fragment currently holds, which redraws the sections after
		// every resume.
		updateForCall(currentCallUri);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		CallsManager.getInstance().removeCallEventListener(this);
		CallsManager.getInstance().removeCallEventObserver(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Reset so that the next reverseGeocodeLocation posts the location load again.
		locationRequested = false;
		if (actionBarHandler != null) {
			actionBarHandler.onAction();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs; no request code is handled here.
		ReportManagerAPI.debug(TAG, "on activity result");
	}

	@Override
	public void onNewCallComposer(URI uri, CallComposerData composerData) {
		// Drops the update when the fragment has no live activity or view. Otherwise it hands the
		// update to OnNewCallComposerRunnable on the UI thread, since views may only be touched
		// there.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;

		getActivity().runOnUiThread(new OnNewCallComposerRunnable(this, uri, composerData));
	}

	@Override
	public void onDeliveryUpdate(URI registeredClientURI, CallComposerData composerData) {
		// Uses the same guard and UI-thread hand-off as onNewCallComposer, here through
		// DeliveryUpdateRunnable.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;

		getActivity().runOnUiThread(new DeliveryUpdateRunnable(this, registeredClientURI, composerData));
	}

	/**
	 * Sets the click listener
	 *
	 * @param clickListener to be set
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Displays view for a specific call
	 *
	 * @param uri uri of the call
	 */
	public void showForCall(URI uri) {
		// The new uri is stored first so it is kept even when the fragment can't be shown yet.
		// Once the show transaction commits, the previous uri is put back so updateForCall sees a
		// switch. For example, going from A to B restores A, then updateForCall(B) resets the
		// animation, photo and location state; going from A to A resets nothing.
		URI previousCallUri = currentCallUri;
		currentCallUri = uri;

		if (isAdded() && getView() != null && getActivity() != null && !getActivity().isFinishing()) {
			android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if (transaction != null) {
				transaction.show(this);
				// commitAllowingStateLoss lets this commit even after the activity state has been
				// saved.
				transaction.commitAllowingStateLoss();
				currentCallUri = previousCallUri;
				updateForCall(uri);
			}
			// The root view is also made visible directly, independently of the transaction.
			getView().setVisibility(View.VISIBLE);
		}
	}

	public void hideForCall(URI uri) {
		// The uri is stored even when nothing gets hidden, so a later updateForCall for the same
		// uri won't count as a call switch.
		currentCallUri = uri;

		if (isAdded() && getView() != null && getActivity() != null && !getActivity().isFinishing()) {
			android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if (transaction != null) {
				transaction.hide(this);
				transaction.commitAllowingStateLoss();
			}
			getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Updates call composer views display if switching call
	 *
	 * @param callUri of the call
	 */
	void updateForCall(URI callUri) {
		// A null uri only logs a warning; nothing is reset or shown.
		if (callUri == null) {
			ReportManagerAPI.warn(TAG, "null current call uri");
			return;
		}

		// A different call clears the animate flags and the photo and location state, so the new
		// call's sections load and animate from scratch.
		if (!callUri.equals(currentCallUri)) {
			// Force animation on display if switching call
			currentCallUri = callUri;
			animatePhoto = true;
			animateLocation = true;
			animateSubject = true;
			currentPhotoPath = null;
			currentLocationSet = false;
		}

		// Composer data is looked up per call uri in the CallsManager composer manager. A null
		// result means there is nothing for this call, and the views are left as they are.
		CallComposerInfo callComposerInfo = CallsManager.getInstance().getCallComposerManager().getCallComposerData(callUri);
		if (callComposerInfo != null) {
			ReportManagerAPI.debug(TAG, "is data incoming: " + callComposerInfo.getComposerData().isIncoming());

			// The urgent marker is applied only to incoming data whose importance is IMPORTANT;
			// any other importance leaves the status text untouched.
			if (callComposerInfo.getComposerData().isIncoming() && callComposerInfo.getComposerData().hasImportance()
					&& getView() != null) {
				ReportManagerAPI.debug(TAG, "call importance: " + callComposerInfo.getComposerData().getImportance());
				final TextView statusTextView = (TextView) getView().findViewById(R.id.tv_call_status);
				if (statusTextView != null && callComposerInfo.getComposerData().getImportance() == CallComposerData.CallImportance.IMPORTANT) {
					statusTextView.setText(getString(R.string.urgent_call));
					// The theme attribute resolves to a drawable id, which is placed at the left
					// of the status text.
					final int drawable = BaseActivity.getThemeAttributeResourceId(R.attr.callComposerUrgentIcon);
					statusTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
				}
			} else {
				ReportManagerAPI.debug(TAG, "importance not found");
			}

			// Sections are touched only when at least one of subject, background file or location
			// is present; with none of them, the views keep their current state.
			if (callComposerInfo.getComposerData().hasSubject() || callComposerInfo.getComposerData().hasBackgroundFileId()
					|| callComposerInfo.getComposerData().hasLocation()) {

				// The external listener receives the root view before any section is filled.
				if (clickListener != null) {
					clickListener.onClick(getView());
				}

				resetContactPhoto(callUri);

				// Call composer subject
				if (callComposerInfo.getComposerData().hasSubject()) {
					String subject = callComposerInfo.getComposerData().getSubject();
					ReportManagerAPI.debug(TAG, "call composer subject: " + subject);

					// The subject is posted only while the view is still empty, so repeated
					// updates for the same call don't re-post or re-animate it.
					if (!TextUtils.isEmpty(subject) && subjectView != null && TextUtils.isEmpty(subjectView.getText())) {
						postSubject(subject);
					}
				} else {
					subjectView.setVisibility(View.GONE);
					ReportManagerAPI.debug(TAG, "subject not found");
					hideSubject();
				}

				if (callComposerInfo.getComposerData().hasBackgroundFileId()) {
					photoView.setVisibility(View.VISIBLE);
					// The background is loaded only when the view holds no usable bitmap. That
					// covers no drawable, a drawable that isn't a BitmapDrawable, and a
					// BitmapDrawable with a null bitmap.
					if (photoView.getDrawable() == null || !(photoView.getDrawable() instanceof BitmapDrawable)
							|| ((BitmapDrawable) photoView.getDrawable()).getBitmap() == null) {
						handleBackgroundUrl(callComposerInfo);
					}
				} else {
					photoView.setVisibility(View.GONE);
					ReportManagerAPI.debug(TAG, "background photo url not found");
					hidePhoto();
				}

				if (callComposerInfo.getComposerData().hasLocation()) {
					GeoURI geoURI = callComposerInfo.getComposerData().getLocation();
					// A missing or invalid GeoURI hides only the image; the wrapper keeps its
					// visibility.
					if (geoURI != null && geoURI.isValid()) {
						locationView.setVisibility(View.VISIBLE);
						ReportManagerAPI.debug(TAG, "call composer location latitude: " + geoURI.getLatitude() + " longitude: " + geoURI.getLongitude());
						// The preview is requested only while the image is empty, so later updates
						// reuse it.
						if (locationView.getDrawable() == null) {
							setLocationPreview(geoURI.getLatitude(), geoURI.getLongitude());
						}
					} else {
						locationView.setVisibility(View.GONE);
					}
				} else {
					locationView.setVisibility(View.GONE);
					ReportManagerAPI.debug(TAG, "location not found");
					hideLocation();
				}
			}
		} else {
			ReportManagerAPI.debug(TAG, "no call composer data found");
		}
	}

	private void resetContactPhoto(URI uri) {
		ReportManagerAPI.debug(TAG, "set call composer contact photo to URI: " + uri);
		// Clears the old avatar right away, then queues ComposeUriRunnable on the view so the load
		// runs in a later UI-thread pass instead of inside updateForCall.
		contactPhotoView.setImageBitmap(null);
		contactPhotoView.setVisibility(View.VISIBLE);
		contactPhotoView.post(new ComposeUriRunnable(this, uri));
	}

	final void loadContactPhoto(URI uri) {
		ReportManagerAPI.debug(TAG, "load call composer contact photo to URI: " + uri);

		// The queued load may run after the fragment has lost its activity or view, so it checks
		// both again.
		if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;

		if (contactPhotoView == null) {
			ReportManagerAPI.error(TAG, "null subject view, returning");
			return;
		}

		ReportManagerAPI.debug(TAG, "load contact photo");
		// Builds a round avatar with a letter fallback for the single call uri, outlined in the
		// themed border color at the configured stroke width.
		AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
				.setShape(AvatarGridBuilder2.AvatarShape.ROUND).setFallback(AvatarGridBuilder2.FallbackType.LETTERS)
				.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.call_composer_avatar_circle_stroke_width))
				.setStrokeColor(CompatUtils.getColor(BaseActivity.getThemeAttributeResourceId(R.attr.callComposerContactPhotoBorderColor)))
				.addUri(uri);

		AvatarGridBuilder2.showInView(avatarParams, contactPhotoView);
		contactPhotoView.setVisibility(View.VISIBLE);

		// This uses animateSubject, the same flag as setSubject, so only whichever of the two runs
		// first after a reset plays the fade-in.
		if (animateSubject) {
			animateSubject = false;
			// Smooth update
			contactPhotoView.clearAnimation();
			// The animation is a 250 ms decelerating fade from transparent to opaque that stays at
			// its end state.
			AnimationSet animSet = new AnimationSet(true);
			animSet.setDuration(250L);
			animSet.setFillAfter(true);
			animSet.setInterpolator(new DecelerateInterpolator());
			animSet.addAnimation(new AlphaAnimation(0, 1));
			// Must scale the item so it has the same size at all times, otherwise
			// the view might change on animation and look bad
			if (contactPhotoView.getWidth() > 0 && contactPhotoView.getHeight() > 0) {
				// A scale from 80% to full size around the view centre is added only once the view
				// has a size. For example, a 200 by 120 view scales around pivot 100, 60; before
				// layout the animation is a plain fade.
				animSet.addAnimation(
						new ScaleAnimation(
								0.8f, 1, 0.8f, 1, contactPhotoView.getWidth() / 2,
								contactPhotoView.getHeight() / 2));
			}
			contactPhotoView.startAnimation(animSet);
		}
	}

	private void postSubject(String subject) {
		ReportManagerAPI.debug(TAG, "set call composer subject: " + subject);
		// The view becomes visible now, while ContentUpdateRunnable is queued on it to set the
		// text later.
		subjectView.setVisibility(View.VISIBLE);
		subjectView.post(new ContentUpdateRunnable(this, subject));
	}

	/**
	 * Sets the subject
	 *
	 * @param subject to be set
	 */
	void setSubject(String subject) {
		// Logs an error and returns when the view was never bound.
		if (subjectView == null) {
			ReportManagerAPI.error(TAG, "null subject view, returning");
			return;
		}
		// Set content
		subjectView.setText(subject);
		subjectView.setVisibility(View.VISIBLE);

		// Plays the same once-only fade and scale as loadContactPhoto, gated by the shared
		// animateSubject flag.
		if (animateSubject) {
			animateSubject = false;
			// Smooth update
			subjectView.clearAnimation();
			AnimationSet animSet = new AnimationSet(true);
			animSet.setDuration(250L);
			animSet.setFillAfter(true);
			animSet.setInterpolator(new DecelerateInterpolator());
			animSet.addAnimation(new AlphaAnimation(0, 1));
			// Must scale the item so it has the same size at all times, otherwise
			// the view might change on animation and look bad
			if (subjectView.getWidth() > 0 && subjectView.getHeight() > 0) {
				animSet.addAnimation(new ScaleAnimation(0.8f, 1, 0.8f, 1, subjectView.getWidth() / 2, subjectView.getHeight() / 2));
			}
			subjectView.startAnimation(animSet);
		}
	}

	private void hideSubject() {
		if (subjectView != null) {
			subjectView.setVisibility(View.GONE);
		}
	}

	private void handleBackgroundUrl(CallComposerInfo callComposerInfo) {
		ReportManagerAPI.debug(TAG, "handleBackgroundUrl. ftInfo: " + ToStringHelper.toFileTransferInfoString(callComposerInfo.getFileTransfer())
				+ " current photo path: " + currentPhotoPath);
		// The loading state is requested first, so something shows while the photo is fetched or
		// reloaded.
		showPhotoLoading();

		// Without a stored path, the file transfer decides what happens. A finished transfer goes
		// to TransferUpdateRunnable on the UI thread, and one still in progress gets a
		// TransferStateListener subscribed by its id. A null transfer or an id of -1 leaves only
		// the loading state.
		if (TextUtils.isEmpty(currentPhotoPath)) {
			// check current state
			FileTransferInfo fileTransferInfo = callComposerInfo.getFileTransfer();

			if (fileTransferInfo != null && fileTransferInfo.getId() != -1) {
				ReportManagerAPI.debug(TAG, "handleBackgroundUrl. FileTransferInfo: ftInfo=" + ToStringHelper.toFileTransferInfoString(fileTransferInfo));

				if (fileTransferInfo.getState() == FileTransferInfo.State.FT_STATE_TRANSFERRED) {
					getActivity().runOnUiThread(new TransferUpdateRunnable(this, fileTransferInfo));
				} else {
					GenericFileTransferAPI.subscribeStateChangedEventById(new TransferStateListener(this, callComposerInfo), fileTransferInfo.getId());
				}
			}
		} else {
			// With a stored path, for example after recreation, the file is reloaded from that
			// path and AttachImageClickListener handles taps.
			ReportManagerAPI.debug(TAG, "call composer photo already set, updating");
			uploadPhoto(currentPhotoPath, true, false);
			if (photoView != null && !TextUtils.isEmpty(currentPhotoPath)) {
				ReportManagerAPI.debug(TAG, "set photo click listener");
				photoView.setOnClickListener(new AttachImageClickListener(this));
			}
		}
	}

	private void hidePhoto() {
		if (photoView != null) {
			photoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the preview for a downloaded photo.
	 *
	 * @param fileTransferInfo FileTransferInfo associated to downloaded file
	 */
	void onPhotoDownloaded(FileTransferInfo fileTransferInfo) {
		FileStorePath filepath = fileTransferInfo.getFilePath();
		ReportManagerAPI.debug(TAG, "downloaded photo full path: " + FileStore.fullpath(filepath));

		if (photoView != null) {
			ReportManagerAPI.debug(TAG, "set photo click listener");
			// Taps on the photo now go to ShareImageClickListener with the transfer's file store
			// path.
			photoView.setOnClickListener(new ShareImageClickListener(this, filepath));
		}

		// Recording the full path makes later handleBackgroundUrl calls reload from that path, and
		// it stops showPhoto from showing the placeholder or animating.
		currentPhotoPath = FileStore.fullpath(filepath);
		ReportManagerAPI.debug(TAG, "request set photo: " + ToStringHelper.toFileStorePathString(filepath));
		// Both flags are true for a freshly downloaded photo; the stored-path branch of
		// handleBackgroundUrl passes fromCallComposer as false.
		uploadPhoto(FileStore.fullpath(filepath), true, true);
	}

	private void showPhotoLoading() {
		ReportManagerAPI.debug(TAG, "request show call composer photo");
		// The view becomes visible at once, and ComposerUpdateRunnable is queued on it for the
		// actual update.
		photoView.setVisibility(View.VISIBLE);
		photoView.post(new ComposerUpdateRunnable(this));
	}

	private void uploadPhoto(String path, boolean fromUrl, boolean fromCallComposer) {
		ReportManagerAPI.debug(TAG, "request call composer photo upload: " + path);
		// Because the image is cleared first, updateForCall's bitmap check sees an empty view
		// until FragmentPhotoLoadRunnable sets the new one.
		photoView.setImageResource(0);
		photoView.post(new FragmentPhotoLoadRunnable(this, path, fromUrl, fromCallComposer));
	}

	final void showPhoto() {
		if (photoView == null) {
			ReportManagerAPI.error(TAG, "null call composer photo view");
			return;
		}

		ReportManagerAPI.debug(TAG, "request show call composer photo view");
		photoView.setVisibility(View.VISIBLE);

		// The upload-in-progress placeholder, centred and backed by the themed border color, is
		// shown only while no photo path is known.
		if (TextUtils.isEmpty(currentPhotoPath)) {
			photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			photoView.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.callComposerUploadInProgress));
			photoView.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.callComposerContactPhotoBorderColor));
		}

		// The photo animates once, and only for the placeholder; a known path skips the animation.
		if (animatePhoto && TextUtils.isEmpty(currentPhotoPath)) {
			animatePhoto = false;
			// Smooth update
			photoView.clearAnimation();
			AnimationSet animSet = new AnimationSet(true);
			animSet.setDuration(250L);
			animSet.setFillAfter(true);
			animSet.setInterpolator(new DecelerateInterpolator());
			animSet.addAnimation(new AlphaAnimation(0, 1));
			// Must scale the item so it has the same size at all times, otherwise
			// the view might change on animation and look bad
			if (photoView.getWidth() > 0 && photoView.getHeight() > 0) {
				animSet.addAnimation(new ScaleAnimation(0.8f, 1, 0.8f, 1, photoView.getWidth() / 2, photoView.getHeight() / 2));
			}
			photoView.startAnimation(animSet);
		}
	}

	/**
	 * Sets the location address and shows the location preview.
	 *
	 * @param latitude of the new location
	 * @param longitude of the new location
	 */
	private void setLocationPreview(double latitude, double longitude) {
		ReportManagerAPI.debug(TAG, "set call composer location latitude: " + latitude + " longitude: " + longitude);
		// Shows the wrapper and the image and clears the old image before LocationSetRunnable is
		// queued to fill it.
		locationWrapper.setVisibility(View.VISIBLE);
		locationView.setVisibility(View.VISIBLE);
		locationView.setImageResource(0);
		locationView.post(new LocationSetRunnable(this, latitude, longitude));
	}

	private void hideLocation() {
		locationView.setVisibility(View.GONE);
		locationWrapper.setVisibility(View.GONE);
	}

	void reverseGeocodeLocation(double latitude, double longitude, boolean showLoading) {
		// Skipped when the activity is gone, because the geocoder is given the activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		ReportManagerAPI.debug(TAG, "start reverse geocoding location, latitude: " + latitude + " longitude: " + longitude);
		// A Location with an empty provider name, used only to carry the two coordinates to
		// LocationController.
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Results come back through AddressCallback, which holds the same coordinates.
		new LocationController().reverseGeocode(getActivity(), location, new AddressCallback(this, latitude, longitude));

		if (!(locationView == null)) {
			// Each call replaces the click listener with one bound to the newest coordinates.
			locationView.setOnClickListener(new IncomingLocationClickListener(this, latitude, longitude));
		}

		// Geocoding and the listener run on every call, but the map load is posted only once until
		// onDismiss resets locationRequested.
		if (!locationRequested) {
			locationRequested = true;
			locationView.post(new FragmentLocationLoadRunnable(this, latitude, longitude, showLoading));
		}
	}

	/**
	 * Shows call composer location views
	 */
	final void showLocation() {
		// Logs and returns if either location view was never bound.
		if (locationView == null || locationWrapper == null) {
			ReportManagerAPI.error(TAG, "null call composer location view");
			return;
		}

		locationView.setVisibility(View.VISIBLE);
		locationWrapper.setVisibility(View.VISIBLE);

		// CENTER_INSIDE and the one-time fade-in apply only while no location image is set.
		if (!currentLocationSet) {
			locationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		if (animateLocation && !currentLocationSet) {
			animateLocation = false;
			// Smooth update
			locationView.clearAnimation();
			AnimationSet animSet = new AnimationSet(true);
			animSet.setDuration(250L);
			animSet.setFillAfter(true);
			animSet.setInterpolator(new DecelerateInterpolator());
			animSet.addAnimation(new AlphaAnimation(0, 1));
			// Must scale the item so it has the same size at all times, otherwise
			// the view might change on animation and look bad
			if (locationView.getWidth() > 0 && locationView.getHeight() > 0) {
				animSet.addAnimation(new ScaleAnimation(0.8f, 1, 0.8f, 1, locationView.getWidth() / 2, locationView.getHeight() / 2));
			}
			locationView.startAnimation(animSet);
		}
	}

	/**
	 * Starts location activity
	 *
	 * @param lat    Location latitude
	 * @param longi  Location longitude
	 * @param addr   Location address
	 */
	void openLocationActivity(double lat, double longi, String addr) {
		// Opens the map in show-on-map mode, titled with the part of the address before its first
		// comma.
		final Intent mapIntent = new Intent(getActivity(), LocationActivity.class);
		mapIntent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE",
				LocationEnums.LocationMode.MODE_SHOW_LOCATION_ON_MAP);
		mapIntent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_NAME", getLocationTitle(addr));
		mapIntent.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_ADDRESS", addr);
		mapIntent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", lat);
		mapIntent.putExtra("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", longi);

		startActivity(mapIntent);
	}

	public String getLocationTitle(String address) {

		// A null or empty address gets the default title string.
		if (TextUtils.isEmpty(address)) {
			return getString(R.string.location_default_title);
		}

		// Keeps the text before the first comma, so "10 Harbour Road, North Bay" gives "10 Harbour
		// Road". A comma at index 0, or no comma at all, returns the whole address.
		int commaIndex = address.indexOf(",");
		if (commaIndex > 0) {
			return address.substring(0, commaIndex);
		}
		return address;
	}

	public void setActionBarHandler(ActionItem.OnActionListener actionBarHandler) {
		this.actionBarHandler = actionBarHandler;
	}
}
