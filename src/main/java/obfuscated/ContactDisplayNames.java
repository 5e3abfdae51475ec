package obfuscated;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.VolatileContact;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.StringFormatter.TextStyle;

/**
 * Utility class for managing the display names
 */
public class ContactDisplayNames {

    /**
     * Build the display name based on the provide request
     *
     * @param request Request containing the properties in order to output the formatted name
     * @return Name formatted according to the request
     */
    public static CharSequence buildDisplayName(DisplayRequest request) {
        CharSequence displayName = "";
        // With neither a URI nor a contact, the result is an empty string.
        if (request.getUri() != null || request.getContact() != null) { //We need at least one of them
            // The anonymous check runs first, so an anonymous URI never shows a contact name or
            // alias.
            if (CallInfo.isAnonymous(request.getUri())) {
                displayName = formatAnonymousName(request.getNameStyle());
            } else if (request.isRealContact()) { //Check for real contact first
                displayName = formatContactName(request.getContact(), request.getNameStyle(), request.getSecondaryStyle());
            } else { //Not a valid contact, display other identifiers
                Contact contact = null;
                // setContact replaces null with a VolatileContact, so the URI lookup runs only
                // when setContact was never called.
                if (request.getContact() == null)
                    contact = ContactUtils.getContactByUri(request.getUri());
                if (contact != null) {
                    displayName = formatContactName(contact, request.getNameStyle(), request.getSecondaryStyle()); //Display Surname if there is one
                } else if (request.getUri() != null) { //Non-contact: display alias, else username
                    // An alias takes precedence over the URI username.
                    String alias = ChatUtils.getDisplayAlias(request.getUri()); //Display alias
                    if (!TextUtils.isEmpty(alias)) {
                        displayName = formatAliasName(alias, request.getNameStyle());
                    } else { //We do not have any alias stored for the passed URI - fallback
                        String username = request.getUri().getUsername(false);
                        displayName = formatUsername(username, request.getNameStyle());
                    }
                }
            }
        }
        return displayName;
    }

    //region [ Formatters ]

    /**
     * Format the names and surname according to the style
     *
     * @param contact        Contact to display the name
     * @param nameStyle      Style for the contact's {@code First Name}
     * @param surnameStyle   Style for the contact's {@code Surname}
     * @return A formatted string according to the request
     */
    private static CharSequence formatContactName(Contact contact, TextStyle nameStyle, TextStyle surnameStyle) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // The first name is always appended. The surname is added with a space only when it is
        // non-empty, so "Ana" and "Silva" give "Ana Silva".
        CharSequence displayName = StringFormatter.applyStyle(contact.getFirstName() , nameStyle);
        sb.append(displayName);
        if (!TextUtils.isEmpty(contact.getSurname())) {
            CharSequence surname = StringFormatter.applyStyle(contact.getSurname(), surnameStyle);
            sb.append(" ");
            sb.append(surname);
        }
        return sb;
    }

    /**
     * Format the anonymous display name according to the style
     *
     * @param style Text Style to display the name
     * @return A formatted string according to the request
     */
    private static CharSequence formatAnonymousName(TextStyle style) {
        // Show anonymous
        CharSequence name = WmcApplication.getContext().getString(R.string.anonymous_call_label);
        return StringFormatter.applyStyle(name, style);
    }

    /**
     * Format the alias according to the style
     *
     * @param username Alias that matches the request's URI
     * @param style Style for the alias
     * @return A formatted string according to the request
     */
    private static CharSequence formatAliasName(String username, TextStyle style) {
        CharSequence alias = StringFormatter.applyStyle(username, style);
        // The theme attribute can add italics on top of the requested style for aliases only.
        if (BaseActivity.getThemeAttributeBoolean(R.attr.use_different_style_for_alias)) {
            alias = StringFormatter.applyStyle(alias, TextStyle.ITALIC);
        }
        return alias;
    }

    /**
     * Format the username according to the style
     *
     * @param username Username to display the name
     * @param style Style for the username
     * @return A formatted string according to the request
     */
    private static CharSequence formatUsername(String username, TextStyle style) {
        return StringFormatter.applyStyle(username, style);
    }

    //endregion

    /**
     * Include all request parameters here. This will reduce the amount of parameters needed for the main call
     * and improve readability
     */
    public static class DisplayRequest {
        /**
         * Both fields stay null until set, and buildDisplayName needs at least one of them.
         */
        private URI uri;
        private Contact contact;

        private TextStyle nameStyle, secondaryStyle;

        public URI getUri() {
            return uri;
        }

        public DisplayRequest setUri(URI uri) {
            this.uri = uri;
            return this;
        }

        public Contact getContact() {
            return contact;
        }

        public boolean isRealContact() {
            return contact != null && !(contact instanceof VolatileContact);
        }

        public DisplayRequest setContact(Contact contact) {
            // After this call getContact is never null, and a null argument makes isRealContact
            // false.
            this.contact = contact == null ? new VolatileContact() : contact;
            return this;
        }

        public TextStyle getNameStyle() {
            return nameStyle;
        }

        public DisplayRequest setNameStyle(TextStyle nameStyle) {
            this.nameStyle = nameStyle;
            return this;
        }

        public TextStyle getSecondaryStyle() {
            return secondaryStyle;
        }

        public DisplayRequest setSecondaryStyle(TextStyle secondaryStyle) {
            this.secondaryStyle = secondaryStyle;
            return this;
        }
    }
}
