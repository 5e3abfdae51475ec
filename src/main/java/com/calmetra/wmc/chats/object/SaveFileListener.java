package com.calmetra.wmc.chats.object;

import android.content.Intent;
import android.view.View;

import com.calmetra.wmc.utils.IntentCreator;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.vcard.VCard;

import java.util.List;

/**
 * Opens one card of an MMS vCard part in the contact editor, where the user can save it. The
 * index picks the card within the part's file.
 */
class SaveFileListener implements View.OnClickListener {
    final MmsMessageEntry owner;
    final String fileName;
    final int index;

    SaveFileListener(MmsMessageEntry owner, String fileName, int index) {
        this.owner = owner;
        this.fileName = fileName;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        List<VCard> vCards = VCard.loadFromFile(fileName);
        if (vCards == null || vCards.isEmpty() || owner.chatView.getActivity() == null) {
            ReportManagerAPI.debug(owner.logTag, "Invalid vCard: " + fileName);
            return;
        }
        // A card index outside the file falls back to the first card.
        VCard vCard = index > -1 && index < vCards.size() ? vCards.get(index) : vCards.get(0);
        Intent intent = IntentCreator.VCardIntents.createVCardIntent(owner.chatView.getActivity(), vCard);
        owner.chatView.startActivity(intent);
    }
}
