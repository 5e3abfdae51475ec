/*
 * Drives a contact form that creates a new contact, edits a stored one, or shows one built from
 * vCard data, chosen by an action string in the fragment arguments. onActivityCreated reads the
 * arguments and builds or looks up the Contact. populateForm then binds the name fields and
 * appends one phone section and one email section. Each row in those sections owns a mutable
 * PhoneEntry or EmailEntry that its listeners write into, and saveContact later turns these
 * entries back into the contact's numbers and emails before handing it to ContactManager. In edit
 * mode the form is filled only when refreshContact is invoked through ContactListView, and the
 * contact is watched between onResume and onPause. Photo selection runs through dialogs queued on
 * DialogManager and through onActivityResult, and ends in loadPhotoFromPath and setPhoto.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.ReportManagerAPI.LogLevel;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.vcard.VCard;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.VCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.ImageResizer;
import obfuscated.CallUtils;
import obfuscated.ContactListView;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.OrderTables;
import android.support.v4.text.BidiFormatter;

/**
 * Implements ContactListView so the ContactsController created in the constructor can push contact
 * changes, deletions and photo updates back into this screen.
 */
public class ContactEditorFragment extends BaseFragment implements ContactListView {

    /* ==========================================================
     * Classes
     * ========================================================== */
    /**
     * Class to hold phone number editing data.
     */
    static class PhoneEntry {
        /**
         * Creates a new phone entry from a phone number.
         *
         * @param phoneNumber
         *            Phone number.
         * @return <code>PhoneEntry</code>.
         */
        public static PhoneEntry fromPhoneNumber(PhoneNumber phoneNumber) {
            // A null number yields a blank entry with the default type, which is what the "empty
            // row" paths rely on.
            return phoneNumber != null ? new PhoneEntry(phoneNumber) : new PhoneEntry();
        }

        private PhoneEntry(PhoneNumber phoneNumber) {
            // A negative Android type is treated as unknown and replaced by the default type; the
            // custom label is copied unchanged either way.
            this.type = phoneNumber.getAndroidType() >= 0 ? phoneNumber.getAndroidType() : PhoneNumber
                    .defaultType();
            this.label = phoneNumber.getTypeLabel();
            this.value = phoneNumber.getValue();
        }

        /**
         * Label and value start as empty strings rather than null, so setText and the validity
         * checks on this entry see text.
         */
        private PhoneEntry() {
            this.type = PhoneNumber.defaultType();
            this.label = "";
            this.value = "";
        }

        /**
         * Fields are public and mutable because the row listeners update the entry in place;
         * saveContact reads whatever they hold at save time.
         */
        public int type;
        public String label;
        public String value;
    }

    /**
     * Class to hold email editing data.
     */
    static class EmailEntry {
        /**
         * Creates a new email entry from an email field.
         *
         * @param email
         *            Email field.
         * @return <code>EmailEntry</code>.
         */
        public static EmailEntry fromEmail(Email email) {
            // Same rule as for phones: a null email gives a blank entry with the default email
            // type.
            return email != null ? new EmailEntry(email) : new EmailEntry();
        }

        private EmailEntry(Email email) {
            // A negative Android type falls back to Email.defaultType(); the label is kept as
            // given.
            this.type = email.getAndroidType() >= 0 ? email.getAndroidType() : Email.defaultType();
            this.label = email.getTypeLabel();
            this.value = email.getValue();
        }

        /**
         * Empty strings so saveContact's isEmpty check skips an untouched row.
         */
        private EmailEntry() {
            this.type = Email.defaultType();
            this.label = "";
            this.value = "";
        }

        /**
         * Written directly by the email row listeners and read by saveContact.
         */
        public int type;
        public String label;
        public String value;
    }

    /* ==========================================================
     * Attributes
     * ========================================================== */
    // Action bound to this screen
    private String action;

    // Layout inflater
    private LayoutInflater inflater;

    // Contact editor presenter
    private ContactsController presenter;

    // General Data
    Contact contact;
    /**
     * Current avatar bitmap. It is shown by loadPhotoFromPath, passed to ContactManager on save,
     * and when null it makes loadPhotoInto use the default avatar and keeps the reset item out of
     * the photo picker.
     */
    Bitmap photo;

    // Section views added to the form, removed again before the form is rebuilt
    private final List<View> sectionViews = new ArrayList<>();

    // Phone
    List<PhoneEntry> phoneEntries = new ArrayList<>();
    /**
     * Created by setupPhoneSection and shared by every phone row, so it must exist before
     * addPhoneRow attaches it to a row.
     */
    private TextWatcher phoneWatcher;

    // Email
    List<EmailEntry> emailEntries = new ArrayList<>();
    /**
     * Created by setupEmailSection and attached to every email row by addEmailRow.
     */
    private TextWatcher emailWatcher;

    // Pending actions
    boolean pendingDownload = false;

    /* ==========================================================
     * Constructors
     * ========================================================== */
    public ContactEditorFragment() {
        // TAG is set here so all log calls in this fragment share one tag.
        TAG = "ContactEditorFragment";
        // The presenter gets this fragment as its view, which is how refreshContact and
        // onContactDeleted are reached.
        presenter = new ContactsController(this);
    }

