/*
 * Runnable that loads the vCards in a file, builds a contact intent for the card at the requested
 * index, and passes it with the activity and fragment to AppUtils.runOnUiIfAlive. An index outside
 * 0 to size-1 falls back to the first card. When the file gives no cards, null is passed as the
 * intent.
 */
package com.calmetra.wmc.utils;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.vcard.VCard;
import com.calmetra.wmc.chats.ui.ChatFragment;

import java.util.List;

final class VCardOpenTask implements Runnable {

    // The path of the file
    final String vCardPath;

    /**
     * Zero-based position in the loaded list; for example, 3 with two cards loaded opens card 0.
     */
    final int index;

    // The Activity in which we will call startActivity method
    final FragmentActivity activity;

    // The fragment that starts the activity, may be null
    final ChatFragment callback;

    VCardOpenTask(String vCardPath, int index, FragmentActivity activity,
            ChatFragment callback)
    {
        this.vCardPath = vCardPath;
        this.index = index;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = null;

        List<VCard> vCards = VCard.loadFromFile(vCardPath);
        if (vCards != null && !vCards.isEmpty())
        {
            if (index > -1 && index < vCards.size()) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Utils", "Opening VCard at index: " + index );
                intent = IntentCreator.VCardIntents.createVCardIntent(activity, vCards.get(index));
            }
            else {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Utils", "Invalid VCard list index, opening VCard at index 0");
                intent = IntentCreator.VCardIntents.createVCardIntent(activity, vCards.get(0));
            }
        }
        else {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "Utils", "Invalid vCard");
        }

        // Called in every case, including with a null intent when no card could be loaded.
        AppUtils.runOnUiIfAlive(activity, callback, intent);
    }
}
