/*
 * Builds the contact list's rows for each item type. getView looks up the entity at a position and
 * picks a row binder by its type. That binder reuses the recycled view when its type tag matches,
 * copying the stored holder, or else inflates a layout, fills a fresh holder and stores the type
 * and holder as view tags. A data binder then writes names, avatar, icons and selection into the
 * holder's views. Name views follow the contacts view-mode preference, which swaps which layout
 * view receives the first name. When an entity or its contact can't be found, a warning is logged
 * and notifyDataSetChanged is called. setContacts does nothing here, and rows come only from
 * listItems.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.contacts.ContactListConstants.NameOrder;
import com.calmetra.wmc.contacts.ContactListConstants.PickerMode;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.MyContact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.contacts.list.entities.BlacklistContact;
import com.calmetra.wmc.contacts.list.entities.BlacklistSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListContact;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.list.entities.ContactListItem.ItemType;
import com.calmetra.wmc.contacts.list.entities.ContactListSeparator;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleEmail;
import com.calmetra.wmc.contacts.list.entities.ContactListSingleNumber;
import com.calmetra.wmc.contacts.list.entities.MyProfileItem;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.List;

public class VerticalContactsListAdapter extends AbstractSimpleContactsListAdapter {

    /**
     * Holds the letter view of a SEPARATOR or SEPARATOR_BLACKLIST row; both layouts use the same
     * text view id.
     */
    static class SeparatorHolder {

        public TextView letterView;

        public void copyFrom(SeparatorHolder holder) {
            this.letterView = holder.letterView;
        }

    }

    /**
     * Views that every contact-style row shares and that bindContactCommon fills. firstNameView
     * always gets the first name, but in surname-first mode it points at the layout's surname view
     * and surnameView at its first-name view, so the two text positions swap.
     */
    static abstract class BaseContactHolder {

        /**
         * rowContainer carries the selected state that the picker modes set.
         */
        public View rowContainer;
        public ImageView pictureView;
        public TextView firstNameView;
        public TextView surnameView;
    }

    /**
     * Holder for CONTACT and MY_PROFILE rows on the contacts_row layout, adding the RCS status and
     * selection icons.
     */
    static class ContactHolder extends BaseContactHolder {

        public ImageView rcseStatusView;
        public ImageView selectedView;

        /**
         * getView always builds an empty holder, so on reuse every reference, inherited ones
         * included, must be copied from the holder stored in the view's tag.
         */
        public void copyFrom(ContactHolder holder) {
            this.rowContainer = holder.rowContainer;
            this.pictureView = holder.pictureView;
            this.firstNameView = holder.firstNameView;
            this.surnameView = holder.surnameView;
            this.rcseStatusView = holder.rcseStatusView;
            this.selectedView = holder.selectedView;
        }

    }

    /**
     * Holder for CONTACT_SINGLE_EMAIL rows; its numberView shows the email address.
     */
    static class ContactSingleEmailHolder extends ContactHolder {

        public TextView numberView;

        /**
         * Overloads rather than overrides ContactHolder.copyFrom, so numberView is copied only
         * when the stored holder is passed as this type, as bindSingleEmailRow does.
         */
        public void copyFrom(ContactSingleEmailHolder holder) {
            this.rowContainer = holder.rowContainer;
            this.pictureView = holder.pictureView;
            this.firstNameView = holder.firstNameView;
            this.surnameView = holder.surnameView;
            this.rcseStatusView = holder.rcseStatusView;
            this.selectedView = holder.selectedView;
            this.numberView = holder.numberView;
        }
    }

    /**
     * Holder for CONTACT_SINGLE_NUMBER rows; its numberView shows the phone number.
     */
    static class ContactSingleNumberHolder extends ContactHolder {

        public TextView numberView;

        /**
         * As with the email holder, this overload copies numberView only when called with this
         * exact type, which bindSingleNumberRow does.
         */
        public void copyFrom(ContactSingleNumberHolder holder) {
            this.rowContainer = holder.rowContainer;
            this.pictureView = holder.pictureView;
            this.firstNameView = holder.firstNameView;
            this.surnameView = holder.surnameView;
            this.rcseStatusView = holder.rcseStatusView;
            this.selectedView = holder.selectedView;
            this.numberView = holder.numberView;

        }

    }

    /**
     * Holder for BLACKLIST_CONTACT rows on the contacts_row_blocked layout, with a blocked icon in
     * place of the RCS and selection icons.
     */
    static class BlacklistContactHolder extends BaseContactHolder {

        public ImageView blockedStatusView;

        public void copyFrom(BlacklistContactHolder holder) {
            this.rowContainer = holder.rowContainer;
            this.pictureView = holder.pictureView;
            this.firstNameView = holder.firstNameView;
            this.surnameView = holder.surnameView;
            this.blockedStatusView = holder.blockedStatusView;
        }

    }

    public VerticalContactsListAdapter(ContactsListFragment fragment) {
        super(fragment);
        // Replaces the parent's log tag so this adapter's warnings carry its own name.
        logTag = "VerticalContactsListAdapter";
    }

    /**
     * Does nothing: this adapter renders only listItems, which the update runnables replace.
     */
    @Override
    public void setContacts(List<Contact> contacts) {
    }

    /**
     * Every case follows the same order. A row binder returns a view and fills the new holder,
     * then a data binder writes into that holder, so the second step needs the first to have
     * filled it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactListItem entity = getEntity(position);
        // getEntity gives null when the position is at or past the end of listItems.
        if (entity == null) {
            ReportManagerAPI
                    .log(LogLevel.LL_WARN,
                            logTag,
                            "getView: Invalid contact item - not found in the adapter dataset. Contact row won't be shown");
            // Prompts the list to read the count and rows again, so the stale position is dropped.
            notifyDataSetChanged();

            // inflate an empty row if there is no view to reuse
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.null_item, parent, false);
            }
            // A recycled view of any type is returned as it is and still shows its previous
            // content.
            return convertView;
        }

        switch (entity.getType()) {
            case MY_PROFILE:
            {
                // bindProfileRow reaches bindContactRow, which matches the tag against the item's
                // own type, so profile and CONTACT rows never swap views.
                final ContactHolder profileHolder = new ContactHolder();
                convertView = bindProfileRow(convertView, parent, profileHolder, entity);
                bindProfile(profileHolder, entity);
                break;
            }
            case SEPARATOR_BLACKLIST:
            {
                final SeparatorHolder separatorBlacklistHolder = new SeparatorHolder();
                convertView = bindBlacklistSeparatorRow(convertView, parent, separatorBlacklistHolder, entity);
                bindBlacklistSeparator(separatorBlacklistHolder, entity);
                break;
            }
            case SEPARATOR:
            {
                final SeparatorHolder separatorHolder = new SeparatorHolder();
                convertView = bindSeparatorRow(convertView, parent, separatorHolder, entity);
                bindSeparator(separatorHolder, entity);
                break;
            }
            case CONTACT_SINGLE_NUMBER:
            {
                final ContactSingleNumberHolder singleNumberHolder = new ContactSingleNumberHolder();
                convertView = bindSingleNumberRow(convertView, parent, singleNumberHolder, entity);
                // The cast relies on every CONTACT_SINGLE_NUMBER item being a
                // ContactListSingleNumber; the email case below relies on the same for
                // ContactListSingleEmail.
                bindSingleNumber(singleNumberHolder, (ContactListSingleNumber) entity);
                break;
            }
            case CONTACT_SINGLE_EMAIL:
            {
                final ContactSingleEmailHolder singleEmailHolder = new ContactSingleEmailHolder();
                convertView = bindSingleEmailRow(convertView, parent, singleEmailHolder, entity);
                bindSingleEmail(singleEmailHolder, (ContactListSingleEmail) entity);
                break;
            }
            case CONTACT:
            {
                final ContactListContact listEntity = (ContactListContact) entity;
                // A null Contact gets the same warning, refresh and empty-row handling as a
                // missing entity.
                Contact contact = ContactUtils.getContactForListEntry(listEntity);
                if (contact == null) {
                    ReportManagerAPI
                            .log(LogLevel.LL_WARN,
                                    logTag,
                                    "getView: Invalid contact - not found in Cache. Contact row won't be shown");
                    notifyDataSetChanged();

                    // inflate an empty row if there is no view to reuse
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.null_item, parent, false);
                    }
                    return convertView;
                }
                final ContactHolder contactHolder = new ContactHolder();
                // The row binder takes the list entry for its type tag, while the data binder
                // takes the resolved Contact.
                convertView = bindContactRow(convertView, parent, contactHolder, listEntity);
                bindContact(contactHolder, contact);
                break;
            }
            case BLACKLIST_CONTACT:
            {
                final BlacklistContact listEntity = (BlacklistContact) entity;
                Contact contact = ContactUtils.getContactForListEntry(listEntity);
                if (contact == null) {
                    ReportManagerAPI
                            .log(LogLevel.LL_WARN,
                                    logTag,
                                    "getView: Invalid contact - not found in Cache. Contact row won't be shown");
                    notifyDataSetChanged();

                    // inflate an empty row if there is no view to reuse
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.null_item, parent, false);
                    }
                    return convertView;
                }
                final BlacklistContactHolder blacklistHolder = new BlacklistContactHolder();
                convertView = bindBlacklistContactRow(convertView, parent, blacklistHolder, listEntity);
                // The position is passed so the blocked icon can be chosen by comparing it with
                // blacklistSeparatorIndex.
                bindBlacklistContact(blacklistHolder, contact, position);
                break;
            }
            default:
            {
                // An unhandled type is only logged, and convertView is returned without binding.
                ReportManagerAPI.warn(logTag, "getView: Invalid item type: " + entity.getType().name());
                break;
            }
        }

        return convertView;
    }

    /**
     * The profile row uses the plain contact layout and holder, but only reuses views tagged
     * MY_PROFILE.
     */
    private View bindProfileRow(View convertView, ViewGroup parent, ContactHolder holder, ContactListItem item) {
        return bindContactRow(convertView, parent, holder, item);
    }

    private View bindBlacklistSeparatorRow(View convertView, ViewGroup parent, SeparatorHolder holder,
                                           ContactListItem item) {
        // A recycled view tagged SEPARATOR_BLACKLIST is kept. Only its letter text is
        // rebound.
        if (convertView == null
                || convertView.getTag(R.id.tag_key_list_row_type) != ItemType.SEPARATOR_BLACKLIST) {
            // Inflate new view of specific type
            convertView = inflater.inflate(R.layout.contacts_row_separator_blocked, parent, false);
            // Nullify listeners
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            // Populate base holder fields
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_contact_list_letter);

            // Store holder
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            // The reuse check reads the type tag before it casts the holder tag, so both tags must
            // be set together.
            convertView.setTag(R.id.tag_key_list_row_holder, holder);
        } else {
            // Recycle holder
            holder.copyFrom((SeparatorHolder) convertView.getTag(R.id.tag_key_list_row_holder));
        }
        return convertView;
    }

    /**
     * Works like bindBlacklistSeparatorRow but with the contacts_row_separator layout and the
     * SEPARATOR tag. The != on the tag compares by reference, which works because each enum
     * constant is a single instance.
     */
    private View bindSeparatorRow(View convertView, ViewGroup parent, SeparatorHolder holder, ContactListItem item) {
        if (convertView == null
                || convertView.getTag(R.id.tag_key_list_row_type) != ItemType.SEPARATOR) {
            // Inflate new view of specific type
            convertView = inflater.inflate(R.layout.contacts_row_separator, parent, false);
            // Nullify listeners
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            // Populate base holder fields
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_contact_list_letter);

            // Store holder
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, holder);
        } else {
            // Recycle holder
            holder.copyFrom((SeparatorHolder) convertView.getTag(R.id.tag_key_list_row_holder));
        }
        return convertView;
    }

    /**
     * Uses the same contacts_row layout as contact rows but tags it CONTACT_SINGLE_EMAIL. Its
     * views, with numberView looked up, are therefore never reused for another type.
     */
    private View bindSingleEmailRow(View convertView, ViewGroup parent, ContactSingleEmailHolder holder,
                                    ContactListItem item) {
        if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) != ItemType.CONTACT_SINGLE_EMAIL) {
            convertView = inflater.inflate(R.layout.contacts_row, parent, false);
            holder.rowContainer = convertView.findViewById(R.id.rl_contact_row_container);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_contact_picture);
            holder.rcseStatusView = (ImageView) convertView.findViewById(R.id.iv_contact_rcse_status);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_contact_selected);

            // The view-mode preference is read only when inflating, so a reused view keeps the
            // name mapping it got then. bindContactCommon reads the preference again at bind time.
            final NameOrder viewMode = AppPreferences.getContactsViewMode();
            if (viewMode == NameOrder.FIRST_NAME_FIRST) {
                holder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
                holder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
            } else if (viewMode == NameOrder.SURNAME_FIRST) {
                holder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
                holder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
            }
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_contact_number);
            // numberView is shown once at inflation; nothing in this adapter hides it later, so
            // reused rows of this type keep it shown.
            holder.numberView.setVisibility(View.VISIBLE);

            // Store holder
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, holder);
        } else {
            // Recycle holder
            holder.copyFrom((ContactSingleEmailHolder) convertView.getTag(R.id.tag_key_list_row_holder));
        }

        return convertView;
    }

    /**
     * Works like bindSingleEmailRow, but the view is tagged CONTACT_SINGLE_NUMBER and is reused
     * only for single-number rows.
     */
    private View bindSingleNumberRow(View convertView, ViewGroup parent, ContactSingleNumberHolder holder,
                                     ContactListItem item) {
        if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) != ItemType.CONTACT_SINGLE_NUMBER) {
            // Inflate new view of specific type
            convertView = inflater.inflate(R.layout.contacts_row, parent, false);
            // Populate base holder fields
            holder.rowContainer = convertView.findViewById(R.id.rl_contact_row_container);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_contact_picture);
            holder.rcseStatusView = (ImageView) convertView.findViewById(R.id.iv_contact_rcse_status);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_contact_selected);

            final NameOrder viewMode = AppPreferences.getContactsViewMode();
            if (viewMode == NameOrder.FIRST_NAME_FIRST) {
                holder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
                holder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
            } else if (viewMode == NameOrder.SURNAME_FIRST) {
                holder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
                holder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
            }
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_contact_number);
            holder.numberView.setVisibility(View.VISIBLE);

            // Store holder
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, holder);
        } else {
            // Recycle holder
            holder.copyFrom((ContactSingleNumberHolder) convertView.getTag(R.id.tag_key_list_row_holder));
        }

        return convertView;
    }

    private View bindContactRow(View convertView, ViewGroup parent, ContactHolder holder, ContactListItem item) {
        // CONTACT and MY_PROFILE views both store a ContactHolder without numberView, but each
        // only reuses views tagged with its own type.
        if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) != item.getType()) {
            // Inflate new view of specific type
            convertView = inflater.inflate(R.layout.contacts_row, parent, false);
            // Populate base holder fields
            holder.rowContainer = convertView.findViewById(R.id.rl_contact_row_container);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_contact_picture);
            holder.rcseStatusView = (ImageView) convertView.findViewById(R.id.iv_contact_rcse_status);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.iv_contact_selected);

            // No numberView is looked up here, so the number line keeps whatever visibility the
            // contacts_row layout gives it.
            final NameOrder viewMode = AppPreferences.getContactsViewMode();
            if (viewMode == NameOrder.FIRST_NAME_FIRST) {
                holder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
                holder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
            } else if (viewMode == NameOrder.SURNAME_FIRST) {
                holder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
                holder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
            }

            // Store holder
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, holder);
        } else {
            // Recycle holder
            holder.copyFrom((ContactHolder) convertView.getTag(R.id.tag_key_list_row_holder));
        }
        return convertView;
    }

    /**
     * Inflates contacts_row_blocked and fills only the blacklist holder's fields; no RCS or
     * selection views are looked up for this layout.
     */
    private View bindBlacklistContactRow(View convertView, ViewGroup parent, BlacklistContactHolder blacklistHolder,
                                         ContactListItem item) {
        if (convertView == null || convertView.getTag(R.id.tag_key_list_row_type) != ItemType.BLACKLIST_CONTACT) {
            // Inflate new view of specific type
            convertView = inflater.inflate(R.layout.contacts_row_blocked, parent, false);
            // Populate base holder fields
            blacklistHolder.rowContainer = convertView.findViewById(R.id.rl_contact_row_container);
            blacklistHolder.pictureView = (ImageView) convertView.findViewById(R.id.iv_contact_picture);
            blacklistHolder.blockedStatusView = (ImageView) convertView.findViewById(R.id.iv_contact_blocked_status);

            final NameOrder viewMode = AppPreferences.getContactsViewMode();
            if (viewMode == NameOrder.FIRST_NAME_FIRST) {
                blacklistHolder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
                blacklistHolder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
            } else if (viewMode == NameOrder.SURNAME_FIRST) {
                blacklistHolder.firstNameView = (TextView) convertView.findViewById(R.id.tv_contact_surname);
                blacklistHolder.surnameView = (TextView) convertView.findViewById(R.id.tv_contact_first_name);
            }
            // Store holder
            convertView.setTag(R.id.tag_key_list_row_type, item.getType());
            convertView.setTag(R.id.tag_key_list_row_holder, blacklistHolder);
        } else {
            // Recycle holder
            blacklistHolder.copyFrom((BlacklistContactHolder) convertView
                    .getTag(R.id.tag_key_list_row_holder));
        }
        return convertView;
    }

    /**
     * Takes the names from the MyProfileItem, but the photo and selection from the profile contact
     * returned by ContactUtils.getMyContact().
     */
    private void bindProfile(ContactHolder holder, ContactListItem item) {
        // The cast relies on MY_PROFILE items being MyProfileItem instances.
        final MyProfileItem profile = (MyProfileItem) item;
        holder.firstNameView.setText(profile.getFirstName());
        final NameOrder viewMode = AppPreferences.getContactsViewMode();
        if (viewMode == NameOrder.FIRST_NAME_FIRST) {
            holder.surnameView.setText(profile.getSurname());
        } else if (viewMode == NameOrder.SURNAME_FIRST) {
            // In surname-first mode an empty surname hides its view; otherwise the surname is
            // shown with a trailing comma, e.g. "Lee,", ahead of the first name.
            if (TextUtils.isEmpty(profile.getSurname())) {
                holder.surnameView.setVisibility(View.GONE);
            } else {
                // A reused row may have had its surname hidden for an earlier item, so it is shown
                // again here.
                if (holder.surnameView.getVisibility() != View.VISIBLE) {
                    holder.surnameView.setVisibility(View.VISIBLE);
                }
                holder.surnameView.setText(profile.getSurname() + ",");
            }
        }

        // Show profile photo
        MyContact myContact = ContactUtils.getMyContact();
        Bitmap bitmap = myContact != null ? myContact.getPhoto() : null;
        // With no profile contact, or a contact without a photo, the default avatar is used.
        if (bitmap == null) {
            ContactUtils.setDefaultAvatar(holder.pictureView);
        } else {
            holder.pictureView.setImageBitmap(bitmap);
        }

        // Mark the row as selected or not in case of contact picker
        if (myContact != null && myContact.getPhoneNumberCount() != 0) {
            PhoneNumber myNumber = myContact.getPhoneNumbers().get(0);
            // Uses fragment.isPhoneSelected, the same check that single-number rows use in
            // multi-number picker mode.
            holder.rowContainer.setSelected(fragment.isPhoneSelected(myNumber));
        }

    }

    private void bindBlacklistSeparator(SeparatorHolder holder, ContactListItem item) {
        BlacklistSeparator separator = (BlacklistSeparator) item;
        holder.letterView.setText(separator.getText());

    }

    /**
     * Both separator binders copy the item's text into the letter view; each cast fixes which item
     * class it accepts.
     */
    private void bindSeparator(SeparatorHolder holder, ContactListItem item) {
        ContactListSeparator separator = (ContactListSeparator) item;
        holder.letterView.setText(separator.getText());

    }

    /**
     * Applies the shared avatar and name binding, then sets the RCS icon and the selection state.
     */
    private void bindContact(ContactHolder holder, Contact contact) {
        bindContactCommon(holder, contact);
        // Set RCS status icon
        if (rcsStatusIconEnabled) {
            final int rcsStatusVisibility;
            // The icon is visible when ContactUtils.hasCapableNumber holds for the contact and
            // gone otherwise.
            if (ContactUtils.hasCapableNumber(contact)) {
                rcsStatusVisibility = View.VISIBLE;
            } else {
                rcsStatusVisibility = View.GONE;
            }
            holder.rcseStatusView.setVisibility(rcsStatusVisibility);
        }

        // The one flag drives both the row's selected state and the visibility of the check icon.
        final boolean selected = fragment.isContactSelected(contact);
        // Show status icon as selected or not in case of contact picker
        holder.rowContainer.setSelected(selected);
        holder.selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks the contact up again by id through ContactManager, and shows the entry's email address
     * in numberView.
     */
    private void bindSingleEmail(ContactSingleEmailHolder holder, ContactListSingleEmail listEntity) {
        Contact contact = ContactManager.getInstance().getContactById(listEntity.getContactId());
        if (contact == null) {
            ReportManagerAPI
                    .log(LogLevel.LL_WARN,
                            logTag,
                            "getView: Invalid contact found. Contact row won't be shown");
            // Unlike the CONTACT case, no empty row is inflated: the view returned by
            // bindSingleEmailRow is kept, with whatever its views already show.
            notifyDataSetChanged();
        } else {
            bindContactCommon(holder, contact);
            // Show status icon as selected or not in case of contact picker
            final boolean selected = fragment.isEmailSelected(listEntity.getEmail());
            holder.rowContainer.setSelected(selected);
            holder.selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            // Show email address
            holder.numberView.setText(listEntity.getEmail().getValue());
        }
    }

    private void bindSingleNumber(ContactSingleNumberHolder holder, ContactListSingleNumber listEntity) {
        Contact contact;
        // An id of -3L builds a VolatileContact from the entry's phone number instead of a lookup,
        // so such rows are never treated as missing.
        if (listEntity.getContactId() == -3L) {
            contact = new VolatileContact(listEntity.getPhoneNumber());
        } else {
            contact = ContactManager.getInstance().getContactById(listEntity.getContactId());
        }

        if (contact == null) {
            ReportManagerAPI
                    .log(LogLevel.LL_WARN,
                            logTag,
                            "getView: Invalid contact found. Contact row won't be shown");
            // As for emails, only a refresh is requested; the row's views are left as they were.
            notifyDataSetChanged();
        } else {
            bindContactCommon(holder, contact);

            // Set RCS status icon
            if (rcsStatusIconEnabled) {
                // The RCS icon depends on the capabilities of this one number, not of the whole
                // contact as in bindContact, and a null result hides it.
                final Capabilities capabilities = CapabilitiesManager.getInstance()
                        .getPhoneCapabilities(listEntity.getPhoneNumber(), false, null);
                final int rcsStatusVisibility = (capabilities != null && capabilities.isRcseEnabled()) ? View.VISIBLE
                        : View.GONE;

                holder.rcseStatusView.setVisibility(rcsStatusVisibility);
            }

            // Selection is updated only in PICK_MULTI_PHONE_NUMBER mode; in other modes the
            // selected state and the check icon are left unchanged.
            if (fragment.getListData().getSource() == PickerMode.PICK_MULTI_PHONE_NUMBER) {
                final boolean selected = fragment.isPhoneSelected(listEntity.getPhoneNumber());
                holder.rowContainer.setSelected(selected);
                holder.selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            }

            // Shows the number this entry holds rather than one read from the contact.
            holder.numberView.setText(listEntity.getPhoneNumber().getValue());

        }
    }

    /**
     * Rows before blacklistSeparatorIndex get the blocked icon and rows at or after it don't. With
     * an index of 5, position 3 shows it while positions 5 and 7 hide it.
     */
    private void bindBlacklistContact(BlacklistContactHolder holder, Contact contact, int position) {
        bindContactCommon(holder, contact);
        // Set Blocked status icon

        final int blockedStatusVisibility;
        if (position < blacklistSeparatorIndex) {
            blockedStatusVisibility = View.VISIBLE;
        } else {
            blockedStatusVisibility = View.GONE;
        }
        holder.blockedStatusView.setVisibility(blockedStatusVisibility);

    }

    /**
     * Loads the avatar and writes both names. First-name-first mode sets the surname text as it
     * is, even when empty. Surname-first mode hides an empty surname and otherwise adds a trailing
     * comma.
     */
    private void bindContactCommon(BaseContactHolder holder, Contact contact) {
        loadAvatar(holder.pictureView, contact);
        holder.firstNameView.setText(contact.getFirstName());
        final NameOrder viewMode = AppPreferences.getContactsViewMode();
        if (viewMode == NameOrder.FIRST_NAME_FIRST) {
            holder.surnameView.setText(contact.getSurname());
        } else if (viewMode == NameOrder.SURNAME_FIRST) {
            if (TextUtils.isEmpty(contact.getSurname())) {
                holder.surnameView.setVisibility(View.GONE);
            } else {
                // A reused row may have had its surname view hidden for an earlier contact with no
                // surname, so it is made visible again first.
                if (holder.surnameView.getVisibility() != View.VISIBLE) {
                    holder.surnameView.setVisibility(View.VISIBLE);
                }
                holder.surnameView.setText(contact.getSurname() + ",");
            }
        }
    }

}
