/*
 * Dispatches an external action to a single chat once its input form has started. It first fixes
 * the tech, taking it from the bundle's TECH extra or else from the fragment's switch controller.
 * It then routes the action: vcard sharing goes to the vcard controller, location actions go to
 * the location controller, and anything else goes to the fragment's own handler. Finally it
 * unsubscribes the start listener.
 */
package com.calmetra.wmc.chats.ui;

import android.os.Bundle;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.TechUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches a pending intent action to the vcard or location controller, or to the chat fragment.
 */
class IntentDispatchRunnable implements Runnable {

    final SingleChatFragment chatFragment;
    final Bundle bundle;
    final String action;
    final ChatInputFormFragment fragmentStateObserver;
    final BaseFragment.FragmentStateListener callback;

    IntentDispatchRunnable(SingleChatFragment chatFragment, Bundle bundle, String action,
                           ChatInputFormFragment fragmentStateObserver,
                           BaseFragment.FragmentStateListener callback) {
        this.chatFragment = chatFragment;
        this.bundle = bundle;
        this.action = action;
        this.fragmentStateObserver = fragmentStateObserver;
        this.callback = callback;
    }

    @Override
    public void run() {
        ChatMessage.Tech tech;

        // Get tech from bundle
        if (bundle.containsKey("com.singtel.wavee.release.intent.extra.TECH")) {
            // The extra is cast straight to Tech, so a value of another type throws
            // ClassCastException.
            tech = (ChatMessage.Tech) bundle.get("com.singtel.wavee.release.intent.extra.TECH");
        } else {
            tech = chatFragment.techSwitchController.getTech();
        }

        if ("com.singtel.wavee.release.intent.action.VCARD_SHARE".equals(action)) {
            // Applies only to a one-to-one peer. With a null URI or a group chat URI, the tech
            // from the bundle or controller is kept.
            if (chatFragment.contactUri != null && !GroupChatUtils.isGroupChatURI(chatFragment.contactUri)) {
                List<URI> availableCapabilities = new ArrayList<URI>();
                availableCapabilities.add(chatFragment.contactUri);

                // Example: if the peer has messaging capability, the filtered list holds its URI
                // and the tech becomes IM. If the list is null or empty, the tech becomes the
                // default XMS tech only when SMS intercept is enabled, and otherwise stays as it
                // was.
                List<URI> filteredByMessaging = CapabilityFilters.filterByMessagingCapability(availableCapabilities);
                if (filteredByMessaging == null || filteredByMessaging.isEmpty()) {
                    ReportManagerAPI.debug(chatFragment.TAG, "no vcard file transfer capabilities available");
                    // There are no vcard file transfer available
                    if (CapabilityFlags.isSmsInterceptEnabled()) {
                        tech = TechUtils.getDefaultXmsTech();
                    }
                } else {
                    tech = ChatMessage.Tech.TECH_IM;
                }
            }

            // If MMS must be blocked for this tech, the method returns before the share, without
            // setting argumentsRead and without unsubscribing the callback.
            if (chatFragment.shouldBlockMms(tech)) {
                return;
            }

            chatFragment.vcardController.handleShareIntent(action, bundle, tech);
            chatFragment.argumentsRead = true;
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, chatFragment.TAG, "Intent handled by vcard controller.");
            // Here the chosen tech is stored after the share. In the location branch it is stored
            // before the block check.
            chatFragment.techSwitchController.setTech(tech);

        } else if ("com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH".equals(action) ||
                ("com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action) && !(
                        bundle.containsKey("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE") &&
                                bundle.containsKey("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE") &&
                                bundle.containsKey("com.singtel.wavee.release.intent.extra.LOCATION_NAME")
                )) ||
                ("com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action) && chatFragment.contactUri != null)
                ) {
            // Reached for the geo-location push action, or for the location picker action when the
            // bundle lacks any of latitude, longitude and name. It is also reached when the chat
            // has a peer URI, so a picker action with a peer enters here even with full
            // coordinates.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, chatFragment.TAG, "Intent handled by location controller.");
            chatFragment.techSwitchController.setTech(tech);

            if (chatFragment.shouldBlockMms(tech)) {
                return;
            }

            chatFragment.locationController.handleIntentAction(action, bundle, chatFragment, chatFragment.contactUri, tech);
            chatFragment.argumentsRead = true;

        } else {
            chatFragment.handleIntentAction(action, bundle);
        }

        // Runs after each branch that does not return early, so this listener gets no further
        // start events.
        fragmentStateObserver.unsubscribeFragmentStateEvents(callback);
    }
}
