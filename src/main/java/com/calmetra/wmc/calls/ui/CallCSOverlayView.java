package com.calmetra.wmc.calls.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeoURI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.api.callcomposer.CallComposerAPI;
import com.dortatra.wcl.api.callcomposer.CallComposerData;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.composer.ComposerUtils;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.overlayengine.OverlayView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

import obfuscated.CallComposerInfo;
import obfuscated.CallInfo;
import obfuscated.CapabilitiesObserver;
import obfuscated.ContactDisplayNames;
import obfuscated.LocationController;

/**
 * Overlay that shows the call CS bar during a call.
 */
public class CallCSOverlayView extends OverlayView
        implements CallComposerAPI.IncomingDataCallback, CapabilitiesObserver {

    URI remoteUri;
    private boolean initialized = false;

    CardView composerWrapper;
    ImageView openChatButton;
    ImageView shareVideoButton;
    ImageView shareButton;
    private ImageView showMoreButton;

    public CallCSOverlayView(Context context) {
        super(context);
        setDragEnabled(true);
        create();
        addPrivateLayoutFlag();
    }

    @Override
    public void setData(Serializable data) {
        // No data needed for call overlay.
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        CallInfo call = CallEventManager.getInstance().getCurrentCall();
        if (call == null) {
            ReportManagerAPI.warn("CallCSOverlayView", "Call is null");
            super.destroy();
        } else {
            remoteUri = call.getPeer();
            inflateLayout(R.layout.call_cs_call_dialog);
            setUIComponents();
            CallComposerAPI.subscribeIncomingDataEvent(this);
            CapabilitiesManager.getInstance().queueRequest(remoteUri, this);
            CapabilitiesManager.getInstance().requestCapabilities(remoteUri, null);
        }
    }

    @Override
    public void onViewDestroyed() {
        AppPreferences.setCsCallBarOpen(true);
        CallComposerAPI.unsubscribeIncomingDataEvent(this);
        CapabilitiesManager.getInstance().updateCapabilities(remoteUri, this);
        super.onViewDestroyed();
    }

    @Override
    public void show() {
        y = AppPreferences.getCsCallBarPosition();
        super.show();

        if (!initialized) {
            showContentShareActions();
            showCallComposerArea();
            initialized = true;
        }

        if (!AppPreferences.isCsCallBarOpen()) {
            updateSize();
        }
    }

    private void addPrivateLayoutFlag() {
        try {
            int privateFlags = (Integer) layoutParams.getClass().getField("privateFlags").get(
                    layoutParams);
            privateFlags |= 0x00000040;
            layoutParams.getClass().getField("privateFlags").set(layoutParams, privateFlags);
        } catch (Exception e) { /* Do nothing */ }
    }

    /**
     * Set listeners for the UI components
     */
    private void setUIComponents() {
        ReportManagerAPI.debug("CallCSOverlayView", "setUIComponents");

        boolean isCallBarOpen = AppPreferences.isCsCallBarOpen();

        composerWrapper = (CardView) findView(R.id.ll_composer_wrapper);

        // Handle open chat
        openChatButton = (ImageView) findView(R.id.iv_cs_incoming_open_chat);
        openChatButton.setEnabled(false);
        if (CapabilityFlags.isCsOnCallChatEnabled()) {
            setOpenChatClickListener();
            if (!isCallBarOpen) {
                openChatButton.setVisibility(View.GONE);
            }
        } else {
            openChatButton.setVisibility(View.GONE);
        }

        // Handle short video share
        shareVideoButton = (ImageView) findView(R.id.iv_cs_incoming_share_video);
        shareVideoButton.setEnabled(false);
        if (CapabilityFlags.isCsVideoShareEnabled()) {
            setShareVideoClickListener();
            if (!isCallBarOpen) {
                shareVideoButton.setVisibility(View.GONE);
            }
        } else {
            shareVideoButton.setVisibility(View.GONE);
        }

        // Handle image share
        shareButton = (ImageView) findView(R.id.iv_cs_incoming_share);
        shareButton.setEnabled(false);
        if (CapabilityFlags.isCsImageShareEnabled()) {
            setShareClickListener();
            if (!isCallBarOpen) {
                shareButton.setVisibility(View.GONE);
            }
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Gesture detector used by the show more button touch listener
        GestureDetector gestureListener = new GestureDetector(getContext(), new GestureListener(this));

        // On touch listener for show more button
        showMoreButton = (ImageView) findView(R.id.iv_cs_show_more);
        showMoreButton.setSelected(isCallBarOpen);
        showMoreButton.setRotation(isCallBarOpen ? 45 : 0);
        showMoreButton.setOnTouchListener(new CsCallBarTouchListener(this, gestureListener));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showContentShareActions();
    }

    /**
     * Show call composer based on the data received.
     */
    final void showCallComposerArea() {
        ReportManagerAPI.debug("CallCSOverlayView", "showCallComposerArea");

        // Get call composer info
        CallComposerInfo ccInfo = CallsManager.getInstance().getCallComposerManager()
                .getCallComposerData(remoteUri);

        if (ccInfo != null && ccInfo.hasImportantContent()) {
            composerWrapper.setVisibility(View.VISIBLE);

            // Get composer data
            CallComposerData ccData = ccInfo.getComposerData();
            // Load contact image
            ContactPhotoView photoView = (ContactPhotoView) getView().findViewById(R.id.iv_avatar);

            AvatarGridBuilder2.showInView(new AvatarGridBuilder2.AvatarParams()
                    .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.calls_avatar_style))
                    .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.calls_avatar_style))
                    .setDefaultIcon(BaseActivity.getThemeAttributeResourceId(
                            R.attr.avatarDefaultPlaceholderCalls))
                    .addUri(remoteUri), photoView);
            // Load contact number/name
            CharSequence contactName = ContactDisplayNames.buildDisplayName(
                    new ContactDisplayNames.DisplayRequest().setUri(remoteUri));
            TextView contactNameText = (TextView) getView().findViewById(R.id.tv_contact_name);
            contactNameText.setText(contactName);
            // Set if call is important
            View urgentText = findView(R.id.tv_urgent);
            if (ccData.getImportance() == CallComposerData.CallImportance.IMPORTANT) {
                urgentText.setVisibility(View.VISIBLE);
            } else {
                urgentText.setVisibility(View.GONE);
            }
            // Set subject
            TextView subjectText = (TextView) findView(R.id.tv_subject);
            if (ccData.hasSubject()) {
                subjectText.setText(ccData.getSubject());
                subjectText.setVisibility(View.VISIBLE);
            } else {
                subjectText.setVisibility(View.GONE);
            }

            // Set photo if available
            ImageView photoImageView = (ImageView) findView(R.id.iv_photo);
            if (ccData.hasBackgroundFileId()) {
                ComposerUtils.handleBackgroundUrl(ccInfo.getFileTransfer(),
                        new ComposerImageCallback(this, photoImageView));
                photoImageView.setVisibility(View.VISIBLE);
            } else {
                photoImageView.setVisibility(View.GONE);
            }

            // Set location if available
            View locationWrapper = findView(R.id.iv_location_wrapper);
            TextView locationInfoText = (TextView) findView(R.id.tv_location_info);
            ImageView locationImageView = (ImageView) findView(R.id.iv_location);
            if (ccData.hasLocation()) {
                // Set wrapper and image visible
                locationWrapper.setVisibility(View.VISIBLE);
                locationImageView.setVisibility(View.VISIBLE);
                // Get geo location
                GeoURI geoLocation = ccData.getLocation();
                // Convert to location
                Location location = new Location("");
                location.setLatitude(geoLocation.getLatitude());
                location.setLongitude(geoLocation.getLongitude());
                // Resolve location
                new LocationController().reverseGeocode(getContext(), location,
                        new TextViewUpdater(this, locationInfoText));
                // Reset
                locationImageView.setImageResource(0);
                // Set geo location image
                GeoImageRunnable imgRunnable = new GeoImageRunnable(this, locationImageView, geoLocation);
                locationImageView.post(imgRunnable);

            } else {
                locationWrapper.setVisibility(View.GONE);
                locationInfoText.setVisibility(View.GONE);
                locationImageView.setVisibility(View.GONE);
            }
        } else {
            composerWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Update the visibility and animation of the open chat, short video and share actions.
     */
    final void showContentShareActions() {
        ReportManagerAPI.debug("CallCSOverlayView", "showContentShareActions");

        boolean isCallBarOpen = AppPreferences.isCsCallBarOpen();
        boolean isChatEnabled = CapabilityFlags.isCsOnCallChatEnabled();
        boolean isVideoShareEnabled = CapabilityFlags.isCsVideoShareEnabled();
        boolean isImageShareEnabled = CapabilityFlags.isCsImageShareEnabled();

        CallComposerInfo ccInfo = CallsManager.getInstance().getCallComposerManager()
                .getCallComposerData(remoteUri);
        boolean showComposerArea = ccInfo != null && ccInfo.hasImportantContent();

        if (isCallBarOpen) {
            Animation onScreenAnimation1 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.enter_from_left_first);
            Animation onScreenAnimation2 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.enter_from_left_second);
            Animation onScreenAnimation3 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.enter_from_right_third);

            if (isChatEnabled) {
                openChatButton.startAnimation(onScreenAnimation1);
                openChatButton.setVisibility(View.VISIBLE);
            }

            if (isVideoShareEnabled) {
                shareVideoButton.startAnimation(isChatEnabled ? onScreenAnimation2
                        : onScreenAnimation1);
                shareVideoButton.setVisibility(View.VISIBLE);
            }

            if (isImageShareEnabled) {
                Animation animation;
                if (isChatEnabled && isVideoShareEnabled) {
                    animation = onScreenAnimation3;
                } else if (isChatEnabled || isVideoShareEnabled) {
                    animation = onScreenAnimation2;
                } else {
                    animation = onScreenAnimation1;
                }
                shareButton.startAnimation(animation);
                shareButton.setVisibility(View.VISIBLE);
            }

            if (showComposerArea) {
                Animation onScreenAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.scale_from_right);
                composerWrapper.startAnimation(onScreenAnimation);
                composerWrapper.setVisibility(View.VISIBLE);
            }

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            measuredHeight = showMoreButton.getHeight();
            if (showComposerArea) {
                measuredHeight += composerWrapper.getHeight();
            }
            ReportManagerAPI.debug("CallCSOverlayView", "showContentShareActions | mWidthMeasured: " +
                    measuredWidth + " | mWidthMeasured: " + measuredHeight);
            adjustHeightToScreen(measuredHeight);

            updateLayout();
        } else {
            Animation offScreenAnimation1 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.exit_to_left_first);
            Animation offScreenAnimation2 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.exit_to_left_second);
            Animation offScreenAnimation3 = AnimationUtils.loadAnimation(getContext(),
                    R.anim.exit_to_left_third);

            offScreenAnimation1.setAnimationListener(new VisibilityAnimationListener(this,
                    isChatEnabled, isVideoShareEnabled, isImageShareEnabled, showComposerArea));

            if (isChatEnabled) {
                openChatButton.startAnimation(offScreenAnimation1);
            }

            if (isVideoShareEnabled) {
                shareVideoButton.startAnimation(isChatEnabled ? offScreenAnimation2
                        : offScreenAnimation1);
            }

            if (isImageShareEnabled) {
                Animation animation;
                if (isChatEnabled && isVideoShareEnabled) {
                    animation = offScreenAnimation3;
                } else if (isChatEnabled || isVideoShareEnabled) {
                    animation = offScreenAnimation2;
                } else {
                    animation = offScreenAnimation1;
                }
                shareButton.startAnimation(animation);
            }

            if (showComposerArea) {
                Animation onScreenAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.scale_to_right);
                composerWrapper.startAnimation(onScreenAnimation);
            }
        }
    }

    /**
     * Shrinks the call bar to the width of the show more button and the height of its parent.
     */
    final void updateSize() {
        layoutParams.width = showMoreButton.getWidth();
        layoutParams.height = ((View) showMoreButton.getParent()).getHeight();
        measuredHeight = ((View) showMoreButton.getParent()).getHeight();
        updateLayout();
    }

    /**
     * Set open in chat button click listener
     */
    private void setOpenChatClickListener() {
        if (openChatButton != null) {
            openChatButton.setOnClickListener(new ViewActionClickListener(this));
        }
    }

    /**
     * Set share short video button click listener
     */
    private void setShareVideoClickListener() {
        if (shareVideoButton != null) {
            shareVideoButton.setOnClickListener(new StartVideoShareClickListener(this));
        }
    }

    /**
     * Set share button click listener
     */
    private void setShareClickListener() {
        if (shareButton != null) {
            shareButton.setOnClickListener(new StartImageShareClickListener(this));
        }
    }

    /**
     * Check if remote uri has chat capability.
     */
    final boolean hasChatCapability() {
        List<URI> uriList = AppUtils.toArrayList(new URI[]{remoteUri});
        List<URI> chatFilteredUris = CapabilityFilters.filterWithVideoCheck(uriList);
        return (chatFilteredUris != null && !chatFilteredUris.isEmpty());
    }

    /**
     * Check if remote uri has short video sharing capability.
     */
    final boolean hasShareVideoCapability() {
        List<URI> uriList = AppUtils.toArrayList(new URI[]{remoteUri});
        List<URI> chatFilteredUris = CapabilityFilters.filterByIsCapabilityAlt(uriList);
        return (chatFilteredUris != null && !chatFilteredUris.isEmpty());
    }

    /**
     * Check if remote uri has image sharing capability.
     */
    final boolean hasShareCapability() {
        List<URI> uriList = AppUtils.toArrayList(new URI[]{remoteUri});
        List<URI> chatFilteredUris = CapabilityFilters.filterByHelperCapabilityAlt(uriList);
        return (chatFilteredUris != null && !chatFilteredUris.isEmpty());
    }

    /**
     * Checks if height is overflowing bottom boundary. If so, limits y axis.
     */
    private void adjustHeightToScreen(int totalHeight) {
        Point screenSize = AppUtils.getScreenSize(getContext());
        if (y + totalHeight <= screenSize.y) {
            return;
        }
        // Need to adjust position to fit in bottom boundary
        y = screenSize.y - totalHeight;
        updatePosition();
    }
    
    @Override
    public void setPosition(int x, int y) {
        super.setPosition(this.x, y); // call bar does not move horizontally
    }

    @Override
    public void onTouchUp() {
        AppPreferences.setCsCallBarPosition(getY());
    }

    @Override
    public void onIncomingData(CallComposerData callComposerData, FileTransferInfo fileTransferInfo) {
        getView().post(new PostLoadTask(this));
    }

    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        final boolean isChatEnabled = CapabilityFlags.isCsOnCallChatEnabled();
        final boolean isVideoShareEnabled = CapabilityFlags.isCsVideoShareEnabled();
        final boolean isImageShareEnabled = CapabilityFlags.isCsImageShareEnabled();

        new Handler(Looper.getMainLooper()).post(
                new EnableButtonsRunnable(this, isChatEnabled, isVideoShareEnabled,
                        isImageShareEnabled));
    }
}
