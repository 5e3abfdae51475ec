package com.calmetra.wmc.contacts.photos;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.AvatarGridBuilder2.AvatarParams;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.presence.PresenceManagerImpl.ContactListener;
import com.calmetra.wmc.utils.ContactUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import obfuscated.FontStyleIds;

/**
 * ImageView that shows an avatar built from AvatarParams. It rebuilds the avatar when
 * PresenceManager reports a change for any URI behind those params.
 */
public class ContactPhotoView extends ImageView implements ContactListener {

    // Photo placeholder resource id
    private int placeholderId;
    // Reference to the bitmap
    private WeakReference<Bitmap> bitmapRef;
    // Build params
    private AvatarParams params;
    // List of uris to listen for changes
    private ArrayList<URI> uris;
    // Indicates if the last given params equal the previous ones
    private boolean paramsUnchanged;

    public ContactPhotoView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ContactPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ContactPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Get from XML
        if (attrs != null) {
            // The attribute at index 0 is the placeholder, falling back to the theme's
            // avatarDefaultPlaceholder. The TypedArray is recycled right after reading and must
            // not be used again.
            final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, FontStyleIds.Styleable.ContactPhotoView);
            placeholderId = styledAttrs.getResourceId(0, BaseActivity.getThemeAttributeResourceId(R.attr.avatarDefaultPlaceholder));
            styledAttrs.recycle();
        } else { // Defaults
            placeholderId = BaseActivity.getThemeAttributeResourceId(R.attr.avatarDefaultPlaceholder);
        }

        // Starts with an empty reference so bitmapRef is never null.
        bitmapRef = new WeakReference<>(null);

        setImageResource(placeholderId);
    }

    /**
     * Set avatar build params
     *
     * @param params avatar build params
     */
    public void setParams(AvatarParams params) {
        this.params = params;
        this.uris = collectUris(params);

        // Params with no URIs and no resolvable contacts register nothing.
        if (uris != null && !uris.isEmpty()) {
            PresenceManager.getInstance().addContactListener(this, uris);
        }
    }

    private ArrayList<URI> collectUris(AvatarParams params) {
        ArrayList<URI> uriList = new ArrayList<>();

        // URIs take precedence, and contact ids are used only when there are none. For example, 5
        // URIs with a max count of 3 reads only the first 3.
        final int paramsCount = params.getUriCount() <= 0 ? params.getContactIdCount() : params.getUriCount();
        final int count = Math.min(paramsCount, params.getMaxCount());

        for (int i = 0; i < count; i++) {
            if (params.getUriCount() <= 0) {
                // A contact id adds every phone number of that contact, so the list can be longer
                // than count. Unknown ids add nothing.
                Contact contact = ContactManager.getInstance().getContactById(params.getContactIds().get(i));
                if (contact != null) {
                    uriList.addAll(ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers()));
                }
                continue;
            }

            // use params uri
            URI uri = params.getUris().get(i);

            Contact contact = ContactUtils.getContactByUri(uri);
            // A URI that matches no contact is kept as given.
            if (contact == null) { // add the passed uri
                uriList.add(uri);
            } else { // add all the contact phone numbers
                uriList.addAll(ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers()));
            }
        }
        return uriList;
    }

    /**
     * Get the place holder resource id
     *
     * @return placeholder resource id
     */
    public int getPlaceHolderId() {
        return placeholderId;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops listening and drops params while detached, so change events are ignored until
        // params are set again.
        PresenceManager.getInstance().removeContactListener(this);
        params = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The collected URIs outlive a detach, so the listener is registered again here.
        if (uris != null && !uris.isEmpty()) {
            PresenceManager.getInstance().addContactListener(this, uris);
        }
        // Because detach clears params, this redraws only if setParams or setBitmapForParams ran
        // since then.
        onContactChanged();
    }

    /**
     * When the contact changes, rebuild the content since photo may have changed
     */
    @Override
    public void onContactChanged() {
        if (params != null)
            AvatarGridBuilder2.showInView(params, this);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Routed through applyBitmap so bitmapRef tracks every bitmap set through the ImageView
        // API as well.
        applyBitmap(bm, true);
    }

    /**
     * Set a bitmap for the given params
     *
     * @param bitmap Desired bitmap
     * @param params bitmap params
     */
    public void setBitmapForParams(Bitmap bitmap, AvatarParams params, boolean cache) {
        // Compared before this.params is overwritten, using AvatarParams.equals.
        paramsUnchanged = params.equals(this.params);
        this.params = params;
        applyBitmap(bitmap, cache);
    }

    /**
     * Apply the given bitmap
     *
     * @param bm    Bitmap to apply
     * @param cache cache flag
     */
    public void applyBitmap(Bitmap bm, boolean cache) {
        // Keep a reference to the bitmap
        bitmapRef = new WeakReference<>(bm);

        // Apply bitmap
        super.setImageBitmap(bm);
    }
}
