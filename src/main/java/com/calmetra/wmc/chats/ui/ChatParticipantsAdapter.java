package com.calmetra.wmc.chats.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatParticipant;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.StringFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.ContactDisplayNames;

/**
 * Adapter that lists the chat participants, with the local user as the first item. Each row's type is
 * identified by the {@link ParticipantItem.ItemType} of the {@link ParticipantItem}.
 */
public class ChatParticipantsAdapter extends BaseAdapter {

    private ChatParticipantsFragment fragment;
    private LayoutInflater inflater;
    private List<ParticipantItem> items;
    /**
     * Broadcast groups report no configured limit; see getLimit.
     */
    private GroupChatInfo.GroupChatType groupType;

    /**
     * Constructor
     */
    public ChatParticipantsAdapter(ChatParticipantsFragment fragment, final GroupChatInfo.GroupChatType groupType) {
        this.fragment = fragment;
        // The inflater comes from the fragment's activity, so the fragment must be attached when
        // the adapter is built.
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.items = new ArrayList<>();
        this.groupType = groupType;
    }

    /**
     * Set participant in case of a one to one chat
     */
    public void setParticipant(URI uri) {
        // A one-to-one chat gives one participant row built from uri plus the local user row, so
        // getCount is 2.
        items = new ArrayList<>();

        GroupChatParticipant participant = new GroupChatParticipant();
        participant.setUri(uri);

        items.add(ParticipantItem.createParticipantItem(participant));

        refreshItems();
    }

    /**
     * Updates data set
     *
     * @param info which contains the new participants lists. This param is used provide all
     *             necessary participant data
     */
    public void setParticipants(GroupChatInfo info) {
        // The list is rebuilt, not merged. An empty participant list still leaves the local user
        // row.
        items = new ArrayList<>();

        for (GroupChatParticipant p : info.getParticipants()) {
            items.add(ParticipantItem.createParticipantItem(p));
        }

        refreshItems();
    }

    private void refreshItems() {
        ReportManagerAPI.debug("ChatParticipantsAdapter", "applyDataSetUpdate. mParticipants=" + items);
        // Sorting happens before the local user row is inserted, so that row always stays at index
        // 0 whatever compareByName says.
        Collections.sort(items);

        // add local participant as the first item of the list
        items.add(0, ParticipantItem.createMeItem());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ParticipantItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when the list is rebuilt or re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantItem item = getItemAt(position);

        View row;

        // All types share one layout. The row-type tag still stops a recycled row of one type from
        // being reused for another.
        switch (item.getType()) {
            case PARTICIPANT:
                row = obtainRowView(item, convertView, parent, R.layout.chat_participant_entry);
                bindParticipantRow(item, row);
                break;
            case PARTICIPANT_ME:
                row = obtainRowView(item, convertView, parent, R.layout.chat_participant_entry);
                bindMeRow(row);
                break;
            default:
                row = obtainRowView(item, convertView, parent, R.layout.chat_participant_entry);
                break;
        }

        return row;
    }

