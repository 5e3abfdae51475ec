package com.calmetra.wmc.chats.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatAPI;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessage;
import com.dortatra.wcl.GroupChatParticipantsBundle;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.PhoneNumberUtils;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.appguide.AppGuides;
import com.calmetra.wmc.appguide.AppGuideController;
import com.calmetra.wmc.appguide.AppGuideProvider;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilitiesController;
import com.calmetra.wmc.capabilities.CapabilitiesListener;
import com.calmetra.wmc.capabilities.CapabilitiesManager;
import com.calmetra.wmc.capabilities.CapabilitiesManagerApi;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.chats.ChatManager;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.components.CenteredImageSpan;
import com.calmetra.wmc.components.ComposerEditText;
import com.calmetra.wmc.components.RepeatSafeToast;
import com.calmetra.wmc.components.DebouncedTextWatcher;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.components.rolloutbar.RolloutBar;
import com.calmetra.wmc.components.rolloutbar.RolloutBarInfo;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.contacts.ContactsController;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.Email;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.list.entities.ContactListData;
import com.calmetra.wmc.filetransfer.FileTransferConfig;
import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.notifications.BaseNotification;
import com.calmetra.wmc.notifications.StatusNotificationManager;
import com.calmetra.wmc.social.GoogleImage;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.CameraCapture;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.ToStringHelper;
import com.calmetra.wmc.utils.PermissionUtils;
import com.calmetra.wmc.utils.CompatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.BoundedCache;
import obfuscated.CameraState;
import obfuscated.ChatSender;
import obfuscated.FileTransferHost;
import obfuscated.AppModuleManager;
import obfuscated.TextDialogAction;
import obfuscated.ContactListView;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogAction;
import obfuscated.DialogManager;
import obfuscated.ThumbnailProviderHolder;
import obfuscated.DropboxHelper;
import obfuscated.LocationController;
import obfuscated.LocationView;
import obfuscated.FileTransferController;
import obfuscated.FileTransferView;
import obfuscated.TechSwitchListener;
import obfuscated.TechSwitchController;

/**
 * The fragment handles the new message composer screen
 */
