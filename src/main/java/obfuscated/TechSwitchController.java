package obfuscated;

import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.chats.GroupChatInfoCache;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.config.ConfigurationCache.ConfigurationListener;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.BitMaskUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Controls whether the Tech can be switched or not, and which technologies are available
 */
public class TechSwitchController implements ChatAPI.EventMessageAddedCallback,
        GroupChatAPI.EventGroupChatUpdatedCallback, SessionAPI.EventRegistrationCallback,
        ConfigurationListener, CapabilitiesObserver {

    /**
     * Starts as TECH_NONE unless the two-argument constructor supplies a tech; afterwards only
     * applyTech changes it.
     */
    private ChatMessage.Tech tech = ChatMessage.Tech.TECH_NONE;

    /**
     * True only after an accepted change flagged as a user action (flag 1); any accepted automatic
     * change clears it again.
     */
    private boolean techLocked = false;

    /**
     * Holds every participant as given, valid or not; refreshTechs compares its size with
     * participantUris to detect invalid numbers.
     */
    private List<String> participantNumbers = new CopyOnWriteArrayList<>();

    private List<URI> participantUris = new CopyOnWriteArrayList<>();

    /**
     * Package-visible and copy-on-write because GroupChatTechCallback and onEventMessageAdded add
     * to it outside the synchronized refresh. It is rebuilt from empty on every refresh.
     */
    Set<ChatMessage.Tech> availableTechs = new CopyOnWriteArraySet<>();

    /**
     * The UI-thread runnables read this field when they run, not when they are posted.
     */
    TechSwitchListener view;

    public TechSwitchController(final TechSwitchListener view) {
        this.view = view;
    }

    /**
     * Creates an instance of this controller
     *
     * @param view listener
     * @param tech selected tech
     */
    public TechSwitchController(final TechSwitchListener view, final ChatMessage.Tech tech) {
        this.view = view;
        this.tech = tech;
    }

    /**
     * Re-subscribes the listeners and refreshes
     * the delivery technologies.
     */
    public void onResume() {
        ReportManagerAPI.debug("TechSwitchController", "resume");
        // Dropping every subscription first means a repeated resume, or a participant change since
        // the last one, starts from a fresh set of subscriptions.
        unsubscribe();
        subscribe();
        // Events were not received while paused, so the techs are recomputed now.
        refreshTechs();
    }

    /**
     * Unsubscribes the listeners.
     */
    public void onPause() {
        ReportManagerAPI.debug("TechSwitchController", "pause");
        unsubscribe();
    }

    /**
     * Subscribes all the required listeners.
     */
    private synchronized void subscribe() {

        // Subscriptions follow the participants set at this moment; changing participants later
        // takes effect only on the next onResume.
        if (!participantUris.isEmpty()) {
            // Only the first URI decides whether this is a group chat; a group chat gets group
            // updates instead of per-participant capability and message events.
            if (GroupChatUtils.isGroupChatURI(participantUris.get(0))) {
                GroupChatInfoCache.getInstance().subscribeUpdates(participantUris.get(0), this);
            } else {
                for (final URI participantUri : participantUris) {
                    CapabilitiesManager.getInstance().queueRequest(participantUri, this);
                    ChatAPI.subscribeFilteredEventMessageAdded(this, participantUri);
                }
            }
        }

        SessionAPI.subscribeRegistrationEvent(this);
        ConfigurationCache.INSTANCE.addListener(this);
    }

    /**
     * Unsubscribes all the listeners.
     */
    private void unsubscribe() {
        // Removes every kind of subscription, whichever ones subscribe actually made.
        CapabilitiesManager.getInstance().addCapabilityListener(this);
        GroupChatInfoCache.getInstance().unsubscribeUpdates(this);
        ChatAPI.unsubscribeFilteredEventMessageAdded(this);
        SessionAPI.unsubscribeRegistrationEvent(this);
        ConfigurationCache.INSTANCE.removeListener(this);
    }

    /**
     * Sets the conversation participants
     * @param participants conversation participants numbers
     */
    public synchronized void setParticipants(final List<String> participants) {
        ReportManagerAPI.debug("TechSwitchController", "setParticipants. participants=" + participants);
        // Invalid numbers are kept here but get no URI. Example: two numbers with one invalid give
        // two numbers and one URI, so refreshTechs applies TECH_NONE with flag 8. A null list
        // throws NullPointerException. This method neither refreshes nor resubscribes.
        participantNumbers = new CopyOnWriteArrayList<>(participants);
        participantUris.clear();
        for (final String participant : participantNumbers) {
            if (PhoneNumberUtils.isValidNumber(participant)) {
                participantUris.add(new URI(participant));
            }
        }
    }

    /**
     * Sets the conversation participants
     * @param participants conversation participants uris
     */
    public synchronized void setParticipantUris(final List<URI> participants) {
        ReportManagerAPI.debug("TechSwitchController", "setParticipantsURI. participants=" + participants);
        // Numbers are derived one to one from the URIs, so after this call the invalid-number
        // check in refreshTechs never trips.
        participantUris = new CopyOnWriteArrayList<>(participants);
        participantNumbers.clear();
        for (final URI participant : participantUris) {
            participantNumbers.add(participant.toString());
        }
    }

    /**
     * Gets the current delivery technology
     * @return the current delivery technology, correspondent to a {@link com.dortatra.wcl.ChatMessage.Tech}
     */
    public ChatMessage.Tech getTech() {
        return tech;
    }

    /**
     * Sets the current delivery technology in the chat
     * @param tech the current delivery technology, correspondent to a {@link com.dortatra.wcl.ChatMessage.Tech}
     */
    public void setTech(ChatMessage.Tech tech) {
        // TECH_NONE is ignored here. Requests go through as automatic changes (flag 0): a request
        // for IM is refused while a user choice of XMS or XMSoIP is locked, and any accepted
        // request clears the lock.
        if (tech != ChatMessage.Tech.TECH_NONE) {
            // Check if we don't have XMS available
            if (TechUtils.isXmsFileTech(tech) && !CapabilityFlags.isSmsSharingEnabled()) {
                ReportManagerAPI.warn("TechSwitchController", "setTech. TECH_XMS is not available. Ignoring change request");
            } else {
                // If native XMS is not available but XMS over IP is, use XMSoIP instead
                if (tech == ChatMessage.Tech.TECH_XMS && !CapabilityFlags.isSmsInterceptEnabled() &&
                        CapabilityFlags.isDefaultSmsAppEnabled()) {
                    ReportManagerAPI.warn("TechSwitchController", "setTech. TECH_XMS is not " +
                            "available. Using TECH_XMSoIP instead");
                    tech = ChatMessage.Tech.TECH_XMSoIP;
                } else if (tech == ChatMessage.Tech.TECH_IM && !CapabilityFlags.isRecentSingleChatEnabled()) {
                    ReportManagerAPI.warn("TechSwitchController", "setTech. TECH_IM is not " +
                            "available. Ignoring change request");
                    return;
                }

                // Otherwise just update the technology to be used
                selectTech(tech);
            }
        }
    }

    /**
     * Sets the current delivery technology in the chat
     * @param tech the current delivery technology, correspondent to a {@link com.dortatra.wcl.ChatMessage.Tech}
     * @param isUserAction boolean set when the tech change was triggered by user action
     */
    public void setTechAsUser(ChatMessage.Tech tech, final boolean isUserAction) {
        // TECH_NONE passes only when it is not a user action.
        if (tech == ChatMessage.Tech.TECH_NONE && isUserAction) {
            ReportManagerAPI.warn("TechSwitchController",
                    "setTech. TECH_NONE is not allowed with isUserAction. Ignoring change request");
        } else {
            // If native XMS is not available but XMS over IP is, use XMSoIP instead
            if (tech == ChatMessage.Tech.TECH_XMS && !CapabilityFlags.isSmsInterceptEnabled() &&
                    CapabilityFlags.isDefaultSmsAppEnabled()) {
                ReportManagerAPI.warn("TechSwitchController", "setTech. TECH_XMS is not " +
                        "available. Using TECH_XMSoIP instead");
                tech = ChatMessage.Tech.TECH_XMSoIP;
            } else if (tech == ChatMessage.Tech.TECH_IM && !CapabilityFlags.isRecentSingleChatEnabled()) {
                ReportManagerAPI.warn("TechSwitchController", "setTech. TECH_IM is not " +
                        "available. Ignoring change request");
                return;
            }

            // Flag 1 marks a change made by the user
            applyTech(tech, isUserAction ? new int[]{1} : new int[0]);
        }
    }

    /**
     * Update the current delivery technology, depending on the chat participants
     */
    private synchronized void refreshTechs() {
        // Specify which types of technologies that are available for selection
        availableTechs.clear();

        // Order matters: the empty check comes before the invalid-number check. A group chat URI
        // counts only when it is the sole participant; with more URIs the multi-participant rules
        // apply.
        if (participantNumbers.isEmpty()) {
            // TECH_NONE if the current chat don't have any participant
            applyTech(ChatMessage.Tech.TECH_NONE, 4);
        } else if (participantUris.size() < participantNumbers.size()) {
            // TECH_NONE if the current chat have non valid participants
            applyTech(ChatMessage.Tech.TECH_NONE, 8);
        } else if (participantUris.size() == 1) {
            // In one-2-one chat, or group chat only with one participant
            if (GroupChatUtils.isGroupChatURI(participantUris.get(0))) {
                // Asynchronous: availableTechs stays empty and the tech unchanged until
                // GroupChatTechCallback receives the info.
                requestGroupChatTech();

            } else {
                updateSingleParticipantTech();
            }
        } else {
            updateMultiParticipantTech();
        }
    }

    /**
     * Update the delivery technology, in case of a chat with a single participant
     */
    private void updateSingleParticipantTech() {
        // With IM support the user may switch between IM and the default XMS tech when one exists.
        // Without IM at most one tech is offered, so switching stays disabled.
        if (allSupportIm(participantUris)) {
            final ChatMessage.Tech defaultTech = TechUtils.getDefaultXmsTech();
            // If there is available a XMS technology (XMS or XMSoIP), add it to the techs list
            if (defaultTech != ChatMessage.Tech.TECH_NONE) {
                availableTechs.add(defaultTech);
            }

            // The participant TC supports IM, add the IM technology to the available techs and
            // set the IM as default
            availableTechs.add(ChatMessage.Tech.TECH_IM);
            // The user lock can still refuse this when XMS or XMSoIP was chosen by the user.
            selectTech(ChatMessage.Tech.TECH_IM);
        } else {
            // The participant TC doesn't support IM

            // If XMS is available, just add it to the available techs and set the default XMS tech
            if (CapabilityFlags.isSmsSharingEnabled()) {
                final ChatMessage.Tech defaultTech = TechUtils.getDefaultXmsTech();
                availableTechs.add(defaultTech);

                // Since this particular chat doesn't support IM, the IM will not be set as default
                selectTech(defaultTech);
            } else {
                // If not, a valid tech can't be defined.
                selectTech(ChatMessage.Tech.TECH_NONE);
            }
        }
    }

    /**
     * Retrieve the group chat information to determine the proper delivery technology
     */
    private void requestGroupChatTech() {
        // The callback later writes into availableTechs and selects the tech.
        GroupChatInfoCache.getInstance().requestGroupChatInfo(new GroupChatTechCallback(this),
                participantUris.get(0));
    }

    /**
     * Update the delivery technology, in case of a chat with more than one participant
     */
    private void updateMultiParticipantTech() {
        availableTechs.clear();
        // Add the available XMS tech, if any
        final ChatMessage.Tech defaultTech = TechUtils.getAvailableTech();
        if (defaultTech != ChatMessage.Tech.TECH_NONE) {
            availableTechs.add(defaultTech);
        }

        // If all participants have IM available and the group size allows it, add it to available techs and set as default
        if (allSupportRcsIm(participantUris) && CapabilityFlags.isGroupChatEnabled() &&
                participantUris.size() < ConfigurationCache.INSTANCE.getMaxAdhocGroupSize()) {
            // IM requires that every participant is RCS IM capable, that group chat is enabled,
            // and that the size is strictly below the maximum. Example: a maximum of 10 allows IM
            // for up to 9 participants.
            availableTechs.add(ChatMessage.Tech.TECH_IM);
            selectTech(ChatMessage.Tech.TECH_IM);
        } else {
            // This is TECH_NONE when no XMS tech is available.
            selectTech(defaultTech);
        }
    }

    /**
     * Check whether or not all participants support IM
     *
     * @param uris the list of participants uris
     * @return true if all participant support IM, otherwise false
     */
    private boolean allSupportIm(final List<URI> uris) {
        final List<URI> imAvailableUris = CapabilityFilters.filterByControlFlags(uris);
        // A null filter result counts as not all capable. Only sizes are compared, so this relies
        // on the filter returning members of uris.
        return imAvailableUris != null && imAvailableUris.size() == uris.size();
    }

    /**
     * Check whether or not all participants support RCS IM
     *
     * @param uris the list of participants uris
     * @return true if all participant support RCS IM, otherwise false
     */
    private boolean allSupportRcsIm(final List<URI> uris) {
        final List<URI> imAvailableUris = CapabilityFilters.filterCapableUris(uris);
        return imAvailableUris != null && imAvailableUris.size() == uris.size();
    }

    /**
     * Apply a delivery method without flags, for internal uses only
     *
     * @param tech the chat technology, correspondent to a {@link com.dortatra.wcl.ChatMessage.Tech}
     */
    void selectTech(final ChatMessage.Tech tech) {
        applyTech(tech, 0);
    }

    /**
     * Apply a delivery method, performing verifications
     *
     * @param tech  the chat technology, correspondent to a {@link com.dortatra.wcl.ChatMessage.Tech}
     * @param flags the flags used to apply the technology
     */
    synchronized void applyTech(final ChatMessage.Tech tech, final int... flags) {
        // Combine all received flags
        final int receivedFlags = BitMaskUtils.combineFlags(flags);
        // Flags in use: 1 user action, 2 closed group chat, 4 no participants, 8 invalid
        // participants. They reach the view combined.
        ReportManagerAPI.debug("TechSwitchController", "onTechnologyChanged. currentTech=" +
                this.tech + "; tech=" + tech + "; flags=" + receivedFlags);
        // Don't switch automatically to IM while a user selected XMS tech is locked
        boolean isUserAction = BitMaskUtils.intersects(receivedFlags, 1L);
        // Only one case is blocked here: while locked, an automatic switch to IM away from a
        // current XMS or XMSoIP. Every other change goes on to the view's veto.
        boolean isAllowed = !techLocked
                            || isUserAction
                            || tech != ChatMessage.Tech.TECH_IM
                            || (this.tech != ChatMessage.Tech.TECH_XMS
                                && this.tech != ChatMessage.Tech.TECH_XMSoIP);
        // Check if the view is blocking the change
        isAllowed = isAllowed && view.isTechAllowed(tech, receivedFlags);

        // If the change is not allowed, ignore this request
        if (!isAllowed) {
            ReportManagerAPI.debug("TechSwitchController", "onTechnologyChanged. Changed is not allowed");
            return;
        }

        // If the user set an alternative method, lock the tech change to avoid forcing other methods
        this.tech = tech;
        // Any accepted automatic change clears the lock, including a switch to TECH_NONE.
        techLocked = isUserAction;

        // Allow the user to change the tech.
        if (!isUserAction) {
            // User changes skip this, so switch enablement is refreshed only after automatic
            // changes.
            notifyTechSwitchAllowed();
        }

        // Notify that the tech has changed.
        if (view != null && view.getActivity() != null && !view.getActivity().isFinishing()) {
            // The field is already updated; if the activity is gone or finishing, the view is
            // simply not told.
            view.getActivity().runOnUiThread(new TechChangedRunnable(this, tech, receivedFlags));
        }
    }

    /**
     * Lets users to switch between the technologies
     */
    private synchronized void notifyTechSwitchAllowed() {
        // Switching is allowed only with two or more techs; an empty or single-entry set means the
        // tech is fixed.
        final boolean isAllowed = availableTechs.size() > 1;
        ReportManagerAPI.debug("TechSwitchController", "allowTechSwitch. isAllowed=" + isAllowed +
                "; mTechsAvailable=" + availableTechs);

        // Allow the user to change the tech.
        if (view != null && view.getActivity() != null && !view.getActivity().isFinishing()) {
            view.getActivity().runOnUiThread(new TechAllowedRunnable(this, isAllowed));
        }
    }

    /**
     * Checks if can use more than one tech
     *
     * @return true if we can use more than one delivery technology, otherwise false (only one technology available)
     */
    public boolean hasMultipleTechs() {
        // Same rule as notifyTechSwitchAllowed.
        return availableTechs != null && availableTechs.size() > 1;
    }

    @Override
    public void onEventMessageAdded(final ChatMessage message) {
        ReportManagerAPI.debug("TechSwitchController", "onEventMessageAdded. Received a message with a " +
                "different tech. mTech=" + tech + "; message tech=" + message.getTech());
        // If an incoming message has another delivery technology, add that technology and switch to it
        if (message.getIncoming() && message.getTech() != tech) {
            // Only incoming messages with a different tech count. The added tech lasts only until
            // the next refreshTechs clears the set. Because the switch is automatic, a user lock
            // on XMS or XMSoIP refuses an incoming IM.
            availableTechs.add(message.getTech());
            selectTech(message.getTech());
            notifyTechSwitchAllowed();
        }
    }

    @Override
    public void onCapabilitiesUpdated(final Capabilities capabilities) {
        // Each capability, registration, group or configuration event recomputes the techs from
        // scratch, discarding techs added by incoming messages.
        ReportManagerAPI.debug("TechSwitchController", "onCapabilitiesUpdate.");
        // When the TC capabilities are refreshed, refresh the available delivery technology
        refreshTechs();
    }

    @Override
    public void onEventRegistration(final Session.SessionState sessionState,
                                    final Session.SessionRegistrationError sessionRegistrationError,
                                    final int sessionType) {
        ReportManagerAPI.debug("TechSwitchController", "onEventRegistration.");
        // If the registration state has changed, refresh the available delivery technology
        refreshTechs();
    }

    @Override
    public void onEventGroupChatUpdated(final GroupChatInfo groupChatInfo) {
        ReportManagerAPI.debug("TechSwitchController", "onEventGroupChatUpdated.");
        // Refresh delivery technology when group chat information changes
        refreshTechs();

    }

    @Override
    public void onConfigurationUpdated(final Configuration configuration, final boolean success) {
        ReportManagerAPI.debug("TechSwitchController", "onConfigurationUpdated.");
        // When the configurations are updated, refresh the available delivery technology
        refreshTechs();
    }
}
