package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.CallAPI;
import com.dortatra.wcl.CallEntry;
import com.dortatra.wcl.ChatAPI;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferAPI;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.ImageShareAPI;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.mms.module.MmsModule;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.utils.FileTypes;

/**
 * Reports each incoming entry of one chat item as displayed, dispatching on entry type to the
 * matching API: plain chat, location, call, file transfer, image share or group chat. Every branch
 * first checks the entry's own displayed flag, so only entries not yet displayed are reported, and
 * logs a debug line before the call. Outgoing entries, and types outside these six, are skipped.
 */
class MarkDisplayedRunnable implements Runnable {

    final ChatAdapter adapter;
    final BaseMessageEntry item;

    MarkDisplayedRunnable(ChatAdapter chatAdapter, BaseMessageEntry baseMessageEntry) {
        adapter = chatAdapter;
        item = baseMessageEntry;
    }

    @Override
    public void run() {
        for (Entry entry : item.getEntries()) {
            // Only received entries are marked. The user's own outgoing entries are never
            // reported.
            if (entry.isIncoming()) {
                int type = entry.getType();
                // Chat entries skip this whole chain and are handled by the final else.
                if (type != Entry.ENTRY_CHAT) {
                    if (type == Entry.ENTRY_LOCATION) {
                        if (!((LocationEntry) entry).getData().isDisplayed()) {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "setLocationShareDisplayed(" +
                                    entry.getId() + ") - " + entry.getTextPreview());
                            GeolocationAPI.setLocationShareDisplayed(entry.getId());
                        }
                    } else if (type != Entry.ENTRY_CALL) {
                        if (type == Entry.ENTRY_FILE_TRANSFER) {
                            FileTransferInfo data = ((FileTransferEntry) entry).getData();
                            // An already-displayed transfer is skipped before any further checks.
                            if (data.isDisplayed()) {
                                continue;
                            }
                            // Group-chat transfers and vCard files are marked straight away by the
                            // transfer data's id, whatever state the transfer is in.
                            if (GroupChatUtils.isGroupChatURI(data.getPeer()) || FileTypes.isVcardFileName(FileStore.filename(data.getFilePath()
                            ))) {
                                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "setFileTransferDisplayed(" + entry
                                        .getId() + ") - " + entry.getTextPreview());
                                FileTransferAPI.setFileTransferDisplayed(data.getId());
                            } else {
                                // An XMS transfer that is not yet transferred, failed or expired
                                // is left unmarked this time, so its displayed flag stays false.
                                if (data.getTech() == FileTransferInfo.Tech.FT_TECH_XMS && data.getState() != FileTransferInfo.State.FT_STATE_TRANSFERRED && data
                                        .getState() != FileTransferInfo.State.FT_STATE_FAILED && data.getState() != FileTransferInfo.State.FT_STATE_EXPIRED) {
                                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "sendMessageDisplayNotification(" +
                                            entry.getId() + ") - Ignore entry, not in final state. CurState:" + data.getState());
                                    continue;
                                }
                                // Transfers that get past the state check are marked by entry id.
                                FileTransferAPI.setFileTransferDisplayed(entry.getId());
                                // XMS transfers that reached a final state also send a read
                                // report, using the transfer's network id and the peer's original
                                // URI string.
                                if (data.getTech() == FileTransferInfo.Tech.FT_TECH_XMS) {
                                    MmsModule.sendMmsReadReport(data.getNetworkId(),
                                            data.getPeer().getOriginalString());
                                }
                            }
                        } else if (type == Entry.ENTRY_IMAGE_SHARE) {
                            // Image shares are read through FileTransferEntry, so their data is a
                            // FileTransferInfo.
                            if (!((FileTransferEntry) entry).getData().isDisplayed()) {
                                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "setImageShareDisplayed(" + entry
                                        .getId() + ") - " + entry.getTextPreview());
                                ImageShareAPI.setImageShareDisplayed(entry.getId());
                            }
                        } else if (type == Entry.ENTRY_GROUP_CHAT) {
                            // Group chat entries are marked through GroupChatAPI using the message
                            // data's id rather than the entry id.
                            GroupChatMessage data = ((GroupChatMessageEntry) entry).getData();
                            if (!data.getDisplayed()) {
                                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "sendMessageDisplayNotification(" + entry
                                        .getId() + ") - " + entry.getTextPreview());
                                GroupChatAPI.setMessageDisplayed(data.getId());
                            }
                        }
                    } else if (!((CallEntry) entry).getData().getDisplayed()) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "setCallDisplayed(" + entry.getId() + ") " +
                                "- " + entry.getTextPreview());
                        CallAPI.setCallDisplayed(entry.getId());
                    }
                } else {
                    // ENTRY_CHAT entries are reported through ChatAPI by entry id.
                    if (!((ChatMessageEntry) entry).getData().getDisplayed()) {
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ChatAdapter", "sendMessageDisplayNotification(" + entry
                                .getId() + ") - " + entry.getTextPreview());
                        ChatAPI.setMessageDisplayed(entry.getId());
                    }
                }
            }
        }
    }
}
