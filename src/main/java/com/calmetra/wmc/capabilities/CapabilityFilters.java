package com.calmetra.wmc.capabilities;

import android.content.res.Configuration;

import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contentshare.ContentShareFilter;
import com.calmetra.wmc.contentshare.ContentShareManager;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import obfuscated.CallInfo;
import obfuscated.ConferenceInfo;
import obfuscated.ShareAction;

/**
 * Filters for determining which contacts are eligible under different conditions.
 * <p>
 * Decides which contacts support a given feature (file transfer, vCard sharing,
 * geolocation, content sharing, etc.) based on their capabilities, flags, and current call state.
 * </p>
 */
public class CapabilityFilters {

    /**
     * Keeps the contacts whose cached capabilities are RCS enabled.
     * @param contacts List of contacts to filter.
     * @return filtered list.
     */
    public static List<URI> filterCapableUris(List<URI> contacts) {
        // Throughout this class, null means the feature is switched off, and an empty list means
        // it is on but no contact qualifies. The first-match combiners below depend on that
        // difference.
        List<URI> filteredList = new ArrayList<URI>();

        for (URI contact : contacts) {
            // Duplicates are dropped by a linear contains check. The first occurrence keeps its
            // place, and the cost grows with the square of the list size.
            if (!filteredList.contains(contact)) {
                // This is an unforced lookup with no observer, so nothing is notified later. A
                // null result counts as not capable.
                Capabilities c = CapabilitiesManager.getInstance().getCapabilities(contact, false, null);
                if ((c != null) && (c.isRcseEnabled())) {
                    filteredList.add(contact);
                }
            }
        }
        return filteredList;
    }


    /**
     * Filters the contacts when group chat is enabled.
     * @param allContacts all available contact
     * @return filtered set, or null when group chat is disabled.
     */
    public static List<URI> filterWhenEnabled(List<URI> allContacts) {
        // Returns null, not an empty list, when recent group chat is off.
        return (!CapabilityFlags.isRecentGroupChatEnabled()) ? null : filterCapableUris(allContacts);
    }

    /**
     * Filters the contacts eligible for group chat, based on capabilities and, for
     * non-RCS contacts, on the configured group chat mode and allowed prefixes.
     * @param allContacts the set of users of the composer
     * @return set of users to show, or null when group chat is disabled.
     */
    public static List<URI> filterWithFallback(List<URI> allContacts) {
        List<URI> filteredList = null;
        if (!CapabilityFlags.isRecentGroupChatEnabled()) {
            return filteredList;
        }
        filteredList = new ArrayList<URI>();

        for (URI contact : allContacts) {
            // Duplicate contacts are skipped, so each appears once in first-seen order.
            if (filteredList.contains(contact)) continue;
            Capabilities c = CapabilitiesManager.getInstance().getCapabilities(contact, false, null);
            if ((c == null) || (!c.isRcseEnabled())) {
                // Contact without known RCS capabilities
                // Allowed only in the group chat modes 1 and 2
                int cap = ConfigurationCache.INSTANCE.getNonRcsGroupChatCap();
                if ((cap == 1) || (cap == 2)) {
                    List<String> regexes = ConfigurationCache.INSTANCE.getGroupChatAllowedPrefixes();
                    // An empty prefix list admits every non-RCS contact. A non-empty list admits
                    // only usernames that match one of its entries.
                    if (regexes.isEmpty()) {
                        filteredList.add(contact);
                    } else {
                        // Add the contact if its username starts with any allowed prefix
                        for (String regex : regexes) {
                            // Entries are compared with startsWith as literal prefixes of the
                            // username. The break stops a contact from being added once per
                            // matching prefix.
                            if (contact.getUsername().startsWith(regex)) {
                                filteredList.add(contact);
                                break;
                            }
                        }
                    }
                }
            } else if (c != null && c.isRcseEnabled()) {
                // RCS-enabled contacts are admitted whatever the group chat mode or prefixes are.
                if (c.isRcseEnabled()) filteredList.add(contact);
            }
        }
        return filteredList;
    }

    /**
     * Checks if the group chat supports some service feature.
     * @param ci Group information.
     * @param feature Service feature to check.
     * @return true if the group chat supports the feature
     */
    public static boolean supportsFeature(GroupChatInfo ci, ServiceFeature feature) {
        // A null group info counts as no feature support rather than an error.
        return ci != null && containsFeature(ci.getSupportedFeatures(), feature);
    }