    /**
     * Obtains the view of the specified {@link ParticipantItem}.
     *
     * @param item the {@link ParticipantItem} to obtain the view for.
     * @return the view.
     */
    private View obtainRowView(ParticipantItem item, View convertView, ViewGroup parent, int layoutId) {
        View view;

        // The null check must come first, because unboxing a missing tag would throw. A view is
        // reused only if its tag holds the same type ordinal; otherwise a fresh row is inflated
        // and tagged.
        if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) == null
                || (Integer) convertView.getTag(R.id.tag_key_list_row_type) != item.getType().ordinal()) {

            view = inflater.inflate(layoutId, parent, false);
            view.setTag(R.id.tag_key_list_row_type, item.getType().ordinal());

        } else {
            view = convertView;
        }

        return view;
    }

    /**
     * Binds all data of the local user
     *
     * @param view to be bind
     */
    private void bindMeRow(View view) {
        // photo
        AvatarGridBuilder2.showInView(
                new AvatarGridBuilder2.AvatarParams()
                        .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                        .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                        .addUri(AppUtils.getAccountUri()),
                (ContactPhotoView) view.findViewById(R.id.iv_chat_participant_photo));

        // display name
        TextView displayNameView = (TextView) view.findViewById(R.id.tv_chat_participant_name);
        String name = AppPreferences.getStoredAlias();
        // A null or empty stored alias falls back to the generic local-user string.
        if (!TextUtils.isEmpty(name)) {
            displayNameView.setText(name);

        } else {
            displayNameView.setText(fragment.getString(R.string.groupchat_participant_me));
        }

        // number
        TextView numberView = (TextView) view.findViewById(R.id.tv_chat_participant_number);
        // The local user row never shows a number.
        numberView.setVisibility(View.GONE);
    }

    /**
     * Binds data of a particular participant
     *
     * @param item to be bind
     * @param view with all widgets to be filled
     */
    private void bindParticipantRow(ParticipantItem item, View view) {
        // photo
        GroupChatParticipant participant = item.getParticipant();

        AvatarGridBuilder2.showInView(
                new AvatarGridBuilder2.AvatarParams()
                        .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                        .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                        .addUri(participant.getUri()),
                (ContactPhotoView) view.findViewById(R.id.iv_chat_participant_photo));

        // display name
        URI participantUri = participant.getUri();
        // The contact is looked up by the international form of the participant number. The same
        // form is matched in findPhoneNumber.
        final String number = ChatUtils.getInternationalNumber(participantUri);
        Contact contact = ContactUtils.getContactByAddress(number);
        StringFormatter.TextStyle mainStyle = StringFormatter.TextStyle.fromMask(R.attr.chatParticipantsFirstNameTextStyle);
        StringFormatter.TextStyle secondaryStyle = StringFormatter.TextStyle.fromMask(R.attr.chatParticipantsSurnameTextStyle);
        CharSequence formattedDisplayName = ContactDisplayNames.buildDisplayName(
                new ContactDisplayNames.DisplayRequest()
                        .setUri(participant.getUri())
                        .setContact(contact)
                        .setNameStyle(mainStyle)
                        .setSecondaryStyle(secondaryStyle)
        );
        TextView displayNameView = (TextView) view.findViewById(R.id.tv_chat_participant_name);
        displayNameView.setText(formattedDisplayName);

        // number
        TextView numberView = (TextView) view.findViewById(R.id.tv_chat_participant_number);
        // The number is shown only when a known contact has more than one phone number, to tell
        // which one is in the chat. Unknown or single-number contacts hide it.
        boolean show = contact != null && contact.getPhoneNumberCount() > 1;

        // show the number
        if (show) {
            // Find the correct phone number
            PhoneNumber result = findPhoneNumber(contact, number);
            // show the number type label and the number value
            String finalNumber = result != null ? result.getTypeLabel() + " " + result.getValue()
                    : participantUri.getUsername(false);

            // A matched number shows its label and value, e.g. label Work and value 555 0100 give
            // "Work 555 0100". With no match, the URI username is shown.
            numberView.setText(finalNumber);
            numberView.setVisibility(View.VISIBLE);

        } else { // hide the number
            numberView.setVisibility(View.GONE);
        }
    }

    /**
     * Return the {@link PhoneNumber} in contact that matches the number, or null if none does
     */
    private PhoneNumber findPhoneNumber(Contact contact, final String number) {
        // The first number accepted by matchesValue wins; later matches are ignored.
        for (PhoneNumber pn : contact.getPhoneNumbers()) {
            if (pn.matchesValue(number)) {
                return pn;
            }
        }

        return null;
    }

    /**
     * Returns the participant count
     *
     * @return participants count
     */
    public int getParticipantCount() {
        // Includes the local user row, so it is one more than the number of other participants.
        return getCount();
    }

    /**
     * Returns the participant limit
     *
     * @return participants limit
     */
    public int getLimit() {
        // Broadcast groups always return -1. Other types use the configured ad hoc group size.
        return groupType == GroupChatInfo.GroupChatType.GC_TYPE_BROADCAST ? -1 : ConfigurationCache.INSTANCE.getMaxAdhocGroupSize();
    }

    @Override
    public boolean isEnabled(int position) {
        boolean res;

        // Participant rows are always clickable. The local user row is clickable only when the
        // MyProfile module is active.
        ParticipantItem item = getItemAt(position);
        switch (item.getType()) {
            case PARTICIPANT:
                res = true;
                break;
            case PARTICIPANT_ME:
                res = AppModuleManager.getInstance().isModuleActive("MyProfile");
                break;
            default:
                res = super.isEnabled(position);
                break;
        }

        return res;
    }

    /**
     * Wrapper class for group chat participant.
     */
    public static class ParticipantItem implements Comparable {

        /**
         * An enum which describes each type of item that can be presented in the list.
         */
        public enum ItemType {
            /**
             * Ordinals are stored as the row-type view tag, so reordering these constants changes
             * the tag values.
             */
            PARTICIPANT_ME // an item that represents the local user
            , PARTICIPANT // an item that represents a {@link GroupChatParticipant} instance
        }

        private ItemType type;
        private GroupChatParticipant participant;

        /**
         * Raw Comparable. Any argument that is not a ParticipantItem throws ClassCastException.
         */
        @Override
        public int compareTo(Object another) {
            return compareByName((ParticipantItem) another);
        }

        /**
         * Constructor
         */
        public ParticipantItem(ItemType type, GroupChatParticipant participant) {
            this.type = type;
            this.participant = participant;
        }

        /**
         * Creates a {@link ItemType#PARTICIPANT} item.
         *
         * @return The created instance.
         */
        public static ParticipantItem createParticipantItem(GroupChatParticipant participant) {
            return new ParticipantItem(ItemType.PARTICIPANT, participant);
        }

        /**
         * Creates a {@link ItemType#PARTICIPANT_ME} item.
         *
         * @return The created instance.
         */
        public static ParticipantItem createMeItem() {
            // The local user item carries no participant, so getParticipant returns null for it.
            return new ParticipantItem(ItemType.PARTICIPANT_ME, null);
        }

        /**
         * Returns the type.
         *
         * @return The type.
         */
        public ItemType getType() {
            return type;
        }

        /**
         * Returns the participant.
         *
         * @return the participant
         */
        public GroupChatParticipant getParticipant() {
            return participant;
        }

        /**
         * Method used to compare two participants based on their URI username; items without a
         * participant are ordered last
         */
        public int compareByName(ParticipantItem another) {
            if (getParticipant() == null || another.getParticipant() == null) {
                return getParticipant() == null ? 1 : -1;
            }

            // Usernames are compared with String.compareTo, so ordering is case-sensitive, e.g.
            // "Zoe" sorts before "adam".
            return getParticipant().getUri().getUsername().compareTo(another.getParticipant().getUri().getUsername());
        }

        @Override
        public String toString() {
            return "ParticipantItem [mType=" + type + ", mParticipant=" + participant + "]";
        }
    }

}
