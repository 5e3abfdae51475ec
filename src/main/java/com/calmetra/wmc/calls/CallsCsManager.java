package com.calmetra.wmc.calls;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.ui.CallCSOverlayService;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.contentshare.ContentShareNotifier;
import com.calmetra.wmc.overlayengine.OverlayService;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obfuscated.CallInfo;
import obfuscated.CallsCsManagerApi;
import obfuscated.ShareAction;
import obfuscated.ImageShareItem;
import obfuscated.VideoShareItem;

/**
 * This class is the responsible manager for the control of the CS Overlay service
 */
public class CallsCsManager implements CallAPI.CallStateEventCallback, SessionAPI.EventRegistrationCallback, ContentShareManager.Listener, CallsCsManagerApi
{
    /* Current CS call */
    private CallInfo currentCall;

    /* Call state listeners */
    private List<CallEventManager.CallEventListener> callStateListeners;

    /* Flag to know whether the overlay is being shown or not */
    private boolean overlayShown;

    /* Single worker that handles CS call state events one at a time, in arrival order */
    private final ExecutorService callEventExecutor = Executors.newSingleThreadExecutor();

    /**
     * Constructor.
     * It's responsible by subscribing cs call events and registration events.
     */
    public CallsCsManager()
    {
        // A copy-on-write list lets the notification loop iterate while listeners are added or
        // removed from other threads, since call events are handled on worker threads.
        this.callStateListeners = new CopyOnWriteArrayList<>();
        // Call state and registration callbacks can arrive as soon as these subscriptions exist.
        subscribeEvents();
    }

    /**
     * This method allows to add a new listener to call CS state changed events
     *
     * @param listener Listener to be registered.
     */
    @Override
    public void addCallStateListener(CallEventManager.CallEventListener listener)
    {
        ReportManagerAPI.debug("CallsCSManager", "subscribeCallCSStateChangedEvent | cb=" + listener);

        // Null listeners are ignored and a listener is stored at most once, so it is notified once
        // per state change.
        if (null != listener && !callStateListeners.contains(listener))
        {
            callStateListeners.add(listener);
        }
    }

    /**
     * It removes a callback from the cs state change events
     *
     * @param listener Listener to be removed.
     */
    @Override
    public void removeCallStateListener(CallEventManager.CallEventListener listener)
    {
        ReportManagerAPI.debug("CallsCSManager", "unSubscribeCallCSStateChangedEvent | cb=" + listener);

        // Removing a null or unregistered listener does nothing.
        if (null != listener && callStateListeners.contains(listener))
        {
            callStateListeners.remove(listener);
        }
    }

    /**
     * This method shows the Overlay Service
     */
    @Override
    public void showOverlay()
    {
        // Goes through the same capability gate as call events, so nothing is shown when no
        // in-call feature is enabled. Listeners are notified as well.
        onCsCallStateChanged(CallCSOverlayService.OverlayState.SHOW);
    }

    /**
     * This methods hides the Overlay Service
     */
    @Override
    public void hideOverlay()
    {
        onCsCallStateChanged(CallCSOverlayService.OverlayState.HIDE);
    }

    /**
     * This method gets the current call info
     *
     * @return {@link CallInfo}
     */
    @Override
    public synchronized CallInfo getCurrentCall()
    {
        return currentCall;
    }

    /**
     * This method checks if there is a CS call established
     *
     * @return true if there is an active CS call, false otherwise
     */
    @Override
    public synchronized boolean isCsCallActive()
    {
        return isCallActiveOnTech(Call.Tech.TECH_CS);
    }

    /**
     * Checks if a call is active for the given technology.
     *
     * @param tech Technology to check
     * @return true if there is a call ongoing for the given technology false otherwise.
     */
    private synchronized boolean isCallActiveOnTech(Call.Tech tech)
    {
        boolean isCsCallActive = false;
        // Only a call on the requested technology counts. Ringing, calling, connecting and
        // connected are active; every other state, and a null current call, give false.
        if (null != currentCall && currentCall.getTech() == tech)
        {
            switch (currentCall.getState())
            {
                case STATE_RINGING:
                case STATE_CALLING:
                case STATE_CONNECTED:
                case STATE_CONNECTING:
                    isCsCallActive = true;
                    break;
            }
        }
        return isCsCallActive;
    }

    /**
     * It subscribes the call state events and the registration events
     */
    private void subscribeEvents()
    {
        CallAPI.subscribeCallStateEvent(this);
        SessionAPI.subscribeRegistrationEvent(this);
    }