    /**
     * Creates a new instance of {@link ContactEditorFragment}.
     *
     * @param intent
     *            <code>Intent</code> with action and extras.
     */
    public static ContactEditorFragment newInstance(Intent intent) {
        // The fragment is created with the no-argument constructor and receives all its input
        // through arguments, which onActivityCreated reads later.
        ContactEditorFragment contactEditorFragment = new ContactEditorFragment();
        contactEditorFragment.setArguments(intent);
        return contactEditorFragment;
    }

    /**
     * Creates a new instance of {@link ContactEditorFragment}.
     *
     * @param bundle
     *            <code>Bundle</code> with action and extras.
     */
    public static ContactEditorFragment newInstance(Bundle bundle) {
        // Same as the Intent variant, but the action and extras already come in a Bundle.
        ContactEditorFragment contactEditorFragment = new ContactEditorFragment();
        contactEditorFragment.setArguments(bundle);
        return contactEditorFragment;
    }

    /**
     * Closes this screen.
     */
    final void close() {
        // When hosted inside a DialogFragment, only that dialog is dismissed; otherwise the whole
        // activity finishes. When the fragment is detached, nothing happens.
        if (hasDialogParent()) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private boolean hasDialogParent() {
        return getParentFragment() != null && getParentFragment() instanceof DialogFragment;
    }

    /* ==========================================================
     * Layout methods
     * ========================================================== */
    /**
     * Populates the screen fields.
     */
    private void populateForm() {
        // Contact stays null when the action is none of the three handled ones, so such a screen
        // closes here instead of binding empty data.
        if (contact == null) {
            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Contact does not exist. This screen will close");
            close();
            return;
        }

        // Set contact details
        bindBasicFields();
        // Sections are appended to this container in call order, so phones always appear above
        // emails.
        ViewGroup rootView = (ViewGroup) getView().findViewById(R.id.ll_container);

        // Phones
        addPhoneSection(rootView);

        // E-Mail
        addEmailSection(rootView);

        // Setup ActionBar
        setupActionBar();
    }

    /* ==========================================================
     * ActionBar methods
     * ========================================================== */
    /**
     * Sets up the action bar.
     */
    private void setupActionBar() {
        // The action bar lives in this fragment's view, so nothing can be set up before the view
        // exists or after it is destroyed.
        if (getView() == null) {
            return;
        }

        // Display options
        ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
        actionBar.setDisplayOptions(33);

        // Home
        ActionItem homeAction = createBackAction();
        // The back item doubles as the screen title and closes the screen through
        // CloseActionListener.
        actionBar.setBackAction(homeAction);

        // Right actions
        ActionBar.ActionListBuilder rightActions = actionBar.newRightActionsBuilder();
        ActionItem doneIcon = createDoneAction();
        // Done is shown only while at least one phone entry holds a valid number, because
        // saveContact keeps only valid numbers.
        doneIcon.setVisible(hasValidPhoneNumber());
        rightActions.addAction(doneIcon);
        rightActions.dispatch();
    }

    /**
     * Leaves the back action set by setupActionBar in place and replaces the right-hand actions
     * with a new Done item whose visibility reflects the current phone entries.
     */
    final void refreshActionBar() {
        if (getView() == null) {
            return;
        }

        // Right actions
        ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
        ActionBar.ActionListBuilder rightActions = actionBar.newRightActionsBuilder();
        ActionItem doneIcon = createDoneAction();
        doneIcon.setVisible(hasValidPhoneNumber());
        rightActions.addAction(doneIcon);
        rightActions.dispatch();
    }

    private ActionItem createBackAction() {
        ActionItem backAction = new ActionItem("Back");
        // Only the edit action gets the edit title; new contacts and vCard imports both show the
        // add-contact title.
        String title = "com.singtel.wavee.release.intent.action.EDIT_CONTACT".equals(action)
                ? getString(R.string.contacts_list_edit_contact)
                : getString(R.string.contacts_list_add_contact);
        backAction.setTitle(title);
        backAction.setListener(new CloseActionListener(this));
        return backAction;
    }

    private ActionItem createDoneAction() {
        ActionItem doneAction = new ActionItem("Done");
        // The done icon comes from a theme attribute, so it follows the active theme.
        doneAction.setIconResId(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarDoneIcon));
        doneAction.setTitle(getString(R.string.done));
        // ActionBarListener receives this fragment so the Done tap can reach its package-private
        // methods.
        doneAction.setListener(new ActionBarListener(this));
        return doneAction;
    }

