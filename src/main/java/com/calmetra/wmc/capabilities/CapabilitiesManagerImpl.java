/*
 * Keeps a per-number cache of peer capabilities, filled from capability events and request
 * replies, and passes each update to three audiences: module-wide listeners, observers subscribed
 * to one peer number, and the contact manager. At construction it reads the MIME types of the
 * contact data kinds from an XML resource and configures the static ServiceFeature entries with
 * actions, blacklist tags, masks, MIME-backed enabled/disabled configs, texts and icons. It then
 * subscribes to configuration, polling-progress, service-state, contact and
 * capability/registration events. Lookups and subscriptions are keyed by the international form of
 * the number, so a cache hit or notification only matches when both sides normalise the number the
 * same way. Polling progress for the two techs is kept as replaceable ProgressStatus snapshots and
 * pushed to separate listener lists.
 */
package com.calmetra.wmc.capabilities;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.BlackListDefinitions;
import com.dortatra.wcl.CapabilitiesDefinitions;
import com.dortatra.wcl.CapabilityAPI;
import com.dortatra.wcl.Configuration;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ServiceManagerAPI;
import com.dortatra.wcl.ServiceManagerData;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.ProgressStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import obfuscated.CapabilitiesListener;
import obfuscated.SecondaryContentCallback;
import obfuscated.PrimaryContentCallback;
import obfuscated.CapabilitiesListListener;
import obfuscated.CapabilitiesObserver;
import obfuscated.FinishListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Capabilities manager implementation
 */
