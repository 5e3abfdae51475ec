/*
 * Checks the recipients once no chips remain: it stops capability tracking and resets the tech
 * switcher to an empty participant list. Otherwise, when the text after the last separator is
 * blank, it resubscribes to capability changes.
 */
package com.calmetra.wmc.chats.ui;

import java.util.ArrayList;

class ComposerEmptyCheckRunnable implements Runnable {

    final MessageComposerFragment fragment;

    ComposerEmptyCheckRunnable(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Both conditions must hold; with chips left, or with no helper, the else branch runs.
        if (fragment.recipientWatcher.getChips().isEmpty() && fragment.capabilitiesHelper
                != null) {
            fragment.capabilitiesHelper.stop();
            fragment.techSwitcher.setParticipants(new ArrayList<String>());
            fragment.techSwitcher.onResume();
        } else {
            if (fragment.getView() != null) {
                String content = fragment.recipientsEditText.getText().toString();
                // Example: for "a; b, " the "; " is at 1 and the ", " at 4, so 4 wins; adding 1
                // points at the space, the trimmed rest is empty, and capabilities are
                // resubscribed. A separator at 0, or none (-1), does nothing.
                int separatorStart = content.lastIndexOf("; ");
                int commaStart = content.lastIndexOf(", ");
                separatorStart = separatorStart > commaStart ? separatorStart : commaStart;
                if (separatorStart > 0) {
                    separatorStart += 1;
                    String pendingNumber = content.substring(separatorStart, content.length()).trim();
                    if (pendingNumber.length() <= 0) {
                        fragment.subscribeCapabilitiesChanges();
                    }
                }
            }
        }
    }
}
