/*
 * Receives link taps from a linkified message text and passes them to the owning chat entry's link
 * dialog. It returns false, and shows no dialog, when the URL is empty or no activity is attached.
 */
package com.calmetra.wmc.chats.object;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;

import obfuscated.ValueChecker;

class LinkClickListener implements ValueChecker {

    final MessageEntryChat owner;

    LinkClickListener(MessageEntryChat owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(String url, int linkType) {
        ReportManagerAPI.debug(owner.logTag, "on link url: " + url + " link type: " + linkType);
        if (TextUtils.isEmpty(url)) {
            ReportManagerAPI.warn(owner.logTag, "invalid link url");
            return false;
        }
        // Both the view and its activity are checked here because showLinkDialog reads chatView
        // without a null check of its own.
        if (owner.chatView != null && owner.chatView.getActivity() != null) {
            return owner.showLinkDialog(url, linkType);
        } else {
            ReportManagerAPI.warn(owner.logTag, "invalid activity");
            return false;
        }
    }
}