public class MessageComposerFragment extends BaseFragment implements AppGuideProvider, CapabilitiesListener,
        ChatInputFormFragment.SendListener, ChatInputFormFragment.InputListener,
        FileTransferHost, FileTransferView, LocationView, ChatInputFormFragment.ShareActionListener, TechSwitchListener, ContactListView {

    /**
     * The <code>Bundle</code> key for the current share tech.
     */
    private static final String BUNDLE_KEY_SHARE_TECH = "BUNDLE_KEY_SHARE_TECH";
    /**
     * The flag which identifies the previous rollout bar status.
     */
    private static final String BUNDLE_KEY_PREVIOUS_ROLLOUT_STATUS = "BUNDLE_KEY_PREVIOUS_ROLLOUT_STATUS";

    /**
     * Maximum number of entries kept by each recipient cache
     */
    private static final int RECIPIENT_CACHE_SIZE = 200;

    /**
     * Caches the results of parsing recipient numbers
     */
    private static class RecipientCache {

        /**
         * Three independent caches keyed by the raw number string, each capped at
         * RECIPIENT_CACHE_SIZE entries.
         */
        private BoundedCache<String, URI> uriCache;
        private BoundedCache<String, Boolean> validCache;
        private BoundedCache<String, String> intlCache;

        private RecipientCache() {
            this.uriCache = new BoundedCache<String, URI>(RECIPIENT_CACHE_SIZE);
            this.validCache = new BoundedCache<String, Boolean>(RECIPIENT_CACHE_SIZE);
            this.intlCache = new BoundedCache<String, String>(RECIPIENT_CACHE_SIZE);
        }

        /**
         * Gets the URI object for the given number, creates a new one if needed
         *
         * @param number The unformatted phone number
         * @return The URI object from cache or a new one
         */
        public URI getUri(final String number) {
            // A null value counts as a miss, so a null result is recomputed on every call.
            URI uri = uriCache.get(number);
            if (uri == null) {
                uri = new URI(number);
                uriCache.put(number, uri);
            }
            return uri;
        }

        /**
         * Check if phone number is valid, uses cache if possible
         *
         * @param number The unformatted number
         * @return True, if the phone number is valid
         */
        public boolean isValidNumber(final String number) {
            Boolean bool = validCache.get(number);
            if (bool == null) {
                bool = PhoneNumberUtils.isValidNumber(number);
                validCache.put(number, bool);
            }
            return bool;
        }

        /**
         * Gets the phone number in international format
         *
         * @param number The phone number to format.
         * @return the generated international number
         */
        public String toInternationalFormat(final String number) {
            String intl = intlCache.get(number);
            if (intl == null) {
                intl = PhoneNumberUtils.toInternationalFormat(number);
                intlCache.put(number, intl);
            }
            return intl;
        }
    }

    /**
     * The text watcher handles all changes in the recipient edit text.
     */
    static class RecipientTextWatcher implements TextWatcher {

        private final String tag = "MessageComposerFragment:TextChangeObserver";

        /**
         * Held weakly so the watcher does not keep the fragment reachable. Each method checks for
         * a cleared reference or a missing view.
         */
        WeakReference<MessageComposerFragment> fragmentRef;
        private Set<URI> chipUris;
        private List<RecipientChip> chips;
        private List<String> pendingNumbers;
        private float textSize;
        private int chipSpacing;
        private int chipPadding;
        private int lastChipHeight;
        private TextView counterView;
        private boolean sendActive;

        /**
         * Creates a new RecipientTextWatcher object
         *
         * @param fragment The MessageComposerFragment
         */
        public RecipientTextWatcher(MessageComposerFragment fragment, TextView counterView) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.textSize = WmcApplication.getContext().getResources()
                    .getDimension(R.dimen.chat_composer_text_size);
            this.counterView = counterView;
            this.sendActive = true;
            this.lastChipHeight = 0;
            this.chips = new ArrayList<>();
            this.chipUris = new HashSet<>();
            this.pendingNumbers = new ArrayList<>();
            float fontScale = WmcApplication.getContext().getResources().getConfiguration().fontScale;
            // Chip padding and spacing scale with the font scale, so chips grow with larger system
            // text.
            this.chipPadding = (int) (AppUtils.dpToPx(3.0F) * fontScale);
            this.chipSpacing = (int) (fontScale * AppUtils.dpToPx(19.0F));
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (fragmentRef.get() != null && fragmentRef.get().getView() != null) {
                // If send icon needs to be toggled or not
                MessageComposerFragment fragment = fragmentRef.get();
                // Runs once when the first recipient after the title chip appears. It is re-armed
                // only when the count drops back to zero or one chip.
                if (chips.size() == 2 && sendActive) {
                    sendActive = false;
                    ChatInputFormFragment inputForm = fragment.getInputForm();
                    inputForm.toggleKeyboard(true);
                } else if (chips.size() == 0 || chips.size() == 1) {
                    sendActive = true;
                }

                String text = fragment.getRecipientsEditText().getText().toString();
                // Enter works as a separator: a trailing newline becomes "; ". The recursive
                // afterTextChanged from setText stops, because the new text no longer ends in a
                // newline. On the bare default text the newline is only removed.
                if ((text.length() != 0) && (text.charAt(text.length() - 1) == '\n')) {
                    String newText;
                    if (!text.substring(0, text.length() - 1).equals(fragment.getDefaultRecipientText())) {
                        newText = text.substring(0, text.length() - 1) + "; ";
                    } else {
                        newText = text.substring(0, text.length() - 1);
                    }
                    fragment.getRecipientsEditText().setText(newText);
                }
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start,
                                      final int count, final int after) {
            // Not used
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start,
                                  final int before, final int count) {
            // Ignore changes that do not alter the text length
            if (before == count) {
                // Same-length changes, such as span replacements, are skipped. addNumbers relies
                // on this and forces a refresh itself when the length does not change.
                return;
            }

            if (fragmentRef.get() != null && fragmentRef.get().getView() != null) {
                final MessageComposerFragment fragment = fragmentRef.get();
                final EditText recipientsText = fragment.getRecipientsEditText();
                String text = recipientsText.getText().toString().trim();
                // Emptying the field, even of the default text, resets the chips, the URIs and the
                // cached capabilities.
                if (text.isEmpty()) {
                    recipientsText.clearComposingText();
                    chips.clear();
                    chipUris.clear();
                    fragment.getCapabilitiesCache().clear();
                    return;
                }

                // Check if some chip is being removed
                if (before > count) {
                    // Find the chip
                    int textLength = recipientsText.getSelectionStart();
                    // A chip is hit when the caret after the deletion lies in (start, end]. Only
                    // the first matching chip is handled, and the method returns without
                    // refreshing the other chips.
                    for (RecipientChip chip : chips) {
                        // Chip found?
                        if (textLength > chip.getStart() && textLength <= chip.getEnd()) {
                            // Chip has to be removed only if it's not
                            // the chip that holds the initial
                            // "To:"
                            if (chip.getName().equals(fragment.getNewMessageTitle())) {
                                String newRecipients;
                                // If "To:" is the only element of the
                                // composer
                                if (chips.size() == 1) {
                                    // Restore the initial text
                                    newRecipients = fragment.getDefaultRecipientText();
                                } else {
                                    // Keeps everything from the character before the second chip
                                    // onward, normally the space after the title separator, and
                                    // puts the default text back in front of it.
                                    text = recipientsText.getText().toString();
                                    // Remove the "To:"
                                    String textWithoutNewMessage =
                                            text.substring(chips.get(1).getStart() - 1);
                                    // Add back the initial "To:" text
                                    newRecipients = fragment.getDefaultRecipientText()
                                            + textWithoutNewMessage;
                                }
                                // Set the new text and force update the
                                // chip positions and sizes
                                recipientsText.setText(newRecipients);
                                // fromText true rebuilds every span, since all chip offsets may
                                // have moved.
                                refreshChips(true);
                                // We don't do any chip removal
                                return;
                            }
                            removeChipImageSpan(chip);
                            fragment.toggleAddButtonRotation();
                            return;
                        }
                    }
                } else if (chips.size() > 1 && start > 1 && start <= chips.get(chips.size() - 1).getStart()) {
                    // Move the chip if we are adding text in a position
                    // before the previous chip
                    String modifiedText = s.toString().substring(start, start + count);
                    String newText = s.toString().substring(0, start)
                            + s.toString().substring(start + count, s.toString().length() - 1)
                            + " " + modifiedText;
                    recipientsText.setText(newText);
                    refreshChips(true);
                } else {
                    refreshChips(false);
                }

                // Posted so that it runs on the UI thread after the current text change has been
                // applied.
                recipientsText.post(new FragmentRefreshRunnable(this));
            }
        }

        /**
         * The recipients filling the text are saved in a list
         *
         * @return List of legal chips
         */
        public List<RecipientChip> getChips() {
            return chips;
        }

        /**
         * Unique set of phone numbers from the chips list
         *
         * @return The set of phone numbers in the recipients
         */
        public Set<URI> getUris() {
            return chipUris;
        }

        /**
         * Removes the chip from chips (validated) recipients to be kept in sync with the composer
         *
         * @param recipient The chip to be removed
         */
        public void removeChip(RecipientChip recipient) {
            if (fragmentRef.get() == null) {
                return;
            }
            // Gets rid of the chip
            chips.remove(recipient);
            removePendingNumber(recipient.getNumber());
            // Only valid numbers were added to chipUris and the capabilities cache, so only those
            // are removed there. chips.remove drops the first chip with an equal number.
            if (fragmentRef.get().numberCache.isValidNumber(recipient.getNumber())) {
                String number = recipient.getNumber();
                URI uri = fragmentRef.get().numberCache.getUri(number);
                chipUris.remove(uri);
                fragmentRef.get().getCapabilitiesCache().remove(number);
            }
        }

        /**
         * Update the recipients counter in the UI
         */
        private void updateCounter() {
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null
                    || fragmentRef.get().getInputForm() == null) {
                return;
            }
            // creates the counter string
            if (fragmentRef.get().getShareTech() == Tech.TECH_IM && chips.size() > 2) {
                String counterString = (chips.size() - 1) + "/"
                        + (ConfigurationCache.INSTANCE.getMaxAdhocGroupSize() - 1);
                // The composer is resized only when the counter text actually changes, and before
                // the new text is set.
                if (!counterView.getText().equals(counterString)) {
                    resizeComposer(false);
                    counterView.setText(counterString);
                }
            } else if (!counterView.getText().equals("")) {
                resizeComposer(false);
                counterView.setText("");
            }
        }

        /**
         * Stores the composer width as the fragment state and waits for the next layout pass
         */
        private void resizeComposer(boolean smsTech) {
            if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
                return;
            }

            MessageComposerFragment fragment = fragmentRef.get();
            View recipientsText = fragment.getRecipientsEditText();
            // The first call records the width and turns tech switching off. Later calls with
            // smsTech true leave the stored state untouched.
            if (fragment.isAllowTechSwitch()) {
                fragment.setState(recipientsText.getWidth());
                fragment.setAllowTechSwitch(false);
            }

            if (!smsTech) {
                fragment.setState(recipientsText.getWidth());
            }

            ViewTreeObserver observer = recipientsText.getViewTreeObserver();
            // addOnGlobalLayoutListener throws IllegalStateException on a dead observer, hence the
            // check. Each call registers a new listener.
            if (observer != null && observer.isAlive()) {
                // Wait for layout end to fill the UI
                observer.addOnGlobalLayoutListener(
                        new WeakWidthLayoutListener(this, smsTech));
            }
        }

        void refreshChips(boolean fromText) {
            // Find the end of the chips
            int chipsEnd = 0;
            boolean invalidateSpans = false;

            if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
                return;
            }

            EditText recipientsText = fragmentRef.get().getRecipientsEditText();
            // Append a space for each separator that is not followed by one
            String text = recipientsText.getText().toString();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == ';' || c == ',') {
                    if (i == text.length() - 1) {
                        text += " ";
                    } else if (text.charAt(i + 1) != ' ') {
                        text += " ";
                    }
                }
            }

            // Only text after the existing chips is scanned. If it holds a separator with nothing
            // but spaces before it, the text is cut at chipsEnd, dropping that stray separator.
            if (!TextUtils.isEmpty(text)) {
                // Update the Chips
                chipsEnd = getChipsEnd();
                for (int i = chipsEnd; i < text.length(); i++) {
                    // If we found a separator, it's a chip
                    char c = text.charAt(i);
                    if (c == ';' || c == ',') {
                        String chipText = text.substring(chipsEnd, i);
                        if (chipText.trim().length() == 0) {
                            text = text.substring(0, chipsEnd);
                        }

                        invalidateSpans = true;
                        break;
                    }
                }
            } else {
                recipientsText.setText(new SpannableString(""));
            }

            // Spans are rebuilt from scratch only when a new separator was found or the caller
            // forces it. Otherwise only the counter is refreshed.
            if (invalidateSpans || fromText) {
                createChipImageSpan(text);
            }

            // Refresh chip information
            updateCounter();
        }

        /**
         * Create an image span with the parsed chips
         *
         * @param text The text containing the chips
         */
        private void createChipImageSpan(String text) {

            if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
                return;
            }

            ReportManagerAPI.debug(tag, "createChipImageSpan. text=" + text);
            MessageComposerFragment fragment = fragmentRef.get();
            EditText recipientsText = fragment.getRecipientsEditText();
            List<RecipientChip> chipsParsed = new ArrayList<>();
            Set<URI> urisParsed = new HashSet<>();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            int lastIndex = 0;
            // Each ';' or ',' closes a chip that runs from lastIndex to just past the separator,
            // so the separator sits under the image. One leading space is skipped. For "To:; 123;
            // 456; " the chips cover [0,4), [5,9) and [10,14).
            for (int i = 0; i < text.length(); i++) {
                char chip = text.charAt(i);
                if (chip == ';' || chip == ',') {
                    if (text.charAt(lastIndex) == ' ') {
                        lastIndex++;
                    }
                    String name = text.substring(lastIndex, i);
                    name = fragment.formatRecipientWithName(name);
                    String number = name;
                    // Split "name|number" into its parts
                    if (name.contains("|")) {
                        name = number.substring(0, number.lastIndexOf("|"));
                        number = number.substring(number.lastIndexOf("|") + 1, number.length());
                    }
                    number = fragmentRef.get().numberCache.toInternationalFormat(number);
                    // The number is already in international format here, so the duplicate checks
                    // below compare normalised numbers, not what was typed.
                    RecipientChip recipient = new RecipientChip(name, number, lastIndex, i + 1);
                    boolean duplicated = false;
                    // RecipientChip equality uses only the number. A repeat with a different name
                    // still counts as a duplicate, and its text is deleted instead of becoming a
                    // second chip.
                    if (chipsParsed.contains(recipient)) {
                        duplicated = true;
                    } else if (!urisParsed.isEmpty() && fragmentRef.get().numberCache.isValidNumber(recipient.getNumber())) {
                        for (URI uri : urisParsed) {
                            if (TextUtils.equals(recipient.getNumber(), uri.getUsername())) {
                                duplicated = true;
                                break;
                            }
                        }
                    }

                    if (!duplicated) {
                        recipient.setSelected(isPendingNumber(recipient.getNumber()));
                        chipsParsed.add(recipient);
                        if (fragmentRef.get().numberCache.isValidNumber(recipient.getNumber())) {
                            urisParsed.add(fragmentRef.get().numberCache.getUri(recipient.getNumber()));
                        }
                        Bitmap chipImage = createChip(recipient);
                        CenteredImageSpan span = new CenteredImageSpan(fragment.getActivity()
                                .getApplicationContext(), chipImage);
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the range
                        // outside the image, so new input after a chip is not absorbed into it.
                        spannable.setSpan(span, lastIndex, i + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.delete(lastIndex, i + 1);
                    }
                    lastIndex = i + 1;
                }
            }

            // Both collections are replaced wholesale, so any chip whose text is gone also
            // disappears from getChips and getUris.
            chips = chipsParsed;
            chipUris = urisParsed;
            fragment.getCapabilitiesCache().clear();
            URI uri;
            // The update clause runs after each body, so uri is always set by next() before it is
            // cached. The cache was cleared just above, so afterwards it holds capabilities only
            // for the current chip URIs. A null result is dropped by cacheCapabilities.
            for (Iterator<URI> iterator = chipUris.iterator(); iterator.hasNext(); fragment.cacheCapabilities(CapabilitiesManager.getInstance().getCapabilities(uri, false, null))) {
                uri = iterator.next();
            }

            recipientsText.setText(spannable);
            // Move the caret to the end so that further typing continues after the last chip.
            recipientsText.setSelection(recipientsText.getText().length());
        }

        /**
         * Update the span representing a recipient chip
         *
         * @param recipient Recipient to be updated
         */
        void updateChipImageSpan(final RecipientChip recipient) {
            if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
                return;
            }

            ReportManagerAPI.debug(tag, "updateChipImageSpan. recipient=" + recipient);
            MessageComposerFragment fragment = fragmentRef.get();
            EditText text = fragment.getRecipientsEditText();
            // The cast relies on the editable being a SpannableStringBuilder, the default Editable
            // that EditText creates.
            SpannableStringBuilder spannable = (SpannableStringBuilder) text.getText();

            Object spans[] = spannable.getSpans(recipient.getStart(), recipient.getEnd(),
                    CenteredImageSpan.class);
            spannable.removeSpan(spans[0]);
            Bitmap chipImage = createChip(recipient);
            CenteredImageSpan span = new CenteredImageSpan(fragment.getActivity()
                    .getApplicationContext(), chipImage);
            spannable.setSpan(
                    span, recipient.getStart(), recipient.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannable);
        }

        /**
         * Remove a span representing a recipient chip
         */
        private void removeChipImageSpan(RecipientChip recipient) {
            if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
                return;
            }

            ReportManagerAPI.debug(tag, "removeChipImageSpan. recipient=" + recipient);
            EditText text = fragmentRef.get().getRecipientsEditText();
            SpannableStringBuilder spannable = (SpannableStringBuilder) text.getText();
            Object spans[] = spannable.getSpans(recipient.getStart(), recipient.getEnd(),
                    CenteredImageSpan.class);
            // We remove the span and the text (used for the source of the
            // contact chip)
            spannable.removeSpan(spans[0]);
            String newText = spannable.toString();
            // Offsets are clamped to [0, length] because the text may have shrunk since the chip
            // was parsed.
            int initialPosition = recipient.getStart() >= 0 ? recipient.getStart() : 0;
            int finalPosition = recipient.getEnd() <= newText.length() ? recipient.getEnd() : newText.length();
            spannable.delete(initialPosition, finalPosition);
            // Refresh the text
            text.setText(spannable);
            // Keep the chip lists in sync
            removeChip(recipient);
        }

        /**
         * Checks whether a number already belongs to a chip. The first element (the "To:" string)
         * is not tested
         *
         * @param allChips The list of chips parsed so far
         * @param data     The data of the chip we want to check
         * @return True if chip is already in the list, false otherwise
         */
        private boolean containsNumber(List<RecipientChip> allChips, String data) {
            // Works on a copy, so the caller's list is unchanged. The first element is dropped as
            // the title chip. The match is an exact string comparison against the stored
            // international numbers. The same number in another format passes here and is only
            // removed as a duplicate in createChipImageSpan.
            List<RecipientChip> chips = new ArrayList<RecipientChip>(allChips);
            if (chips.size() > 0) {
                chips.remove(0);
            }
            for (RecipientChip recipientChip : chips) {
                if (TextUtils.equals(recipientChip.getNumber(), data)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Places the span after the last found chip
         */
        private int getChipsEnd() {
            // The result is the offset where unparsed text begins. For chips ending at 4, 9 and 14
            // it returns 15, the index after the space that follows the last separator. With no
            // chips it returns 0.
            int lastEnd = 0;
            for (RecipientChip chip : chips) {
                if (chip.getEnd() > lastEnd) {
                    lastEnd = chip.getEnd();
                }
            }
            // We want the index after the last chip and after the 'space' replacing the separator
            if (lastEnd != 0) {
                lastEnd += 1;
            }
            return lastEnd;
        }

        /**
         * Where the chip itself is built from text and pictures
         *
         * @param recipient The chip to be converted
         * @return A bitmap used to create the span
         */
        private Bitmap createChip(final RecipientChip recipient) {
            ReportManagerAPI.debug(tag, "createChip. recipient=" + recipient);

            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
                return null;
            }

            final TextView view = (TextView) LayoutInflater.from(fragmentRef.get().getActivity())
                    .inflate(R.layout.message_composer_recipient_chip, new LinearLayout(fragmentRef.get().getActivity()), false);

            // Used to measure text, so we account for the padding that will be added later
            TextPaint paint = view.getPaint();
            // The space width is measured before ellipsizeText sets the paint's text size, so it
            // uses the inflated layout's size.
            float[] widths = new float[1];
            paint.getTextWidths(" ", widths);

            // Calculate the layout params
            String name = recipient.getName();
            boolean selected = recipient.isSelected();
            boolean validNumber = fragmentRef.get().numberCache.isValidNumber(recipient.getNumber());
            boolean hasCapabilities = validNumber && isReachable(recipient.getNumber());
            int bgResource = chipBackgroundRes(name, selected, validNumber, hasCapabilities);
            int heightPadding = 0;
            int widthPadding = 0;

            // If we are able to resolve a background, grab more information
            if (bgResource != 0) {
                view.setBackgroundResource(bgResource);
                NinePatchDrawable background = (NinePatchDrawable) CompatUtils.getDrawableCompat(bgResource);
                Rect backgroundPadding = new Rect();
                if (background != null) {
                    background.getPadding(backgroundPadding);
                }
                widthPadding += backgroundPadding.left + backgroundPadding.right;
                heightPadding += backgroundPadding.top + backgroundPadding.bottom;
            }

            // Formats the name text, in order to respect the size of the viewport (using EllipsizeAt)
            CharSequence chipText = ellipsizeText(recipient.getName(), paint, getEditTextWidth() - widths[0] - widthPadding);
            widthPadding += chipPadding;
            widthPadding += Math.floor(paint.measureText(chipText, 0, chipText.length()));
            int chipHeight = heightPadding + chipSpacing;

            // Sets the view layout
            view.setText(chipText);
            int textColor = chipTextColor(name, selected, validNumber, hasCapabilities);
            view.setTextColor(textColor);
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The view is measured unconstrained and then laid out at the computed size, so draw()
            // has the bounds the bitmap expects.
            view.measure(measureSpec, measureSpec);
            view.layout(0, 0, widthPadding, chipHeight);
            // Records the chip height in the field.
            lastChipHeight = view.getHeight();

            // Generates a view from a newly crafted bitmap
            Bitmap bitmap = Bitmap.createBitmap(widthPadding, chipHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }

        private CharSequence ellipsizeText(CharSequence text, TextPaint paint, float maxWidth) {
            paint.setTextSize(textSize);
            return TextUtils.ellipsize(text, paint, maxWidth,
                    TextUtils.TruncateAt.END);
        }

        /**
         * Precedence: the title chip comes first, then invalid numbers, then the selected state,
         * and the capability picks the Joyn or SMS variant. It returns -1 when the fragment is
         * gone and 0 when the attribute does not resolve; createChip only applies a nonzero value.
         */
        private int chipBackgroundRes(String name, boolean selected, boolean validNumber, boolean hasCapabilities) {
            if (fragmentRef.get() == null) {
                return -1;
            }
            int bgResource;
            if (name.equals(fragmentRef.get().getNewMessageTitle())) {
                bgResource = BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipToTextBackground);
            } else if (!validNumber) {
                bgResource = selected ?
                        BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipInvalidSelectedBackground) :
                        BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipInvalidBackground);
            } else if (selected) {
                bgResource = BaseActivity.getThemeAttributeResourceId(!hasCapabilities ?
                        R.attr.recipientChipSmsSelectedBackground :
                        R.attr.recipientChipJoynSelectedBackground);
            } else {
                bgResource = BaseActivity.getThemeAttributeResourceId(!hasCapabilities ?
                        R.attr.recipientChipSmsBackground :
                        R.attr.recipientChipJoynBackground);
            }
            return bgResource;
        }

        /**
         * Same precedence as chipBackgroundRes, so a chip's text colour always matches its
         * background choice.
         */
        private int chipTextColor(String name, boolean selected, boolean validNumber, boolean hasCapabilities) {
            if (fragmentRef.get() == null) {
                return -1;
            }
            int textColor;
            if (name.equals(fragmentRef.get().getNewMessageTitle())) {
                textColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipToTextColor));
            } else if (!validNumber) {
                textColor = selected ?
                        CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipInvalidSelectedTextColor)) :
                        CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.recipientChipInvalidTextColor));
            } else if (selected) {
                textColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(!hasCapabilities ?
                        R.attr.recipientChipSmsSelectedTextColor :
                        R.attr.recipientChipJoynSelectedTextColor));
            } else {
                textColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(!hasCapabilities ?
                        R.attr.recipientChipSmsTextColor :
                        R.attr.recipientChipJoynTextColor));
            }
            return textColor;
        }

        /**
         * Gets the usable EditText width
         *
         * @return Proper width to be used by chips
         */
        private float getEditTextWidth() {
            // Zero when the view is gone. Otherwise it is the inner width less chipPadding on both
            // sides: 720 - 16 - 16 - 2*6 = 676.
            float width = 0;
            if (fragmentRef.get() != null && fragmentRef.get().getView() != null) {
                EditText text = fragmentRef.get().getRecipientsEditText();
                width = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight();
                // remove extra padding
                width -= chipPadding * 2;
            }
            return width;
        }

        /**
         * To make sure the correct background resources and test color are assigned for the chip
         *
         * @param recipientNumber The number of the recipient
         * @return True if the capabilities filter keeps the recipient's number
         */
        private boolean isReachable(final String recipientNumber) {
            // A number counts as reachable when the Joyn capability filter keeps its single URI. A
            // null or empty result means it is not reachable.
            List<URI> listUri = new ArrayList<URI>();
            listUri.add(fragmentRef.get().numberCache.getUri(recipientNumber));
            List<URI> uris = CapabilityFilters.filterCapableUris(listUri);
            return uris != null && !uris.isEmpty();
        }

        /**
         * The list may hold the same number more than once. removePendingNumber drops only the
         * first occurrence.
         */
        public void addPendingNumber(final String number) {
            pendingNumbers.add(number);
        }

        public void removePendingNumber(final String number) {
            if (pendingNumbers.contains(number)) {
                pendingNumbers.remove(number);
            }
        }

        public void clearPendingNumbers() {
            pendingNumbers.clear();
        }

        public boolean isPendingNumber(final String number) {
            return pendingNumbers.contains(number);
        }

        public List<String> getPendingNumbers() {
            return pendingNumbers;
        }

        /**
         * Rebuilds the recipients text from the current chips, keeping the text typed after the
         * last separator.
         */
        public void rebuildText() {
            if (fragmentRef.get() == null || fragmentRef.get().getView() == null) {
                return;
            }

            MessageComposerFragment fragment = fragmentRef.get();
            EditText text = fragment.getRecipientsEditText();
            String textBefore = text.getText().toString();
            // The later of the last ';' and the last ',' marks where the typed text starts. Text
            // after it is kept only when that separator is past index 0.
            int separatorPosition = textBefore.lastIndexOf(";");
            int commaPosition = textBefore.lastIndexOf(",");
            if (separatorPosition <= commaPosition) {
                separatorPosition = commaPosition;
            }

            String recipientText = "";
            if (separatorPosition > 0) {
                // The recipient text
                recipientText = textBefore.substring(separatorPosition + 1, textBefore.length());
            }

            List<RecipientChip> copyChips = new ArrayList<RecipientChip>(chips);
            // Clearing first goes through the watcher's empty-text branch. The lists are then
            // cleared again so that the rebuilt "name|number; " text is parsed from scratch.
            text.setText("");
            String recipients = "";
            for (RecipientChip recipientChip : copyChips) {
                recipients += recipientChip.getName() + "|" + recipientChip.getNumber() + "; ";
            }

            // Append the text typed after the last separator
            recipients += recipientText.trim();
            chips.clear();
            chipUris.clear();
            fragment.getCapabilitiesCache().clear();
            text.setText(recipients);
        }
    }

    /**
     * A parsed recipient. start and end are offsets in the recipients text, and end is one past
     * the separator. The number is stored in international format. equals and hashCode use only
     * the number, so contains, remove and HashSet treat chips with the same number as one,
     * whatever their names.
     */
    static class RecipientChip {
        private String name;
        private String number;
        private int start;
        private int end;
        private boolean selected;

        public RecipientChip(String name, String number, int start, int end) {
            this.name = name;
            this.number = number;
            this.start = start;
            this.end = end;
            this.selected = false;
        }

        /**
         * Trimmed, so name comparisons with the title and with contact names ignore surrounding
         * spaces.
         */
        public String getName() {
            return this.name.trim();
        }

        public String getNumber() {
            return this.number;
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        @Override
        public String toString() {
            return "RecipientChip [mName=" + name + ", mNumber=" + number + "]";
        }

        /**
         * Kept consistent with equals: only the number counts, and two null numbers are equal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((number == null) ? 0 : number.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            RecipientChip other = (RecipientChip) obj;
            if (number == null) {
                if (other.number != null) {
                    return false;
                }
            } else if (!number.equals(other.number)) {
                return false;
            }
            return true;
        }
    }

    /**
     * This string helps to display instruction to the user in the blank composer
     */
    String newMessageTitle;

    /**
     * Default text to be set in the recipients composer
     */
    private String defaultRecipientText;

    /**
     * Previous rollout bar state
     */
    private String previousRolloutStatus;
    /**
     * Flag to know if add button rotation has completed
     */
    boolean addButtonCollapsed = true;
    boolean sendPending = false;
    /**
     * Flag that indicates if an external action has been handled.
     */
    private boolean externalActionHandled = false;

    /**
     * Flag that indicates if tech switch is allowed
     */
    private boolean allowTechSwitch = true;
    boolean inputFocused = false;

    /**
     * Cached capabilities for all current recipients
     */
    private Map<String, Capabilities> capabilitiesCache;
    /**
     * Cache for parsed recipient numbers
     */
    private RecipientCache numberCache;

    /**
     * The recipients composer
     */
    ComposerEditText recipientsEditText;

    /**
     * Starts SMS broadcasts and group chats.
     */
    private ChatSender chatSender;
    /**
     * Observes the contacts of the recipients.
     */
    private ContactsController contactsObserver;
    /**
     * Subscribes to the capabilities of the recipients.
     */
    CapabilitiesController capabilitiesHelper;
    /**
     * Handles the share actions.
     */
    FileTransferController shareHandler;
    /**
     * Handles the location share.
     */
    private LocationController locationHelper;
    /**
     * Keeps track of the current tech.
     */
    TechSwitchController techSwitcher;

    /**
     * Handles the app guides for this fragment.
     */
    private AppGuideController appGuideManager;
    /**
     * Watches contact edit texts and act accordigly; in the specific case, we
     * look for a separator (,|;)
     */
    RecipientTextWatcher recipientWatcher;
    /**
     * The conversation chat uri (URI).
     */
    private URI chatUri;

    /**
     * The current state of the fragment.
     */
    private int state;
    private Tech sendTech;
    private Tech shareTech;

    /**
     * MessageComposerFragment constructor
     */
    public MessageComposerFragment() {
        // ConcurrentHashMap rejects null keys and values, hence the null check in
        // cacheCapabilities. refreshedCapabilities writes to it and hands its UI work to
        // runOnUiThread.
        this.capabilitiesCache = new ConcurrentHashMap<String, Capabilities>();
        this.numberCache = new RecipientCache();
        // resizeComposer stores the composer width here.
        this.state = 0;
        // TECH_NONE means no send tech is pinned, so isTechAllowed accepts any tech.
        this.sendTech = Tech.TECH_NONE;
        this.shareTech = Tech.TECH_NONE;
        TAG = "MessageComposerFragment";
    }

    public static MessageComposerFragment newInstance(String targetPublicId, Bundle receivedData) {
        MessageComposerFragment fragment = new MessageComposerFragment();
        fragment.setArguments(targetPublicId, receivedData);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        // chatUri is set only by this argument. The notification and subscription work in onResume
        // depends on it.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().containsKey("com.singtel.wavee.release.intent.extra.PHONE_NUMBER")) {
            chatUri = (URI) getArguments().getSerializable("com.singtel.wavee.release.intent.extra.PHONE_NUMBER");
        }

        if (savedInstanceState != null) {
            // Restore share tech
            int techOrdinal = savedInstanceState.getInt(BUNDLE_KEY_SHARE_TECH, -1);
            if (techOrdinal != -1) {
                shareTech = ChatMessage.Tech.values()[techOrdinal];
                ReportManagerAPI.debug(TAG, "restore share tech: " + shareTech);
            }
            // Restore previous rollout bar status
            previousRolloutStatus = savedInstanceState.getString(BUNDLE_KEY_PREVIOUS_ROLLOUT_STATUS, "");
            ReportManagerAPI.debug(TAG, "restore previous rollout bar status: " + previousRolloutStatus);
        }

        // The state must be restored before initHelpers, because TechSwitchController is built with the
        // restored shareTech. Helpers must exist before setupViews.
        initHelpers(savedInstanceState);
        setupViews(savedInstanceState);

        // The flag keeps the external action from being handled again by this instance.
        if (getArguments() != null && !getArguments().isEmpty() && !externalActionHandled) {
            handleExternalActions(getArguments().getString("com.singtel.wavee.release.intent.extra.ACTION"), getArguments());
            externalActionHandled = true;
        }
        // Runs last because updateInputFormState reads recipientWatcher, which setupViews creates.
        setupActionBar();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With smsTech true the width is recorded only while tech switching is still allowed. The
        // resize itself waits for the next layout pass.
        recipientWatcher.resizeComposer(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_composer_screen, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        appGuideManager.resume();

        // Subscriptions and the active chat are set only when a chat URI was given. onPause
        // unsubscribes and clears the active chat regardless.
        if (chatUri != null) {
            clearNotifications();

            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "subscribing events to " + chatUri);
            subscribeEvents();

            // notify the chat manager
            ChatManager.getInstance().setCurrentChat(chatUri);

            // check rollout status when the default app change
            if (getActivity() != null && isAdded() && !DeviceUtils.isTabletDevice()
                    && KitKatHelper.isDefaultSmsApp(getActivity())) {
                hideKitKatSmsInfoBar();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "unsubscribing events to " + chatUri);
        unsubscribeEvents();

        // notify the chat manager
        ChatManager.getInstance().setCurrentChat((URI) null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Save share tech
        shareTech = getShareTech();
        // shareTech is refreshed from the tech switcher before saving. A null tech is not saved.
        if (shareTech != null) {
            ReportManagerAPI.debug(TAG, "save share tech: " + shareTech);
            outState.putInt(BUNDLE_KEY_SHARE_TECH, shareTech.ordinal());
        }

        if (shareHandler != null) {
            shareHandler.saveState(outState);
        }

        // Save previous rollout bar state
        ReportManagerAPI.debug(TAG, "save previous rollout bar status: " + previousRolloutStatus);
        // Saved so that the restored screen does not show the same rollout again, since
        // updateRolloutBar2 only shows a changed status.
        outState.putString(BUNDLE_KEY_PREVIOUS_ROLLOUT_STATUS, previousRolloutStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        appGuideManager.destroy();
        super.onDestroyView();
    }

    /**
     * Initializes the helpers used by the controller.
     *
     * @param savedInstanceState The bundle received after the instance is saved.
     */
    private void initHelpers(Bundle savedInstanceState) {
        this.chatSender = new ChatSender(this, chatUri);

        // The share handler restores its own state from the same bundle it wrote in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            this.shareHandler = new FileTransferController(this, chatUri, savedInstanceState);
            shareHandler.resumeTransfers();
        } else {
            this.shareHandler = new FileTransferController(this, chatUri);
        }

        this.contactsObserver = new ContactsController(MessageComposerFragment.this);
        this.capabilitiesHelper = new CapabilitiesController(this);
        this.locationHelper = new LocationController(this);
        this.techSwitcher = new TechSwitchController(this, shareTech);
        this.appGuideManager = new AppGuideController(this, getView());
    }

    /**
     * Subscribes to the events required.
     */
    private void subscribeEvents() {
        subscribeContacts();
        techSwitcher.onResume();
    }

    /**
     * Subscribes to contacts events if needs to.
     */
    private void subscribeContacts() {
        final Set<URI> uriSet = recipientWatcher.getUris();
        // The array is sized to the set, so toArray fills it in place.
        final URI[] uris = new URI[uriSet.size()];
        contactsObserver.watchUris(uriSet.toArray(uris));
    }

    /**
     * Unsubscribes to the events subscribed.
     */
    private void unsubscribeEvents() {
        unsubscribeContacts();
        // Capabilities subscriptions are not restored in onResume. They are rebuilt by
        // subscribeCapabilitiesChanges.
        capabilitiesHelper.stop();
        techSwitcher.onPause();
        appGuideManager.pause();
    }

    /**
     * Unsubscribe contacts events.
     */
    private void unsubscribeContacts() {
        contactsObserver.unregister();
    }

    private void hideKitKatSmsInfoBar() {
        ReportManagerAPI.debug(TAG, "hideKitKatSmsInfoBarRollout()");
        ((RolloutBar) getView().findViewById(R.id.rb_top)).dismiss(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal());
    }

    private void showKitKatSmsInfoBar(final View viewForSnackBar) {
        ReportManagerAPI.debug(TAG, "showKitKatSmsInfoBarRollout() - default app rollout");
        RolloutBarInfo rolloutInfo = new RolloutBarInfo()
                .setRolloutDuration(RolloutBarInfo.Duration.PERMANENT)
                .setView(viewForSnackBar)
                .setMultiBarMode(RolloutBarInfo.MultiBarMode.HIDE)
                .setBarId(RolloutBarInfo.BarCategory.KITKAT_SMS_INFO.ordinal())
                .setLayout(R.layout.rollout_text, ChatUtils.createRolloutListener(getActivity(), R.id.rb_top));

        ((RolloutBar) getView().findViewById(R.id.rb_top)).show(rolloutInfo);
    }

    private boolean updateKitKatBar(final Tech tech) {
        ReportManagerAPI.debug(TAG, "updateKitKatBar()");

        // Sending to MMS
        if (tech != null && TechUtils.isXmsOnly(tech)) {
            // A true result means the MMS send must be abandoned because the app is not the
            // default SMS app. Any other tech returns false.
            boolean isMmsOnDefaultApp = KitKatHelper.isDefaultSmsApp(getActivity());
            if (isMmsOnDefaultApp) {
                hideKitKatSmsInfoBar();
            } else {
                ReportManagerAPI.warn(TAG, "send mms. Application is not the default SMS app. Discarding MMS.");
                showKitKatSmsInfoBar(getActivity().findViewById(R.id.message_composer_content));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleKeyUp(int keyCode) {
        boolean keyHandled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The draft is saved before anything else. Back is consumed only to close the
                // emoticon grid.
                sendStateIfNeeded();

                ChatInputFormFragment inputForm = getInputForm();
                if (inputForm.isPanelVisible()) {
                    inputForm.showEmoticonGrid(false);
                    keyHandled = true;
                }
                break;
            }
        }
        return keyHandled || super.handleKeyUp(keyCode);
    }

    /**
     * Cancels existing notifications related with this chat.
     */
    private void clearNotifications() {
        // Cancel the chat notification
        StatusNotificationManager.cancelNotification(chatUri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_IM);
        // Dismiss "undelivered message" notification
        StatusNotificationManager.cancelNotification(chatUri.hashCode(), BaseNotification.NotificationType.NOTIFICATION_UNDELIVERED_MESSAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If there is an error in the activity result
        if (resultCode != Activity.RESULT_OK || data == null) {
            ReportManagerAPI.warn(TAG, "onActivityResult. resultCode= " + resultCode + "; data=" + ToStringHelper.toIntentString(data));
            return;
        }

        ReportManagerAPI.debug(TAG, "onActivityResult. requestCode=" + requestCode
                + "; resultCode=" + resultCode + "; data=" + ToStringHelper.toIntentString(data));

        // The fragment may have lost its activity or view while the other activity was shown.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null || isDetached() || !isAdded()) {
            return;
        }

        // This uses the share tech captured in onTechChanged or onSaveInstanceState, not a fresh
        // read from the switcher.
        ChatMessage.Tech tech = shareTech;
        // Check if request code is handled
        switch (requestCode) {
            // These codes fall through to the shared handling below.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 14:
            case 18:
            case 20:
            case 29:
            case 32:
            case 33:
                break;
            // Code 9 comes from openContactPicker. addNumbers with false keeps the text typed
            // after the last separator.
            case 9: {
                HashSet<URI> recipientAdded = (HashSet<URI>) data
                        .getSerializableExtra("com.singtel.wavee.release.intent.extra.PHONE_NUMBERS");
                addNumbers(false, getUsernames(recipientAdded));
                recipientsEditText.requestFocus();
                return;
            }
            case 25:
                // Code 25 goes to the share handler unless MMS is blocked, and then returns.
                if (!updateKitKatBar(tech)) {
                    shareHandler.onActivityResult(requestCode, resultCode, data, tech, null);
                }
                return;
            // Codes 47 to 49 come from startFileChooser, and the picked file must match the
            // requested type.
            case 47:
            case 48:
            case 49:
                if (!shareHandler.isIntentFileAllowed(data, requestCode)) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.chat_file_transfer_incorrect_type, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                break;
            // Any other request code is ignored.
            default:
                return;
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();
        ArrayList<GoogleImage> shareUris = new ArrayList<GoogleImage>();
        ArrayList<String> paths = new ArrayList<String>();
        String stickerId = null;
        String stickerCategoryId = null;
        String videoUri = null;
        boolean isSelfie = false;
        ArrayList<Contact> contacts = null;
        long duration = -1;

        if (requestCode == 1) {
            StorageManager.getInstance().registerFile(CameraCapture.outputFile.getPath());
            uris.add(Uri.parse(new FileStorePath(CameraCapture.outputFile.getPath(), FileStorePath.View.ORIGINAL)
                    .getPath()));
        } else if (requestCode == 2) {
            uris.add((Uri) data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE"));
        } else if (requestCode == 3) {
            uris.add((Uri) data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO"));
        } else if (requestCode == 6) {
            uris.add(Uri.parse(data.getStringExtra("com.singtel.wavee.release.intent.extra.FILE_URI")));
        } else if (requestCode == 18) {
            String filePath = data.getStringExtra("com.singtel.wavee.release.intent.extra.FILE_PATH");
            uris.add(Uri.parse(new FileStorePath(filePath, FileStorePath.View.ORIGINAL).getPath()));
        } else if (requestCode == 20) {
            stickerId = data.getStringExtra("com.singtel.wavee.release.intent.extra.STICKER");
            stickerCategoryId = data.getStringExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW");
            isSelfie = data.getBooleanExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", false);
        } else if (requestCode == 11) {
            contacts = (ArrayList<Contact>) data.getSerializableExtra("com.singtel.wavee.release.intent.extra.CONTACTS");
            if (contacts == null) {
                ReportManagerAPI.error(TAG, "Impossible to share invalid contact. Action aborted.");
                return;
            }
        } else if (requestCode == 29) {
            DropboxHelper.Entry result = new DropboxHelper.Entry(data);
            duration = result.getSize();
            uris.add(result.getUri());
            uris.add(ThumbnailProviderHolder.getInstance().getThumbnail(result));
        } else if (requestCode == 32) {
            videoUri = data.getStringExtra("com.singtel.wavee.release.intent.extra.EXTRA_YOUTUBE_VIDEO_URL");
        } else if (requestCode == 33) {
            shareUris.addAll(data.getParcelableArrayListExtra("com.singtel.wavee.release.intent.extra.EXTRA_GOOGLE_IMAGES_SHARE"));
        }

        Set<URI> toUris = recipientWatcher.getUris();
        // Sharing needs at least one valid recipient URI.
        if (toUris == null || toUris.isEmpty()) {
            ReportManagerAPI.warn(TAG, "Destination numbers are not available. Action aborted.");
            return;
        }

        final URI[] toUri = AppUtils.toTypedArray(toUris, URI[].class);

        // Paths from the file browser take priority over the intent's data URI.
        if (data.hasExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS")) {
            paths = data.getStringArrayListExtra("com.calmetra.wmc.intent.extra.EXTRA_FILE_BROWSER_FILE_PATHS");
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        // Paths that do not convert to a Uri are skipped.
        for (final String path : paths) {
            final Uri file = AppUtils.getUriForPath(path);
            if (file != null) {
                uris.add(file);
            }
        }

        // Checked after the data is gathered and before any intent is launched.
        if (updateKitKatBar(tech)) {
            return;
        }

        // One recipient opens the matching single-recipient screen directly.
        if (toUris.size() == 1) {
            final Intent intent;
            switch (requestCode) {
                case 11:
                    intent = IntentCreator.VCardIntents.createVCardContactsIntent(getActivity(), contacts, tech, toUri);
                    break;
                case 14:
                    intent = IntentCreator.LocationIntents.createGeoLocationWithTechIntent(getActivity(), toUri[0], tech, data.getExtras());
                    break;
                case 20:
                    intent = IntentCreator.FileTransferIntents.createStickerTransferIntent(getActivity(),
                            stickerId, stickerCategoryId, isSelfie, tech, toUri);
                    break;
                case 29:
                    intent = IntentCreator.DropboxIntents.createDropboxTransferIntent(getActivity(), uris, duration, toUri);
                    break;
                case 32:
                    intent = IntentCreator.ConversationIntents.createChatWithMessageIntent(getActivity(), toUri[0], videoUri, true);
                    break;
                case 33:
                    intent = IntentCreator.GoogleImageIntents.createGoogleImagesShareIntent(getActivity(), shareUris, toUri);
                    break;
                default:
                    intent = IntentCreator.FileTransferIntents.createFileTransferToUrisIntent(getActivity(), uris, tech, toUri);
                    break;
            }

            // On tablets the parent RecentFragment shows the chat and this fragment waits for the
            // result. On phones the composer finishes before the new screen starts.
            if (DeviceUtils.isTabletDevice()) {
                RecentFragment recentFragment =
                        (RecentFragment) this.getParentFragment();
                recentFragment.setChatFragment(toUri[0], tech, null, null);
                startActivityForResult(intent, requestCode);
            } else {
                getActivity().finish();
                startActivity(intent);
            }
        } else if (CapabilityFilters.filterWhenEnabled(new ArrayList<URI>(toUris)) != null) {
            final List<URI> recipientsList = CapabilityFilters.filterCapableUris(Arrays.asList(toUri));
            if (recipientsList != null && recipientsList.size() == toUri.length) {
                Set<URI> otherRecipients = getOtherRecipients();
                GroupChatAPI.startGroupChat(
                        new OpenChatIntentCallback(this, requestCode, data, stickerId, stickerCategoryId, isSelfie,
                                contacts, uris, duration, shareUris, videoUri, tech),
                        GroupChatInfo.GroupChatType.GC_TYPE_RCS, otherRecipients, getTopicText().getBytes());
            }
        }
    }

    /**
     * Gets the selected recipients, excluding the user's own number.
     *
     * @return the recipients other than the user
     */
    private Set<URI> getOtherRecipients() {
        // Returns an empty set when the own URI is unknown or only one recipient is selected.
        // Otherwise it returns all recipients except the user's own username.
        Set<URI> recipientsSet = new HashSet<URI>();
        URI userAccount = AppUtils.getAccountUri();
        String userIdentity = (userAccount != null ? userAccount.getUsername() : null);

        if (userIdentity != null) {
            Set<URI> selectedNumbers = recipientWatcher.getUris();
            if (selectedNumbers.size() > 1) {
                for (URI uri : selectedNumbers) {
                    if (!TextUtils.equals(uri.getUsername(), userAccount.getUsername())) {
                        recipientsSet.add(uri);
                    }
                }
            }
        }
        return recipientsSet;
    }

    /**
     * Sets up the recipients composer and the input forms.
     *
     * @param savedInstanceState bundle received when the view is restored
     */
    private void setupViews(Bundle savedInstanceState) {
        if (getView() == null) {
            return;
        }

        // The title is read first because the default recipient text is built from it.
        newMessageTitle = getString(R.string.chat_new_message_to);
        setupTopicForm(savedInstanceState);

        recipientsEditText = (ComposerEditText) getView().findViewById(R.id.et_contact_recipients);
        TextView charCounter = (TextView) getView().findViewById(R.id.tv_contact_counter);
        recipientWatcher = new RecipientTextWatcher(this, charCounter);
        // The watcher is attached before the default text is set, so that text is parsed into the
        // title chip.
        recipientsEditText.addTextChangedListener(recipientWatcher);
        recipientsEditText.setPrefix(";");
        recipientsEditText.setFilters(new InputFilter[]{new ParenthesisInputFilter(this)});
        // Contact searches run only after 500 ms without typing.
        DebouncedTextWatcher debouncer = createTextDebouncer();
        debouncer.attachTo(recipientsEditText);

        // add button toggles picker activity - add recipients part from here
        getView().findViewById(R.id.iv_add_contact).setOnClickListener(createAddContactListener());

        getView().findViewById(R.id.rl_chat_create_screen).setOnTouchListener(new TouchHideListener(this));

        //add the instruction string to begin the composer with
        defaultRecipientText = newMessageTitle + "; ";
        recipientsEditText.setText(defaultRecipientText);
        recipientsEditText.requestFocus();

        recipientsEditText.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutCleanupListener(this));

        ChatInputFormFragment inputForm = setupInputForm(savedInstanceState);
        inputForm.subscribeFragmentStateEvents(new SetupCallback(this, inputForm));

        View interceptInputTouch = getView().findViewById(R.id.intercept_input_touch_view);
        if (interceptInputTouch != null) {
            interceptInputTouch.setOnTouchListener(new TechTouchListener(this));
        }
    }

    /**
     * Sets up the topic form.
     *
     * @param savedInstanceState The state of the instance which is restored.
     * @return a {@link TopicInputFormFragment}
     */
    private TopicInputFormFragment setupTopicForm(Bundle savedInstanceState) {
        TopicInputFormFragment topicForm;
        // On restore the child fragment already exists, but click listeners are not saved, so only
        // the listener is attached again.
        if (savedInstanceState != null) {
            topicForm = getTopicForm();
            topicForm.setEmoticonClickListener(getTopicEditClickListener());
        } else {
            final TopicInputFormFragment.TopicInputFormBuilder builder =
                    new TopicInputFormFragment.TopicInputFormBuilder()
                            .setHasEmoticons(true)
                            .setHasEmoticonsGrid(false)
                            .setHasTopicCounter(true)
                            .setShowTopicInputForm(false)
                            .setTopic(getString(R.string.group_chat_subject))
                            .setTopicLimit(ConfigurationCache.INSTANCE.getGroupChatSubjectLimit());

            topicForm = TopicInputFormFragment.newInstance(builder);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_topic_input_form, topicForm)
                    .commit();

            // Executed at once so that getTopicForm can find the fragment right away.
            executePendingTransactions(getChildFragmentManager());
            topicForm.setEmoticonClickListener(getTopicEditClickListener());
        }

        return topicForm;
    }

    /**
     * Sets up the ChatInputFormFragment.
     *
     * @param savedInstanceState The state of the instance which is restored.
     * @return a {@link ChatInputFormFragment}
     */
    private ChatInputFormFragment setupInputForm(Bundle savedInstanceState) {
        ChatInputFormFragment inputForm;
        if (savedInstanceState != null) {
            inputForm = getInputForm();
        } else {
            final ChatInputFormFragment.Builder builder = new ChatInputFormFragment.Builder()
                    .setCharCounter(true)
                    .setEmoticons(true)
                    .setSendButton(true)
                    .setQuickShare(false)
                    .setFocusInputField(false)
                    .setMaxInputCharacters(ConfigurationCache.INSTANCE.getMaxOneToManySize());

            inputForm = ChatInputFormFragment.newInstance(builder);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_input_form, inputForm)
                    .commit();

            // Executed at once so that getInputForm, used right after in setupViews, finds the
            // fragment.
            executePendingTransactions(getChildFragmentManager());
        }
        return inputForm;
    }

    /**
     * Gets the TopicInputFormFragment.
     *
     * @return a {@link TopicInputFormFragment}
     */
    final TopicInputFormFragment getTopicForm() {
        return (TopicInputFormFragment) getChildFragmentManager().findFragmentById(R.id.fl_topic_input_form);
    }

    /**
     * Gets the ChatInputFormFragment
     *
     * @return a {@link ChatInputFormFragment}
     */
    final ChatInputFormFragment getInputForm() {
        return (ChatInputFormFragment) getChildFragmentManager().findFragmentById(R.id.fl_input_form);
    }

    /**
     * Checks if the numbers added to the composer can be validated
     *
     * @return false if any number is invalid
     */
    private boolean areValidNumbers(List<RecipientChip> recipients) {
        // Index 0 is the title chip and is not checked. A list holding only the title chip returns
        // true, so callers check the URIs separately.
        if (recipients == null || recipients.isEmpty()) {
            return false;
        }

        for (int i = 1; i < recipients.size(); i++) {
            String recipientNumber = recipients.get(i).getNumber();
            if (!numberCache.isValidNumber(recipientNumber)) {
                ReportManagerAPI.debug(TAG, "areValidNumbers. Invalid number: " + recipients.get(i).getNumber());
                return false;
            }
        }
        return true;
    }

    /**
     * Enable send bar to broadcast a message. This operation is done on the UI thread.
     */
    private void enableSendControls() {
        // runOnUiThread runs at once on the UI thread and posts the work otherwise.
        getActivity().runOnUiThread(new TopicShowRunnable(this));
    }

    /**
     * Disable send bar to avoid sending messages not broadcast on this screen. This operation is
     * done on the UI thread.
     */
    private void disableSendControls() {
        getActivity().runOnUiThread(new TopicHideRunnable(this));
    }

    /**
     * Gets the on click listener for the topic edit field.
     *
     * @return a {@link android.view.View.OnClickListener}
     */
    private View.OnClickListener getTopicEditClickListener() {
        return new TopicEditClickListener(this);
    }

    /**
     * Creates the click listener for the add contact button.
     *
     * @return the single listener for all the add buttons
     */
    private View.OnClickListener createAddContactListener() {
        return new ToggleAddClickListener(this);
    }

    /**
     * Open a recipient picker for the user to be able to add a new recipient
     */
    final void openContactPicker() {
        // The limit is compared with the chip count, which includes the title chip. With 10 max
        // participants the limit is 9, so 8 recipients already block the picker.
        int contactsNumberMax = ConfigurationCache.INSTANCE.getMaxAdhocGroupSize() - 1;
        // Restrict the number of contacts
        if (recipientWatcher.getChips().size() == contactsNumberMax) {
            RepeatSafeToast.show(getActivity(), getString(R.string.contacts_max_number_reached), 0);
        } else {
            final ContactListData.Builder inputExtras =
                    new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_PHONE_NUMBER)
                            .setCapability(ServiceFeature.SMS_BROADCAST)
                            .setSectionPosition(contactsNumberMax)
                            .setBlockedPhoneNumbers(ChatUtils.uriSetToPhoneNumbers(recipientWatcher.getUris()));

            // If the config lists no Joyn page, the picker shows all contacts and favourites. If
            // Joyn is enabled it shows Joyn, all and favourites. Otherwise it shows only Joyn.
            if (!AppModuleManager.getInstance().getValue("Contacts", "contact_pages")
                    .contains(ContactListConstants.ContactsListPage.ANDROID_JOYN.name())) {
                Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(), inputExtras.build(),
                        ContactListConstants.ContactsListPage.ANDROID_ALL, ContactListConstants.ContactsListPage.ANDROID_FAVORITES);
                startActivityForResult(intent, 9);
            } else if (CapabilityFlags.isCapabilityDiscoveryEnabled()) {
                Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(), inputExtras.build(),
                        ContactListConstants.ContactsListPage.ANDROID_JOYN, ContactListConstants.ContactsListPage.ANDROID_ALL, ContactListConstants.ContactsListPage.ANDROID_FAVORITES);
                startActivityForResult(intent, 9);
            } else {
                Intent intent = IntentCreator.ContactIntents.createContactPickerIntent(getActivity(), inputExtras.build(),
                        ContactListConstants.ContactsListPage.ANDROID_JOYN);
                startActivityForResult(intent, 9);
            }
        }
    }

    /**
     * Listens to rotation finalization to toggle the recipient pending indicators
     *
     * @return The animation listener to be used in the add button
     */
    private Animation.AnimationListener createRotationListener() {
        return new AddIconAnimationListener(this);
    }

    /**
     * Performs the rotation of the add button
     */
    final void toggleAddButtonRotation() {
        List<String> pendingRecipients = recipientWatcher.getPendingNumbers();
        // The button turns 45 degrees around its centre when pending numbers appear and turns back
        // when none remain. fillAfter keeps the rotated pose.
        if (pendingRecipients.size() > 0 && addButtonCollapsed) {
            //animate plus sign
            View addButton = (ImageView) getView().findViewById(R.id.iv_add_contact);
            RotateAnimation rotation = new RotateAnimation(0, 45,
                    addButton.getWidth() / 2, addButton.getHeight() / 2);
            rotation.setDuration(300);
            rotation.setFillAfter(true);
            rotation.setAnimationListener(createRotationListener());

            addButton.startAnimation(rotation);
            // The flag flips when the animation starts, not when it ends.
            addButtonCollapsed = !addButtonCollapsed;
        } else if (pendingRecipients.size() == 0 && !addButtonCollapsed) {
            // Reverse animation when there are no pending recipients
            View addButton = (ImageView) getView().findViewById(R.id.iv_add_contact);
            RotateAnimation rotation = new RotateAnimation(0, -45,
                    addButton.getWidth() / 2, addButton.getHeight() / 2);
            rotation.setDuration(300);
            rotation.setFillAfter(true);
            rotation.setAnimationListener(createRotationListener());

            addButton.startAnimation(rotation);
            addButtonCollapsed = addButtonCollapsed ? false : true;
        }
    }

    /**
     * Removes the selected chips and rebuilds the recipients text
     */
    final void cleanupRecipients() {
        boolean deletedHighlitedChip;
        // Restart the scan after every removal, because removing from the chips list during a
        // for-each over it throws ConcurrentModificationException. Each pass removes at most one
        // selected chip.
        do {
            deletedHighlitedChip = false;
            for (RecipientChip chip : recipientWatcher.getChips()) {
                if (chip.isSelected()) {
                    recipientWatcher.removeChip(chip);
                    deletedHighlitedChip = true;
                    break;
                }
            }
        } while (deletedHighlitedChip);

        // The first call sees the old pending list. The second runs after clearing and rebuilding,
        // so the button ends collapsed.
        toggleAddButtonRotation();
        recipientWatcher.clearPendingNumbers();
        recipientWatcher.rebuildText();
        toggleAddButtonRotation();
    }

    /**
     * Returns the recipient chip that was on position (x, y) relative to the EditText, else null.
     *
     * @param text The EditText containing the chips
     * @param x    X coordinate of the position
     * @param y    Y coordinate of the position
     * @return The recipient chip or null if none
     */
    RecipientChip findChipAtPosition(EditText text, float x, float y) {
        RecipientChip recipient = null;
        // A tap on the gap between chips is moved back over the spaces onto the preceding chip. If
        // it walks to -1, no chip matches.
        int offset = text.getOffsetForPosition(x, y);
        String textSource = text.getText().toString().trim();

        // If it's a space offset, decrease
        if (offset < textSource.length()) {
            for (; offset >= 0 && checkSpaceAt(textSource, offset) == -1; offset--) {
            }
        }

        // Find the chip
        for (RecipientChip chip : recipientWatcher.getChips()) {
            int start = chip.getStart();
            int end = chip.getEnd();
            // Both ends are inclusive here, unlike the (start, end] test used when deleting.
            if (offset < start || offset > end) {
                continue;
            }
            recipient = chip;
            break;
        }

        return recipient;
    }

    private int checkSpaceAt(String text, int offset) {
        return text.charAt(offset) == ' ' ? -1 : offset;
    }

    /**
     * Appends a separator to the recipients text if it does not end with one
     */
    final void appendSeparator() {
        String contact = recipientsEditText.getText().toString().trim();
        // An empty field is left alone, and so is text already ending in a separator.
        if (contact.length() > 0 && !contact.endsWith(";") && !contact.endsWith(",")) {
            recipientsEditText.setText(contact + "; ");
        }
    }

    /**
     * Sets the click listener for the contact data and avatar views
     */
    void setContactClickListeners(final List<PhoneNumber> numbers) {
        PhoneNumbersClickListener listener = new PhoneNumbersClickListener(this, numbers);
        View dataContainer = getView().findViewById(R.id.ll_data_container);
        dataContainer.setOnClickListener(listener);
        View contactImage = getView().findViewById(R.id.iv_avatar);
        contactImage.setOnClickListener(listener);
    }

    private void updateSendButtonState() {
        // The title chip is excluded. Sending is enabled only when every chip has a valid unique
        // URI, there are at least two, and the tech is not SMS. With 3 chips and 3 URIs on IM it
        // is enabled. With 3 chips and 2 URIs it is not.
        int recipientChips = recipientWatcher.getChips().size() - 1;
        int recipientCount = recipientWatcher.getUris().size();

        // Check if the chips size equals to contacts added size and there is more than one contact
        if (recipientChips == recipientCount && recipientCount > 1 && !TechUtils.isXmsFileTech(getShareTech())) {
            enableSendControls();
        } else {
            disableSendControls();
        }
    }

    /**
     * Updates the content of the rolloutbar with the corresponding chat type. If the chat type does
     * not change, then the rolloutbar does not change.
     */
    private void updateRolloutBar() {
        ReportManagerAPI.debug(TAG, "updateRolloutBar()");

        int chipsCount = recipientWatcher.getChips().size() - 1;
        Set<URI> recipientsUris = recipientWatcher.getUris();
        String status;
        int statusColor;

        int uniqueRecipients = recipientsUris.size();
        // Check that there are chips and they are numbers
        if (chipsCount == 0 || uniqueRecipients < chipsCount) {
            // Hide rollout
            ((RolloutBar) getView().findViewById(R.id.rb_top)).hide();
            return;
        }

        final Tech currentTech = getShareTech();
        // Check chat type
        if (uniqueRecipients == 1) {
            CapabilitiesManagerApi manager = CapabilitiesManager.getInstance();
            manager.refreshCapabilities(recipientsUris.iterator().next(), false);
            // Single chat
            status = ChatUtils.getChatStatusText(recipientsUris.iterator().next(), currentTech, hasSwitchTechAction());
            if (TextUtils.isEmpty(status)) {
                return;
            }
            // IM uses the chat colour, and XMS, XMSoIP or no tech use the SMS colour. Any other
            // tech leaves the bar unchanged.
            if (currentTech != Tech.TECH_XMS && currentTech != Tech.TECH_XMSoIP && currentTech != Tech.TECH_NONE) {
                if (currentTech != Tech.TECH_IM) {
                    return;
                }
                statusColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutChatBgColor));
            } else {
                statusColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutSmsBgColor));
            }
        } else if (currentTech != Tech.TECH_XMS && currentTech != Tech.TECH_XMSoIP && currentTech != Tech.TECH_NONE) {
            if (currentTech != Tech.TECH_IM) {
                return;
            }
            statusColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutChatBgColor));
            status = getString(R.string.composer_group_chat);
        } else {
            statusColor = CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.actionBarRolloutSmsBgColor));
            status = getString(R.string.composer_broadcast_sms);
        }

        ReportManagerAPI.debug(TAG, "previous rollout status: " + previousRolloutStatus + " | new status: " + status);
        // Content is only updated when the status changes
        if (!status.equals(previousRolloutStatus)) {
            previousRolloutStatus = status;
            RolloutBarInfo rolloutInfo = new RolloutBarInfo()
                    .setRolloutDuration(RolloutBarInfo.Duration.SHORT)
                    .setMultiBarMode(RolloutBarInfo.MultiBarMode.REPLACE)
                    .setView(getView().findViewById(R.id.message_composer_content))
                    .setLayout(R.layout.rollout_text, new RolloutBarItemBinder(this, status, statusColor));
            ReportManagerAPI.debug(TAG, "updateRolloutBar() RolloutBar text: " + status);
            ((RolloutBar) getView().findViewById(R.id.rb_top)).show(rolloutInfo);
        }
    }

    private boolean hasSwitchTechAction() {
        ActionItem action = getSwitchTechAction();
        return action != null && action.isEnabled();
    }

    /**
     * Hide the current rollout bar and reset its previous status
     */
    private void hideRolloutBar() {
        ReportManagerAPI.debug(TAG, "hideRolloutBar()");
        RolloutBar rolloutBar = ((RolloutBar) getView().findViewById(R.id.rb_top));
        if (rolloutBar != null) {
            rolloutBar.hide();
            // Resetting lets the next update show the same status again.
            previousRolloutStatus = "";
        }
    }

    final String getTopicText() {
        String topic = null;
        final TopicInputFormFragment topicForm = getTopicForm();
        if (topicForm != null) {
            // Null when there is no topic form. Otherwise the topic is trimmed.
            topic = topicForm.getTopicText().trim();
        }

        return topic;
    }

    /**
     * Adds a series of numbers to the text area which will be ultimately split into chips.
     *
     * @param append If true, the text typed after the last separator is discarded first.
     * @param phones The numbers to be added to the composer
     */
    void addNumbers(boolean append, String... phones) {
        ReportManagerAPI.debug(TAG, "addNumbers. numbers=" + Arrays.toString(phones));

        String recipientsText = recipientsEditText.getText().toString();
        int index = lastSeparatorIndex(recipientsText);
        // With append true, the text after the last separator is dropped. "To:; 123; 45" becomes
        // "To:; 123; ".
        if (append) {
            if (index > 0) {
                recipientsText = recipientsText.substring(0, index + 2);
            } else {
                recipientsText = "";
            }
        }

        int textSize = recipientsText.length();
        // Numbers already present in the composer are ignored
        for (String number : phones) {
            // Numbers already on a chip are skipped.
            List<RecipientChip> allChips = new ArrayList<RecipientChip>(recipientWatcher.getChips());
            if (recipientWatcher.containsNumber(allChips, number)) {
                continue;
            }
            List<RecipientChip> chips = new ArrayList<RecipientChip>(recipientWatcher.getChips());
            // Do not take into account the first element ("To:")
            if (chips.size() > 0) {
                chips.remove(0);
            }

            String formattedNumber = formatRecipient(number);
            // The new number goes right after the last "; " or ", " and the typed text is kept
            // after it. For "To:; 123; 45", index is 8, so first is "To:; 123; " and second is "
            // 45". Adding 777 with no contact name gives "To:; 123; 777; 45".
            if (index > 0) {             //  case formattedNumber inserted before the last separation
                String first = recipientsText.substring(0, index + 2);
                String second = recipientsText.substring(index + 1, recipientsText.length());
                recipientsText = first + formattedNumber + second;
            } else {                        //  case formattedNumber inserted in the beginning
                recipientsText = formattedNumber + " " + recipientsText;
            }

            // Recomputed so that the next number goes after the one just inserted.
            index = lastSeparatorIndex(recipientsText);
        }

        recipientsEditText.setText(recipientsText);
        // If the text did not change, force the chips refresh
        if (textSize == recipientsText.length()) {
            recipientWatcher.refreshChips(true);
        }
    }

    private String[] getUsernames(final Collection<URI> uris) {
        String[] usernames = new String[uris.size()];
        int index = 0;
        for (URI uri : uris) {
            usernames[index++] = uri.getUsername();
        }
        return usernames;
    }

    private String[] getNumbers(final Collection<RecipientChip> chips) {
        String[] numbers = new String[chips.size()];
        int index = 0;
        for (RecipientChip chip : chips) {
            numbers[index++] = chip.getNumber();
        }
        return numbers;
    }

    /**
     * Returns the last index of "; " or ", ", whichever is further in the text.
     *
     * @param text The text where the search is made.
     * @return The last index of a separator or -1 if none was found.
     */
    private int lastSeparatorIndex(String text) {
        //  getting the last ';' (recipient separator) index
        int lastWhiteSpaceIndex = text.lastIndexOf("; ");
        //  getting the last ',' (recipient separator) index
        int lastCommaIndex = text.lastIndexOf(", ");
        return (lastWhiteSpaceIndex > lastCommaIndex ? lastWhiteSpaceIndex : lastCommaIndex);
    }

    /**
     * Formats a number to fit the style of the recipients EditText.
     *
     * @param number The number to format.
     * @return a formatted number.
     */
    private String formatRecipient(String number) {
        String formattedNumber;
        // Gets the name
        String name = getContactName(number);

        if (TextUtils.isEmpty(name)) {
            formattedNumber = number + ";";
        } else {
            formattedNumber = name + "|" + number + ";";
        }
        return formattedNumber;
    }

    private String formatRecipientWithName(String number) {
        String formattedNumber;
        // Gets the name
        String name = getContactName(number);
        if (!TextUtils.isEmpty(name)) {
            formattedNumber = name + "|" + number;
        } else {
            formattedNumber = number;
        }
        return formattedNumber;
    }

    /**
     * Gets the name of the contact that will populate the recipients EditText
     *
     * @param number The number of the contact
     * @return a name correspondent to the passed number.
     */
    private String getContactName(String number) {
        Contact contact = ContactUtils.getContactByAddress(numberCache.toInternationalFormat(number));
        String name = "";
        if (contact != null) {
            // Commas and semicolons in names become spaces so that a name cannot split into extra
            // chips.
            name = contact.getDisplayName().replace(',', ' ').replace(';', ' ');
        }

        return name;
    }

    /**
     * Creates the debouncer to be used in the recipient's edit text.
     *
     * @return the text debouncer.
     */
    private DebouncedTextWatcher createTextDebouncer() {
        return new DebouncedTextWatcher(500L, new ContactsChangeListener(this));
    }

    /**
     * Returns the search query based on the text in the recipients' edit text.
     *
     * @return The text query used for the search.
     */
    final String getSearchQuery() {
        if (getView() == null) {
            return null;
        }

        String query = recipientsEditText.getText().toString();
        // Single characters are used here, unlike lastSeparatorIndex. When no separator lies past
        // index 0, the whole text is returned untrimmed.
        int lastIndexWhiteSpace = query.lastIndexOf(";");
        int lastIndexComma = query.lastIndexOf(",");
        int lastIndex = lastIndexWhiteSpace > lastIndexComma ? lastIndexWhiteSpace : lastIndexComma;

        if (lastIndex > 0) {
            query = query.substring(lastIndex + 1, query.length()).trim();
        }
        return query;
    }

    /**
     * Search for contacts matching the given query.
     *
     * @param query The query to search for.
     */
    final void searchContacts(String query) {
        if (getView() == null) {
            return;
        }
        final View searchResults = getView().findViewById(R.id.rl_search_results_container);
        // If query empty, then hide and return
        if (query == null || query.length() < 1) {
            searchResults.setVisibility(View.GONE);
            // Else ask for updates
        } else {
            ContactSummaryTask task = new ContactSummaryTask(this, query, searchResults);
            task.execute();
        }
    }

    /**
     * Creates the callback to be used by contacts.
     *
     * @return the callback used to refresh contact's information.
     */
    final TextDialogAction createContactsCallback() {
        return new FragmentCallback(MessageComposerFragment.this);
    }

    final void runInBackground() {
        // Every call starts a new thread.
        Thread t = new Thread(new ComposerEmptyCheckRunnable(this));
        t.start();
    }

    /**
     * Updates the capabilities subscriptions to match the current recipients.
     */
    final void subscribeCapabilitiesChanges() {
        List<String> numbers = new ArrayList<String>();
        List<URI> newPhones = new ArrayList<URI>();
        List<URI> addedPhones = new ArrayList<URI>();
        List<URI> removedPhones = new ArrayList<URI>();
        List<RecipientChip> chips = recipientWatcher.getChips();
        List<URI> currentCapabilities = capabilitiesHelper.getPeers();
        // The title chip is skipped. Invalid numbers still reach the tech switcher but get no
        // capabilities subscription.
        for (RecipientChip chip : chips) {
            // Skip the first chip
            if (chip.getName().equals(newMessageTitle)) {
                continue;
            }

            String number = chip.getNumber();
            numbers.add(number);
            if (numberCache.isValidNumber(number)) {
                newPhones.add(numberCache.getUri(number));
            }
        }

        // Current and wanted subscriptions are compared by username, not by URI identity.
        for (URI phoneNumber : currentCapabilities) {
            if (!containsUsername(newPhones, phoneNumber)) {
                removedPhones.add(phoneNumber);
            }
        }

        for (URI phoneNumber : newPhones) {
            if (!containsUsername(currentCapabilities, phoneNumber)) {
                addedPhones.add(phoneNumber);
            }
        }

        ReportManagerAPI.debug(TAG, "subscribeCapabilitiesEvent. phoneNumbersAdded="
                + addedPhones + "; phoneNumbersRemoved=" + removedPhones);

        for (URI newPhone : addedPhones) {
            // Force a fetch when nothing is cached for the number. Otherwise only subscribe.
            if (CapabilitiesManager.getInstance().getCapabilities(newPhone, false, null) == null) {
                capabilitiesHelper.addPeer(newPhone, CapabilitiesController.ResumeAction.RESUME_ACTION_FORCE);
            } else {
                capabilitiesHelper.addPeer(newPhone, CapabilitiesController.ResumeAction.RESUME_ACTION_SUBSCRIBE_ONLY);
            }
        }

        if (!addedPhones.isEmpty()) {
            // With a single peer left, any change forces a fresh capabilities fetch for it.
            if (newPhones.size() == 1) {
                ReportManagerAPI.debug(TAG, "only one peer found, force capabilities fetch");
                capabilitiesHelper.resume(newPhones, CapabilitiesController.ResumeAction.RESUME_ACTION_FORCE);
            }
        }

        for (URI removedPhone : removedPhones) {
            capabilitiesHelper.removePeer(removedPhone);
        }

        if (!removedPhones.isEmpty()) {
            if (newPhones.size() == 1) {
                ReportManagerAPI.debug(TAG, "only one peer found, force capabilities fetch");
                capabilitiesHelper.resume(newPhones, CapabilitiesController.ResumeAction.RESUME_ACTION_FORCE);
            }
        }

        techSwitcher.setParticipants(numbers);
        techSwitcher.onResume();
    }

    private boolean containsUsername(final Collection<URI> uriList, final URI uri) {
        final String username = uri.getUsername();
        for (URI item : uriList) {
            if (username.equals(item.getUsername())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method that refreshes the contacts information.
     */
    private void refreshContactsInfo() {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Refreshing contacts info");

        // Keep track of which recipients need updating
        Set<RecipientChip> updatedChips = new HashSet<RecipientChip>();

        // Check chips against contacts list to find relevant updates
        List<RecipientChip> chips = recipientWatcher.getChips();
        for (RecipientChip chip : chips) {
            // Skip "To:"
            if (chip.getName().equals(newMessageTitle)) {
                continue;
            }
            // Find the new name for the chip
            String name = getContactName(chip.getNumber());
            if (!chip.getName().equals(name)) {
                // Add to the list of recipients to update
                updatedChips.add(chip);
            }
        }

        // Updates are handled in two steps
        // First, remove the old chips
        for (RecipientChip chip : updatedChips) {
            recipientWatcher.removeChip(chip);
        }
        // Toggle the add button to update the pending numbers list
        toggleAddButtonRotation();
        // Then re-add new updated chips
        addNumbers(false, getNumbers(updatedChips));

        // Update contact search
        searchContacts(getSearchQuery());
    }

    /**
     * Set the action bar.
     */
    private void setupActionBar() {
        if (getActivity() == null) {
            return;
        }

        int actionBarDisplayOptions = 0;
        ActionBar actionBar = getActionBar();
        // Phones get a back action. Tablets get a plain title.
        if (!DeviceUtils.isTabletDevice()) {
            actionBarDisplayOptions = 1;
            actionBar.setBackAction(createBackAction());
        } else {
            actionBar.setTitleAction(null);
            actionBar.setTitle(getString(R.string.chat_new_message));
            actionBar.setTitlePadding(getResources().getDimensionPixelSize(R.dimen.action_bar_padding_left), 0, 0, 0);
            actionBar.setTitleColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));
        }
        ActionItem switchAction = getSwitchTechAction();
        // The switch action is added only when some tech can be switched to.
        if (switchAction != null) {
            actionBar.newRightActionsBuilder()
                    .addAction(switchAction)
                    .dispatch();
            actionBarDisplayOptions |= 0x20;
        }

        actionBar.setDisplayOptions(actionBarDisplayOptions | 2);
        getActionBar().setAsMainActionBar(MessageComposerFragment.this);

        updateInputFormState();
    }

    private void updateInputFormState() {
        ChatInputFormFragment inputForm = getInputForm();
        if (inputForm != null) {
            inputForm.updateShareActions(getShareTech(), new ArrayList<URI>(recipientWatcher.getUris()), getChatData(), null);
        }
    }

    private ActionBar getActionBar() {
        ActionBar actionBar = null;
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            // The composer activity provides its own action bar. Other hosts use the one in this
            // layout. It is null while the activity is finishing or the view is gone.
            if (getActivity() instanceof MessageComposerActivity) {
                MessageComposerActivity activity = (MessageComposerActivity) getActivity();
                actionBar = activity.getComposerActionBar();
            } else {
                actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
            }
        }
        return actionBar;
    }

    /**
     * Gets the default text placed in the recipients' composer.
     *
     * @return the default text placed in the recipients' composer.
     */
    private String getDefaultRecipientText() {
        return defaultRecipientText;
    }

    /**
     * Gets the cached capabilities
     *
     * @return The cached capabilities
     */
    private Map<String, Capabilities> getCapabilitiesCache() {
        return capabilitiesCache;
    }

    /**
     * Gets the text in the composer which instructs the user to add recipients.
     *
     * @return The text that instructs the user to add recipients.
     */
    private String getNewMessageTitle() {
        return newMessageTitle;
    }

    /**
     * Flag to control tech switching
     *
     * @param allowed True, if tech change is allowed
     */
    private void setAllowTechSwitch(boolean allowed) {
        this.allowTechSwitch = allowed;
    }

    /**
     * Checks if switching tech is allowed
     *
     * @return True if tech switch is allowed
     */
    private boolean isAllowTechSwitch() {
        return allowTechSwitch;
    }

    /**
     * Gets the state of the screen
     *
     * @return state
     */
    final int getState() {
        return this.state;
    }

    /**
     * Sets the state of the screen
     *
     * @param state The current state of the composer.
     */
    void setState(final int state) {
        this.state = state;
    }

    /**
     * Creates the action for the back action.
     *
     * @return the back action.
     */
    private ActionItem createBackAction() {
        return new ActionItem("Back")
                .setTitle(getString(R.string.chat_new_message))
                .setListener(new ComposerBackActionListener(this));
    }

    @Override
    public void refreshContact(Contact contact) {
        // Subscribing again uses the current chip URIs.
        unsubscribeContacts();
        subscribeContacts();
        refreshContactsInfo();
    }

    @Override
    public void onContactDeleted() {
    }

    @Override
    public void setContactPhotos(long contactId) {

    }

    @Override
    public void toggleSelected(PhoneNumber number) {

    }

    @Override
    public void toggleSelected(Email data) {

    }

    @Override
    public void toggleSelected(Contact contact) {

    }

    @Override
    public void refreshedCapabilities(Capabilities... caps) {
        ReportManagerAPI.debug(TAG, "refreshedCapabilities. capabilities=" + Arrays.toString(caps));
        boolean hasChanged = false;
        List<RecipientChip> chips = recipientWatcher.getChips();
        for (RecipientChip chip : chips) {
            // Only valid numbers are matched, by comparing the chip number with the capability
            // URI's username.
            if (numberCache.isValidNumber(chip.getNumber())) {
                for (Capabilities capabilities : caps) {
                    if (TextUtils.equals(chip.getNumber(), capabilities.getUri().getUsername())) {
                        if (capabilitiesChanged(capabilities)) {
                            ReportManagerAPI.debug(TAG, "refreshedCapabilities. Capabilities changed for number: " + capabilities.getUri());
                            hasChanged = true;
                        }
                        cacheCapabilities(capabilities);
                    }
                }
            }
        }
        // The UI is refreshed only when something changed.
        if (hasChanged && getActivity() != null) {
            getActivity().runOnUiThread(new FragmentRefreshRunnable(recipientWatcher));
        }
    }

    /**
     * Check if capabilities of a contact have changed compared to the cached ones
     *
     * @param capabilities The new capabilities
     * @return True if nothing is cached for the contact or the cached capabilities differ
     */
    private boolean capabilitiesChanged(Capabilities capabilities) {
        // True when nothing is cached for the username. When something is cached, the result
        // depends on whether the feature sets differ.
        boolean hasChanged = true;
        final String username = capabilities.getUri().getUsername();
        if (capabilitiesCache.containsKey(username)) {
            Capabilities capabilitiesStored = capabilitiesCache.get(username);
            hasChanged = capabilitiesStored != null && !capabilities.getFeatures().equals(capabilitiesStored.getFeatures());
        }
        return hasChanged;
    }

    /**
     * Caches the capabilities
     *
     * @param capabilities The capabilities to be cached
     */
    private void cacheCapabilities(Capabilities capabilities) {
        if (capabilities == null) {
            return;
        }
        String userId = capabilities.getUri().getUsername();
        capabilitiesCache.put(userId, capabilities);
    }

    @Override
    public void onCapabilitiesPollingProgress(long complete, long total) {
    }

    @Override
    public void onCapabilitiesFCDPollingProgress(long complete, long total) {
    }

    @Override
    public void showChatMessage(ChatMessage message) {
    }

    @Override
    public void hideChatMessage(ChatMessage message) {
    }

    @Override
    public void showGroupMessage(GroupChatMessage message) {
    }

    @Override
    public void hideGroupMessage(GroupChatMessage message) {
    }

    @Override
    public void showGroupInfo(GroupChatInfo info) {

    }

    @Override
    public void showUri(final URI uri) {
    }

    @Override
    public void showGroupInfoWithFlag(GroupChatInfo info, boolean b) {
        Intent intent = IntentCreator.ConversationIntents.createGroupChatInfoIntent(
                getActivity(),
                info);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showParticipants(GroupChatParticipantsBundle participantsBundle) {
    }

    @Override
    public void hideUri(URI uri) {

    }

    @Override
    public void markUriSent(URI uri) {
    }

    @Override
    public void showPathWithFlag(String path, boolean isGalleryImage) {

    }

    @Override
    public void showPaths(List<String> filePaths) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    private Tech getShareTech() {
        Tech tech = techSwitcher.getTech();
        ReportManagerAPI.debug(TAG, "getTech() current tech switch tech: " + tech);
        return tech;
    }

    @Override
    public ChatEnums.ChatType getChatData() {
        ChatEnums.ChatType chatType = ChatEnums.ChatType.NONE;

        final Tech tech = techSwitcher.getTech();
        // With more than one URI, IM becomes a group chat and XMS or XMSoIP become group SMS. Any
        // other tech gives NONE.
        switch (tech) {
            case TECH_IM:
                chatType = recipientWatcher.getUris().size() > 1 ? ChatEnums.ChatType.GROUP_CHAT : ChatEnums.ChatType.SINGLE_CHAT;
                break;
            case TECH_XMS:
            case TECH_XMSoIP:
                chatType = recipientWatcher.getUris().size() > 1 ? ChatEnums.ChatType.GROUP_SMS : ChatEnums.ChatType.SINGLE_SMS;
                break;
        }
        return chatType;
    }

    @Override
    public void showChat(BaseMessageEntry chat) {

    }

    @Override
    public void hideFileTransfer(FileTransferInfo fileTransfer) {

    }

    @Override
    public void showChatPicker(final ChatEnums.AttachmentType type) {
        if (type != null) {
            shareHandler.setShareAction(type);
            switch (type) {
                case PHOTO: {
                    final ChatMessage.Tech usedTech = techSwitcher.getTech();
                    // SMS techs take the small picture size, and other techs take the original
                    // size.
                    shareHandler.sendPhotoCapture(getActivity(),
                            TechUtils.isXmsFileTech(usedTech) ? FileTransferConfig.ThumbnailSize.SMALL : FileTransferConfig.ThumbnailSize.ORIGINAL);
                }
                break;
                case VIDEO:
                    final ChatMessage.Tech usedTech = techSwitcher.getTech();
                    // Only XMS and XMSoIP ask for a short video.
                    final boolean shortVideo = usedTech == Tech.TECH_XMS || usedTech == Tech.TECH_XMSoIP;
                    shareHandler.sendVideoCapture(getActivity(), shortVideo);
                    break;
                case GALLERY:
                case IMAGE_FILE:
                    // These request codes are the ones onActivityResult checks for file type,
                    // together with 47 for audio.
                    startFileChooser(type, 48);
                    break;
                case VIDEO_FILE:
                    startFileChooser(type, 49);
                    break;
                case FILE:
                    startFileChooser(type, 5);
                    break;
                case FILE_DROPBOX:
                    final Intent dropboxIntent = IntentCreator.DropboxIntents.createDirectLinkIntent();
                    startActivityForResult(dropboxIntent, 29);
                    break;
                case YOUTUBE_VIDEO:
                    startActivityForResult(IntentCreator.GoogleImageIntents.createYoutubePickerIntent(getActivity()),
                            32);
                    break;
                case GOOGLE_IMAGES:
                    startActivityForResult(
                            IntentCreator.GoogleImageIntents.createGoogleImagesPickerIntent(getActivity()),
                            33);
                    break;
                case AUDIO_FILE:
                    showAudioShareDialog();
                    break;
                case VCARD:
                    ContactListData.Builder inputExtras = new ContactListData.Builder(ContactListConstants.PickerMode.PICK_MULTI_CONTACT)
                            .setSectionPosition(6);
                    startActivityForResult(IntentCreator.ContactIntents.createContactPickerIntent(
                            getActivity(), inputExtras.build(), ContactListConstants.ContactsListPage.ANDROID_ALL),
                            11);
                    break;
                case LOCATION:
                    locationHelper.startLocationPicker(getActivity(),
                            this,
                            null,
                            LocationEnums.LocationMode.MODE_CURRENT_LOCATION);
                    break;
                case SKETCH:
                    if (PermissionUtils.hasPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showSketchShareDialog();
                    } else {
                        PermissionUtils.requestPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case STICKER:
                    startActivityForResult(IntentCreator.StoreIntents.createStickerPackagesListIntent(getActivity()),
                            20);
                    break;
                case NONE:
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Unhandled ShareAction yype: " + type);
                    break;
                default:
                    break;
            }
        }
    }

    private void showAudioShareDialog() {
        final boolean isCallActive = CallsManager.getInstance().isVoipCallActive();
        // During an active call only the file chooser is offered, not the dialog.
        if (isCallActive) {
            // Pick a file
            startFileChooser(ChatEnums.AttachmentType.AUDIO_FILE, 47);
        } else {
            showAudioShareDialog(this, new TechDialogListener(MessageComposerFragment.this),
                    new AudioFileListener(MessageComposerFragment.this));
        }
    }

    /**
     * The record-or-pick dialog of an audio attachment; the chat's attach menu shows it too, with
     * its own actions.
     */
    static void showAudioShareDialog(final Fragment fragment, final DialogAction record, final DialogAction pick) {
        // Create a dialog
        final String title = fragment.getString(R.string.chat_share_audio);
        final DialogOptions.Builder dialogBuilder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File transfer audio")
                .setSubtitle(title)
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareAudioIcon));

        // Add items to the dialog
        dialogBuilder.addItem(fragment.getString(R.string.chat_share_audio_record), record);
        dialogBuilder.addItem(fragment.getString(R.string.chat_share_audio_pick_sound), pick);

        // Enqueue the dialog
        DialogManager.enqueue(dialogBuilder.build());
    }

    private void showSketchShareDialog() {
        showSketchShareDialog(this, new ClearTextListener(MessageComposerFragment.this),
                new SketchListener(MessageComposerFragment.this), new PanelCloseListener(MessageComposerFragment.this));
    }

    /**
     * The sketch dialog (solid colour, gallery or camera); the chat's attach menu shows it too,
     * with its own actions.
     */
    static void showSketchShareDialog(final Fragment fragment, final DialogAction solidColor, final DialogAction gallery,
            final DialogAction camera) {
        final String title = fragment.getString(R.string.chat_share_sketch);
        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("File transfer sketch")
                .setSubtitle(title)
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareSketchIcon));

        builder.addItem(fragment.getString(R.string.camera_sketch_share_solid_color), solidColor);

        builder.addItem(fragment.getString(R.string.camera_sketch_share_gallery), gallery);

        // If there is available camera
        if (Camera.getNumberOfCameras() > 0) {
            final boolean canShowSketch = !CameraState.isInUse();
            builder.addItem(fragment.getString(R.string.camera_sketch_share_camera), canShowSketch ? camera : null);
        }

        DialogManager.enqueue(builder.build());
    }

    @Override
    public void setBackgroundImage(String path) {

    }

    @Override
    public void setSubtitle(String path) {

    }

    @Override
    public void showFileTransfer(FileTransferInfo fileTransfer) {

    }

    @Override
    public void onTechChanged(final ChatMessage.Tech tech, final int flags) {
        ReportManagerAPI.debug(TAG, "on tech changed, tech: " + tech + " flags: " + flags);

        if (getActivity() != null && !getActivity().isFinishing() &&
                isAdded() && getView() != null) {

            // Reset the send tech if the reset flag is set
            if (BitMaskUtils.intersects(flags, 1L)) {
                sendTech = Tech.TECH_NONE;
            }

            // Update share tech
            shareTech = getShareTech();

            final ChatInputFormFragment inputForm = getInputForm();

            if (inputForm != null) {
                // With no tech, sending is disabled and the rollout bar is cleared.
                if (tech == Tech.TECH_NONE) {
                    disableSendControls();
                    hideRolloutBar();
                } else {
                    updateSendButtonState();
                    updateRolloutBar();
                }

                updateInputFormState();
                recipientWatcher.updateCounter();
                inputForm.onTechChanged(tech, flags);
            }
        }
    }

    @Override
    public boolean isTechAllowed(final ChatMessage.Tech tech, final int flags) {
        // A tech is allowed when the reset flag is set, when no send tech is pinned, or when it
        // equals the pinned one.
        return BitMaskUtils.intersects(flags, 1L) ||
                sendTech == null || sendTech == ChatMessage.Tech.TECH_NONE || sendTech == tech;
    }

    @Override
    public void onTechSwitchAllowed(boolean allowed) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "allowTechSwitch: " + allowed);
        updateSwitchTechAction(allowed);

        ChatInputFormFragment inputForm = getInputForm();
        if (inputForm != null) {
            inputForm.onTechSwitchAllowed(allowed);
        }
    }

    /**
     * Update the enable parameter in the action bar action responsible for the switch tech.
     *
     * @param enabled whether it is enabled or not.
     */
    void updateSwitchTechAction(final boolean enabled) {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (TechUtils.getDefaultXmsTech() != Tech.TECH_NONE) {
                ActionItem action = actionBar.findAction("Switch tech");
                action.setEnabled(enabled);
                Tech tech = techSwitcher.getTech();
                // The title offers the other tech: SMS techs show the switch to chat, and all
                // others show the switch to SMS.
                switch (tech) {
                    case TECH_XMSoIP:
                    case TECH_XMS:
                        action.setTitleResId(R.string.chat_switch_to_chat);
                        break;
                    default:
                        action.setTitleResId(R.string.chat_switch_to_sms);
                        break;
                }
                actionBar.newRightActionsBuilder()
                        .addAction(action)
                        .dispatch();
            }
        }
    }

    /**
     * Gets the action responsible for switching the tech.
     *
     * @return the action bar action.
     */
    private ActionItem getSwitchTechAction() {
        ActionItem actionBarAction = null;
        if (getActionBar() != null && TechUtils.getDefaultXmsTech() != Tech.TECH_NONE) {
            actionBarAction = getActionBar().findAction("Switch tech");
            // It is created disabled and turned on later through onTechSwitchAllowed.
            if (actionBarAction == null) {
                actionBarAction = new ActionItem("Switch tech")
                        .setListener(new TechSwitchActionListener(MessageComposerFragment.this));
                actionBarAction
                        .setShowPolicy(ActionItem.ShowPolicy.NEVER);
                actionBarAction.setEnabled(false);
            }
        }
        return actionBarAction;
    }

    @Override
    public boolean onSendMessage(final String message) {
        // Needs at least one chip, and every chip after the title must be a valid number.
        if (recipientWatcher == null || recipientWatcher.getChips().isEmpty() ||
                !areValidNumbers(recipientWatcher.getChips())) {
            ReportManagerAPI.debug(TAG, "sendMessage. Invalid numbers selected: " + recipientWatcher.getChips());
            final Toast toast = Toast.makeText(getActivity(),
                    R.string.chat_new_message_composer_select_a_contact,
                    Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }

        boolean isSending = true;
        ReportManagerAPI.debug(TAG, "sendMessage() message: " + message);
        final ChatMessage.Tech tech = getShareTech();
        final boolean isSmsTech = TechUtils.isXmsFileTech(tech);
        // This tech can only be used while the app is the default SMS app
        if (ChatUtils.isSmsInterceptEnabled(tech)) {
            if (!KitKatHelper.isDefaultSmsApp(getActivity())) {
                showKitKatSmsInfoBar(getActivity().findViewById(R.id.message_composer_content));
                return false;
            }

            hideKitKatSmsInfoBar();
        }

        // If the message content changes for this tech, let the user review it
        if (isSmsTech && !ChatUtils.toGsmTextIfNeeded(message, tech).equals(message)) {
            ChatUtils.showUnsupportedCharsDialog(new TextPostRunnable(this, message));
            isSending = false;
        } else {
            final Set<URI> recipients = recipientWatcher.getUris();
            if (recipients == null || recipients.isEmpty()) {
                Toast.makeText(getActivity(),
                        R.string.chat_new_message_composer_select_a_contact,
                        Toast.LENGTH_SHORT)
                        .show();
                isSending = false;
            } else if (recipients.size() == 1) {
                URI oneShotRecipient = recipients.iterator().next();
                // A blocked single recipient gets a dialog and nothing is sent yet.
                if (BlackListManager.getInstance().isBlockedForService(oneShotRecipient, ServiceFeature.IM)) {
                    BlackListUtils.showBlockedDialog(oneShotRecipient,
                            new UiPostRunnable(this, message), ServiceFeature.IM);
                    isSending = false;
                } else {
                    // The conversation starts with the message typed in the composer
                    startActivity(IntentCreator.ConversationIntents.createChatWithTechAndMessageIntent(getActivity(), oneShotRecipient, tech, message, true));
                    // Finish composer if we're not on a tablet
                    if (!DeviceUtils.isTabletDevice()) {
                        getActivity().finish();
                    }
                }
            } else {
                Set<URI> otherRecipients = getOtherRecipients();
                if (isSmsTech) {
                    // With this flag off, only the first of the recipient set gets the message, in
                    // the set's arbitrary iteration order.
                    if (AppModuleManager.getInstance().getBooleanArgument("Recent", "sms_broadcast_allow_one_contact")) {
                        if (DeviceUtils.isTabletDevice()) {
                            RecentFragment recentFragment =
                                    (RecentFragment) this.getParentFragment();
                            recentFragment.startSMSBroadcast(otherRecipients, message);
                        } else {
                            chatSender.sendSmsBroadcast(otherRecipients, message);
                        }

                    } else {
                        startActivity(IntentCreator.ConversationIntents.createChatWithTechAndMessageIntent(getActivity(), otherRecipients.iterator().next(), tech, message, true));

                        if (!DeviceUtils.isTabletDevice()) {
                            getActivity().finish();
                        }
                    }
                } else {
                    // When topic is empty, then we should show a dialog asking the user to
                    // proceed with an empty topic or cancel the action.
                    if (!TextUtils.isEmpty(getTopicText())) {
                        startGroupChatWithSubject(otherRecipients, getTopicText(), message);
                    } else {
                        // Topic is empty. Show dialog to the user.
                        showEmptySubjectDialog(otherRecipients, message);
                    }
                }
            }

            // Input is locked only when the send went ahead here and is not waiting on a dialog.
            if (isSending) {
                final ChatInputFormFragment inputForm = getInputForm();
                inputForm.setInputEnabled(false);
                inputForm.setSendButtonEnabled(false);
            }
        }
        return isSending;
    }

    void startGroupChatWithSubject(final Set<URI> recipients, final String topic, final String message) {
        // On tablets the recent fragment starts the group chat
        if (DeviceUtils.isTabletDevice()) {
            RecentFragment recentFragment =
                    (RecentFragment) this.getParentFragment();
            recentFragment.startGroupChat(recipients, topic, message);
        } else {
            chatSender.startGroupChat(
                    GroupChatInfo.GroupChatType.GC_TYPE_RCS, recipients, topic, message);
        }
    }

    /**
     * Shows a dialog informing that the topic is empty and asking for user confirmation to proceed.
     *
     * @param otherRecipients The lists of other recipients.
     * @param message         The message to be sent to the group chat.
     */
    private void showEmptySubjectDialog(final Set<URI> otherRecipients, final String message) {
        // Initialize the dialog builder
        final DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Group chat empty subject")
                .setSubtitle(getString(R.string.group_chat_empty_subject))
                .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.emptySubjectDialogIcon))
                .setPositiveButton(getString(R.string.group_chat_empty_subject_message))
                .setFullscreen(true)
                .addButton(getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new TextCallbackListener(
                        MessageComposerFragment.this, message))
                .addButton(getString(R.string.dialog_continue), DialogButton.ButtonType.BUTTON_POSITIVE, new SelectionApplyListener(
                        MessageComposerFragment.this, otherRecipients, message));
        // Enqueue the dialog
        DialogManager.enqueue(builder.build());
    }

    @Override
    public void onInputReady() {
        // Sharing needs at least one valid recipient.
        Set<URI> recipients = recipientWatcher.getUris();
        if (recipients.isEmpty()) {
            Toast.makeText(getActivity(),
                    R.string.chat_new_message_select_a_contact,
                    Toast.LENGTH_LONG).show();
        } else {
            shareHandler.shareToPeers(getChatData(), recipients, techSwitcher.getTech());
        }
    }

    /**
     * Sends a message the user confirmed in a dialog (the unsupported characters dialog or the
     * unblock dialog of the recipient). The text goes out as the current tech carries it, so the
     * characters check does not ask again, and the input is emptied when the message went out.
     *
     * @param text The message typed in the input form
     */
    void onTextReceived(final String text) {
        if (onSendMessage(ChatUtils.toGsmTextIfNeeded(text, getShareTech()))) {
            final ChatInputFormFragment inputForm = getInputForm();
            if (inputForm != null) {
                inputForm.setInputText("");
            }
        }
    }

    @Override
    public boolean isQuickShareEnabled() {
        // Typing is blocked only while the input form has quick share on; setupInputForm builds
        // the composer's form without it.
        final ChatInputFormFragment inputForm = getInputForm();
        return inputForm != null && inputForm.hasQuickShare;
    }

    /**
     * The composer has no quick share panel: a tap or a long press on a quick share button starts
     * the same capture as the share menu.
     */
    @Override
    public void onTakePhotoClick(View v) {
        startCapture(ChatEnums.AttachmentType.PHOTO, android.Manifest.permission.CAMERA);
    }

    @Override
    public void onRecordVideoClick(View v) {
        startCapture(ChatEnums.AttachmentType.VIDEO, android.Manifest.permission.CAMERA);
    }

    @Override
    public void onRecordAudioClick(View v) {
        startCapture(ChatEnums.AttachmentType.AUDIO, android.Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onTakePhotoLongClick(View v) {
        onTakePhotoClick(v);
    }

    @Override
    public void onRecordAudioLongClick(View v) {
        onRecordAudioClick(v);
    }

    @Override
    public void onRecordVideoLongClick(View v) {
        onRecordVideoClick(v);
    }

    /**
     * Starts a capture for the recipients once the permission it needs is granted.
     *
     * @param type       PHOTO, VIDEO or AUDIO
     * @param permission The permission the capture needs
     */
    private void startCapture(final ChatEnums.AttachmentType type, final String permission) {
        if (!PermissionUtils.hasPermission(getActivity(), permission)) {
            PermissionUtils.showPermissionDeniedToast(getActivity(), permission);
        } else if (type == ChatEnums.AttachmentType.AUDIO) {
            // Records at once, as the record item of the audio share dialog does.
            shareHandler.setShareAction(type);
            final Tech tech = techSwitcher.getTech();
            shareHandler.sendAudioCapture(getActivity(), tech == Tech.TECH_XMS || tech == Tech.TECH_XMSoIP);
        } else {
            showChatPicker(type);
        }
    }

    @Override
    public List<AppGuides.AppGuideType> getAvailableAppGuidesTypes() {
        List<AppGuides.AppGuideType> availableAppGuides = new ArrayList<AppGuides.AppGuideType>();
        availableAppGuides.add(AppGuides.AppGuideType.MESSAGE_COMPOSER_ADD_PARTICIPANTS);
        return availableAppGuides;
    }

    @Override
    public View getAppGuideAnchorView(final AppGuides.AppGuideType type) {
        View view = null;
        switch (type) {
            case MESSAGE_COMPOSER_ADD_PARTICIPANTS:
                view = getView() != null ? getView().findViewById(R.id.iv_add_contact) : null;
                break;
        }
        return view;
    }

    final ComposerEditText getRecipientsEditText() {
        return recipientsEditText;
    }

    void startFileChooser(final ChatEnums.AttachmentType attachmentType, final int requestCode) {
        // Without the permission it is requested and nothing is launched, so the user has to pick
        // again.
        if (PermissionUtils.hasPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent shareIntent = IntentCreator.FileBrowserIntents.createRecentFileBrowserIntent(getActivity(), attachmentType);
            startActivityForResult(shareIntent, requestCode);
        } else {
            PermissionUtils.requestPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void showLocation(Location location) {

    }

    final void sendStateIfNeeded() {
        if (recipientWatcher != null) {
            // Only for a single recipient
            if (recipientWatcher.getUris().size() == 1 && (recipientWatcher
                    .getChips().size() - recipientWatcher.getUris().size()) == 1) {
                ChatUtils.saveDraft(recipientWatcher.getUris().iterator().next(),
                        getInputForm().getInputText());
            }
        }
    }
}