    /* ==========================================================
     * Basic additional fields methods
     * ========================================================== */
    /**
     * Binds contact data to the view.
     */
    private void bindBasicFields() {
        // Photo
        ImageView iv_photo = (ImageView) getView().findViewById(R.id.iv_photo);
        // The avatar is requested by contact id; PhotoLoadTask receives this fragment and the
        // ImageView to display the result.
        ContactUtils.loadContactAvatar(getActivity(), contact.getContactId(), iv_photo, -1,
                false, false, false, null,
                new PhotoLoadTask(this, iv_photo));
        // Tapping the avatar is handled by ContactEditorClickListener on this fragment.
        iv_photo.setOnClickListener(new ContactEditorClickListener(this));

        // Name
        EditText et_firstname = (EditText) getView().findViewById(R.id.et_firstname);
        // The name text is set before the watcher is attached, so filling the field does not reach
        // ContactNameWatcher.
        setTextAligned(et_firstname, contact.getFirstName());
        et_firstname.addTextChangedListener(new ContactNameWatcher(this));
        EditText et_surname = (EditText) getView().findViewById(R.id.et_surname);
        setTextAligned(et_surname, contact.getSurname());
        et_surname.addTextChangedListener(new ContactSurnameWatcher(this));
        EditText et_organization = (EditText) getView().findViewById(R.id.et_organization);
        // Unlike the name fields, the watcher is attached before the text is set, so it also sees
        // the initial organization value.
        et_organization.addTextChangedListener(new ContactOrganizationWatcher(this));
        // Only the first organization is editable; setFirstOrganization keeps the others as they
        // are.
        if (contact.getOrganizationCount() > 0) {
            setTextAligned(et_organization, contact.getOrganizations().get(0));
        }
    }

    /**
     * Sets a text and aligned according to the text direction.
     *
     * @param textView
     *            <code>TextView</code> to set text and alignment.
     * @param text
     *            Text to set.
     */
    private void setTextAligned(TextView textView, String text) {
        // Right-to-left text is wrapped with Unicode direction marks and right-aligned; any other
        // text is set as is and left-aligned.
        if (BidiFormatter.getInstance().isRtl(text)) {
            textView.setText(BidiFormatter.getInstance().unicodeWrap(text));
            textView.setGravity(Gravity.RIGHT);
        } else {
            textView.setText(text);
            textView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Sets a photo for this contact.
     *
     * @param photo
     *            <code>Bitmap</code> of a photo.
     */
    void setPhoto(final Bitmap photo) {
        // The field is assigned before posting, so the runnable reads the new bitmap. Posting to
        // the UI thread lets callers on other threads use this method. Without an activity, the
        // bitmap is only stored and is still used by saveContact.
        this.photo = photo;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new PhotoViewRunnable(this));
        }
    }

    /**
     * Loads a contact photo into an <code>ImageView</code>.
     *
     * @param photoView
     *            View to load the image into.
     */
    void loadPhotoInto(ImageView photoView) {
        if (photo != null) {
            // The circle is cut at the bitmap's own size; a 140x140 photo from loadPhotoFromPath
            // gives a 140x140 circle.
            photoView.setImageBitmap(BitmapUtils.createCircleBitmap(photo, photo.getWidth(), photo.getHeight()));
        } else {
            ContactUtils.setDefaultAvatar(photoView);
        }
    }

    /**
     * Sets the first organization of the contact to the string provided
     * (other organizations aren't affected).
     *
     * @param organization
     *            Organization name.
     */
    void setFirstOrganization(String organization) {
        // Edits the list returned by the contact and sets it back. For example, [] becomes ["X"],
        // and ["A","B"] becomes ["X","B"].
        List<String> organizations = contact.getOrganizations();
        if (organizations.isEmpty()) {
            organizations.add(organization);
        } else {
            organizations.set(0, organization);
        }
        contact.setOrganizations(organizations);
    }

    /* ==========================================================
     * Phone methods
     * ========================================================== */
    /**
     * Adds a new phone number section below the name fields.
     *
     * @param rootView
     *            Root view.
     */
    void addPhoneSection(ViewGroup rootView) {
        // Inflated without attaching, so it takes rootView's layout params; it is added explicitly
        // after its rows are built.
        View container = inflater.inflate(R.layout.contact_editor_data_section, rootView, false);

        // Setup section
        setupPhoneSection(container, R.string.myprofile_phone);

        // Add phone number fields for this section
        ViewGroup entries = (ViewGroup) container.findViewById(R.id.tv_rows);
        // Rows are added only after the section setup, so each row picks up the new phoneWatcher
        // and the rows' hierarchy listener is already in place. A contact without numbers still
        // gets one empty row.
        if (contact.getPhoneNumberCount() > 0) {
            for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
                addPhoneRow(entries, phoneNumber);
            }
        } else {
            // It should be OK to add an empty field for now
            addEmptyPhoneRow(entries);
        }