    /**
     * Method used to display the CS overlay service
     *
     * @param state CS overlay state. This parameter should be {@link CallCSOverlayService.OverlayState#HIDE}
     *              if the overlay service should be hidden, {@link CallCSOverlayService.OverlayState#SHOW}
     *              if the overlay service should be displayed and {@link CallCSOverlayService.OverlayState#DESTROY}
     *              if the overlay service should be destroyed.
     */
    private void onCsCallStateChanged(final CallCSOverlayService.OverlayState state)
    {
        final boolean isChatOnCSCallAvailable = CapabilityFlags.isCsOnCallChatEnabled();
        final boolean isImageShareOnCSCallAvailable = CapabilityFlags.isCsImageShareEnabled();
        final boolean isVideoShareOnCSCallAvailable = CapabilityFlags.isCsVideoShareEnabled();
        ReportManagerAPI.debug("CallsCSManager", "onCsCallStateChanged." + " isChatOnCSCallAvailable=" + isChatOnCSCallAvailable + "; isImageShareOnCSCallAvailable=" + isImageShareOnCSCallAvailable + "; isVideoShareOnCSCallAvailable=" + isVideoShareOnCSCallAvailable);

        // Returning here also skips the listener loop, so listeners hear nothing while all three
        // features are off.
        if (!isChatOnCSCallAvailable && !isImageShareOnCSCallAvailable && !isVideoShareOnCSCallAvailable)
        {
            // Aborting; we got a state change but no capability to perform any actions during the on-going call.
            return;
        }
        switch (state)
        {
            case SHOW:
                // A second SHOW while the overlay is up is ignored, so the overlay is not
                // recreated for the same call.
                if (!overlayShown)
                {
                    showCsOverlay();
                }
                break;
            case HIDE:
                hideCsOverlay();
                break;
            case DESTROY:
                destroyCsOverlay();
                break;
        }

        // let the listeners know the state has changed
        for (CallEventManager.CallEventListener listener : callStateListeners)
        {
            // Listeners receive the current call as it is now. On teardown it is still set,
            // because it is cleared only after this returns.
            listener.onCallStateUpdate(currentCall);
        }
    }

    /**
     * Creates and shows the overlay for the current peer. The value 2 is passed to every create,
     * show, hide and destroy call in this class, and those calls must keep the same value.
     */
    private void showCsOverlay()
    {
        // Check if we have permission to draw over other apps
        if (!PermissionUtils.canDrawOverlays(WmcApplication.getContext()))
        {
            // Permission is requested on the main looper and overlayShown stays false, so the next
            // SHOW tries again.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new OverlayPermissionRunnable(this));
            return;
        }
        // Without a call there is no peer to display, so nothing is created.
        if (currentCall == null)
        {
            return;
        }

        OverlayService.createOverlay(WmcApplication.getContext(), CallCSOverlayService.class, 2, currentCall.getPeer());
        OverlayService.showOverlay(WmcApplication.getContext(), CallCSOverlayService.class, 2);
        // Set only once the overlay was created and shown; hide and destroy clear it.
        overlayShown = true;
    }

    private void hideCsOverlay()
    {
        OverlayService.hideOverlay(WmcApplication.getContext(), CallCSOverlayService.class, 2);
        overlayShown = false;
    }

    private void destroyCsOverlay()
    {
        OverlayService.destroyOverlay(WmcApplication.getContext(), CallCSOverlayService.class, 2);
        overlayShown = false;
    }

