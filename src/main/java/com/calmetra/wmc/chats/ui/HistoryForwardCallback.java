package com.calmetra.wmc.chats.ui;

import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.HistoryAPI;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.utils.FileTypes;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.List;

/**
 * Callback class used to get the history entries from API (History Database). This
 * callback will be used when the user selects the entry to be forwarded from the ChatFragment.
 */
class HistoryForwardCallback implements HistoryAPI.HistoryLoadedCallback
{
    final ChatFragment fragment;
    final URI uri;

    HistoryForwardCallback(final ChatFragment fragment, final URI uri)
    {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onHistoryLoaded(final List<Entry> list)
    {
        ReportManagerAPI.debug(fragment.TAG, "onHistoryLoaded. list=" + list);

        // An empty list throws here. Every entry is later cast by this first entry's type, so the
        // list is expected to hold a single type.
        Entry entryToBeForwarded = list.get(0);
        switch (entryToBeForwarded.getType())
        {
            // chat and group chat messages
            case Entry.ENTRY_CHAT:
            case Entry.ENTRY_GROUP_CHAT:
                StringBuilder message = new StringBuilder();

                // For each iteration in the message entry list, we create an input message
                // so the selected message entries may appear all together
                for (Entry entry : list)
                {
                    // A separator is added only once the text so far is non-blank. For example,
                    // contents "", "a", "b" give "a\nb".
                    if (!message.toString().trim().isEmpty())
                    {
                        message.append("\n");
                    }

                    // The first entry's type is checked, not the current entry's type, so a mixed
                    // list fails on the cast.
                    if (entryToBeForwarded.getType() == Entry.ENTRY_GROUP_CHAT)
                    {
                        message.append(((GroupChatMessageEntry) entry).getData().getContent());
                    }
                    else
                    {
                        message.append(((ChatMessageEntry) entry).getData().getContent());
                    }
                }

                // The message will be forwarded to the conversation identified by uri
                if (GroupChatUtils.isGroupChatURI(uri))
                {
                    fragment.getActivity().startActivity(IntentCreator.ConversationIntents
                            .createGroupChatMessageIntent(fragment.getActivity()
                                    , uri
                                    , message.toString()));
                }
                else
                {
                    fragment.getActivity().startActivity(IntentCreator.ConversationIntents
                            .createChatWithMessageIntent(fragment.getActivity()
                                    , uri
                                    , message.toString()
                                    , false));
                }
                break;

            // file transfers
            case Entry.ENTRY_FILE_TRANSFER:
            case Entry.ENTRY_GROUP_FT:
                // Only one file transfer can be forwarded at a time. Returning here skips the
                // setForwardMessage(null) at the end, and only forwardEntryIds is cleared.
                if (list.size() > 1)
                {
                    // Unsupported operation: Support for forwarding multiple FTs
                    ReportManagerAPI.warn(fragment.TAG, "handleForwardNumber. Unsupported operation: Support for forwarding multiple FTs");
                    // clear the list of entries to forward
                    fragment.forwardEntryIds.clear();
                    return;
                }

                FileTransferEntry ftEntry = (FileTransferEntry) entryToBeForwarded;
                // Text files go through forwardTextFile. Every other file type goes through
                // forwardFile.
                boolean isText = FileTypes.isTextMediaType(ftEntry.getData().getFileType());
                if (isText)
                {
                    fragment.fileTransferController.forwardFileTransfer(uri, entryToBeForwarded);
                }
                else
                {
                    // The file transfer will be forwarded to the conversation identified by uri
                    fragment.fileTransferController.forwardFileTransfer(uri, entryToBeForwarded);
                }
                break;

            case Entry.ENTRY_LOCATION:
                // Only one location can be forwarded at a time. As with file transfers, this
                // return skips resetting the forward message.
                if (list.size() > 1)
                {
                    // Unsupported operation: Support for forwarding multiple Locations
                    ReportManagerAPI.warn(fragment.TAG, "handleForwardNumber. Unsupported operation: Support for forwarding multiple FTs");
                    // clear the list of entries to forward
                    fragment.forwardEntryIds.clear();
                    return;
                }

                // The location will be forwarded to the conversation identified by uri
                fragment.locationController.openLocation(uri, entryToBeForwarded);
                break;

            default:
                // Unknown types are only logged. The forward message is still reset below.
                ReportManagerAPI.warn(fragment.TAG, "handleForwardNumber. Unsupported entry type: " + entryToBeForwarded.getType());
        }

        // Finally, clean up the messages
        fragment.setForwardMessage((BaseMessageEntry) null);
    }

}
