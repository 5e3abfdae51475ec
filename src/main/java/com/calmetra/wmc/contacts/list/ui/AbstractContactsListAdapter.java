/*
 * Base adapter for the contact list screens that also listens to its own list's scroll state.
 * Refreshes and avatar loads requested while the list moves are folded into one refresh when
 * scrolling stops. The constructor takes the activity, inflater, list view and list data from the
 * owning ContactsListFragment, and computes rcsStatusIconEnabled and selectionMode once from the
 * list source. The protected helpers for subclasses read selection from the fragment's list data,
 * so the adapter keeps no selection state of its own.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListItem;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;

import java.util.ArrayList;
import java.util.List;

import obfuscated.AppModuleManager;

/**
 * Base class for contacts list adapters
 */
public abstract class AbstractContactsListAdapter extends BaseAdapter
        implements AbsListView.OnScrollListener {

    /**
     * Starts true, but the constructor always replaces it with the computed value.
     */
    protected boolean rcsStatusIconEnabled = true;
    protected Activity activity;
    protected ContactsListFragment fragment;
    protected LayoutInflater inflater;
    protected AbsListView listView;
    protected List<ContactListItem> listItems;
    /**
     * Determine if there is a notifyDataSetChanged call pending
     */
    private boolean notifyPending = false;
    /**
     * Determine if the list is currently scrolling
     */
    private boolean scrolling = false;
    /**
     * Computed once in the constructor; see isSelectionMode.
     */
    protected boolean selectionMode = false;
    /**
     * Subclasses may assign a different tag, but their field initializers run after this
     * constructor, so isSelectionMode still logs with this value.
     */
    protected String logTag = "AbstractBaseContactsListAdapter";

    /**
     * Public constructor
     *
     * @param fragment Contacts list screen
     */
    public AbstractContactsListAdapter(ContactsListFragment fragment) {
        // The fragment must already have an activity and a list view. The adapter makes itself the
        // list's scroll listener, which replaces any listener set earlier.
        this.fragment = fragment;
        this.activity = this.fragment.getActivity();
        this.inflater = LayoutInflater.from(activity);
        this.listView = this.fragment.getListView();
        this.listView.setOnScrollListener(this);
        this.listItems = new ArrayList<>();
        // The icon is always off for the blocked-contacts manager. For any other source, the
        // Contacts module's display_rcs_status_icon flag decides, and because && short-circuits,
        // that flag is not read for the blocked list.
        this.rcsStatusIconEnabled =
                this.fragment.getListData().getSource()
                        != ContactListConstants.PickerMode.MANAGE_BLOCKED_CONTACTS && AppModuleManager.getInstance()
                        .getBooleanArgument("Contacts", "display_rcs_status_icon");
        this.selectionMode = isSelectionMode();
    }

    /**
     * Determines if the given phone number is selected or not
     *
     * @param number Phone number
     * @return Number selected state
     */
    protected boolean isNumberSelected(PhoneNumber number) {
        return (fragment.getListData().getSelectedPhoneNumbers().contains(number));
    }

    /**
     * Determine if the given contact is selected or not
     *
     * @param contact Contact
     * @return Contact selected state
     */
    protected boolean isContactSelected(Contact contact) {
        // Validate if all contact numbers are selected or not
        List<PhoneNumber> contactNumbers = contact.getPhoneNumbers();
        // Starts true and is cleared at the first unselected number, so a contact with no numbers
        // counts as selected. Example: with numbers A and B and only A selected, the check of B
        // returns false.
        boolean contactSelected = true;
        List<PhoneNumber> selectedNumbers = fragment.getListData().getSelectedPhoneNumbers();
        for (PhoneNumber number : contactNumbers) {
            if (!selectedNumbers.contains(number)) {
                contactSelected = false;
                break;
            }
        }

        return contactSelected;
    }

    private boolean isSelectionMode() {
        boolean selectionMode;
        ContactListConstants.PickerMode pickerMode = fragment.getListData().getSource();
        // Number and e-mail pickers select single entries, while the address book, contact pickers
        // and blocked list work per contact. Any other mode is logged and treated as false.
        switch (pickerMode) {
            case PICK_PHONE_NUMBER:
            case PICK_MULTI_PHONE_NUMBER:
            case PICK_ALL_CHAT:
            case PICK_EMAIL:
            case PICK_MULTI_EMAIL:
                selectionMode = true;
                break;
            case ADDRESS_BOOK:
            case PICK_CONTACT:
            case PICK_MULTI_CONTACT:
            case MANAGE_BLOCKED_CONTACTS:
                selectionMode = false;
                break;
            default:
                // This should never happen
                ReportManagerAPI.warn(logTag, "Unexpected mode: " + pickerMode);
                selectionMode = false;
                break;
        }

        return selectionMode;
    }

    /**
     * Loads the contact avatar into the given view.
     *
     * @param ivAvatar ImageView
     * @param contact  Contact
     */
    protected void loadAvatar(ImageView ivAvatar, Contact contact) {

        // A load during a scroll marks a pending refresh, which onScrollStateChanged issues once
        // the list goes idle.
        if (scrolling) {
            notifyPending = true;
        }
        AvatarGridBuilder2.AvatarParams params =
                new AvatarGridBuilder2.AvatarParams()
                        .addContactId(contact.getContactId())
                        .setShape(AvatarGridBuilder2.AvatarShape.ROUND)
                        .setFallback(AvatarGridBuilder2.FallbackType
                                .fromFlags(R.attr.contact_avatar_style));
        // Every avatar view passed in must be a ContactPhotoView; any other ImageView throws
        // ClassCastException here.
        AvatarGridBuilder2.showInView(params, (ContactPhotoView) ivAvatar);
    }

    @Override
    public void notifyDataSetChanged() {
        // While the list moves, calls are only recorded, so several calls during a fling collapse
        // into one refresh when it stops.
        if (scrolling) {
            notifyPending = true;
        } else {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as scrolling. The flag is updated before the
        // pending check, so the call below reaches BaseAdapter instead of being deferred again.
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        if (!scrolling) {
            if (notifyPending) {
                notifyDataSetChanged();
                notifyPending = false;
            }
        }
    }
}
