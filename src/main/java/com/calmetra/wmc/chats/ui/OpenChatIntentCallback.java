/*
 * Once the group chat is created or updated, builds the intent for the share that started it,
 * aimed at that chat's URI. The constructor holds every possible payload, and requestCode picks
 * which ones are read. On phones it closes the current activity and starts the intent. On tablets
 * the parent RecentFragment switches to the new chat and the intent is started for a result.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Intent;

import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;

class OpenChatIntentCallback implements GroupChatAPI.GroupChatUpdatedCallback {
    /**
     * Chooses the intent builder in onGroupChatUpdated. On tablets it is also passed back as the
     * request code for the result.
     */
    final int requestCode;

    /**
     * Only its extras are read, for the location share (code 14).
     */
    final Intent extrasIntent;

    final MessageComposerFragment fragment;

    /**
     * Read only for code 20, together with fileType and fileFlag, to build the sticker transfer.
     */
    final String filePath;

    final boolean fileFlag;

    /**
     * The contacts sent as vCards for code 11.
     */
    final ArrayList vcards;

    /**
     * Read by the default branch and by code 29.
     */
    final ArrayList files;

    /**
     * Passed with files for code 29 only.
     */
    final long dropboxSize;

    /**
     * Not passed to any intent. It is only handed to RecentFragment.setChatFragment on tablets.
     */
    final ChatMessage.Tech tech;

    /**
     * The images shared for code 33.
     */
    final ArrayList images;

    /**
     * The message text sent for code 32.
     */
    final String conversationText;

    final String fileType;

    OpenChatIntentCallback(MessageComposerFragment fragment, int requestCode, Intent intent, String filePath, String fileType, boolean fileFlag, ArrayList vcards, ArrayList files, long dropboxSize, ArrayList images, String conversationText, ChatMessage.Tech tech) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        extrasIntent = intent;
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileFlag = fileFlag;
        this.vcards = vcards;
        this.files = files;
        this.dropboxSize = dropboxSize;
        this.images = images;
        this.conversationText = conversationText;
        this.tech = tech;
    }

    @Override
    public void onGroupChatUpdated(GroupChatInfo info) {
        // With no attached activity the update is ignored and nothing is started.
        if (fragment.getActivity() != null) {
            Intent intent = null;
            // Any code not listed falls to the default branch, which sends files as an IM file
            // transfer. For example, code 5 builds createFileTransferToUrisIntent.
            switch (requestCode) {
                default:
                    intent = com.calmetra.wmc.utils.IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(fragment.getActivity(), files, ChatMessage.Tech.TECH_IM, info.getUri());
                    break;

                case 11:
                    intent = com.calmetra.wmc.utils.IntentCreator.VCardIntents.createVCardContactsDefaultIntent(fragment.getActivity(), vcards, info.getUri());
                    break;

                case 14:
                    intent = com.calmetra.wmc.utils.IntentCreator.LocationIntents.createGeoLocationWithBundleIntent(fragment.getActivity(), info.getUri(), extrasIntent.getExtras());
                    break;

                case 20:
                    intent = com.calmetra.wmc.utils.IntentCreator.FileTransferIntents.createStickerTransferDefaultIntent(fragment.getActivity(), filePath, fileType, fileFlag, info.getUri());
                    break;

                case 29:
                    intent = com.calmetra.wmc.utils.IntentCreator.DropboxIntents.createDropboxTransferIntent(fragment.getActivity(), files, dropboxSize, info.getUri());
                    break;

                case 32:
                    intent = com.calmetra.wmc.utils.IntentCreator.ConversationIntents.createGroupChatSendIntent(fragment.getActivity(), info.getUri(), conversationText, true);
                    break;

                case 33:
                    intent = com.calmetra.wmc.utils.IntentCreator.GoogleImageIntents.createGoogleImagesShareIntent(fragment.getActivity(), images, new URI[] {
                            info.getUri()
                    });
                    break;
            }
            // On phones the current activity is finished before the intent is started.
            if (!DeviceUtils.isTabletDevice()) {
                fragment.getActivity().finish();
                fragment.startActivity(intent);
            } else {
                ((RecentFragment) fragment.getParentFragment()).setChatFragment(info.getUri(), tech, fragment.getTopicText(), null);
                // Fragment.startActivityForResult sends the result back to this fragment's
                // onActivityResult with the same requestCode. On tablets the parent fragment is
                // cast without a check, so it must be a RecentFragment.
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }
}