    /**
     * Checks if the set supports some service feature.
     * @param features Supported features.
     * @param feature Service feature to check.
     * @return true if the set contains any of the feature's actions
     */
    public static boolean containsFeature(Set<String> features, ServiceFeature feature) {
        // The feature matches if any one of its actions is in the set. A null set yields false
        // before the feature is read, but a non-null set requires a non-null feature.
        boolean result = false;
        if (features != null) {
            String[] actions = feature.getActions();
            for (String action : actions) {
                if (features.contains(action)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Determines the set of contacts eligible for single chat,
     * based on the connection state and configuration flags.
     * <p>
     * When non-RCS contacts are allowed and the connection is online or IM is always on,
     * the full list is returned.
     * </p>
     *
     * @param allContacts the full list of contacts to filter
     * @return a filtered list of contacts eligible for the requested service,
     *         or {@code null} if the service is not enabled
     */
    public static List<URI> filterByControlFlags(List<URI> allContacts) {
        List<URI> filteredList = null;
        if (!CapabilityFlags.isRecentSingleChatEnabled()) {
            return filteredList;
        }
        filteredList = new ArrayList<URI>();
        // Connectivity and configuration are read once per call, so one result reflects a single
        // snapshot.
        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean conAlways = ConfigurationCache.INSTANCE.isImCapAlwaysOn();

        boolean nonRcsFecthed = ConfigurationCache.INSTANCE.isImCapNonRcs();
        boolean chatAlways = ConfigurationCache.INSTANCE.isChatAllowedWhenOffline();
        // Per-contact filtering runs only when non-RCS IM is off, or when offline without IM
        // always on. Otherwise every contact is eligible.
        if (!nonRcsFecthed || (!conOnline && !conAlways)) {
            for (URI c : allContacts) {
                // Ignore duplicates
                if (filteredList.contains(c)) continue;
                Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
                if (capability == null) continue;
                // Online, an RCS contact qualifies if it has chat capability, if IM is always on,
                // or if it is not online and offline chat is allowed. Offline, the contact's chat
                // capability is not consulted.
                if (conOnline) {
                    if (capability.isRcseEnabled() && (capability.isChatEnabled() || conAlways || (!capability.isJoynOnline() && chatAlways))) {
                        filteredList.add(c);
                    }
                } else if (capability.isRcseEnabled() && (conAlways || (!capability.isJoynOnline() && chatAlways))) {
                    filteredList.add(c);
                }
            }
            return filteredList;
        }
        // Returns the caller's own list, not a copy, and duplicates are kept on this path.
        return allContacts;
    }

    /**
     * Filters single chat contacts for chat during a VoIP call.
     * <p>
     * If SMS sharing is enabled, all contacts are returned unmodified; otherwise
     * {@link #filterByControlFlags(List)} is applied.
     * </p>
     *
     * @param allContacts the source list of contacts
     * @return filtered contacts or {@code null} if VoIP-on-call chat is disabled
     */
    public static List<URI> filterWithSessionCheck(List<URI> allContacts) {
        List<URI> filteredList = null;
        // Both the VoIP on-call chat flag and the single chat flag must be on. Either one off
        // gives null.
        if (!CapabilityFlags.isVoipOnCallChatEnabled()) {
            return filteredList;
        }
        if (!CapabilityFlags.isRecentSingleChatEnabled()) {
            return filteredList;
        }
        // With SMS sharing on, the input list comes back unfiltered, duplicates included, whatever
        // the connectivity.
        if (CapabilityFlags.isSmsSharingEnabled())
            return allContacts;

        filteredList = filterByControlFlags(allContacts);
        return filteredList;
    }

    /**
     * Filters single chat contacts for chat during a circuit-switched call.
     * <p>
     * If SMS sharing is enabled, all contacts are returned unmodified.
     * </p>
     *
     * @param allContacts the source list of contacts
     * @return filtered contacts, the full list, or {@code null} if the feature is not allowed
     */
    public static List<URI> filterWithVideoCheck(List<URI> allContacts) {
        List<URI> filteredList = null;
        // Same gating as the VoIP variant, but keyed on the circuit-switched on-call chat flag.
        if (!CapabilityFlags.isCsOnCallChatEnabled()) {
            return filteredList;
        }
        if (!CapabilityFlags.isRecentSingleChatEnabled()) {
            return filteredList;
        }
        if (CapabilityFlags.isSmsSharingEnabled())
            return allContacts;

        filteredList = filterByControlFlags(allContacts);
        return filteredList;
    }

    /**
     * Filters contacts based on storage availability and whether they can receive file transfers.
     * <p>
     * If the connection is offline or storage is not available, an empty list is returned.
     * </p>
     *
     * @param allContacts the complete list of contacts
     * @return the list of contacts that are allowed to use the file transfer service,
     *         or <code>null</code> if the service is not enabled
     */
    public static List<URI> filterByStorageCapability(List<URI> allContacts) {
        List<URI> filteredList = null;

        // Null only when file transfer is off. The bypass that follows is checked before
        // connectivity and storage. So with composer sharing and SMS sharing both on, or with FT
        // always on, the unfiltered input comes back even while offline.
        if (!CapabilityFlags.isFileTransferEnabled()) {
            return filteredList;
        }
        // By-pass certain scenarios
        if ((CapabilityFlags.isComposerShareEnabled() && CapabilityFlags.isSmsSharingEnabled()) || ConfigurationCache.INSTANCE.isFtCapAlwaysOn())
            return allContacts;

        // Reached only without the bypass. From here, being offline or lacking storage yields an
        // empty list, not null.
        filteredList = new ArrayList<>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (!conOnline || !isStorageAvailable) {
            return filteredList;
        }
        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            if (capability == null) continue;
            // Only the contact's own file transfer capability counts. Chat capability is not
            // required here.
            if (capability.isFileTransferEnabled()) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * This method applies file transfer filtering to a group chat.
     *
     * @param allContacts The complete list of contacts to filter.
     * @param ci The information of the group chat.
     *
     * @return A list of URIs with the valid contacts or <code>null</code> if the service is not enabled.
     * <p>
     * An empty list should be interpreted as the feature should not be shown.
     */
    public static List<URI> filterGroupFileTransfer(List<URI> allContacts, GroupChatInfo ci) {
        // Eligibility is decided for the group as a whole. The result is either the whole input
        // list or an empty list, never a subset of contacts.
        List<URI> filteredContacts = null;

        if ((!CapabilityFlags.isRecentGroupChatEnabled()) || (!CapabilityFlags.isGroupChatShareEnabled())) {
            return filteredContacts;
        }
        filteredContacts = new ArrayList<URI>();

        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (!conOnline || !isStorageAvailable) {
            return filteredContacts;
        }

        // Chat counts as authorized when either chat or SMS over IP is allowed.
        boolean chatAuthorized = ConfigurationCache.INSTANCE.isChatAuthorized() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated();
        boolean ftAuthorized = ConfigurationCache.INSTANCE.isFileTransferAuthorized();
        if (ci == null) {
            // No group chat information was provided, so we cannot perform
            // checks based on the features supported; so we perform checks
            // based on the capability configuration settings
            if (chatAuthorized && ftAuthorized) {
                return allContacts;
            }
            return filteredContacts;
        }

        // Supports FT
        boolean ftSupported = supportsFeature(ci, ServiceFeature.FILE_TRANSFER);

        // All three conditions are needed. The input list is returned as is, duplicates included.
        if (chatAuthorized && ftAuthorized && ftSupported) {
            return allContacts;
        }
        return filteredContacts;
    }

    /**
     * Filters contacts that support vCard sharing.
     * <p>
     * If the connection is offline or storage is not available, an empty list is returned.
     * </p>
     *
     * @param allContacts the complete list of contacts
     * @return the list of contacts that are allowed to use the vCard sharing service,
     *         or <code>null</code> if the service is not enabled
     */
    public static List<URI> filterByMessagingCapability(List<URI> allContacts) {
        List<URI> filteredList = null;

        // Uses the same bypass as file transfer, including the FT always-on setting, so vCard
        // sharing can be offered while offline.
        if (!CapabilityFlags.isVcardSharingEnabled()) {
            return filteredList;
        }
        // By-pass certain scenarios
        if ((CapabilityFlags.isComposerShareEnabled() && CapabilityFlags.isSmsSharingEnabled()) || ConfigurationCache.INSTANCE.isFtCapAlwaysOn())
            return allContacts;

        filteredList = new ArrayList<>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (!conOnline || !isStorageAvailable) {
            return filteredList;
        }
        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            if (capability == null) continue;
            // A vCard contact needs chat and file transfer together.
            if (capability.isChatAndFileTransferEnabled()) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * This method applies vCard sharing filtering to a group chat.
     *
     * @param allContacts The complete list of contacts to filter.
     * @param ci The information of the group chat.
     *
     * @return A list of URIs with the valid contacts or <code>null</code> if the service is not enabled.
     * <p>
     * An empty list should be interpreted as the feature should not be shown.
     */
    public static List<URI> filterGroupMessaging(List<URI> allContacts, GroupChatInfo ci) {
        List<URI> filteredContacts = null;

        if ((!CapabilityFlags.isRecentGroupChatEnabled()) || (!CapabilityFlags.isGroupVcardSharingEnabled())) {
            return filteredContacts;
        }
        filteredContacts = new ArrayList<URI>();

        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (!conOnline || !isStorageAvailable) {
            return filteredContacts;
        }

        // From here the checks match group file transfer exactly: file transfer authorization plus
        // the FILE_TRANSFER group feature. Only the opening flags differ between the two methods.
        boolean chatAuthorized = ConfigurationCache.INSTANCE.isChatAuthorized() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated();
        boolean ftAuthorized = ConfigurationCache.INSTANCE.isFileTransferAuthorized();
        if (ci == null) {
            // No group chat information was provided, so we cannot perform
            // checks based on the features supported; so we perform checks
            // based on the capability configuration settings
            if (chatAuthorized && ftAuthorized) {
                return allContacts;
            }
            return filteredContacts;
        }

        // Supports FT
        boolean ftSupported = supportsFeature(ci, ServiceFeature.FILE_TRANSFER);

        if (chatAuthorized && ftAuthorized && ftSupported) {
            return allContacts;
        }
        return filteredContacts;
    }

    /**
     * Filters contacts that support geolocation push or chat.
     * <p>
     * If the connection is offline or storage is not available, an empty list is returned.
     * </p>
     *
     * @param allContacts the complete list of contacts
     * @return the list of contacts that are allowed to use the geolocation push service,
     *         or <code>null</code> if the service is not enabled
     */
    public static List<URI> filterByRichCapability(List<URI> allContacts) {
        List<URI> filteredList = null;

        // Uses the same bypass as file transfer, so geolocation can be offered offline when it
        // applies.
        if (!CapabilityFlags.isGeolocationPushEnabled()) {
            return filteredList;
        }
        // By-pass certain scenarios
        if ((CapabilityFlags.isComposerShareEnabled() && CapabilityFlags.isSmsSharingEnabled()) || ConfigurationCache.INSTANCE.isFtCapAlwaysOn())
            return allContacts;

        filteredList = new ArrayList<>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (!conOnline || !isStorageAvailable) {
            return filteredList;
        }
        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            if (capability == null) continue;
            // Either geolocation push or plain chat capability is enough.
            if (capability.isGeolocationPushEnabled() || capability.isChatEnabled()) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * This method applies geolocation push filtering to a group chat.
     *
     * @param allContacts The complete list of contacts to filter.
     * @param ci The information of the group chat.
     *
     * @return A list of URIs with the valid contacts or <code>null</code> if the service is not enabled.
     * <p>
     * An empty list should be interpreted as the feature should not be shown.
     */
    public static List<URI> filterGroupGeolocation(List<URI> allContacts, GroupChatInfo ci) {
        List<URI> filteredContacts = null;

        if ((!CapabilityFlags.isRecentGroupChatEnabled()) || (!CapabilityFlags.isGeolocationPushEnabled())) {
            return filteredContacts;
        }
        filteredContacts = new ArrayList<URI>();

        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (!conOnline || !isStorageAvailable) {
            return filteredContacts;
        }

        boolean chatAuthorized = ConfigurationCache.INSTANCE.isChatAuthorized() || ConfigurationCache.INSTANCE.isSmsOverIpIndicated();
        // Despite its name, ftAuthorized holds the geolocation push authorization here. The group
        // must advertise GEOLOCATION_PUSH rather than file transfer.
        boolean ftAuthorized = ConfigurationCache.INSTANCE.isGeolocPushAuthorized();
        if (ci == null) {
            // No group chat information was provided, so we cannot perform
            // checks based on the features supported; so we perform checks
            // based on the capability configuration settings
            if (chatAuthorized && ftAuthorized) {
                return allContacts;
            }
            return filteredContacts;
        }

        // Supports geolocation push
        boolean ftSupported = supportsFeature(ci, ServiceFeature.GEOLOCATION_PUSH);

        if (chatAuthorized && ftAuthorized && ftSupported) {
            return allContacts;
        }
        return filteredContacts;
    }

    /**
     * Filters contacts to determine which ones support image sharing capabilities,
     * based on the service flags and current connectivity conditions.
     *
     * @param allContacts the source list of contacts to filter
     * @return the list of contacts that support image sharing, or {@code null}
     *         if the service is disabled
     */
    public static List<URI> filterByHelperCapability(List<URI> allContacts) {
        // VoIP entry point. The circuit-switched variant below differs only in the flag it checks.
        if (!CapabilityFlags.isVoipImageShareEnabled()) {
            return null;
        }
        return filterByHelperCapabilityCore(allContacts);
    }

    /**
     * Filters contacts to determine which ones support image sharing capabilities,
     * based on the service flags and current connectivity conditions.
     *
     * @param allContacts the source list of contacts to filter
     * @return the list of contacts that support image sharing, or {@code null}
     *         if the service is disabled
     */
    public static List<URI> filterByHelperCapabilityAlt(List<URI> allContacts) {
        if (CapabilityFlags.isCsImageShareEnabled()) {
            return filterByHelperCapabilityCore(allContacts);
        }
        return null;
    }

    /**
     * Never returns null. Offline or without storage it returns an empty list, and contacts with
     * no cached capabilities are left out.
     */
    private static List<URI> filterByHelperCapabilityCore(List<URI> allContacts) {
        List<URI> filteredList = new ArrayList<URI>();

        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (conOnline && isStorageAvailable) {
            for (URI c : allContacts) {
                // Avoid duplicates
                if (filteredList.contains(c)) continue;

                Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
                if (capability == null) continue;
                if (capability.isImageShareEnabled()) {
                    filteredList.add(c);
                }
            }
        }
        return filteredList;
    }

    /**
     * Filters the provided list of contacts according to the VoIP video share flag.
     *
     * @param allContacts the list of URIs to be filtered
     * @return the contacts that support video sharing, or {@code null} if the service is disabled
     */
    public static List<URI> filterByIsCapability(List<URI> allContacts) {
        if (!CapabilityFlags.isVoipVideoShareEnabled()) {
            return null;
        }
        return filterByIsCapabilityCore(allContacts);
    }

    /**
     * Filters the provided list of contacts according to the circuit-switched video share flag.
     *
     * @param allContacts the list of URIs to be filtered
     * @return the contacts that support video sharing, or {@code null} if the service is disabled
     */
    public static List<URI> filterByIsCapabilityAlt(List<URI> allContacts) {
        if (CapabilityFlags.isCsVideoShareEnabled()) {
            return filterByIsCapabilityCore(allContacts);
        }
        return null;
    }

    /**
     * Never returns null. Offline or without storage it returns an empty list, and only contacts
     * with video share capability are kept.
     */
    private static List<URI> filterByIsCapabilityCore(List<URI> allContacts) {
        List<URI> filteredList = new ArrayList<URI>();

        boolean conOnline = ControlManager.getInstance().isConnected();
        boolean isStorageAvailable = StorageManager.getInstance().isStorageAvailable();
        if (conOnline && isStorageAvailable) {
            for (URI c : allContacts) {
                // Avoid duplicates
                if (filteredList.contains(c)) continue;

                Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
                if (capability == null) continue;
                if (capability.isVideoShareEnabled()) {
                    filteredList.add(c);
                }
            }
        }
        return filteredList;
    }

    /**
     * Analyzes the given list of contacts and provides a set that supports
     * Call Composer.
     *
     * @param allContacts the source list of contacts to filter
     * @return a subset with users who support the call composer or {@code null}
     *         if the service is not supported
     */
    public static List<URI> filterByPresenceCapability(List<URI> allContacts) {
        List<URI> filteredList = null;

        if (!CapabilityFlags.isCallComposerEnabled()) {
            return filteredList;
        }

        // At least one of the VoIP listener, online listener or content sharing flags must be on.
        // All three off gives null.
        if (!CapabilityFlags.isVoipCallsListenerEnabled() && !CapabilityFlags.isVoipCallsListenerOnlineEnabled() &&
                !CapabilityFlags.isContentSharingSupported()) {
            return filteredList;
        }

        filteredList = new ArrayList<URI>();
        // Unlike the sharing filters, storage is not checked here, only connectivity.
        boolean conOnline = ControlManager.getInstance().isConnected();
        if (!conOnline) {
            return filteredList;
        }

        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            if (capability == null) continue;
            if (capability.isCallComposerEnabled()) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * Obtains the contacts that support video or audio communications.
     * <p>
     * This is only valid if the VoIP call listening capability is enabled.
     * When both breakout flags are enabled, the full list is returned.
     *
     * @param allContacts the complete set of contacts to evaluate
     * @return a list of eligible contacts, or {@code null} if the
     *         necessary capability is not enabled
     */
    public static List<URI> filterByVideoOrAudio(List<URI> allContacts) {
        List<URI> filteredList = null;

        if (!CapabilityFlags.isVoipCallsListenerEnabled()) {
            return filteredList;
        }
        filteredList = new ArrayList<URI>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        if (!conOnline) {
            return filteredList;
        }
        // With both breakout flags on, every contact qualifies. The per-contact loop is skipped,
        // and the input list comes back unchanged, duplicates included.
        if (CapabilityFlags.isBreakoutEnabled() && CapabilityFlags.isBreakoutLiveEnabled())
            return allContacts;

        boolean isBreakout = CapabilityFlags.isBreakoutEnabled();
        boolean isBreakoutLive = CapabilityFlags.isBreakoutLiveEnabled();
        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            if (capability == null) continue;
            // Breakout admits RCS contacts, breakout live admits known non-RCS contacts, and IP
            // voice capability admits a contact on its own. A contact with no cached capabilities
            // is skipped even when breakout live is on.
            if ((capability.isRcseEnabled() && isBreakout)
                    || (capability.isIpVoiceCallEnabled() && CapabilityFlags.isVoipCallsListenerEnabled())
                    || (!capability.isRcseEnabled() && isBreakoutLive)) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * Evaluates the given contacts and determines which ones support audio-only
     * communications.
     * <p>
     * When both breakout flags are enabled, the full list is returned.
     *
     * @param allContacts the list of contacts to analyze
     * @return the subset of contacts that support audio-only calls, or {@code null}
     *         if none of the required flags is enabled
     */
    public static List<URI> filterByAudioOnly(List<URI> allContacts) {
        List<URI> filteredList = null;

        // Null only when all three flags are off.
        if (!CapabilityFlags.isVoipCallsListenerEnabled() && !CapabilityFlags.isBreakoutEnabled() && !CapabilityFlags.isBreakoutLiveEnabled()) {
            return filteredList;
        }
        filteredList = new ArrayList<URI>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        if (!conOnline) {
            return filteredList;
        }
        if (CapabilityFlags.isBreakoutEnabled() && CapabilityFlags.isBreakoutLiveEnabled())
            return allContacts;

        boolean isBreakout = CapabilityFlags.isBreakoutEnabled();
        boolean isBreakoutLive = CapabilityFlags.isBreakoutLiveEnabled();
        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            if (capability == null) continue;
            // IP voice capability is not considered here. If only the VoIP listener flag is on, no
            // contact passes, and being online yields an empty list rather than null.
            if ((capability.isRcseEnabled() && isBreakout) || (!capability.isRcseEnabled() && isBreakoutLive)) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * Filters the provided list of contacts to determine which ones qualify for
     * IP video calls.
     * <p>
     * The selection adapts according to the VoIP listening state and breakout
     * image capabilities. If the user is currently offline, an empty list is returned.
     *
     * @param allContacts list of all contacts to evaluate
     * @return a filtered list containing only eligible contacts,
     *         or {@code null} when the relevant capabilities are not enabled
     */
    public static List<URI> filterByGroupCapability(List<URI> allContacts) {
        List<URI> filteredList = null;

        if (!CapabilityFlags.isVoipCallsListenerOnlineEnabled() && !CapabilityFlags.isBreakoutImageEnabled()) {
            return filteredList;
        }
        filteredList = new ArrayList<URI>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        if (!conOnline) {
            return filteredList;
        }
        for (URI c : allContacts) {
            // Avoid duplicates
            if (filteredList.contains(c)) continue;

            Capabilities capability = CapabilitiesManager.getInstance().getCapabilities(c, false, null);
            // Capabilities may be null here. With breakout image on, every contact is admitted,
            // known or not. Otherwise a contact needs IP video capability and the online listener
            // flag.
            if (CapabilityFlags.isBreakoutImageEnabled() ||
                    (capability != null && capability.isIpVideoCallEnabled() && CapabilityFlags.isVoipCallsListenerOnlineEnabled())) {
                filteredList.add(c);
            }
        }
        return filteredList;
    }

    /**
     * Applies gating rules based on online capabilities and breakout image flags.
     *
     * @param allContacts the list of contacts to evaluate
     * @return {@code null} if neither flag is enabled, the full list if online with
     *         breakout image enabled, otherwise an empty list
     */
    public static List<URI> filterByGroupGate(List<URI> allContacts) {
        List<URI> filteredList = null;

        if (!CapabilityFlags.isVoipCallsListenerOnlineEnabled() && !CapabilityFlags.isBreakoutImageEnabled()) {
            return filteredList;
        }
        filteredList = new ArrayList<URI>();
        boolean conOnline = ControlManager.getInstance().isConnected();
        if (!conOnline) {
            return filteredList;
        }
        // Capabilities are never read per contact. Online with breakout image gives the whole
        // input list, and online without it gives an empty list.
        if (!CapabilityFlags.isBreakoutImageEnabled()) {
            return filteredList;
        }
        return allContacts;
    }

    /**
     * Returns the first non-empty result of the file transfer, geolocation and vCard filters.
     * Returns an empty list if at least one of them is enabled, or null if none is.
     *
     * @param allContacts List of contacts to filter.
     * @return the first non-empty result, an empty list or null
     */
    public static List<URI> filterByFirstMatch(List<URI> allContacts) {
        // The order is file transfer, then geolocation, then vCard, and the first non-empty list
        // wins. Each filter reads flags and connectivity again on its own.
        List<URI> filteredList = filterByStorageCapability(allContacts);
        if (filteredList == null || filteredList.size() <= 0) {
            // no contact found. check geoloc filter.
            List<URI> richList = filterByRichCapability(allContacts);
            if (richList != null && richList.size() > 0) {
                filteredList = richList;
            } else {
                // no contact found. check vCard filter.
                List<URI> messagingList = filterByMessagingCapability(allContacts);
                // Example: file transfer on but empty, geolocation off (null), and vCard on but
                // empty gives an empty list. All three null gives null.
                if (messagingList != null && messagingList.size() > 0) {
                    filteredList = messagingList;
                } else if (filteredList == null && richList == null && messagingList == null) {
                    // If no filter is enabled, disable feature
                    filteredList = null;
                } else {
                    // At least one.
                    filteredList = new ArrayList<>();
                }
            }
        }
        return filteredList;
    }

    /**
     * Returns the first non-empty result of the group file transfer, vCard and
     * geolocation filters. Returns an empty list if at least one of them is enabled,
     * or null if none is.
     *
     * @param allContacts List of contacts to filter.
     * @param ci group information
     * @return the first non-empty result, an empty list or null
     */
    public static List<URI> filterFirstMatchGroup(List<URI> allContacts, GroupChatInfo ci) {
        List<URI> filteredList = null;

        // The order here is file transfer, then vCard, then geolocation, unlike the one-to-one
        // variant.
        filteredList = filterGroupFileTransfer(allContacts, ci);
        if (filteredList == null || filteredList.size() <= 0) {
            // no contact found. check vCard filter.
            List<URI> messagingList = filterGroupMessaging(allContacts, ci);
            if (messagingList != null && messagingList.size() > 0) {
                filteredList = messagingList;
            } else {
                // no contact found. check geoloc filter.
                List<URI> geolocationList = filterGroupGeolocation(allContacts, ci);
                if (geolocationList != null && geolocationList.size() > 0) {
                    filteredList = geolocationList;
                } else if (filteredList == null && geolocationList == null && messagingList == null) {
                    // If no filter is enabled, disable feature
                    filteredList = null;
                } else {
                    // At least one.
                    filteredList = new ArrayList<>();
                }
            }
        }

        return filteredList;
    }

    /**
     * Applies {@link #filterFirstMatchWithFlag(List, boolean)} with the base filter.
     *
     * @param allContacts List of contacts to filter.
     * @return the filtered contacts
     */
    public static List<URI> filterWithDefaults(List<URI> allContacts) {
        return filterFirstMatchWithFlag(allContacts, false);
    }

    /**
     * Returns the first non-empty result of the call filters. Returns an empty list
     * if at least one of them is enabled, or null if none is.
     *
     * @param allContacts List of contacts to filter.
     * @param hasCapabilityRefresh whether the base filter must be skipped.
     * @return the first non-empty result, an empty list or null
     */
    public static List<URI> filterFirstMatchWithFlag(List<URI> allContacts, boolean hasCapabilityRefresh) {
        // The order is video, then photo, then audio. The flag is passed unchanged
        // to each, so all three skip or apply the file transfer filter together.
        List<URI> filteredList = filterVideoPeers(allContacts, hasCapabilityRefresh);
        if (filteredList == null || filteredList.size() <= 0) {
            List<URI> contentSharedList = filterPhotoPeers(allContacts, hasCapabilityRefresh);
            if (contentSharedList != null && contentSharedList.size() > 0) {
                filteredList = contentSharedList;
            } else {
                List<URI> defaultList = filterAudioPeers(allContacts, hasCapabilityRefresh);
                if (defaultList != null && defaultList.size() > 0) {
                    filteredList = defaultList;
                } else if (filteredList == null && contentSharedList == null && defaultList == null) {
                    // If no filter is enabled, disable feature
                    filteredList = null;
                } else {
                    // At least one.
                    filteredList = new ArrayList<>();
                }
            }
        }
        return filteredList;
    }

    /**
     * Applies {@link #filterVideoPeers(List, boolean)} with the base filter.
     *
     * @param allContacts List of contacts to filter.
     * @return the filtered contacts
     */
    public static List<URI> getVideoCapablePeers(List<URI> allContacts) {
        return filterVideoPeers(allContacts, false);
    }

    /**
     * Applies the call filter: available only with quick share enabled in portrait mode.
     * Returns an empty list while a call or conference is ongoing.
     * @param allContacts list of contacts to filter
     * @param hasCapabilityRefresh whether the file transfer filter must be skipped
     * @return the filtered contacts, an empty list or null
     */
    public static List<URI> filterVideoPeers(List<URI> allContacts, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        // Quick share off and non-portrait orientation both give null, which means disabled, not
        // merely empty.
        if (CapabilityFlags.isQuickShareEnabled()) {
            // Disable or remove based on vertical portrait.
            int orientation = WmcApplication.getContext()
                    .getResources().getConfiguration().orientation;
            // Orientation is read from the application context on every call, so the result can
            // change after a rotation.
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                return filteredList;
        } else {
            // Not supported.
            return filteredList;
        }

        List<URI> contacts;
        // True skips the file transfer filter and its enabled check entirely. False inherits that
        // filter's null, bypass and empty-list results.
        if (!hasCapabilityRefresh) {
            contacts = filterByStorageCapability(allContacts);
        } else {
            contacts = allContacts;
        }
        if (contacts == null) {
            return filteredList;
        }
        // Any ongoing call, call event or conference hides the feature. Returning an empty list
        // rather than null keeps it counted as enabled by the first-match combiners.
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        CallInfo eventCall = CallEventManager.getInstance().getCurrentCall();
        ConferenceInfo confCall = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        if ((currentCall != null) || (eventCall != null) || (confCall != null)) {
            return new ArrayList<>();
        }
        return contacts;
    }

    /**
     * Applies {@link #filterPhotoPeers(List, boolean)} with the base filter.
     * @param allContacts list of contacts to filter
     * @return the filtered contacts
     */
    public static List<URI> getPhotoCapablePeers(List<URI> allContacts) {
        return filterPhotoPeers(allContacts, false);
    }

    /**
     * Applies the call filter: available only with quick share enabled in portrait mode.
     * During a call or conference, returns an empty list if a video call or a video
     * share is active.
     * @param allContacts list of contacts to filter
     * @param hasCapabilityRefresh whether the file transfer filter must be skipped
     * @return the filtered contacts, an empty list or null
     */
    public static List<URI> filterPhotoPeers(List<URI> allContacts, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        if (CapabilityFlags.isQuickShareEnabled()) {
            // Disable or remove based on vertical portrait.
            int orientation = WmcApplication.getContext()
                    .getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                return filteredList;
        } else {
            // Not supported.
            return filteredList;
        }

        List<URI> contacts;
        if (!hasCapabilityRefresh) {
            contacts = filterByStorageCapability(allContacts);
        } else {
            contacts = allContacts;
        }
        if (contacts == null) {
            return filteredList;
        }
        // The same three call sources are read as in filterVideoPeers. Here an ongoing call does
        // not by itself hide the feature.
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        CallInfo eventCall = CallEventManager.getInstance().getCurrentCall();
        ConferenceInfo confCall = ConferenceCallsManagerProvider.getInstance().getCurrentConference();

        // No ongoing call.
        if ((currentCall == null) && (eventCall == null) && (confCall == null)) {
            return contacts;
        }
        // A call with no video on any of the three sources still allows sharing, unless an
        // outgoing video share is running.
        if (((currentCall != null) && (currentCall.isVideoCall()))
                || ((eventCall != null) && (eventCall.isVideoCall()))
                || ((confCall != null) && (confCall.isVideoCall()))) {
            // Video-call ongoing. We must hide the feature.
            return new ArrayList<>();
        }
        // Disable when there is an active video share.
        ContentShareFilter filter = new ContentShareFilter().setIncoming(false).setType(ShareAction.ShareType.VIDEO_SHARE);
        // Only outgoing video shares are counted, so incoming ones do not hide the feature. The
        // returned list must be non-null, since isEmpty is called on it.
        List<ShareAction<?>> sharedSession = ContentShareManager.getInstance().getShares(filter);
        if (!sharedSession.isEmpty()) return new ArrayList<>();
        return contacts;
    }

    /**
     * Applies {@link #filterAudioPeers(List, boolean)} with the base filter.
     * @param allContacts list of contacts to filter
     * @return the filtered contacts
     */
    public static List<URI> getAudioCapablePeers(List<URI> allContacts) {
        return filterAudioPeers(allContacts, false);
    }

    /**
     * Applies the call filter: available only with quick share enabled in portrait mode.
     * Returns an empty list while a call or conference is ongoing.
     * @param allContacts list of contacts to filter
     * @param hasCapabilityRefresh whether the file transfer filter must be skipped
     * @return the filtered contacts, an empty list or null
     */
    public static List<URI> filterAudioPeers(List<URI> allContacts, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        if (CapabilityFlags.isQuickShareEnabled()) {
            // Disable or remove based on vertical portrait.
            int orientation = WmcApplication.getContext()
                    .getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                return filteredList;
        } else {
            // Not supported.
            return filteredList;
        }

        List<URI> contacts;
        if (!hasCapabilityRefresh) {
            contacts = filterByStorageCapability(allContacts);
        } else {
            contacts = allContacts;
        }
        if (contacts == null) {
            return filteredList;
        }
        // The gating is identical to filterVideoPeers: any ongoing call, call event or conference
        // gives an empty list.
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        CallInfo eventCall = CallEventManager.getInstance().getCurrentCall();
        ConferenceInfo confCall = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        if ((currentCall != null) || (eventCall != null) || (confCall != null)) {
            return new ArrayList<>();
        }
        return contacts;
    }

    /**
     * Applies {@link #filterGroupFirstMatch(List, GroupChatInfo, boolean)} with the base filter.
     *
     * @param allContacts List of contacts to filter.
     * @param ci group information
     * @return the filtered contacts
     */
    public static List<URI> filterGroupDefaults(List<URI> allContacts, GroupChatInfo ci) {
        return filterGroupFirstMatch(allContacts, ci, false);
    }

    /**
     * Returns the first non-empty result of the group call filters. Returns an empty
     * list if at least one of them is enabled, or null if none is.
     *
     * @param allContacts List of contacts to filter.
     * @param ci group information
     * @param hasCapabilityRefresh whether the group file transfer filter must be skipped.
     * @return the first non-empty result, an empty list or null
     */
    public static List<URI> filterGroupFirstMatch(List<URI> allContacts, GroupChatInfo ci, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        // The order is video, then photo, then audio, with the same null and
        // empty-list rules as the one-to-one combiner.
        filteredList = filterGroupVideoPeers(allContacts, ci, hasCapabilityRefresh);
        if (filteredList == null || filteredList.size() <= 0) {
            List<URI> contentSharedList = filterGroupPhotoPeers(allContacts, ci, hasCapabilityRefresh);
            if (contentSharedList != null && contentSharedList.size() > 0) {
                filteredList = contentSharedList;
            } else {
                List<URI> defaultList = filterGroupAudioPeers(allContacts, ci, hasCapabilityRefresh);
                if (defaultList != null && defaultList.size() > 0) {
                    filteredList = defaultList;
                } else if (filteredList == null && contentSharedList == null && defaultList == null) {
                    // If no filter is enabled, disable feature
                    filteredList = null;
                } else {
                    // At least one.
                    filteredList = new ArrayList<>();
                }
            }
        }

        return filteredList;
    }

    /**
     * Applies {@link #filterGroupVideoPeers(List, GroupChatInfo, boolean)} with the base filter.
     * @param allContacts list of contacts to filter
     * @param ci group information
     * @return the filtered contacts
     */
    public static List<URI> getGroupVideoCapablePeers(List<URI> allContacts, GroupChatInfo ci) {
        return filterGroupVideoPeers(allContacts, ci, false);
    }

    /**
     * Applies the group call filter: available only with quick share enabled in portrait mode.
     * Returns an empty list while a call or conference is ongoing.
     * @param allContacts list of contacts to filter
     * @param ci group information
     * @param hasCapabilityRefresh whether the group file transfer filter must be skipped
     * @return the filtered contacts, an empty list or null
     */
    public static List<URI> filterGroupVideoPeers(List<URI> allContacts, GroupChatInfo ci, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        if (CapabilityFlags.isQuickShareEnabled()) {
            // Disable or remove based on vertical portrait.
            int orientation = WmcApplication.getContext()
                    .getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                return filteredList;
        } else {
            // Not supported.
            return filteredList;
        }

        List<URI> contacts;
        if (!hasCapabilityRefresh) {
            // Group file transfer yields all or nothing, so the group call filters never narrow
            // the list contact by contact.
            contacts = filterGroupFileTransfer(allContacts, ci);
        } else {
            contacts = allContacts;
        }

        if (contacts == null) {
            return filteredList;
        }
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        CallInfo eventCall = CallEventManager.getInstance().getCurrentCall();
        ConferenceInfo confCall = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // Any ongoing call, call event or conference gives an empty list, keeping the feature
        // enabled but hidden.
        if ((currentCall != null) || (eventCall != null) || (confCall != null)) {
            return new ArrayList<>();
        }
        return contacts;
    }

    /**
     * Applies {@link #filterGroupPhotoPeers(List, GroupChatInfo, boolean)} with the base filter.
     * @param allContacts list of contacts to filter
     * @param ci group information
     * @return the filtered contacts
     */
    public static List<URI> getGroupPhotoCapablePeers(List<URI> allContacts, GroupChatInfo ci) {
        return filterGroupPhotoPeers(allContacts, ci, false);
    }

    /**
     * Applies the group call filter: available only with quick share enabled in portrait mode.
     * During a call or conference, returns an empty list if a video call or a video
     * share is active.
     * @param allContacts list of contacts to filter
     * @param ci group information
     * @param hasCapabilityRefresh whether the group file transfer filter must be skipped
     * @return the filtered contacts, an empty list or null
     */
    public static List<URI> filterGroupPhotoPeers(List<URI> allContacts, GroupChatInfo ci, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        if (CapabilityFlags.isQuickShareEnabled()) {
            // Disable or remove based on vertical portrait.
            int orientation = WmcApplication.getContext()
                    .getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                return filteredList;
        } else {
            // Not supported.
            return filteredList;
        }

        List<URI> contacts;
        if (!hasCapabilityRefresh) {
            contacts = filterGroupFileTransfer(allContacts, ci);
        } else {
            contacts = allContacts;
        }
        if (contacts == null) {
            return filteredList;
        }
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        CallInfo eventCall = CallEventManager.getInstance().getCurrentCall();
        ConferenceInfo confCall = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // No ongoing call.
        if ((currentCall == null) && (eventCall == null) && (confCall == null)) {
            return contacts;
        }
        // Any video call among the three sources hides the feature. A voice-only call then depends
        // on whether an outgoing video share is active.
        if (((currentCall != null) && (currentCall.isVideoCall()))
                || ((eventCall != null) && (eventCall.isVideoCall()))
                || ((confCall != null) && (confCall.isVideoCall()))) {
            // Video-call ongoing. We must hide the feature.
            return new ArrayList<>();
        }
        // Disable when there is an active video share.
        ContentShareFilter filter = new ContentShareFilter().setIncoming(false).setType(ShareAction.ShareType.VIDEO_SHARE);
        // Only outgoing video shares are counted, and the returned list must be non-null.
        List<ShareAction<?>> sharedSession = ContentShareManager.getInstance().getShares(filter);
        if (!sharedSession.isEmpty()) return new ArrayList<>();
        return contacts;
    }

    /**
     * Applies {@link #filterGroupAudioPeers(List, GroupChatInfo, boolean)} with the base filter.
     * @param allContacts list of contacts to filter
     * @param ci group information
     * @return the filtered contacts
     */
    public static List<URI> getGroupAudioCapablePeers(List<URI> allContacts, GroupChatInfo ci) {
        return filterGroupAudioPeers(allContacts, ci, false);
    }

    /**
     * Applies the group call filter: available only with quick share enabled in portrait mode.
     * Returns an empty list while a call or conference is ongoing.
     * @param allContacts list of contacts to filter
     * @param ci group information
     * @param hasCapabilityRefresh whether the group file transfer filter must be skipped
     * @return the filtered contacts, an empty list or null
     */
    public static List<URI> filterGroupAudioPeers(List<URI> allContacts, GroupChatInfo ci, boolean hasCapabilityRefresh) {
        List<URI> filteredList = null;

        if (CapabilityFlags.isQuickShareEnabled()) {
            // Disable or remove based on vertical portrait.
            int orientation = WmcApplication.getContext()
                    .getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                return filteredList;
        } else {
            // Not supported.
            return filteredList;
        }

        List<URI> contacts;
        if (!hasCapabilityRefresh) {
            contacts = filterGroupFileTransfer(allContacts, ci);
        } else {
            contacts = allContacts;
        }
        if (contacts == null) {
            return filteredList;
        }
        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        CallInfo eventCall = CallEventManager.getInstance().getCurrentCall();
        ConferenceInfo confCall = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // Same call gating as filterGroupVideoPeers: an empty list while any call, call event or
        // conference is ongoing.
        if ((currentCall != null) || (eventCall != null) || (confCall != null)) {
            return new ArrayList<>();
        }
        return contacts;
    }
}
