/*
 * Shares contacts as vCard files in a chat and loads vCards from files. A single contact goes
 * through a field selection dialog. shareContact waits for a contact update, the avatar is loaded,
 * buildSelectionDialog fills selectedItems with one checkbox row per detail, and the Share button
 * builds a reduced Contact and sends it. Several contacts skip the dialog and are sent whole
 * through shareContacts. Every send converts to VCard, saves a temp file and hands its path to the
 * file transfer manager. includePhoto and selectedItems are shared between these steps, so call
 * order matters, and loaded vCards are cached by path.
 */
package obfuscated;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.vcard.VCard;
import com.dortatra.wcl.vcard.VCardGlobals;
import com.dortatra.wcl.vcard.VCardParam;
import com.dortatra.wcl.vcard.VCardProperty;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.filetransfer.FileTransferManager;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.VCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VCardController {

    private static final String TAG = "VCardController";
    /**
     * Capacity given to the vCard cache, whose keys are file paths.
     */
    private static final int VCARD_CACHE_SIZE = 20;
    private static final int VCARD_QUALITY = 100;
    /**
     * Encoding and type parameter values written on the PHOTO property that sendContactWithPhoto
     * adds.
     */
    private static final String VCARD_PHOTO_ENCODING = "BASE64";
    private static final String VCARD_PHOTO_TYPE = "JPG";

    /**
     * Type tags stored in each ShareItem. buildSelectedContact switches on them to pick which
     * Contact field a ticked row fills, and syncCheckedState looks only at the phone and e-mail
     * tags.
     */
    private static final int ADDITIONAL_TYPE_PHOTO = 60;
    private static final int ADDITIONAL_TYPE_NAME = 61;
    private static final int ADDITIONAL_TYPE_PHONE_NUMBER = 62;
    private static final int ADDITIONAL_TYPE_EMAIL = 63;
    private static final int ADDITIONAL_TYPE_ORGANIZATION = 64;

    /**
     * openVCardStream opens URIs with this prefix directly through the content resolver; any other
     * URI is treated as a file path.
     */
    private static final String CONTENT_URI_SCHEME = "content://";
    private static final String FILE_URI_SCHEME = "file://";

    /**
     * Intent action and Bundle keys read by handleShareIntent and handleActivityResult. The
     * multiple-target key holds a HashSet of URI, the single-target key one URI, the contacts key
     * an ArrayList of Contact, the contact key a parcelable Contact, and the file key a list of
     * Uri.
     */
    private static final String VCARD_SHARE_ACTION = "com.singtel.wavee.release.intent.action.VCARD_SHARE";
    private static final String VCARD_MULTIPLE_EXTRA = "com.singtel.wavee.release.intent.extra.PHONE_NUMBERS";
    private static final String VCARD_SINGLE_EXTRA = "com.singtel.wavee.release.intent.extra.PHONE_NUMBER";
    private static final String SHARE_VCARD_CONTACT_LIST = "com.singtel.wavee.release.intent.extra.CONTACTS";
    private static final String VCARD_CONTACT_EXTRA = "com.singtel.wavee.release.intent.extra.CONTACT";
    private static final String VCARD_FILE_URI_EXTRA = "com.singtel.wavee.release.intent.extra.FILE_URI";
    /**
     * Request code matched by handleActivityResult; only a result with this code and RESULT_OK is
     * consumed.
     */
    private static final int RESULT_CHOOSE_CONTACT = 11;

    /**
     * Regex matching every character other than an ASCII letter or digit; saveVCardToStorage
     * deletes all matches from the file name.
     */
    private static final String ONLY_ALPHANUMERIC = "[^A-Za-z0-9]";
    /**
     * File name used when the cleaned name is empty; a card named "@@" is saved as vcard.vcard
     * before the path is made unique.
     */
    private static final String FILENAME_DEFAULT = "vcard";
    private static final String FILE_EXTENSION = ".vcard";

    /**
     * Whether sendContactWithPhoto embeds the avatar. shareContacts sets it true, while
     * buildSelectedContact resets it and sets it true only when the photo row is ticked, so it
     * reflects whichever of these ran last.
     */
    private boolean includePhoto;
    /**
     * Supplies the current activity; several paths check it for null before doing any UI work.
     */
    ActivityProvider host;
    /**
     * Checkbox rows of the most recently built dialog. Each buildSelectionDialog call replaces the
     * list, and PositiveButtonListener reads it at click time, so a newer dialog's rows replace an
     * older one's.
     */
    ArrayList<ShareItem> selectedItems;
    /**
     * Parsed vCards keyed by file path; only loadVCardFromFile fills it and clearCache empties it.
     */
    private GenericLruCache<String, VCard> vCardCache;

    /**
     * Pairs one dialog row's checkbox with its type tag and the data it would share: the display
     * name String, a PhoneNumber, an Email or the photo Bitmap.
     */
    private static class ShareItem {
        private int type;
        private Object value;
        private CompoundButton checkBox;

        public ShareItem(int type, CompoundButton splittedCheckbox, Object value) {
            this.type = type;
            this.checkBox = splittedCheckbox;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public CompoundButton getCheckBox() {
            return checkBox;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * vCard loading listener
     */
    public interface VCardLoadListener {
        /**
         * Called when a vCard is loaded
         *
         * @param vCard vCard
         */
        void onLoaded(VCard vCard);
    }

    /**
     * Starts with photo inclusion off and an empty cache. selectedItems stays null until the first
     * selection dialog is built, so hasCheckedItems or buildSelectedContact would throw if called
     * before that.
     */
    public VCardController(ActivityProvider host) {
        this.host = host;
        includePhoto = false;
        vCardCache = new GenericLruCache<>(VCARD_CACHE_SIZE);
    }

    /**
     * Send a Contact object as VCard
     *
     * @param to          Target
     * @param contact     Contact object
     * @param messageTech Message tech
     */
    void shareContact(final URI to, Contact contact, final Tech messageTech) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sendContactAsVCard to=" + to + ";contact=" + contact);
        // A null contact is ignored. The user's own profile uses the local avatar at once, and any
        // other contact first waits for a contact update.
        if (contact != null) {
            if (contact.isMyProfile()) {
                // Use my own avatar
                showContactDialog(to, contact, messageTech, ContactUtils.getMyAvatar());
            } else {
                // The listener is registered by contact id and lookup key. When it fires it loads
                // the avatar, and ShareSingleContactCallback then comes back to showContactDialog.
                ContactManager.getInstance().registerContactUpdate(contact.getContactId(), contact
                        .getLookupKey(), new ShareSingleContactListener(this, to, messageTech));
            }
        }
    }

    /**
     * Only forwards to the private buildSelectionDialog, giving the package's callbacks a way to
     * open the dialog.
     */
    final void showContactDialog(final URI to, Contact contact, final Tech messageTech,
                                 Bitmap avatarBitmap) {
        buildSelectionDialog(to, contact, messageTech, avatarBitmap);
    }

    final void sendContactWithPhoto(final URI to, Contact contact, final Tech messageTech,
                                    Bitmap avatarBitmap) {
        // Convert the contact to a vCard, adding the photo when selected
        final VCard vCard = contact.toVCard();
        // The photo is embedded only when there is a bitmap and includePhoto is set. The bitmap is
        // encoded as PNG and then as base64 without line breaks, and that text becomes the PHOTO
        // property value.
        if (avatarBitmap != null && includePhoto) {
            ByteArrayOutputStream aos = new ByteArrayOutputStream();
            avatarBitmap.compress(Bitmap.CompressFormat.PNG, VCARD_QUALITY, aos);
            String photoBase64 = Base64.encodeToString(aos.toByteArray(), Base64.NO_WRAP);
            List<VCardParam> photoParamsList = new ArrayList<>();
            photoParamsList.add(new VCardParam(VCARD_PHOTO_ENCODING, VCardParam.VCardParamGroup.Encoding));
            photoParamsList.add(new VCardParam(VCARD_PHOTO_TYPE, VCardParam.VCardParamGroup.Type));
            vCard.addProperty(new VCardProperty(VCardProperty.VCARD_PHOTO, photoBase64,
                    photoParamsList));
        }

        // Every path through this method ends here; sendVCard writes a temp file and starts the
        // transfer.
        sendVCard(to, vCard, messageTech);
    }

    /**
     * Send multiple contacts
     *
     * @param contacts    List of {@link Contact} objects.
     * @param to          Target to whom the requested contacts will be sent
     * @param messageTech Message tech
     */
    void shareContacts(List<Contact> contacts, final URI to, final Tech messageTech) {
        // Set before the loop so every contact in this batch carries its photo; it stays true
        // until buildSelectedContact next resets it.
        includePhoto = true;
        for (final Contact contact : contacts) {
            // The own profile is sent at once with the local avatar. Any other contact is sent
            // from ShareContactsCallback once its update and avatar arrive.
            if (contact.isMyProfile()) {
                // Use my own avatar
                final Bitmap avatarBitmap = ContactUtils.getMyAvatar();
                sendContactWithPhoto(to, contact, messageTech, avatarBitmap);
            } else {
                ContactManager.getInstance().registerContactUpdate(contact.getContactId(), contact
                        .getLookupKey(), new ShareContactsListener(this, to, messageTech));
            }
        }

    }

    /**
     * Builds the dialog containing all the selectable items (name/phone/email) to share
     *
     * @param to             Target
     * @param contact        Contact that will be shared
     * @param messageTech    Message tech
     * @param contactPicture Contact picture
     */
    private void buildSelectionDialog(final URI to, final Contact contact, final Tech messageTech,
                                      final Bitmap contactPicture) {
        // The activity supplies the dialog strings; a null activity here would fail on the first
        // getString call.
        final Activity activity = host.getActivity();
        if (contact != null) {
            // Replaced before the view is built because each add*Row call appends to it, in
            // display order.
            selectedItems = new ArrayList<ShareItem>();
            final View layout = createSelectionView(host.getActivity(), contact, contactPicture);
            // The dialog is queued at low priority. Its negative button, primary action and
            // secondary action only remove it, and only the positive button sends. That button
            // captures target, tech and picture now but reads the checkbox list from this
            // controller at click time.
            DialogOptions options = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                    DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("Field selection VCard")
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.sendVcardDialogIcon))
                    .setSubtitle(activity.getString(R.string.feature_sharevcard_summary))
                    .setCustomView(layout).setMode(DialogOptions.DialogMode.CUSTOM)
                    .addButton(activity.getString(R.string.share_vcard_cancel),
                            DialogButton.ButtonType.BUTTON_NEGATIVE, new NegativeButtonListener
                                    (this))
                    .addButton(activity.getString(R.string.share_vcard_share),
                            DialogButton.ButtonType.BUTTON_POSITIVE, new PositiveButtonListener
                                    (this, activity, contact, to, messageTech, contactPicture))
                    .setPrimaryAction(new DialogDismissListener(this))
                    .setSecondaryAction(new DialogCancelListener(this)).build();
            DialogManager.enqueue(options);
        }
    }

    /**
     * Checks if there are checked items in the selection dialog
     *
     * @param shareItems Selectable items in the dialog
     * @return {@code true} if there is at least one item checked
     */
    boolean hasCheckedItems(ArrayList<ShareItem> shareItems) {
        // Returns on the first ticked row; an empty list gives false, which makes
        // PositiveButtonListener show its toast instead of sending.
        for (final ShareItem item : shareItems) {
            if (item.getCheckBox().isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a contact including only the checked items by using the selectable items in the
     * dialog as reference
     *
     * @param to Contact whom will be shared
     * @return Contact with the selected data to share.
     */
    Contact buildSelectedContact(Contact to) {
        // displayName stays null when the name row is not ticked, so the shared card then carries
        // no name.
        String displayName = null;
        // Reset here so the photo is embedded only when the photo row below is ticked.
        includePhoto = false;
        final long contactId = to.getContactId();
        final String lookupKey = to.getLookupKey();
        final List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
        final List<Email> emails = new ArrayList<Email>();
        final List<String> organizations = new ArrayList<String>();
        // Only ticked rows count. Each type tag fills one field, and a value of an unexpected
        // class is logged with its runtime class and dropped.
        for (final ShareItem item : selectedItems) {
            if (item.getCheckBox().isChecked()) {
                switch (item.getType()) {
                    case ADDITIONAL_TYPE_NAME:
                        if (item.getValue() instanceof String) {
                            displayName = (String) item.getValue();
                        } else {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "unexpected " +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "type: "  + item.getValue().getClass().toString());
                        }
                        break;
                    case ADDITIONAL_TYPE_PHONE_NUMBER:
                        if (item.getValue() instanceof PhoneNumber) {
                            phoneNumbers.add((PhoneNumber) item.getValue());
                        } else {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "unexpected " +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "type: "  + item.getValue().getClass().toString());
                        }
                        break;
                    case ADDITIONAL_TYPE_EMAIL:
                        if (item.getValue() instanceof Email) {
                            emails.add((Email) item.getValue());
                        } else {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "unexpected " +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "type: "  + item.getValue().getClass().toString());
                        }
                        break;
                    case ADDITIONAL_TYPE_ORGANIZATION:
                        if (item.getValue() instanceof String) {
                            organizations.add((String) item.getValue());
                        } else {
                            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "unexpected " +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "" +
                                    "type: "  + item.getValue().getClass().toString());
                        }
                        break;
                    // The photo row carries no data to copy, because the Bitmap reaches
                    // sendContactWithPhoto separately; this case only sets the flag.
                    case ADDITIONAL_TYPE_PHOTO:
                        includePhoto = true;
                        break;
                    // An unknown tag is logged with its number and the row is ignored.
                    default:
                        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "unexpected " +
                                "param " +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "" +
                                "type: "  + item.getType());
                        break;
                }
            }
        }
        // Builds a new Contact that keeps the original id and lookup key but holds only the ticked
        // name, numbers and e-mails.
        return new Contact(contactId, lookupKey, displayName, false, null, phoneNumbers, emails,
                organizations);
    }

    /**
     * Creates the view that models the structure to the selection dialog's content
     *
     * @param activity       Showing context
     * @param contact        Contact data
     * @param contactPicture Contact picture
     * @return View
     */
    private View createSelectionView(Activity activity, Contact contact, Bitmap contactPicture) {
        final LayoutInflater lInflater = activity.getLayoutInflater();
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Rows are added as photo, name, phones, then e-mails, and selectedItems receives its
        // entries in the same order.
        addPhotoRow(layout, lInflater, contactPicture);

        addNameRow(layout, lInflater, contact);

        addPhoneRows(layout, lInflater, contact);

        addEmailRows(layout, lInflater, contact);

        // Hides the divider on the last row. For an empty layout the index is -1 and getChildAt
        // returns null, hence the null check; a row without iv_divider is left unchanged.
        final View lLastChild = layout.getChildAt(layout.getChildCount() - 1);
        if (lLastChild != null) {
            final View lDivider = lLastChild.findViewById(R.id.iv_divider);
            if (lDivider != null) {
                lDivider.setVisibility(View.GONE);
            }
        }

        return layout;
    }

    private void addPhotoRow(final ViewGroup layout, final LayoutInflater lInflater, final Bitmap
            contactPicture) {
        // No photo row is added without a picture, so a contact lacking a photo can never have its
        // photo ticked.
        if (contactPicture != null) {
            final View lPhotoEntry = lInflater.inflate(R.layout.vcard_share_select_data_row, null);
            if (lPhotoEntry != null) {
                final CheckBox lCheckBox = (CheckBox) lPhotoEntry.findViewById(R.id.cb_select);
                final TextView lTypeText = (TextView) lPhotoEntry.findViewById(R.id.tv_type);
                final ImageView lPhotoView = (ImageView) lPhotoEntry.findViewById(R.id.iv_photo);
                lTypeText.setText(host.getActivity()
                        .getString(R.string.share_vcard_photo).toLowerCase(Locale.getDefault()));
                lPhotoView.setImageBitmap(contactPicture);
                lPhotoView.setVisibility(View.VISIBLE);
                // Tagged PHOTO, which buildSelectedContact turns into the includePhoto flag.
                selectedItems.add(new ShareItem(ADDITIONAL_TYPE_PHOTO, (CompoundButton)
                        lCheckBox, contactPicture));
                layout.addView(lPhotoEntry);
            }
        }
    }

    private void addNameRow(final ViewGroup layout, final LayoutInflater lInflater, final Contact
            contact) {
        // The name row is added whenever inflation succeeds, even for a null or empty display
        // name.
        final View lNameEntry = lInflater.inflate(R.layout.vcard_share_select_data_row, null);
        if (lNameEntry != null) {
            final CheckBox lCheckBox = (CheckBox) lNameEntry.findViewById(R.id.cb_select);
            final TextView lTypeText = (TextView) lNameEntry.findViewById(R.id.tv_type);
            final TextView lDataText = (TextView) lNameEntry.findViewById(R.id.tv_data);
            lTypeText.setText(host.getActivity()
                    .getString(R.string.share_vcard_name).toLowerCase(Locale.getDefault()));
            lDataText.setText(contact.getDisplayName());
            selectedItems.add(new ShareItem(ADDITIONAL_TYPE_NAME, (CompoundButton) lCheckBox,
                    contact.getDisplayName()));
            layout.addView(lNameEntry);
        }
    }

    private void addPhoneRows(final ViewGroup layout, final LayoutInflater lInflater, final
    Contact contact) {
        // Adds one row per phone number, showing its type label and normalized value; each
        // checkbox gets a CheckedChangeHandler bound to this controller.
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            final View lPhoneEntry = lInflater.inflate(R.layout.vcard_share_select_data_row, null);
            if (lPhoneEntry != null) {
                final CheckBox lCheckBox = (CheckBox) lPhoneEntry.findViewById(R.id.cb_select);
                lCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler(this));
                final TextView lTypeText = (TextView) lPhoneEntry.findViewById(R.id.tv_type);
                final TextView lDataText = (TextView) lPhoneEntry.findViewById(R.id.tv_data);
                lTypeText.setText(phoneNumber.getTypeLabel());
                lDataText.setText(phoneNumber.getNormalizedValue());
                selectedItems.add(new ShareItem(ADDITIONAL_TYPE_PHONE_NUMBER, (CompoundButton)
                        lCheckBox, phoneNumber));
                layout.addView(lPhoneEntry);
            }
        }
    }

    private void addEmailRows(final ViewGroup layout, final LayoutInflater lInflater, final
    Contact contact) {
        // Adds one row per e-mail, showing its type label and normalized value; each checkbox gets
        // a CheckedChangeWatcher bound to this controller.
        for (Email email : contact.getEmails()) {
            final View lEmailEntry = lInflater.inflate(R.layout.vcard_share_select_data_row, null);
            if (lEmailEntry != null) {
                final CheckBox lCheckBox = (CheckBox) lEmailEntry.findViewById(R.id.cb_select);
                lCheckBox.setOnCheckedChangeListener(new CheckedChangeWatcher(this));
                final TextView lTypeText = (TextView) lEmailEntry.findViewById(R.id.tv_type);
                final TextView lDataText = (TextView) lEmailEntry.findViewById(R.id.tv_data);
                lTypeText.setText(email.getTypeLabel());
                lDataText.setText(email.getNormalizedValue());
                selectedItems.add(new ShareItem(ADDITIONAL_TYPE_EMAIL, (CompoundButton) lCheckBox,
                        email));
                layout.addView(lEmailEntry);
            }
        }
    }

    void syncCheckedState(CompoundButton otherCheckbox) {
        // The button stays checked only when no other phone number or e-mail is checked
        boolean hasEmails = false;
        // Compares rows to the given box with equals. For example, if phone A is ticked and e-mail
        // B is passed in, hasEmails becomes true and B is unchecked. If A is unticked, B is
        // checked.
        for (ShareItem currentItem : selectedItems) {
            if ((currentItem.getType() == ADDITIONAL_TYPE_PHONE_NUMBER
                    || currentItem.getType() == ADDITIONAL_TYPE_EMAIL)
                    && !currentItem.getCheckBox().equals(otherCheckbox)) {
                if (currentItem.getCheckBox().isChecked()) {
                    hasEmails = true;
                }
            }
        }
        otherCheckbox.setChecked(!hasEmails);
    }

    /**
     * @param contentUri vCard Uri
     */
    private InputStream openVCardStream(final Uri contentUri) throws FileNotFoundException {
        final InputStream stream;
        final String contentStr = contentUri.toString();
        try {
            if (contentStr.startsWith(CONTENT_URI_SCHEME)) {
                // Content Uri
                stream = WmcApplication.getContext().getContentResolver()
                        .openInputStream(contentUri);
            } else {
                // File path Uri
                final String filePath = contentUri.getPath();
                // Refuses a missing path or one inside the app's private data directory, reporting
                // it as FileNotFoundException so it is handled like a missing file.
                if (filePath == null || isInsideAppDataDir(filePath)) {
                    throw new FileNotFoundException("vCard file not accessible: " + contentStr);
                }
                final Uri uri = Uri.fromFile(new File(filePath));
                stream = WmcApplication.getContext().getContentResolver().openInputStream(uri);
            }
        } catch (FileNotFoundException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to read vCard " +
                    "file", e);
            // Rethrown after logging, so sendVCardFile logs the same failure a second time.
            throw e;
        }
        return stream;
    }

    private static boolean isInsideAppDataDir(final String path) throws FileNotFoundException {
        try {
            // Both paths are canonicalised, so "..", "." and symbolic links are resolved before
            // the comparison.
            final String dataDir = new File(WmcApplication.getContext().getApplicationInfo().dataDir)
                    .getCanonicalPath();
            final String filePath = new File(path).getCanonicalPath();
            // Matches the data directory itself or anything below it. Requiring the separator
            // keeps a sibling named dataDir followed by "-other" from matching.
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A failure to canonicalise is turned into FileNotFoundException, so the file is
            // treated as not accessible.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    /**
     * Send a vcard file by Uri
     *
     * @param to          Destination URI(s).
     * @param contentUri  Uri for vcard file
     * @param messageTech Message tech
     */
    private void sendVCardFile(Set<URI> to, final Uri contentUri, Tech messageTech) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sendUriAsVCard targets=" + to + ";vCardFile=" + contentUri);
        try {
            final InputStream stream = openVCardStream(contentUri);
            // Read via InputStream and pass to VCard
            final StringBuffer fileContent = new StringBuffer("");
            // Reads one byte at a time and appends each byte value as one char; the whole stream
            // is read before any parsing starts.
            int ch;
            while ((ch = stream.read()) != -1) {
                fileContent.append((char) ch);
            }
            final List<VCard> vcards = VCard.fromByteArray(new String(fileContent));
            // Every parsed card goes to every target: 2 targets and 3 cards give 6 sendVCard
            // calls. A null parse result sends nothing.
            if (vcards != null) {
                for (URI targetUri : to) {
                    for (VCard vcard : vcards) {
                        sendVCard(targetUri, vcard, messageTech);
                    }
                }
            }
            stream.close();
        } catch (FileNotFoundException e) {
            // Failures are only logged, and the caller gets no indication.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to read vCard " +
                    "file", e);
        } catch (IOException e) {
            // An IOException while reading means nothing was sent yet, because parsing and sending
            // start only after the whole stream is read.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, TAG, "Failed to read vCard " +
                    "file", e);
        }
    }

    /**
     * Send a VCard as a file
     *
     * @param to          Remote URI
     * @param vCard       vCard object
     * @param messageTech Message tech
     */
    private void sendVCard(final URI to, final VCard vCard, Tech messageTech) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "sendVCard to=" + to + ";tech=" + messageTech + ";vCard="
                + (vCard != null ? vCard.getName() : "null"));
        // The card is written to a unique temp file, and that path is wrapped in a FileStorePath
        // for the transfer.
        String path = saveVCardToStorage(vCard);
        FileStorePath filePath = new FileStorePath(path, FileStorePath.View.ORIGINAL);
        FileTransferManager.getInstance().sendFile(to, filePath, null, null, messageTech);
    }

    /**
     * Returns true for every intent with the vCard share action, even when nothing could be sent;
     * any other action returns false and is left untouched.
     */
    public boolean handleShareIntent(final String action, final Bundle extras, final Tech
            messageTech) {
        boolean isHandled = false;
        if (VCARD_SHARE_ACTION.equals(action)) {
            // When storage is not external, an error dialog from ChatUtils is queued and nothing
            // is shared.
            if (!StorageManager.getInstance().isExternal()) {
                DialogManager.enqueue(ChatUtils.createSdUnmountedDialog(host.getActivity()));
                isHandled = true;
            } else {
                //Get extra to
                @SuppressWarnings("unchecked") Set<URI> targets =
                        (HashSet<URI>) extras.getSerializable(VCARD_MULTIPLE_EXTRA);
                // Targets come from the multi-target set, or else from the single-target extra;
                // with neither, the intent is consumed without doing anything.
                if (targets == null || targets.isEmpty()) {
                    // Check for a single target
                    URI to = (URI) extras.getSerializable(VCARD_SINGLE_EXTRA);
                    if (to == null) {
                        // Neither single or multiple vcard targets was found
                        return true;
                    } else {
                        targets = new HashSet<>();
                        targets.add(to);
                    }
                }
                @SuppressWarnings("unchecked") ArrayList<Contact> contacts =
                        (ArrayList<Contact>) extras.getSerializable(SHARE_VCARD_CONTACT_LIST);
                // Contacts go to one target only: the first the set's iterator yields, which for a
                // HashSet with several entries follows no defined order. File URIs below go to
                // every target.
                if (contacts != null) {
                    shareContactsChecked(contacts, targets.iterator().next(), messageTech);
                } else {
                    // A single parcelable Contact is wrapped in a one-element list, so it takes
                    // the dialog path in shareContactsChecked.
                    Contact contact = extras.getParcelable(VCARD_CONTACT_EXTRA);
                    if (contact != null) {
                        shareContactsChecked(AppUtils.toArrayList(new Contact[]{contact}),
                                targets.iterator().next(), messageTech);
                    } else {
                        // Check for file URI list
                        List<Uri> uris = extras.getParcelableArrayList(VCARD_FILE_URI_EXTRA);
                        if (uris != null && !uris.isEmpty()) {
                            for (Uri uri : uris) {
                                sendVCardFile(targets, uri, messageTech);
                            }
                        }
                    }
                }
                isHandled = true;
            }
        }
        return isHandled;
    }

    /**
     * Consumes only results with the matching request code and RESULT_OK; the contact list is read
     * from the same key that the share intent uses.
     */
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent
            data, final URI remoteUri, final Tech messageTech) {
        boolean isHandled = false;
        // The result counts as handled even when data is null.
        if (requestCode == RESULT_CHOOSE_CONTACT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The list extra may be missing, and shareContactsChecked ignores null.
                shareContactsChecked((ArrayList<Contact>) data.getSerializableExtra
                                (SHARE_VCARD_CONTACT_LIST),
                        remoteUri, messageTech);
            }
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Share a single or multiple contacts
     *
     * @param contacts    Contacts to be shared.
     * @param to          Remote URI
     * @param messageTech Message tech
     */
    private void shareContactsChecked(List<Contact> contacts, final URI to, final Tech messageTech) {
        // Null or empty lists do nothing. One contact goes through the field selection dialog,
        // while two or more are sent whole with photos. If the target is blocked for file
        // transfer, the blocked dialog is shown first and is given a runnable holding the same
        // arguments.
        if (contacts != null && !contacts.isEmpty()) {
            if (contacts.size() == 1) {
                Contact toShare = contacts.get(0);
                if (BlackListManager.getInstance()
                        .isBlockedForService(to, ServiceFeature.FILE_TRANSFER)) {
                    BlackListUtils.showBlockedDialog(to, new ContactActionRunnable(this, to, toShare, messageTech),
                            ServiceFeature.FILE_TRANSFER);
                } else {
                    shareContact(to, toShare, messageTech);
                }
            } else {
                if (BlackListManager.getInstance()
                        .isBlockedForService(to, ServiceFeature.FILE_TRANSFER)) {
                    BlackListUtils.showBlockedDialog(to, new ShareContactsTask(this, contacts, to, messageTech),
                            ServiceFeature.FILE_TRANSFER);
                } else {
                    shareContacts(contacts, to, messageTech);
                }
            }
        }
    }

    /**
     * Clear content on internal memory cache
     */
    public void clearCache() {
        if (vCardCache != null) {
            vCardCache.clear();
        }
    }

    /**
     * Load a vCard from a given file
     *
     * @param path     Vcard file path
     * @param listener Vcard creation listener
     * @return Cached VCard object, or null while it is being loaded
     */
    public VCard loadVCard(final String path, final VCardLoadListener listener) {
        // A hit returns at once and the listener is not called. A miss returns null and starts
        // LoadVCardTask, which caches the card and calls the listener later. Two misses on one
        // path before the first load finishes start two tasks.
        VCard vCard = vCardCache.get(path);
        if (vCard == null) {
            // Not found in cache, start loading from source file
            new LoadVCardTask(this, path, listener).execute();
        }
        return vCard;
    }

    final VCard loadVCardFromFile(final String path) {
        // Runs on LoadVCardTask's background thread. Only the first card in the file is kept and
        // cached; a file with no cards caches nothing, so a later loadVCard tries again.
        List<VCard> vCalendars = VCard.loadFromFile(path);
        VCard vCard = null;
        if (!vCalendars.isEmpty()) {
            vCard = vCalendars.get(0);
            vCardCache.put(path, vCard);
        }
        return vCard;
    }

    /**
     * Returns every card in the file and leaves the cache untouched.
     */
    public List<VCard> readVCardFile(final String path) {
        return VCard.loadFromFile(path);
    }

    /**
     * Saves the VCard to storage
     *
     * @param vCard a vCard VCard
     * @return Saved file path, or null if saving failed
     */
    private String saveVCardToStorage(final VCard vCard) {
        String path = StorageManager.getInstance().getTempPath();
        // Adds a trailing slash so that the file name lands inside the temp directory.
        if (path.charAt(path.length() - 1) != '/') {
            path = path + "/";
        }
        String fileName = null;
        // Falls back to the display name derived from the card when the card has no name.
        if (vCard.getName() == null) {
            fileName = VCardUtils.getDisplayName(vCard).toString();
        } else {
            fileName = vCard.getName();
        }
        if (!TextUtils.isEmpty(fileName)) {
            // For example, "Ann Lee-2" becomes "AnnLee2", giving AnnLee2.vcard under the temp path
            // before getUniqueFilePath is applied. A name made only of symbols becomes empty and
            // falls back to the default name.
            fileName = fileName.replaceAll(ONLY_ALPHANUMERIC, "");
        }
        path = path + (TextUtils.isEmpty(fileName) ? FILENAME_DEFAULT : fileName) + FILE_EXTENSION;
        path = StorageManager.getInstance().getUniqueFilePath(path);
        // Written as vCard 3.0. On failure the path is logged and then set to null, which becomes
        // the return value.
        boolean result = vCard.saveToFile(path, VCardGlobals.VCardVersion.VCARD_3_0);
        if (!result) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Error saving vcard file to path: " + path);
            path = null;
        }
        return path;
    }
}