        // Add the whole section to the general view
        rootView.addView(container);
        // Tracked so refreshContact can remove exactly these sections before populateForm builds
        // new ones.
        sectionViews.add(container);
    }

    /**
     * Setup a phone section.
     *
     * @param container
     *            View container.
     * @param labelResId
     *            Resource id for the section title.
     */
    private void setupPhoneSection(View container, int labelResId) {
        // Title
        TextView title = (TextView) container.findViewById(R.id.tv_label);
        // Takes a string resource id, so the title is localized.
        title.setText(labelResId);

        // "Add" button
        View addButton = container.findViewById(R.id.tv_add);
        addButton.setVisibility(View.VISIBLE);
        // The click listener receives the whole section container so it can find the rows group to
        // extend.
        addButton.setOnClickListener(new AddPhoneRowClickListener(this, container));

        // Phone change listener for the "Add" button
        phoneWatcher = new PhoneNumberWatcher(this, addButton);

        // Update "Add" button visibility according to the remaining views
        ViewGroup phoneRows = (ViewGroup) container.findViewById(R.id.tv_rows);
        // Adding and removing row views calls back into onRowAdded and onRowRemoved through this
        // listener, keeping the Add button in sync.
        phoneRows.setOnHierarchyChangeListener(new RowHierarchyListener(this, phoneRows, addButton));
    }

    /**
     * Adds a new contact phone entry.
     *
     * @param entries
     *            Section <code>ViewGroup</code>.
     */
    void addEmptyPhoneRow(ViewGroup entries) {
        // A null number goes through PhoneEntry.fromPhoneNumber and yields a blank row with the
        // default type.
        addPhoneRow(entries, null);
    }

    /**
     * Adds a new contact phone entry.
     *
     * @param entries
     *            Section <code>ViewGroup</code>.
     * @param phoneNumber
     *            Number data.
     */
    private void addPhoneRow(ViewGroup entries, PhoneNumber phoneNumber) {
        // Inflated without attaching so the row gets layout params from the rows group before
        // addView.
        View container = inflater.inflate(R.layout.contact_editor_data_row_phone, entries, false);

        // Data
        PhoneEntry phoneEntry = PhoneEntry.fromPhoneNumber(phoneNumber);
        // Each row adds its entry to phoneEntries in row-creation order, which is the order
        // saveContact keeps.
        phoneEntries.add(phoneEntry);

        // Phone type
        TextView type = (TextView) container.findViewById(R.id.tv_label);
        // A custom label is passed along with the type so a custom-typed number shows its own
        // label.
        type.setText(PhoneNumber.typeLabelFor(phoneEntry.type, phoneEntry.label));
        // Tapping the type label opens the type picker for this row's entry through
        // FieldClickListener.
        type.setOnClickListener(new FieldClickListener(this, type, phoneEntry));

        // Phone value
        EditText value = (EditText) container.findViewById(R.id.et_value);
        value.setText(phoneEntry.value);
        // Each row gets two watchers: the shared one that tracks the Add button and a per-row one
        // that writes text into this entry.
        value.addTextChangedListener(phoneWatcher);
        value.addTextChangedListener(new FieldTextWatcher(this, phoneEntry));

        // Remove
        container.findViewById(R.id.iv_remove).setOnClickListener(
                new RemoveFieldClickListener(this, entries, container, phoneEntry));

        // Add view
        entries.addView(container);
    }

    /**
     * Returns true as soon as any entry holds a valid number. Entries "" and a valid number give
     * true; no entries give false.
     */
    private boolean hasValidPhoneNumber() {
        for (PhoneEntry phoneEntry : phoneEntries) {
            if (PhoneNumberUtils.isValidNumber(phoneEntry.value)) {
                return true;
            }
        }
        return false;
    }

    /* ==========================================================
     * E-Mail methods
     * ========================================================== */
    /**
     * Adds a new E-Mail section below phone numbers.
     *
     * @param rootView
     *            Root view.
     */
    private void addEmailSection(ViewGroup rootView) {
        // Same inflation pattern as the phone section, using the shared section layout.
        View container = inflater.inflate(R.layout.contact_editor_data_section, rootView, false);

        // Setup section
        setupEmailSection(container, R.string.myprofile_email);

        // Add E-Mail fields for this section
        ViewGroup entries = (ViewGroup) container.findViewById(R.id.tv_rows);
        // A contact without emails still gets one blank row so the user has a field to type into.
        if (contact.getEmailCount() > 0) {
            for (Email email : contact.getEmails()) {
                addEmailRow(entries, email);
            }
        } else {
            // It should be OK to add an empty field for now
            addEmptyEmailRow(entries);
        }

        // Add the whole section to the general view
        rootView.addView(container);
        // Registered alongside the phone section so refreshContact removes both.
        sectionViews.add(container);
    }

    /**
     * Setup an E-Mail section.
     *
     * @param container
     *            View container.
     * @param labelResId
     *            Resource id for the section title.
     */
    private void setupEmailSection(View container, int labelResId) {
        // Title
        TextView title = (TextView) container.findViewById(R.id.tv_label);
        // Resource id title, as in the phone section.
        title.setText(labelResId);

        // "Add" button
        View addButton = container.findViewById(R.id.tv_add);
        addButton.setVisibility(View.VISIBLE);
        // The listener receives the section container to add rows to it.
        addButton.setOnClickListener(new AddEmailRowClickListener(this, container));

        // E-Mail change listener for the "Add" button
        emailWatcher = new EmptyTextWatcher(this, addButton);

        // Update "Add" button visibility according to the remaining views
        ViewGroup emailRows = (ViewGroup) container.findViewById(R.id.tv_rows);
        // Email rows use ContainerHierarchyListener, a different listener class from the phone
        // section.
        emailRows.setOnHierarchyChangeListener(new ContainerHierarchyListener(this, emailRows, addButton));
    }

    /**
     * Adds a new contact E-Mail entry.
     *
     * @param entries
     *            Section <code>ViewGroup</code>.
     */
    void addEmptyEmailRow(ViewGroup entries) {
        // Passes null so EmailEntry.fromEmail creates a blank entry with the default email type.
        addEmailRow(entries, null);
    }

    /**
     * Adds a new contact E-Mail entry.
     *
     * @param entries
     *            Section <code>ViewGroup</code>.
     * @param email
     *            E-Mail data.
     */
    private void addEmailRow(ViewGroup entries, Email email) {
        // Row inflated unattached and added at the end of the method.
        View container = inflater.inflate(R.layout.contact_editor_data_row_email, entries, false);

        // Data
        EmailEntry emailEntry = EmailEntry.fromEmail(email);
        // Appended in row order; saveContact walks this list in the same order.
        emailEntries.add(emailEntry);

        // E-Mail type
        TextView type = (TextView) container.findViewById(R.id.tv_label);
        // The custom label is kept so a custom-typed email shows its own label.
        type.setText(Email.typeLabelFor(emailEntry.type, emailEntry.label));
        // ItemClickListener opens the email type picker for this row's entry.
        type.setOnClickListener(new ItemClickListener(this, type, emailEntry));

        // E-Mail value
        EditText value = (EditText) container.findViewById(R.id.et_value);
        value.setText(emailEntry.value);
        // Shared Add-button watcher plus a per-row ItemTextWatcher that writes into this entry.
        value.addTextChangedListener(emailWatcher);
        value.addTextChangedListener(new ItemTextWatcher(this, emailEntry));

        // Remove
        container.findViewById(R.id.iv_remove).setOnClickListener(
                new RemoveItemClickListener(this, entries, container, emailEntry));

        // Add view
        entries.addView(container);
    }

    /* ==========================================================
     * Rows methods
     * ========================================================== */
    /**
     * Updates the "Add" button of a section after a row was added.
     *
     * @param rows
     *            Section rows.
     * @param addedRow
     *            Added row.
     * @param addButton
     *            "Add" button of the section.
     */
    final void onRowAdded(ViewGroup rows, View addedRow, View addButton) {
        // Collecting into a set means the added row counts once, whether or not getChildCount
        // already includes it.
        Set<View> children = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            children.add(rows.getChildAt(i));
        }
        children.add(addedRow);
        // The added row's empty value hides Add, so a new blank row hides the button until text is
        // typed.
        updateAddButtonVisibility(children, addButton);
    }

    /**
     * Updates a section after a row was removed; an empty phone row is added
     * when no rows remain.
     *
     * @param rows
     *            Section rows.
     * @param removedRow
     *            Removed row.
     * @param addButton
     *            "Add" button of the section.
     */
    final void onRowRemoved(ViewGroup rows, View removedRow, View addButton) {
        // The removed row is dropped from the set whether or not it is still a child at callback
        // time.
        Set<View> children = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            children.add(rows.getChildAt(i));
        }
        children.remove(removedRow);
        // When the last row goes, a fresh empty phone row is added instead of updating the button,
        // so the section never ends up with zero rows.
        if (children.size() == 0) {
            addEmptyPhoneRow(rows);
        } else {
            updateAddButtonVisibility(children, addButton);
        }
    }

    /**
     * Hides the "Add" button while any row has an empty value.
     */
    private void updateAddButtonVisibility(Collection<View> rows, View addButton) {
        // Rows without an et_value view are ignored. Rows holding "123" and "" hide the button,
        // all filled rows show it, and an empty collection shows it.
        for (View row : rows) {
            View value = row.findViewById(R.id.et_value);
            if (value != null && ((EditText) value).getText().length() == 0) {
                // GONE rather than INVISIBLE, so the hidden button takes no space.
                setVisibilityIfChanged(addButton, View.GONE);
                return;
            }
        }
        setVisibilityIfChanged(addButton, View.VISIBLE);
    }

    /**
     * Skips redundant setVisibility calls when the state already matches.
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /* ==========================================================
     *  Other methods
     * ========================================================== */
    /**
     * Displays a Photo picker to choose between the camera and the gallery.
     */
    final void showPhotoPicker() {
        // List dialog with low priority; DialogManager queues it with any other dialogs.
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW);
        builder.setInputText("my_profile_photo_picker_dialog");
        builder.setSubtitle(getString(R.string.myprofile_photo));
        builder.setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr
                .customDialogShareGalleryIcon));
        // The take-photo item is offered only on devices that report a camera; during a call it is
        // still listed but gets no callback.
        if (Camera.getNumberOfCameras() > 0) {
            boolean cameraEnabled = !CallUtils.isCallInProgress();
            builder.addItem(getString(R.string.myprofile_photo_take_photo), cameraEnabled ? new PickImageCallback(this
            ) : null);
        }
        // Gallery selection is always offered and goes through StoragePermissionCallback.
        builder.addItem(getString(R.string.myprofile_photo_select_image), new StoragePermissionCallback(this));
        if (photo != null) {
            // The reset-to-default item appears only when a photo is set, since it has nothing to
            // clear otherwise.
            builder.addItem(getString(R.string.myprofile_photo_default), new ClearImageCallback(this));
        }
        DialogManager.enqueue(builder.build());
    }

    /**
     * Displays a dialog to force the download of the image.
     */
    private void showDownloadDialog(String fileName, Uri fileUri) {
        // Asks before downloading a picked image that has no local file store path; the chosen
        // name and Uri travel in the download callback.
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW);
        builder.setInputText("Image progress");
        builder.setSubtitle(getString(R.string.tab_share));
        builder.setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon));
        builder.setPositiveButton(getString(R.string.dialog_download_image));
        builder.setFullscreen(true);

        // Custom buttons for some messages
        builder.addButton(getString(R.string.chat_file_transfer_download), DialogButton.ButtonType.BUTTON_POSITIVE,
                new StartImageTaskCallback(this, fileName, fileUri));
        // Declining runs NoOpCallback, so the photo stays unchanged.
        builder.addButton(getString(R.string.chat_file_transfer_decline), DialogButton.ButtonType.BUTTON_NEGATIVE,
                new NoOpCallback(this));

        DialogManager.enqueue(builder.build());
    }

    /**
     * Displays a progress dialog for image downloads.
     */
    final void showDownloadProgress() {
        // Progress-mode dialog shown while an image is fetched; the cancel button goes to
        // CancelImageDownloadCallback.
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW);
        builder.setInputText("Image in progress");
        builder.setSubtitle(getString(R.string.dialog_downloading_image_title));
        builder.setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareIcon));
        builder.setMode(DialogOptions.DialogMode.PROGRESS);
        builder.setFullscreen(true);

        // Button
        builder.addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE,
                new CancelImageDownloadCallback(this));

        // Enqueue dialog
        DialogManager.enqueue(builder.build());
    }

    /**
     * Saves the contact.
     */
    final void saveContact() {
        // Phone
        List<PhoneNumber> phoneNumbers = new ArrayList<>();
        // Numbers that are not valid are dropped without notice; the order of the rows is kept.
        // setPhoneNumbers drops duplicates.
        for (PhoneEntry phoneEntry : phoneEntries) {
            // Each kept number carries its row's type and custom label.
            if (PhoneNumberUtils.isValidNumber(phoneEntry.value)) {
                PhoneNumber phoneNumber = new PhoneNumber(phoneEntry.value, phoneEntry.type, phoneEntry.label);
                phoneNumbers.add(phoneNumber);
            }
        }
        // The list replaces the contact's numbers wholesale, so a number whose row was removed is
        // no longer on the contact.
        contact.setPhoneNumbers(phoneNumbers);

        // E-Mail
        List<Email> emails = new ArrayList<>();
        // Entries are read in row order, matching the phone loop.
        for (EmailEntry emailEntry : emailEntries) {
            // Only empty values are skipped; the email text is not checked for format. setEmails
            // drops duplicates.
            if (!TextUtils.isEmpty(emailEntry.value)) {
                Email email = new Email(emailEntry.value, emailEntry.type, emailEntry.label);
                emails.add(email);
            }
        }
        // Emails are replaced as a whole, like the phone numbers.
        contact.setEmails(emails);
        // Runs after setPhoneNumbers so the name fallback uses the first saved number, not a
        // dropped invalid one.
        updateDisplayName(contact);

        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "Saving contact: " + contact);
        // A negative id marks a contact not yet stored, so it is added; otherwise it is updated.
        // The current photo, possibly null, is passed either way.
        if (contact.getContactId() < 0) {
            ContactManager.getInstance().addContact(contact, photo);
        } else {
            ContactManager.getInstance().updateContact(contact, photo);
        }
    }

    /**
     * Updates the display name from the first name and surname, falling back
     * to the first phone number.
     *
     * @param contact
     *            Contact.
     */
    private void updateDisplayName(Contact contact) {
        // With no first name or surname, the first saved number becomes the name: no names and
        // numbers ["5551234"] give name "5551234". "Ana" and "  Lee" give "Ana   Lee", which the
        // whitespace collapse turns into "Ana Lee".
        String firstName = contact.getFirstName();
        String surname = contact.getSurname();
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(surname)) {
            List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
            if (!phoneNumbers.isEmpty()) {
                firstName = phoneNumbers.get(0).getValue();
            }
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            sb.append(firstName);
        }
        if (!TextUtils.isEmpty(contact.getSurname())) {
            sb.append(" ").append(contact.getSurname());
        }

        contact.setName(sb.toString().replaceAll("\\s+", " ").trim());
        // The first-name field also receives the phone fallback, while the surname field keeps its
        // original value.
        contact.setFirstNameOnly(firstName);
        contact.setSurnameOnly(surname);
    }

    void showPhoneTypePicker(final TextView view, final PhoneEntry entry) {
        // Build dialog items
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW);
        builder.setInputText("Contact point type picker");
        // Phone types are listed in the order given by OrderTables.getOrderTable(); each item's
        // callback carries its type and label to write into the entry and view.
        for (int type : OrderTables.getOrderTable()) {
            // A null custom label gives the standard label for the type.
            String typeLabel = PhoneNumber.typeLabelFor(type, null);
            builder.addItem(typeLabel, new FieldSelectCallback(this, view, typeLabel, entry, type));
        }

        // Show the dialog
        DialogManager.enqueue(builder.build());
    }

    void showEmailTypePicker(final TextView view, final EmailEntry entry) {
        // Build dialog items
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST,
                DialogOptions.Priority.PRIORITY_LOW);
        builder.setInputText("Contact point type picker");
        // Email types use the alternate order table; the rest mirrors the phone picker.
        for (int type : OrderTables.getAltOrderTable()) {
            String typeLabel = Email.typeLabelFor(type, null);
            builder.addItem(typeLabel, new ItemSelectCallback(this, view, typeLabel, entry, type));
        }

        // Show the dialog
        DialogManager.enqueue(builder.build());
    }

    /* ==========================================================
     * Fragment methods
     * ========================================================== */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(LogLevel.LL_DEBUG, TAG, "onCreateView");
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.contact_editor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored for later row and section inflation, so it must be set before populateForm runs.
        inflater = LayoutInflater.from(getActivity());

        Bundle bundle = getArguments();
        // Without arguments there is no action to act on, so the screen closes at once.
        if (bundle == null) {
            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Failed to open contact editor: Bundle does not exist");
            close();
            return;
        }

        // The action chooses between new, edit and vCard flows, and later sets the back title and
        // the watch calls in onResume and onPause.
        action = bundle.getString("com.singtel.wavee.release.intent.extra.ACTION");
        if (TextUtils.isEmpty(action)) {
            ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Failed to open contact editor: Action does not exist");
            close();
            return;
        }

        // A new contact may be prefilled with a first name and one phone number from the extras.
        if ("com.singtel.wavee.release.intent.action.NEW_CONTACT".equals(action)) {
            contact = new Contact();
            if (bundle.containsKey("name")) {
                contact.setFirstName(bundle.getString("name"));
            }
            if (bundle.containsKey("phone")) {
                contact.addPhoneNumber(new PhoneNumber(bundle.getString("phone")));
            }
        } else if ("com.singtel.wavee.release.intent.action.EDIT_CONTACT".equals(action)) {
            // The stored contact is looked up here only to check that it exists and to get its
            // lookup key.
            long contactId = bundle.getLong("com.singtel.wavee.release.intent.extra.CONTACT_ID");
            final Contact editContact = ContactManager.getInstance().getContact(contactId);
            if (editContact == null) {
                ReportManagerAPI.log(LogLevel.LL_WARN, TAG, "Failed to open contact editor: Bundle does not exist");
                close();
                return;
            }
            // Returns without populateForm, so the form stays empty until refreshContact is
            // invoked with the loaded contact.
            presenter.loadContact(contactId, editContact.getLookupKey());
            return;
        } else if ("com.singtel.wavee.release.intent.action.OPEN_VCARD".equals(action)) {
            // Retrieve VCard data
            String vCardBinary = bundle.getString("com.singtel.wavee.release.intent.extra.EXTRA_VCARD");
            // The extra is passed straight to VCard.fromByteArray, and only the first parsed card
            // is used.
            List<VCard> vCards = VCard.fromByteArray(vCardBinary);
            VCard vCard = vCards.get(0);
            contact = new Contact(vCard);
            // The vCard's photo becomes the editor photo, so saving stores it with the contact.
            photo = VCardUtils.getPhotoBitmap(vCard);
        }

        // Reached for the new, vCard and unrecognized actions; with an unrecognized action,
        // contact is still null and populateForm closes the screen.
        populateForm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only edit mode watches the stored contact, and onPause unregisters it, so watching is
        // active only while the screen is resumed.
        if ("com.singtel.wavee.release.intent.action.EDIT_CONTACT".equals(action)) {
            presenter.watchContacts(new Contact[]{contact});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("com.singtel.wavee.release.intent.action.EDIT_CONTACT".equals(action)) {
            presenter.unregister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the photo stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera result carries the picture Uri in an extra rather than in the Intent
                // data.
                case 23: {
                    Uri uri = data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
                    onCameraPictureResult(uri);
                }
                break;
                // The gallery result carries the picked Uri as the Intent data.
                case 24: {
                    Uri uri = data.getData();
                    onGalleryResult(uri);
                }
                break;
            }
        }
    }

    /**
     * A Uri with no resolvable file path is ignored.
     */
    private void onCameraPictureResult(Uri uri) {
        if (uri != null) {
            String filePath = AppUtils.getFilePathFromUri(uri);
            if (filePath != null) {
                loadPhotoFromPath(filePath);
            }
        }
    }

    void onGalleryResult(Uri uri) {
        // DATA may give a local path and DISPLAY_NAME a name for a download; either column can be
        // absent for a given provider.
        final String[] filePathColumn = {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // Query failures are logged and leave cursor null, which sends control to the
            // no-cursor branch below.
            cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
        } catch (IllegalArgumentException e) {
            ReportManagerAPI.warn(TAG, "Unable to retrieve cursor for uri=" + uri.toString());
        } catch (NullPointerException e) {
            ReportManagerAPI.warn(TAG, "NullPointerException : Unable to retrieve cursor for uri=" + uri.toString());
        }
        if (cursor != null) {
            cursor.moveToFirst();
            // Gallery and media-document Uris that map to a file store path load directly; others
            // need a download, named after the provider's display name.
            if (FileTransferManager.getInstance().isGalleryUri(uri) || FileTransferManager.getInstance().isMediaDocumentUri(uri)) {
                FileStorePath fileStorePath = AppUtils.toFileStorePath(uri);
                if (fileStorePath != null) {
                    loadPhotoFromUri(uri);
                } else {
                    int pickedFileDisplayNameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (pickedFileDisplayNameColumnIndex != -1) {
                        String pickedFileDisplayName = cursor.getString(pickedFileDisplayNameColumnIndex);
                        if ((pickedFileDisplayName == null) || (pickedFileDisplayName.trim().length() == 0)) {
                            // A blank display name is replaced by "photo" plus the current time in
                            // milliseconds plus ".jpg".
                            pickedFileDisplayName = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                        }
                        // The pending flag is cleared before the download dialog is queued.
                        pendingDownload = false;
                        showDownloadDialog(pickedFileDisplayName, uri);
                    }
                }
            } else {
                loadPhotoFromUri(uri);
            }
        } else if (uri.toString().length() > 0) {
            String pickedFileDisplayName = "photo" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            if ((FileTransferManager.getInstance().isGalleryUri(uri) || FileTransferManager.getInstance().isMediaDocumentUri(uri))) {
                pendingDownload = false;
                showDownloadDialog(pickedFileDisplayName, uri);
            } else {
                // Non-gallery Uris are copied into app storage under the generated name and then
                // loaded from the copy.
                File file = StorageManager.getInstance().copyToStorage(pickedFileDisplayName, uri);
                loadPhotoFromUri(Uri.fromFile(file));
            }
        }

        // The cursor is closed on every path that opened it.
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }

    private void loadPhotoFromUri(Uri uri) {
        if (uri != null) {
            // A direct mapping to a file store path is tried first; the content resolver's DATA
            // column is the fallback.
            FileStorePath filePath = AppUtils.toFileStorePath(uri);
            if (filePath == null) {
                filePath = resolveFilePath(uri);
            }
            if (filePath != null) {
                // Uris from this one authority are saved on a new thread by FileSaveTask; all
                // others are decoded on the calling thread.
                if ("com.google.android.apps.docs.storage".equals(uri.
                        getAuthority())) {
                    new Thread(new FileSaveTask(this, filePath, uri)).start();
                } else {
                    loadPhotoFromPath(FileStore.fullpath(filePath));
                }
            }
        }
    }

    private FileStorePath resolveFilePath(Uri uri) {
        final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        // Reads the DATA column of the first row; with no rows, the path inside the returned
        // FileStorePath is null.
        Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
        // Read the path from the first row, if any
        String imagePath = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        // The path is wrapped with the ORIGINAL view, so FileStore.fullpath resolves the
        // unmodified file.
        return new FileStorePath(imagePath, FileStorePath.View.ORIGINAL);
    }

    void loadPhotoFromPath(String path) {
        // Decoding targets 140x140; the bitmap is then rotated by its file orientation, cropped to
        // a square and scaled to 140 high.
        Bitmap bitmap = ImageResizer.decodeFile(path, 140, 140);
        if (bitmap != null) {
            try {
                bitmap = BitmapUtils.handleRotation(path, bitmap, -1);
                bitmap = BitmapUtils.cropToSquare(bitmap);
                bitmap = BitmapUtils.scaleToHeight(bitmap, 140);
            } catch (Exception e) {
                ReportManagerAPI.error(TAG, "setPhoto. Exception=" + e.toString());
            }
            // A null bitmap from decoding never gets here, so a file that fails to decode leaves
            // the current photo unchanged.
            setPhoto(bitmap);
        }
    }

    /**
     * This screen has no selection, so the three toggleSelected callbacks from ContactListView do
     * nothing.
     */
    @Override
    public void toggleSelected(PhoneNumber phoneNumber) {
        //not used in this view
    }

    @Override
    public void toggleSelected(Email email) {
        //not used in this view
    }

    @Override
    public void toggleSelected(Contact contact) {
        //not used in this view
    }

    @Override
    public void refreshContact(Contact contact) {
        ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "refreshContact: Contact data changed");
        // The new contact replaces the current one, so any unsaved edits held in the entries are
        // discarded.
        this.contact = contact;
        // Only the phone and email sections are removed; the name fields stay and are rebound by
        // populateForm.
        for (View section : sectionViews) {
            if (section.getParent() != null) {
                ((ViewGroup) section.getParent()).removeView(section);
            }
        }
        // Entries are cleared together with their views so each list again matches its visible
        // rows one to one.
        sectionViews.clear();
        phoneEntries.clear();
        emailEntries.clear();
        populateForm();
    }

    @Override
    public void onContactDeleted() {
        // When the contact being edited is deleted, the editor closes.
        close();
    }

    @Override
    public void setContactPhotos(long id) {
        // Photo updates for a contact id are only logged; the avatar on screen is not reloaded
        // here.
        ReportManagerAPI.log(LogLevel.LL_INFO, TAG, "refreshContact: Contact data changed");
    }

}