public class CapabilitiesManagerImpl implements CapabilityAPI.CapabilitiesCallback, CapabilityAPI.CapabilitiesListCallback,
        CapabilityAPI.CapabilitiesPollingProgressCallback, CapabilityAPI.EventCapabilitiesListUpdatedCallback,
        CapabilityAPI.EventCapabilitiesUpdatedCallback, CapabilityAPI.EventPollingProgressCallback, ServiceManagerAPI.StateChangedEventCallback,
        SessionAPI.EventRegistrationCallback, CapabilitiesManagerApi, ConfigurationCache.ConfigurationListener, FinishListener {

    private final static String LOG_TAG = "CapabilitiesManager";

    /**
     * Set once subscribeEvents has run its body, so later calls from configuration updates do
     * nothing and the capability and registration subscriptions are made only once.
     */
    private boolean eventsSubscribed = false;

    /**
     * Set by startPolling; onEventRegistration checks it so a registration event does not start
     * polling again.
     */
    private boolean pollingStarted = false;

    /**
     * The initial empty set is replaced in the constructor by loadMimeTypesFromContacts before
     * registerFeatures reads it through isMimeTypeAvailable.
     */
    private Set<String> mimeTypes = new HashSet<>();

    /**
     * Keyed by the international form of the peer number, from ChatUtils.getInternationalNumber or
     * PhoneNumber.getInternationalValue. Each incoming update replaces the entry for its number,
     * and nothing in this class removes entries. The field is package-private, so code in the same
     * package can read it directly.
     */
    Map<String, Capabilities> capabilitiesCache = new ConcurrentHashMap<>();

    /**
     * A plain HashSet, so every access here is wrapped in synchronized(moduleListeners); adding
     * the same listener twice keeps one entry.
     */
    private Set<CapabilitiesListListener> moduleListeners = new HashSet<>();

    /**
     * Maps a peer number in international form to that peer's observers. The lists are
     * CopyOnWriteArrayList, so notifyPeerListeners iterates a snapshot while observers are added
     * or removed. purgeEmptyListeners drops a key once its list is empty.
     */
    private Map<String, List<CapabilitiesObserver>> peerListeners = new ConcurrentHashMap<>();

    /**
     * Keyed by listener class name, not by instance. addCapabilityListener puts false when a
     * module listener is removed, any later capability event flips every existing key to true, and
     * hasPendingRequest then reports true for that class. Example: module A removed gives
     * {A:false}; one update arrives, giving {A:true}; A registers again through hasPendingRequest
     * and gets true.
     */
    private Map<String, Boolean> allUpdatesFlags = new ConcurrentHashMap<>();

    /**
     * Latest progress per tech: pollingProgress for TECH_OPTIONS and fcdPollingProgress for
     * TECH_FCD. Each event assigns a new object, so a reference obtained earlier from getStatus or
     * getPendingStatus still points at the old object.
     */
    private ProgressStatus pollingProgress = new ProgressStatus(), fcdPollingProgress = new ProgressStatus();

    /**
     * Copy-on-write lists let the progress handlers iterate while callbacks are added or removed
     * from another thread.
     */
    private List<PrimaryContentCallback> pollingProgressListeners = new CopyOnWriteArrayList<>();

    /**
     * Holds FCD progress listeners, kept apart from the options listeners above and fed only by
     * handleFcdPollingProgress.
     */
    private List<SecondaryContentCallback> fcdPollingProgressListeners = new CopyOnWriteArrayList<>();

    /**
     * Protected, so instances come from a subclass or from code in this package.
     */
    protected CapabilitiesManagerImpl() {
        // Must run before registerFeatures, whose configure methods consult mimeTypes through
        // isMimeTypeAvailable; with the empty initial set every MIME availability flag would be
        // false.
        mimeTypes = loadMimeTypesFromContacts();

        // feature definitions
        registerFeatures();

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "Subscribe for config changed events");
        // Each configuration update calls back into onConfigurationUpdated, which retries
        // subscribeEvents.
        ConfigurationCache.INSTANCE.addListener(this);

        // subscribe for polling events
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "Subscribe for capability polling events");
        // Progress events for both techs arrive in onEventPollingProgress and are dispatched there
        // by tech.
        CapabilityAPI.subscribePollingProgressEvent(this, CapabilitiesDefinitions.CapabilitiesTech.TECH_OPTIONS);
        CapabilityAPI.subscribePollingProgressEvent(this, CapabilitiesDefinitions.CapabilitiesTech.TECH_FCD);

        // If contacts are already loaded, onFinished runs now and requests capabilities for every
        // known phone number. Otherwise this object waits as a change listener for the contact
        // manager to call onFinished.
        if (ContactManager.getInstance().isContactsLoaded()) {
            onFinished();
        } else {
            ContactManager.getInstance().addChangeListener(this);
        }

        // Service state changes arrive in onStateChanged, which loads the options polling progress
        // once the service is enabled.
        ServiceManagerAPI.subscribeStateChangedEvent(this);

        // Called here and again on every configuration update; the eventsSubscribed flag makes
        // only the first call subscribe.
        subscribeEvents();
    }

    /**
     * Subscribes to single and list capability events and to registration events, at most once per
     * instance because of eventsSubscribed. If the session is already registered at that point,
     * polling is started here instead of waiting for onEventRegistration.
     */
    private void subscribeEvents() {
        ReportManagerAPI.debug(LOG_TAG, "init mEventsSubscribed: " + eventsSubscribed);
        if (!eventsSubscribed) {
            // subscribe for capability events
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "init: Subscribe for capability events");
            CapabilityAPI.subscribeCapabilitiesUpdatedEvent(this);
            CapabilityAPI.subscribeCapabilitiesListUpdatedEvent(this);

            // subscribe for registration events
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "init: Subscribe for registration events");
            SessionAPI.subscribeRegistrationEvent(this);

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "init: Subscribe for application language changes");
            // Set inside the guard and before the registration check, so any later call skips the
            // whole block, including the startPolling below.
            eventsSubscribed = true;

            ReportManagerAPI.debug(LOG_TAG, "check if we are already registered");
            // startPolling sets pollingStarted, so an onEventRegistration that arrives later for a
            // registered state does not start polling a second time.
            if (ControlManager.getInstance().getSessionState() == Session.SessionState.REG_STATE_REGISTERED) {
                ReportManagerAPI.debug(LOG_TAG, "state already registered, force refresh polling list");
                startPolling();
            }
        }
    }

    /**
     * Register service features
     */
    private void registerFeatures() {
        // Each configure method sets actions and blacklist tags, and most also set a required mask
        // and MIME configs. setFeatureTexts and setFeatureIcons then add presentation data.
        // configureCallComposer runs after both, so its texts are already set when its actions and
        // mask are applied.
        configureJoynOffline();
        configureRcseEnabled();
        configureIm();
        configureIpVoiceCall();
        configureIpVideoCall();
        configureImageShare();
        configureVideoShare();
        configureFileTransfer();
        configureGeolocationPush();
        configureShare();
        configureCall();
        configureIpVoiceCallBreakout();
        configureIpVideoCallBreakout();
        configureGroupChat();
        configureSmsBroadcast();
        configureCsCall();
        configureSms();
        configureEmail();
        setFeatureTexts();
        setFeatureIcons();
        configureCallComposer();
    }

    /**
     * Gets an action and a no-tags blacklist entry only, with no mask or MIME config.
     */
    private void configureJoynOffline() {
        // online/offline
        ServiceFeature.JOYN_OFFLINE
                .setActions(new String[]{"JOYNOFFLINE"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS});
    }

    private void configureRcseEnabled() {
        // RCS-e enabled/disabled
        ServiceFeature.RCSE_ENABLED
                .setActions(new String[]{"RCSEENABLED"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS});
    }

    /**
     * Requires mask value 1 and uses the chat blacklist tags, the same pair that GROUP_CHAT,
     * SMS_BROADCAST and SMS use.
     */
    private void configureIm() {
        // IM
        ServiceFeature.IM
                .setActions(new String[]{"RCSIM"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagChatIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagChatOutgoing})
                .setRequiredMask(new int[]{1});
        // Both the enabled and the disabled variant carry whether contacts.xml declared that MIME
        // type; a type missing from the resource gives false even though its string is passed.
        ServiceFeature.IM.setEnabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.chat",
                isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.chat"))
                .setDisabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nochat",
                        isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nochat"));
    }

    private void configureIpVoiceCall() {
        // ipvoicecall
        ServiceFeature.IP_VOICE_CALL
                .setActions(new String[]{"IPCALL"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlackListTagVoIPCallIncoming,
                        BlackListDefinitions.BlackListTags.BlackListTagVoIPCallOutgoing})
                .setRequiredMask(new int[]{4});
        ServiceFeature.IP_VOICE_CALL.setEnabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvoicecall",
                isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvoicecall"))
                .setDisabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.noipvoicecall",
                        isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.noipvoicecall"));
    }

    private void configureIpVideoCall() {
        // ipvideocall
        ServiceFeature.IP_VIDEO_CALL
                .setActions(new String[]{"VIDEO"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlackListTagVideoCallIncoming,
                        BlackListDefinitions.BlackListTags.BlackListTagVideoCallOutgoing})
                .setRequiredMask(new int[]{4});
        ServiceFeature.IP_VIDEO_CALL.setEnabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvideocall",
                isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvideocall"))
                .setDisabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.noipvideocall",
                        isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.noipvideocall"));
    }

    /**
     * The only feature here given two action strings.
     */
    private void configureFileTransfer() {
        // ft
        ServiceFeature.FILE_TRANSFER
                .setActions(new String[]{"RCSIM-FT", "RCSIM-FT-HTTP"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagFileTransferIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagFileTransferOutgoing})
                .setRequiredMask(new int[]{2});
        ServiceFeature.FILE_TRANSFER.setEnabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.filetransfer",
                isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.filetransfer"))
                .setDisabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nofiletransfer",
                        isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nofiletransfer"));
    }

    /**
     * Uses the file-transfer blacklist tags rather than tags of its own, as SHARE also does.
     */
    private void configureGeolocationPush() {
        // gp
        ServiceFeature.GEOLOCATION_PUSH
                .setActions(new String[]{"GEOPUSH"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagFileTransferIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagFileTransferOutgoing})
                .setRequiredMask(new int[]{16});
        ServiceFeature.GEOLOCATION_PUSH.setEnabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.geopush",
                isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.geopush"))
                .setDisabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nogeopush",
                        isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nogeopush"));
    }

    /**
     * No MIME configs and no blacklist tags; only an action and mask 256 are set.
     */
    private void configureImageShare() {
        ServiceFeature.IMAGE_SHARE
                .setActions(new String[]{"GSMAIMAGESHARE"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS})
                .setRequiredMask(new int[]{256});
    }

    private void configureVideoShare() {
        ServiceFeature.VIDEO_SHARE
                .setActions(new String[]{"GSMAVIDEOSHARE"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS})
                .setRequiredMask(new int[]{512});
    }

    /**
     * The mask lists two values: 2, which FILE_TRANSFER uses, and 16, which GEOLOCATION_PUSH uses.
     */
    private void configureShare() {
        ServiceFeature.SHARE
                .setActions(new String[]{"SHARE"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagFileTransferIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagFileTransferOutgoing})
                .setRequiredMask(new int[]{2, 16});
    }

    /**
     * Gets only an enabled MIME config, with no disabled config and no required mask.
     */
    private void configureCall() {
        ServiceFeature.CALL
                .setActions(new String[]{"CALL"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS});
        ServiceFeature.CALL.setEnabledConfig("vnd.android.cursor.item/vnd.com.singtel.wavee.release.call",
                isMimeTypeAvailable("vnd.android.cursor.item/vnd.com.singtel.wavee.release.call"));
    }

    /**
     * Shares mask 4 with IP_VOICE_CALL, IP_VIDEO_CALL and IP_VIDEO_CALL_BREAKOUT, but has no MIME
     * config.
     */
    private void configureIpVoiceCallBreakout() {
        // ipvoicecall breakout
        ServiceFeature.IP_VOICE_CALL_BREAKOUT
                .setActions(new String[]{"IPVOICECALLBREAKOUT"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS})
                .setRequiredMask(new int[]{4});
    }

    private void configureIpVideoCallBreakout() {
        // ipvideocall breakout
        ServiceFeature.IP_VIDEO_CALL_BREAKOUT
                .setActions(new String[]{"IPVIDEOCALLBREAKOUT"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS})
                .setRequiredMask(new int[]{4});
    }

    private void configureGroupChat() {
        // group chat
        ServiceFeature.GROUP_CHAT
                .setActions(new String[]{"GROUPCHAT"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagChatIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagChatOutgoing})
                .setRequiredMask(new int[]{8});
    }

    /**
     * No required mask or MIME config, like SMS, CS_CALL and EMAIL.
     */
    private void configureSmsBroadcast() {
        // sms broadcast
        ServiceFeature.SMS_BROADCAST
                .setActions(new String[]{"SMSBROADCAST"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagChatIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagChatOutgoing});
    }

    private void configureCsCall() {
        // circuit switch call
        ServiceFeature.CS_CALL
                .setActions(new String[]{"CSCALL"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS});
    }

    private void configureSms() {
        // sms
        ServiceFeature.SMS
                .setActions(new String[]{"SMS"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BlacklistTagChatIncoming,
                        BlackListDefinitions.BlackListTags.BlacklistTagChatOutgoing});
    }

    private void configureEmail() {
        // email
        ServiceFeature.EMAIL
                .setActions(new String[]{"EMAIL"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS});
    }

    /**
     * Mask 8192 and no MIME config or icons; its texts were already set by setFeatureTexts.
     */
    private void configureCallComposer() {
        // Call composer
        ServiceFeature.CALL_COMPOSER
                .setActions(new String[]{"CALLCOMPOSER"})
                .setBlacklistTags(new BlackListDefinitions.BlackListTags[]{BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS})
                .setRequiredMask(new int[]{8192});
    }

    /**
     * @return True if the mime type is available, False otherwise
     */
    private boolean isMimeTypeAvailable(String mimeType) {
        // Null and empty input return false without touching the set. Any other input is an exact,
        // case-sensitive match against the types read from contacts.xml.
        return !TextUtils.isEmpty(mimeType) && mimeTypes.contains(mimeType);
    }

    /**
     * For each feature, a configured placeholder text wins, and resource strings are applied only
     * when no placeholder is configured. Features with an enabled/disabled pair get both a
     * positive and a negative resource; CALL, CS_CALL, SMS and EMAIL get only positive ones, and
     * CALL and CS_CALL share the same resources.
     */
    private void setFeatureTexts() {
        if (!applyConfiguredStrings(ServiceFeature.IM)) {
            ServiceFeature.IM.setLabelResIds(R.string.feature_chat_summary, R.string.feature_nochat_summary);
            ServiceFeature.IM.setDescriptionResIds(R.string.feature_chat_details, R.string.feature_nochat_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.IP_VOICE_CALL)) {
            ServiceFeature.IP_VOICE_CALL.setLabelResIds(R.string.feature_ipvoicecall_summary, R.string.feature_noipvoicecall_summary);
            ServiceFeature.IP_VOICE_CALL.setDescriptionResIds(R.string.feature_ipvoicecall_details, R.string.feature_noipvoicecall_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.IP_VOICE_CALL_BREAKOUT)) {
            ServiceFeature.IP_VOICE_CALL_BREAKOUT.setLabelResIds(R.string.feature_ipvoicecall_summary, R.string.feature_noipvoicecall_summary);
            ServiceFeature.IP_VOICE_CALL_BREAKOUT.setDescriptionResIds(R.string.feature_ipvoicecall_details, R.string.feature_noipvoicecall_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.IP_VIDEO_CALL)) {
            ServiceFeature.IP_VIDEO_CALL.setLabelResIds(R.string.feature_ipvideocall_summary, R.string.feature_noipvideocall_summary);
            ServiceFeature.IP_VIDEO_CALL.setDescriptionResIds(R.string.feature_ipvideocall_details, R.string.feature_noipvideocall_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.IP_VIDEO_CALL_BREAKOUT)) {
            ServiceFeature.IP_VIDEO_CALL_BREAKOUT.setLabelResIds(R.string.feature_ipvideocall_summary, R.string.feature_noipvideocall_summary);
            ServiceFeature.IP_VIDEO_CALL_BREAKOUT.setDescriptionResIds(R.string.feature_ipvideocall_details, R.string.feature_noipvideocall_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.FILE_TRANSFER)) {
            ServiceFeature.FILE_TRANSFER.setLabelResIds(R.string.feature_filetransfer_summary, R.string.feature_nofiletransfer_summary);
            ServiceFeature.FILE_TRANSFER.setDescriptionResIds(R.string.feature_filetransfer_details, R.string.feature_nofiletransfer_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.GEOLOCATION_PUSH)) {
            ServiceFeature.GEOLOCATION_PUSH.setLabelResIds(R.string.feature_locationshare_summary, R.string.feature_nolocationshare_summary);
            ServiceFeature.GEOLOCATION_PUSH.setDescriptionResIds(R.string.feature_locationshare_details, R.string.feature_nolocationshare_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.IMAGE_SHARE)) {
            ServiceFeature.IMAGE_SHARE.setLabelResIds(R.string.feature_imageshare_summary, R.string.feature_noimageshare_summary);
            ServiceFeature.IMAGE_SHARE.setDescriptionResIds(R.string.feature_imageshare_details, R.string.feature_noimageshare_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.VIDEO_SHARE)) {
            ServiceFeature.VIDEO_SHARE.setLabelResIds(R.string.feature_videoshare_summary, R.string.feature_novideoshare_summary);
            ServiceFeature.VIDEO_SHARE.setDescriptionResIds(R.string.feature_videoshare_details, R.string.feature_novideoshare_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.SHARE)) {
            ServiceFeature.SHARE.setLabelResIds(R.string.feature_share_summary, R.string.feature_noshare_summary);
            ServiceFeature.SHARE.setDescriptionResIds(R.string.feature_share_details, R.string.feature_noshare_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.CALL)) {
            ServiceFeature.CALL.setPositiveLabelResId(R.string.feature_cscall_summary);
            ServiceFeature.CALL.setPositiveDescriptionResId(R.string.feature_cscall_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.CS_CALL)) {
            ServiceFeature.CS_CALL.setPositiveLabelResId(R.string.feature_cscall_summary);
            ServiceFeature.CS_CALL.setPositiveDescriptionResId(R.string.feature_cscall_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.SMS)) {
            ServiceFeature.SMS.setPositiveLabelResId(R.string.feature_sms_summary);
            ServiceFeature.SMS.setPositiveDescriptionResId(R.string.feature_sms_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.EMAIL)) {
            ServiceFeature.EMAIL.setPositiveLabelResId(R.string.feature_email_summary);
            ServiceFeature.EMAIL.setPositiveDescriptionResId(R.string.feature_email_details);
        }
        if (!applyConfiguredStrings(ServiceFeature.CALL_COMPOSER)) {
            ServiceFeature.CALL_COMPOSER.setLabelResIds(R.string.call_composer, R.string.call_composer);
            ServiceFeature.CALL_COMPOSER.setDescriptionResIds(R.string.call_composer, R.string.call_composer);
        }
    }

    /**
     * Reads the same placeholder for every feature, so within one setFeatureTexts run either every
     * feature gets the placeholder or every feature falls back to resources. Example: placeholder
     * "x" sets labels ("x","x") and descriptions ("x","x") and returns true; null or "" sets
     * nothing and returns false.
     */
    private boolean applyConfiguredStrings(ServiceFeature feature) {
        boolean applied = false;
        String placeholder = ConfigurationCache.INSTANCE.getPlaceholderValue();
        if (!TextUtils.isEmpty(placeholder)) {
            feature.setLabels(placeholder, placeholder);
            feature.setDescriptions(placeholder, placeholder);
            applied = true;
        }
        return applied;
    }

    /**
     * The values are theme attribute ids (R.attr) passed as enabled and disabled icons, and
     * setDisplayOrder receives the selector attribute. CS_CALL and EMAIL get icons but no display
     * order; CALL and CALL_COMPOSER get neither.
     */
    private void setFeatureIcons() {
        ServiceFeature.IM.setIconResIds(R.attr.capabilityIconOmaSimpleImEnabled, R.attr.capabilityIconOmaSimpleImDisabled);
        ServiceFeature.IM.setDisplayOrder(R.attr.capabilityIconOmaSimpleImSelector);

        ServiceFeature.IP_VOICE_CALL.setIconResIds(R.attr.capabilityIconIpVoiceCallEnabled, R.attr.capabilityIconIpVoiceCallDisabled);
        ServiceFeature.IP_VOICE_CALL.setDisplayOrder(R.attr.capabilityIconIpVoiceCallSelector);

        ServiceFeature.IP_VIDEO_CALL.setIconResIds(R.attr.capabilityIconIpVideoCallEnabled, R.attr.capabilityIconIpVideoCallDisabled);
        ServiceFeature.IP_VIDEO_CALL.setDisplayOrder(R.attr.capabilityIconIpVideoCallSelector);

        ServiceFeature.FILE_TRANSFER.setIconResIds(R.attr.capabilityIconFileTransferEnabled, R.attr.capabilityIconFileTransferDisabled);
        ServiceFeature.FILE_TRANSFER.setDisplayOrder(R.attr.capabilityIconFileTransferSelector);

        ServiceFeature.GEOLOCATION_PUSH.setIconResIds(R.attr.capabilityIconLocationShareEnabled, R.attr.capabilityIconLocationShareDisabled);
        ServiceFeature.GEOLOCATION_PUSH.setDisplayOrder(R.attr.capabilityIconLocationShareSelector);

        ServiceFeature.IMAGE_SHARE.setIconResIds(R.attr.capabilityIconImageShareEnabled, R.attr.capabilityIconImageShareDisabled);
        ServiceFeature.IMAGE_SHARE.setDisplayOrder(R.attr.capabilityIconImageShareSelector);

        ServiceFeature.VIDEO_SHARE.setIconResIds(R.attr.capabilityIconVideoShareEnabled, R.attr.capabilityIconVideoShareDisabled);
        ServiceFeature.VIDEO_SHARE.setDisplayOrder(R.attr.capabilityIconVideoShareSelector);

        ServiceFeature.SHARE.setIconResIds(R.attr.capabilityIconShareEnabled, R.attr.capabilityIconShareDisabled);
        ServiceFeature.SHARE.setDisplayOrder(R.attr.capabilityIconShareSelector);

        // Uses one attribute for both its enabled icon and its display order, and takes
        // IP_VOICE_CALL's disabled icon.
        ServiceFeature.IP_VOICE_CALL_BREAKOUT.setIconResIds(R.attr.capabilityIconIpVoiceCallBreakout, R.attr.capabilityIconIpVoiceCallDisabled);
        ServiceFeature.IP_VOICE_CALL_BREAKOUT.setDisplayOrder(R.attr.capabilityIconIpVoiceCallBreakout);

        // Uses the same three attributes as IP_VIDEO_CALL.
        ServiceFeature.IP_VIDEO_CALL_BREAKOUT.setIconResIds(R.attr.capabilityIconIpVideoCallEnabled, R.attr.capabilityIconIpVideoCallDisabled);
        ServiceFeature.IP_VIDEO_CALL_BREAKOUT.setDisplayOrder(R.attr.capabilityIconIpVideoCallSelector);

        ServiceFeature.CS_CALL.setIconResIds(R.attr.capabilityIconCsCallEnabled, R.attr.capabilityIconCsCallDisabled);

        ServiceFeature.SMS.setIconResIds(R.attr.capabilityIconSmsEnabled, R.attr.capabilityIconSmsDisabled);
        ServiceFeature.SMS.setDisplayOrder(R.attr.capabilityIconSmsSelector);

        ServiceFeature.EMAIL.setIconResIds(R.attr.capabilityIconEmailEnabled, R.attr.capabilityIconEmailDisabled);
    }

    /**
     * Load all supported MIME types from the contacts.xml file.
     */
    private Set<String> loadMimeTypesFromContacts() {
        // Collects each declared mimeType attribute; duplicates collapse in the set.
        Set<String> result = new HashSet<>();
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "Reading contacts.xml...");
        XmlResourceParser p = WmcApplication.getContext().getResources().getXml(R.xml.contacts);
        try {
            // Moves past the initial START_DOCUMENT event before the loop reads the first event
            // type.
            p.next();
            int eventType = p.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("ContactsDataKind".equals(p.getName())) {
                            // Reads the android-namespace mimeType attribute. If a
                            // ContactsDataKind lacks it, null is added, which isMimeTypeAvailable
                            // never matches.
                            result.add(p.getAttributeValue("http://schemas.android.com/apk/res/android", "mimeType"));
                        }
                        break;
                }
                eventType = p.next();
            }
        } catch (IOException e) {
            // On a read or parse error the loop stops and the types collected so far are returned,
            // so types declared after the failure point count as unavailable.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, LOG_TAG, "Failed reading contacts.xml", e);
        } catch (XmlPullParserException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, LOG_TAG, "Failed parsing contacts.xml", e);
        } finally {
            // Closes the resource parser on every path, including both error paths.
            p.close();
        }
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "MIME types available: " + result);
        return result;
    }

    // --------------------------------------------------------------------------

    /**
     * Returns the cached capabilities for the given uri, requesting them if not cached and forced.
     *
     * @return The capabilities or null if not available
     */
    @Override
    public Capabilities getCapabilities(URI uri, boolean force, CapabilitiesObserver callback) {
        Capabilities result = null;
        // Normalising to the international form lets lookups match entries written by the event
        // handlers.
        String internationalNumberUri = ChatUtils.getInternationalNumber(uri);

        // A cached entry is returned without a refresh, even when force is true.
        if (capabilitiesCache.containsKey(internationalNumberUri)) {
            result = capabilitiesCache.get(internationalNumberUri);
        } else if (force) {
            // The request is asynchronous, so this call still returns null. With an observer, the
            // reply goes to a CapabilitiesResponseHandler built from this manager and the
            // observer. Without one, it comes back to onCapabilities here, which caches it and
            // notifies every listener.
            CapabilityAPI.retrieveCapabilities(callback != null ? createCallback(callback) : this, uri);
        }

        return result;
    }

    @Override
    public Capabilities getPhoneCapabilities(PhoneNumber phone, boolean force, CapabilitiesObserver callback) {
        // Same flow as getCapabilities, but the cache key is the phone's international value and
        // the request uses the phone's URI.
        Capabilities result = null;
        if (capabilitiesCache.containsKey(phone.getInternationalValue())) {
            result = capabilitiesCache.get(phone.getInternationalValue());
        } else {
            // An IllegalArgumentException from building the URI or the request is logged, and the
            // method returns null as for an ordinary cache miss.
            try {
                if (force) {
                    CapabilityAPI.retrieveCapabilities(callback != null ? createCallback(callback) : this, phone.getUri());
                }
            } catch (IllegalArgumentException e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, LOG_TAG, "Invalid phone number: " + phone);
            }
        }

        return result;

    }

    /**
     * Pairs the observer with this manager; each call builds a new handler.
     */
    private CapabilityAPI.CapabilitiesCallback createCallback(CapabilitiesObserver callback) {
        return new CapabilitiesResponseHandler(this, callback);
    }

    // --------------------------------------------------------------------------
    // Polling operations
    // --------------------------------------------------------------------------

    /**
     * Marks polling as started and refreshes the polling list
     */
    @Override
    public void startPolling() {
        // Each call registers another PoolingListUpdater with the contact manager; the flag only
        // stops onEventRegistration from calling this again.
        pollingStarted = true;
        ContactManager.getInstance().addChangeListener(new PoolingListUpdater(this));
    }

    /**
     * Restarts the options polling and runs the FCD polling
     */
    @Override
    public void restartPolling() {
        // Options polling is restarted while FCD polling is only run.
        CapabilityAPI.restartPooling(CapabilitiesDefinitions.CapabilitiesTech.TECH_OPTIONS);
        CapabilityAPI.runPolling(CapabilitiesDefinitions.CapabilitiesTech.TECH_FCD);
    }

    /**
     * Fetches the capabilities for the given uri without forcing
     */
    @Override
    public void refreshCapabilities(URI uri) {
        // Non-forced, so equivalent to requestCapabilitiesForced(uri, null, false).
        refreshCapabilities(uri, false);
    }

    /**
     * Refresh capabilities for the given uri
     */
    @Override
    public void refreshCapabilities(URI uri, boolean force) {
        // Passes a null observer, so no per-request callback is attached.
        requestCapabilitiesForced(uri, null, force);
    }

    /**
     * Request to perform options on the given uri
     */
    @Override
    public void requestCapabilities(URI uri, CapabilitiesObserver observer) {
        // Never forced; use requestCapabilitiesForced to force.
        requestCapabilitiesForced(uri, observer, false);
    }

    /**
     * Without an observer no per-request callback is attached; with one, the reply goes to a fresh
     * CapabilitiesResponseHandler. Both paths pass the unknown reason.
     */
    @Override
    public void requestCapabilitiesForced(URI uri, CapabilitiesObserver observer, boolean force) {
        if (observer == null) {
            CapabilityAPI.fetchCapabilities(uri, force, CapabilitiesDefinitions.CapabilitiesReason.CAPABILITIES_REASON_UNKNOWN);
        } else {
            CapabilityAPI.fetchCapabilitiesWithCallback(createCallback(observer), uri, force, CapabilitiesDefinitions.CapabilitiesReason.CAPABILITIES_REASON_UNKNOWN);
        }
    }

    /**
     * Registers the listener for every capability update, ignoring repeats, and reports whether
     * its class's flag in allUpdatesFlags is true. A class never removed through
     * addCapabilityListener has no flag and gets false.
     */
    @Override
    public boolean hasPendingRequest(CapabilitiesListListener listener) {
        synchronized (moduleListeners) {
            moduleListeners.add(listener);
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Module subscribed. Modules listening for all capability updates: " + moduleListeners);
        }
        // The containsKey check guards the get, because unboxing the null for a missing entry
        // would throw NullPointerException.
        return allUpdatesFlags.containsKey(listener.getClass().getName()) && allUpdatesFlags.get(listener.getClass().getName());
    }

    /**
     * Adds the observer to the list for the peer's international number and creates that list on
     * the first subscription; the same observer for the same peer is kept once.
     */
    @Override
    public void queueRequest(URI uri, CapabilitiesObserver observer) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Subscribing module for specific number capability updates: " + observer.getClass().getName() + "; peer: " + uri);
        // allocate array to store observers
        String peerUri = ChatUtils.getInternationalNumber(uri);
        if (!peerListeners.containsKey(peerUri)) {
            peerListeners.put(peerUri, new CopyOnWriteArrayList<>());
        } else if (peerListeners.get(peerUri).contains(observer)) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Module already subscribed");
            return;
        }

        peerListeners.get(peerUri).add(observer);
    }

    /**
     * Removes the observer from that peer's list only, so other peers keep it. Then drops every
     * peer whose list became empty, so notifyPeerListeners finds nothing for it.
     */
    @Override
    public void updateCapabilities(URI uri, CapabilitiesObserver observer) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Unsubscribing module for specific number capability updates: " + observer.getClass().getName() + "; peer: " + uri);

        String peerUri = ChatUtils.getInternationalNumber(uri);
        if (peerListeners.containsKey(peerUri)) {
            List<CapabilitiesObserver> listeners = peerListeners.get(peerUri);
            if (listeners != null && listeners.contains(observer)) {
                listeners.remove(observer);
            }
        }

        purgeEmptyListeners();
    }

    /**
     * Removes the listener from the module-wide set and from every per-peer list. Only a listener
     * that was in the module set gets a false flag for its class, which later events can turn true
     * for hasPendingRequest.
     */
    @Override
    public void addCapabilityListener(CapabilitiesListener listener) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "Unsubscribing module for any capability updates: " + listener.getClass().getName());

        synchronized (moduleListeners) {
            if (moduleListeners.contains(listener)) {
                allUpdatesFlags.put(listener.getClass().getName(), false);
                moduleListeners.remove(listener);
            }
        }

        synchronized (peerListeners) {
            for (List<CapabilitiesObserver> listeners : peerListeners.values()) {
                if (listeners != null) {
                    // List.remove accepts any object and matches by equals, so a listener that
                    // also subscribed as a peer observer is dropped here too.
                    listeners.remove(listener);
                }
            }
        }

        purgeEmptyListeners();
    }

    /**
     * Removing through the values iterator deletes the whole map entry, which ConcurrentHashMap
     * iterators support.
     */
    private void purgeEmptyListeners() {
        Iterator<List<CapabilitiesObserver>> it = peerListeners.values().iterator();
        while (it.hasNext()) {
            List<CapabilitiesObserver> listeners = it.next();
            if (listeners != null && listeners.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Null and duplicate callbacks are ignored; the other three add and remove methods below
     * follow the same rule.
     */
    @Override
    public void addCapabilityObserver(PrimaryContentCallback callback) {
        if (callback != null && !pollingProgressListeners.contains(callback)) {
            pollingProgressListeners.add(callback);
        }
    }

    @Override
    public void addCapabilityCallback(SecondaryContentCallback callback) {
        if (callback != null && !fcdPollingProgressListeners.contains(callback)) {
            fcdPollingProgressListeners.add(callback);
        }
    }

    @Override
    public void removeCapabilityObserver(PrimaryContentCallback callback) {
        if (callback != null && pollingProgressListeners.contains(callback)) {
            pollingProgressListeners.remove(callback);
        }
    }

    @Override
    public void removeCapabilityCallback(SecondaryContentCallback callback) {
        if (callback != null && fcdPollingProgressListeners.contains(callback)) {
            fcdPollingProgressListeners.remove(callback);
        }
    }

    @Override
    public ProgressStatus getStatus() {
        // Returns the current snapshot object, which the next options progress event replaces.
        return pollingProgress;
    }

    @Override
    public ProgressStatus getPendingStatus() {
        return fcdPollingProgress;
    }

    /**
     * Replaces the snapshot, then calls onContentAdded on each listener with the new object, in
     * registration order.
     */
    private void handlePollingProgress(long pendings, long total) {
        pollingProgress = new ProgressStatus(total, pendings);
        ReportManagerAPI.trace(LOG_TAG, "handlePollingProgressUpdate: " + pollingProgress);
        for (PrimaryContentCallback callback : pollingProgressListeners) {
            callback.onContentAdded(pollingProgress);
        }
    }

    /**
     * Same flow for FCD, but listeners receive the snapshot through onContentDeleted.
     */
    private void handleFcdPollingProgress(long pendings, long total) {
        fcdPollingProgress = new ProgressStatus(total, pendings);
        ReportManagerAPI.trace(LOG_TAG, "handleFCDPollingProgressUpdate: " + fcdPollingProgress);
        for (SecondaryContentCallback callback : fcdPollingProgressListeners) {
            callback.onContentDeleted(fcdPollingProgress);
        }
    }

    /**
     * Both progress entry points route TECH_OPTIONS and TECH_FCD to the same handlers with
     * arguments in the same order; any other tech is only logged.
     */
    @Override
    public void onEventPollingProgress(CapabilitiesDefinitions.CapabilitiesTech tech, long processed, long pending) {
        switch (tech) {
            case TECH_OPTIONS:
                handlePollingProgress(processed, pending);
                break;

            case TECH_FCD:
                handleFcdPollingProgress(processed, pending);
                break;

            default:
                ReportManagerAPI.warn(LOG_TAG, "onEventPollingProgress. Unexpected tech: " + tech);
                break;
        }
    }

    /**
     * Reached as the reply to loadPollingProgress, which onStateChanged issues with this as the
     * callback.
     */
    @Override
    public void onCapabilitiesPollingProgress(CapabilitiesDefinitions.CapabilitiesTech tech, long processed, long pending) {
        switch (tech) {
            case TECH_OPTIONS:
                handlePollingProgress(processed, pending);
                break;

            case TECH_FCD:
                handleFcdPollingProgress(processed, pending);
                break;

            default:
                ReportManagerAPI.warn(LOG_TAG, "onCapabilitiesPollingProgress. Unexpected tech: " + tech);
                break;
        }
    }

    /**
     * Marks every recorded module flag true, then converts and caches each entry, notifying that
     * peer's observers as it goes. Module listeners then get the whole converted list. Two entries
     * for the same number leave the later one in the cache, and that number's observers are called
     * twice. An empty list still marks the flags and calls the module listeners with an empty
     * list.
     */
    @Override
    public void onEventCapabilitiesListUpdated(List<com.dortatra.wcl.Capabilities> capabilitiesList) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "onEventCapabilitiesUpdated: Received capabilities for " + capabilitiesList.size() + " numbers");

        // Runs before any notification, even for an empty list.
        markAllUpdatesEnabled();
        List<Capabilities> capList = new ArrayList<>();
        for (com.dortatra.wcl.Capabilities capabilities : capabilitiesList) {
            Capabilities cap = new Capabilities(capabilities);

            String internationalPeer = ChatUtils.getInternationalNumber(cap.getUri());
            capabilitiesCache.put(internationalPeer, cap);
            notifyPeerListeners(internationalPeer, cap);
            capList.add(cap);
        }

        // Module listeners are called after all peer observers, the reverse of the order used for
        // a single update.
        synchronized (moduleListeners) {
            for (CapabilitiesListListener listener : moduleListeners) {
                listener.onCapabilitiesListUpdated(capList);
            }
        }

        // The contacts are updated once with the whole batch.
        ContactManager.getInstance().updateCapabilities(capList);
    }

    /**
     * Caches by international number, then notifies module listeners, then that peer's observers,
     * then the contacts with a one-element set.
     */
    @Override
    public void onEventCapabilitiesUpdated(com.dortatra.wcl.Capabilities capabilities) {
        Capabilities cap = new Capabilities(capabilities);

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, LOG_TAG, "onEventCapabilitiesUpdated: Received capabilities: " + cap);
        markAllUpdatesEnabled();

        String internationalPeer = ChatUtils.getInternationalNumber(cap.getUri());
        capabilitiesCache.put(internationalPeer, cap);

        synchronized (moduleListeners) {
            for (CapabilitiesListListener listener : moduleListeners) {
                listener.onCapabilitiesUpdated(cap);
            }
        }

        notifyPeerListeners(internationalPeer, cap);
        Set<Capabilities> capList = new HashSet<>();
        capList.add(cap);
        ContactManager.getInstance().updateCapabilities(capList);
    }

    /**
     * The list is a CopyOnWriteArrayList that iterates a snapshot, so an observer may unsubscribe
     * during its callback without breaking the loop.
     */
    private void notifyPeerListeners(String peer, Capabilities cap) {
        if (peerListeners.containsKey(peer)) {
            for (CapabilitiesObserver listener : peerListeners.get(peer)) {
                listener.onCapabilitiesUpdated(cap);
            }
        }
    }

    /**
     * Only flips keys that already exist; a class never removed through addCapabilityListener gets
     * no entry here.
     */
    private void markAllUpdatesEnabled() {
        for (String listener : allUpdatesFlags.keySet()) {
            allUpdatesFlags.put(listener, true);
        }
    }

    /**
     * Reply to requests such as retrieveCapabilitiesList made with this as the callback, handled
     * exactly like a pushed list event.
     */
    @Override
    public void onCapabilitiesList(List<com.dortatra.wcl.Capabilities> capabilitiesList) {
        onEventCapabilitiesListUpdated(capabilitiesList);
    }

    /**
     * Reply to retrieveCapabilities made with this as the callback, handled like a pushed single
     * update.
     */
    @Override
    public void onCapabilities(com.dortatra.wcl.Capabilities capabilities) {
        onEventCapabilitiesUpdated(capabilities);
    }

    @Override
    public void onEventRegistration(Session.SessionState sessionState, Session.SessionRegistrationError sessionError, int reference) {
        ReportManagerAPI.debug(LOG_TAG, "on event registration, session state: " + sessionState + " is polling started: " + pollingStarted);
        // startPolling sets pollingStarted and nothing shown clears it, so registration events trigger at
        // most one startPolling after the first one.
        if (sessionState == Session.SessionState.REG_STATE_REGISTERED && !pollingStarted) {
            startPolling();
        }
    }

    /**
     * The configuration and isCached are not read; every update only retries subscribeEvents.
     */
    @Override
    public void onConfigurationUpdated(Configuration configuration, boolean isCached) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_INFO, LOG_TAG, "configurationUpdated: Config received. Capabilities Manager will be initiated");
        subscribeEvents();
    }

    /**
     * Loads the options polling progress once the service is enabled.
     */
    @Override
    public void onStateChanged(ServiceManagerData.State state, int mask) {
        // Other states are ignored; the reply to this load comes back to
        // onCapabilitiesPollingProgress.
        if (state == ServiceManagerData.State.STATE_ENABLED) {
            CapabilityAPI.loadPollingProgress(this, CapabilitiesDefinitions.CapabilitiesTech.TECH_OPTIONS);
        }
    }

    /**
     * Contacts cache was loaded. Check if it is needed to update capabilities.
     */
    @Override
    public void onFinished() {
        // Unregisters first, so later contact changes do not trigger the bulk request again.
        ContactManager.getInstance().removeChangeListener(this);

        // contacts cache loaded, check if it is need to retrieve caps
        ReportManagerAPI.debug(LOG_TAG, "on contacts cache loaded, check if is need to retrieve caps");
        // Takes every phone number the contact manager holds. The reply arrives in
        // onCapabilitiesList, and an empty set still sends a request with an empty list.
        Set<PhoneNumber> contacts = ContactManager.getInstance().getAllPhoneNumbers();

        List<URI> uris = new ArrayList<>();
        for (PhoneNumber p : contacts) {
            uris.add(p.getUri());
        }

        ReportManagerAPI.debug(LOG_TAG, "start to retrieve caps for: " + uris.size());
        CapabilityAPI.retrieveCapabilitiesList(this, uris);
    }
}
