package com.calmetra.wmc.capabilities;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.storage.StorageListener;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.ProgressStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CapabilitiesListListener;
import obfuscated.CapabilitiesObserver;
import obfuscated.PrimaryContentCallback;
import obfuscated.SecondaryContentCallback;

/**
 * Controller to manage peer's capabilities. The controller registers to the capabilities
 * manager just for a given set of peers.
 */
public class CapabilitiesController implements ServiceManagerAPI.StateChangedEventCallback,
        SessionAPI.EventRegistrationCallback, StorageListener, SecondaryContentCallback,
        PrimaryContentCallback, CapabilitiesListListener, CapabilitiesObserver {

    /**
     * Capabilities listener implemented by external components
     */
    private CapabilitiesListener listener = null;

    /**
     * Flag to indicate that we have a pending polling
     */
    private boolean pendingPolling = false;

    /**
     * Flag to indicate that we have a pending FCD polling
     */
    private boolean pendingFcdPolling = false;

    /**
     * Peers list containing contacts to monitor capabilities.
     */
    private List<URI> peers = new CopyOnWriteArrayList<>();

    /**
     * Behavior of each action when the onResume() method is called.
     */
    public enum ResumeAction {
        /**
         * Subscribe capabilities changes and request a capabilities refresh.
         */
        RESUME_ACTION_DEFAULT,
        /**
         * Subscribe capabilities changes and request a forced capabilities refresh.
         */
        RESUME_ACTION_FORCE,
        /**
         * Subscribe capabilities changes.
         */
        RESUME_ACTION_SUBSCRIBE_ONLY
    }

    /**
     * Creates a new capabilities controller.
     */
    public CapabilitiesController() {
        // With no listener, resume stores the peers but registers nothing, and start returns false
        // at once.
        listener = null;
    }

    /**
     * Creates a new capabilities controller.
     *
     * @param listener Object of type {@link com.calmetra.wmc.capabilities.CapabilitiesListener}
     *                 that will receive all the notifications for capabilities events.
     */
    public CapabilitiesController(CapabilitiesListener listener) {
        this.listener = listener;
    }

    /**
     * Resume.
     *
     * @param peer Peer to resume.
     */
    public void resume(final URI peer) {
        resume(peer, ResumeAction.RESUME_ACTION_DEFAULT);
    }

    /**
     * Resume.
     *
     * @param peer   Peer to resume.
     * @param action Behavior of each action when the onResume() method is called.
     */
    public void resume(final URI peer, final ResumeAction action) {
        // A null peer, or one with an empty username, is only logged. Nothing is resumed and the
        // current peer list is left unchanged.
        if (peer == null || TextUtils.isEmpty(peer.getUsername())) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CapabilitiesController", "onResume | invalid contact=" + peer);
        } else {
            final List<URI> peers = new CopyOnWriteArrayList<>();
            peers.add(peer);
            resume(peers, action);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CapabilitiesController", "onResume | valid uri=" + peer);
        }
    }

    /**
     * Resume.
     *
     * @param peers Peers to resume.
     */
    public void resume(final List<URI> peers) {
        resume(peers, ResumeAction.RESUME_ACTION_DEFAULT);
    }

    /**
     * Resume.
     *
     * @param peers  Peers to resume.
     * @param action Behavior of each action when the onResume() method is called.
     */
    public synchronized void resume(List<URI> peers, final ResumeAction action) {
        // Replaces rather than merges the monitored peers. A copy of the given list becomes the
        // new set, so later changes to the caller's list have no effect. Null entries are kept but
        // skipped below.
        this.peers = new CopyOnWriteArrayList<>(peers);

        if (listener != null) {
            for (final URI peer : this.peers) {
                if (peer != null) {
                    // Every peer is queued against this controller. Only DEFAULT and FORCE also
                    // request a refresh, and only FORCE passes true.
                    CapabilitiesManager.getInstance().queueRequest(peer, this);

                    if (action != ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY) {
                        CapabilitiesManager.getInstance().refreshCapabilities(peer, (action == ResumeAction.RESUME_ACTION_FORCE));
                    }
                }
            }
            SessionAPI.subscribeRegistrationEvent(this);
            StorageManager.getInstance().addListener(this);
        }
    }

    /**
     * Start monitoring capabilities
     *
     * @return <code>true</code> if the manager has a pending request for this controller
     * <code>false</code> otherwise
     */
    public boolean start() {
        // Every callback below forwards to the listener, so without one nothing is subscribed.
        if (listener == null) {
            return false;
        }

        ServiceManagerAPI.subscribeStateChangedEvent(this);
        CapabilitiesManager.getInstance().addCapabilityObserver(this);
        CapabilitiesManager.getInstance().addCapabilityCallback(this);
        //control service availability
        SessionAPI.subscribeRegistrationEvent(this);
        StorageManager.getInstance().addListener(this);

        // Tells the caller whether the manager still holds a queued request for this controller.
        return CapabilitiesManager.getInstance().hasPendingRequest(this);
    }

    /**
     * Stop monitoring capabilities.
     */
    public void stop() {
        StorageManager.getInstance().removeListener(this);
        ServiceManagerAPI.unsubscribeStateChangedEvent(this);
        CapabilitiesManager.getInstance().addCapabilityListener(this);

        // The log message treats a NullPointerException here as the registration having already
        // been removed. Catching it lets stop run more than once.
        try {
            SessionAPI.unsubscribeRegistrationEvent(this);
        } catch (NullPointerException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "CapabilitiesController", "RegistrationEvent already unregistred");
        }

        // Observer and callback added in start are removed whatever the peers, then the list is
        // cleared.
        CapabilitiesManager.getInstance().removeCapabilityObserver(this);
        CapabilitiesManager.getInstance().removeCapabilityCallback(this);
        peers.clear();
    }

    /**
     * Get contacts monitored by this CapabilitiesController.
     *
     * @return Peers
     */
    public List<URI> getPeers() {
        // Returns the live copy-on-write list, not a copy. Callers can iterate it while peers
        // change, but writing to it changes what this controller monitors.
        return peers;
    }

    /**
     * Remove a peer from the peers to monitor capabilities.
     *
     * @param peer Peer to remove.
     * @return <code>true</code> if peer has been removed <code>false</code> otherwise.
     */
    public boolean removePeer(final URI peer) {
        ReportManagerAPI.debug("CapabilitiesController", "removePeer. uri=" + peer);
        // Presence is decided by username only. Removing the last peer stops the whole controller
        // instead of leaving it with an empty list.
        if (containsPeer(peers, peer)) {
            if (peers.size() == 1) {
                //last contact to be removed....stop controller
                stop();
            } else {
                peers.remove(peer);
            }
            return true;
        }

        return false;
    }

    /**
     * Add a new peer to monitor capabilities.
     *
     * @param peer   Peer to add.
     * @param action Behavior of each action when the onResume() method is called.
     * @return <code>true</code> if peer has been added <code>false</code> otherwise.
     */
    public boolean addPeer(final URI peer, final ResumeAction action) {
        ReportManagerAPI.debug("CapabilitiesController", "addPeer. uri=" + peer + "; is action=" + action);
        // Duplicates are detected by username. An already monitored peer returns false and is not
        // refreshed again.
        if (containsPeer(peers, peer)) {
            return false;
        }

        // The first peer goes through resume so that its registrations happen. Later peers are
        // only queued and refreshed.
        if (peers.size() == 0) {
            final List<URI> peers = new ArrayList<>();
            peers.add(peer);
            resume(peers, action);
        } else {
            peers.add(peer);
            if (peer == null) {
                return false;
            }

            CapabilitiesManager.getInstance().queueRequest(peer, this);

            if (action != ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY) {
                CapabilitiesManager.getInstance().refreshCapabilities(peer, (action == ResumeAction.RESUME_ACTION_FORCE));
            }
        }
        return true;
    }

    private boolean containsPeer(Collection<URI> peers, URI contact) {
        // contact and every listed peer must be non-null, and contact's username must be non-null,
        // or this throws NullPointerException.
        final String username = contact.getUsername();

        for (URI peer : peers) {
            if (username.equals(peer.getUsername())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get peers which support a given service
     *
     * @param serviceFeature from which peers are filtered
     * @return contacts list
     */
    public List<URI> getPeersFor(ServiceFeature serviceFeature) {
        // Features without a case below, such as JOYN_OFFLINE or CALL, return null rather than an
        // empty list. SMS returns the live peer list itself.
        List<URI> contacts = null;

        switch (serviceFeature) {
            case IM:
                contacts = CapabilityFilters.filterByControlFlags(this.peers);
                break;

            case SMS:
                contacts = getPeers();
                break;

            case IP_VOICE_CALL:
                contacts = CapabilityFilters.filterByVideoOrAudio(this.peers);
                break;

            case IP_VOICE_CALL_BREAKOUT:
                contacts = CapabilityFilters.filterByAudioOnly(this.peers);
                break;

            case IP_VIDEO_CALL:
                contacts = CapabilityFilters.filterByGroupCapability(this.peers);
                break;

            case IP_VIDEO_CALL_BREAKOUT:
                contacts = CapabilityFilters.filterByGroupGate(this.peers);
                break;

            case IMAGE_SHARE:
                contacts = CapabilityFilters.filterByHelperCapability(this.peers);
                break;

            case SHARE:
                contacts = CapabilityFilters.filterByFirstMatch(this.peers);
                break;

            case VIDEO_SHARE:
                contacts = CapabilityFilters.filterByIsCapability(this.peers);
                break;

            case FILE_TRANSFER:
                contacts = CapabilityFilters.filterByStorageCapability(this.peers);
                break;

            case GEOLOCATION_PUSH:
                contacts = CapabilityFilters.filterByRichCapability(this.peers);
                break;

            default:
                break;
        }

        return contacts;
    }

    /**
     * Reports the polling progress of the Capabilities Manager to the listener, or defers it
     * until the service is enabled.
     */
    public void pollCapabilities() {
        //control service availability
        if (!ControlManager.getInstance().isEnabled()) {
            // The request is remembered and replayed from onStateChanged once the service reports
            // STATE_ENABLED.
            pendingPolling = true;
            return;
        }
        final ProgressStatus progress = CapabilitiesManager.getInstance().getStatus();
        listener.onCapabilitiesPollingProgress(progress.getTotal(), progress.getRemaining());
    }

    /**
     * Reports the FCD polling progress of the Capabilities Manager to the listener, or defers it
     * until the service is enabled.
     */
    public void pollFcdCapabilities() {
        //control service availability
        if (!ControlManager.getInstance().isEnabled()) {
            pendingFcdPolling = true;
            return;
        }

        // FCD progress comes from getPendingStatus, while normal polling progress comes from
        // getStatus.
        final ProgressStatus progress = CapabilitiesManager.getInstance().getPendingStatus();
        listener.onCapabilitiesFCDPollingProgress(progress.getTotal(), progress.getRemaining());
    }

    /**
     * Notification called when polling is updated.
     *
     * @param progressStatus Progress information of the polling
     */
    @Override
    public void onContentAdded(ProgressStatus progressStatus) {
        // This callback carries normal polling progress to the listener.
        listener.onCapabilitiesPollingProgress(progressStatus.getTotal(), progressStatus.getRemaining());
    }

    /**
     * Notification called when FCD polling is in progress.
     *
     * @param progressStatus Progress information of the FCD polling
     */
    @Override
    public void onContentDeleted(ProgressStatus progressStatus) {
        // This callback carries FCD polling progress to the listener.
        listener.onCapabilitiesFCDPollingProgress(progressStatus.getTotal(), progressStatus.getRemaining());
    }

    /**
     * Notification called by Capabilities Manager when new capabilities for a given contact are received.
     *
     * @param capabilities New capabilities
     * @see com.calmetra.wmc.capabilities.CapabilitiesManager
     */
    @Override
    public void onCapabilitiesUpdated(Capabilities capabilities) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CapabilitiesController", "onCapabilitiesUpdate. capabilities=" + capabilities);
        listener.refreshedCapabilities(capabilities);
    }

    /**
     * Notification called by Capabilities Manager when new capabilities (list) are received.
     *
     * @param capabilities New capabilities list
     * @see com.calmetra.wmc.capabilities.CapabilitiesManager
     */
    @Override
    public void onCapabilitiesListUpdated(List<Capabilities> capabilities) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CapabilitiesController", "onCapabilitiesListUpdate capabilities size=" + capabilities.size());
        // Converts the list to an array for the varargs callback. An empty list arrives as an
        // empty array, just like the bare refresh calls elsewhere.
        listener.refreshedCapabilities(capabilities.toArray(new Capabilities[capabilities.size()]));
    }

    @Override
    public void onEventRegistration(Session.SessionState state, Session.SessionRegistrationError error,
            int reason_cause) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CapabilitiesController", "onEventRegistration state=" + state + ";error=" + error + ";reason_cause=" + reason_cause);
        // The listener is told to refresh on every registration change, before the state is
        // checked. Only a successful registration also polls.
        listener.refreshedCapabilities();

        //update capabilities list
        if (state == Session.SessionState.REG_STATE_REGISTERED) {
            pollCapabilities();
        }
    }

    @Override
    public void onStateChanged(ServiceManagerData.State state, int reason_cause) {
        // Each flag is cleared before polling. If the service is disabled again inside the poll,
        // the flag is set anew rather than lost.
        if (pendingPolling && state == ServiceManagerData.State.STATE_ENABLED) {
            pendingPolling = false;
            pollCapabilities();
        }

        if (pendingFcdPolling && state == ServiceManagerData.State.STATE_ENABLED) {
            pendingFcdPolling = false;
            pollFcdCapabilities();
        }
    }

    @Override
    public void onStorageUnmounted() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "dev", "onActionMediaUnmounted. storage state updated");
        // Storage changes only ask the listener to refresh; no capabilities are passed.
        listener.refreshedCapabilities();
    }

    @Override
    public void onStorageMounted() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "dev", "onActionMediaMounted. storage state updated");
        listener.refreshedCapabilities();
    }
}