    /**
     * Checks if the call received has a CS technology.
     *
     * @param call Call to be checked
     * @return true if the call is a CS call, false otherwise.
     */
    private boolean isCsTechCall(Call call)
    {
        switch (call.getTech())
        {
            case TECH_CS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Method responsible for processing CS call state event
     *
     * @param call Call that changed its states
     */
    void onCsCallStateEvent(Call call)
    {
        ReportManagerAPI.debug("CallsCSManager", "onCSCallStateEvent | call=" + ToStringHelper.toCallString(call));
        // Update the current call instance with the latest information
        updateCurrentCall(call);

        switch (call.getState())
        {
            // Incoming calls get the overlay while still ringing; outgoing calls get it only once
            // connected.
            case STATE_RINGING:
                //show overlay service in case of an incoming call
                if (call.getIncoming())
                {
                    onCsCallStateChanged(CallCSOverlayService.OverlayState.SHOW);
                }
                break;
            // When connected, content sharing from the peer is subscribed if any in-call feature
            // is enabled, and this manager receives the results.
            case STATE_CONNECTED:
                //show overlay in case of an outgoing call
                if (!call.getIncoming())
                {
                    onCsCallStateChanged(CallCSOverlayService.OverlayState.SHOW);
                }
                //check if current CS call supports some kind of media - image, video or onCall Chat
                if (CapabilityFlags.isCsImageShareEnabled() || CapabilityFlags.isCsVideoShareEnabled() || CapabilityFlags.isCsOnCallChatEnabled())
                {
                    //subscribe ContentShareManager in order to have received content on CS calls
                    ContentShareManager.getInstance().addListener(call.getPeer(), this);
                }
                break;
            case STATE_DISCONNECTED:
            case STATE_NULL:
            case STATE_UNKNOWN:
                // Teardown order matters: the overlay is destroyed and listeners are notified
                // while the call is still set. Then the peer state is cleaned up, and the call is
                // cleared last so the next event starts a fresh CallInfo.
                onCsCallStateChanged(CallCSOverlayService.OverlayState.DESTROY);
                CapabilitiesManager.getInstance().refreshCapabilities(call.getPeer());
                ContentShareNotifier.cancelShareNotification(call.getPeer());
                //unsubscribe ContentShareManager
                ContentShareManager.getInstance().removeListener(this);
                //update current call instance
                currentCall = null;
                break;
            default:
                break;
        }
    }

    /**
     * Updates/creates the current call instance with the most recent information.
     *
     * @param call Call that may be we need to update
     */
    private void updateCurrentCall(Call call)
    {
        if (currentCall == null)
        {
            // A new CallInfo is seeded with the event's timestamp. Later events update it but keep
            // the call type already recorded.
            currentCall = new CallInfo(call, call.getTimestamp());
        }
        else
        {
            currentCall.updateCall(call, currentCall.getCallType());
        }
    }

    /**
     * Call state change event. Parse the call and verify if it is a cs call to process it
     *
     * @param call Call that changed its state
     */
    @Override
    public void onCallStateEvent(Call call)
    {
        ReportManagerAPI.debug("CallsCSManager", "onCallStateEvent. call=" + ToStringHelper.toCallString(call));
        // Only CS calls that are not USSD are handled; all other calls are ignored here.
        if (isCsTechCall(call) && !isUssdCall(call))
        {
            // process the CS call state on a separate thread
            final Call finalCall = call;
            // Events are handled one at a time, in arrival order, on a single worker thread off the callback thread.
            callEventExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    onCsCallStateEvent(finalCall);
                }
            });
        }
    }

    /**
     * Checks if the call received is an USSD call
     *
     * @param call Call to be checked
     * @return true if the call is an USSD call, false otherwise
     */
    private boolean isUssdCall(Call call)
    {
        // A null call gives false. The peer username is checked with the argument false.
        return call != null && PhoneNumberUtils.isUSSD(call.getPeer().getUsername(false));
    }

    /**
     * Content type received, we can filter what should be shown according to the state
     *
     * @param contentShareItem ShareAction with the new state
     */
    @Override
    public void onFilterResult(ShareAction<?> contentShareItem)
    {
        // Only two cases start an activity, and only while the overlay is shown: a ringing video
        // share opens the ongoing call screen, and an image transfer pending acceptance opens the
        // call screen. Other states are ignored, and other types are logged.
        switch (contentShareItem.getShareType())
        {
            case VIDEO_SHARE:
                VideoShareItem videoShareItem = (VideoShareItem) contentShareItem;
                switch (videoShareItem.getVideoShare().getState())
                {
                    case STATE_RINGING:
                        // An incoming VideoShare while the overlay is shown opens the ongoing call screen
                        if (overlayShown)
                        {
                            Intent intent = IntentCreator.CallIntents.createOngoingCallForUriIntent(COMLib.getContext(), getCurrentCall().getPeer());
                            COMLib.getContext().startActivity(intent);
                        }
                        break;
                }
                break;
            case IMAGE_SHARE:
                ImageShareItem imageShareItem = (ImageShareItem) contentShareItem;
                switch (imageShareItem.getFileTransferInfo().getState())
                {
                    case FT_STATE_PENDING_ACCEPT:
                        // An image share pending accept while the overlay is shown opens the call screen
                        if (overlayShown)
                        {
                            Intent intent = IntentCreator.CallIntents.createCallScreenIntent(COMLib.getContext(), getCurrentCall().getPeer());
                            COMLib.getContext().startActivity(intent);
                        }
                        break;
                }
                break;
            default:
                ReportManagerAPI.warn("CallsCSManager", "Unexpected type: " + contentShareItem.getShareType());
                break;
        }
    }

    /**
     * Content receiving status. Ignored by this manager.
     */
    @Override
    public void onStatus(ImageShareItem imageShareItem)
    {
    }

    /**
     * Registration state change event. Shows the overlay when registered, destroys it otherwise.
     */
    @Override
    public void onEventRegistration(Session.SessionState state, Session.SessionRegistrationError error, int code)
    {
        // Without a call, registration changes are ignored. Registered shows the overlay and any
        // other state destroys it. Because destroy clears overlayShown, a later registration shows
        // the overlay again.
        if (currentCall != null)
        {
            switch (state)
            {
                case REG_STATE_REGISTERED:
                    onCsCallStateChanged(CallCSOverlayService.OverlayState.SHOW);
                    break;
                default:
                    onCsCallStateChanged(CallCSOverlayService.OverlayState.DESTROY);
                    break;
            }
        }
    }
}
