/*
 * Builds avatar bitmaps for one participant or a small group, given as contact ids or as URIs, and
 * delivers them to an AvatarCallback or shows them in a ContactPhotoView. Both entry points create
 * a builder whose load() first tries to post an existing single photo to the main thread and
 * otherwise hands the work to a shared fixed thread pool. The drawing methods pick, for each
 * participant, a presence avatar, a local contact photo, a letters or image fallback, or a
 * placeholder icon. They lay out up to four cells, erase everything outside a circle for round
 * shapes, and pass the result through notifyCallback. The static Paint and Path objects are shared
 * by every builder and thread, so the methods that change their state lock them first.
 */
package com.calmetra.wmc.components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.contacts.ContactManager;
import com.calmetra.wmc.contacts.entities.Contact;
import com.calmetra.wmc.contacts.entities.ContactPhoto;
import com.calmetra.wmc.contacts.entities.PhoneNumber;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import obfuscated.CallInfo;
import obfuscated.AppModuleManager;
import obfuscated.IdListener;

/**
 * Utility class to generate avatar bitmaps. Generated avatars can represent a single contact or a group of contacts.
 * <p/>
 * To generate a Bitmap one can do the following:
 * <p/>
 * <pre>
 * AvatarGridBuilder2.buildInto(new AvatarGridBuilder2.AvatarParams()
 *                .setShape(AvatarShape.ROUND)
 *                .setFallback(FallbackType.LETTERS)
 *                .addContactId(4)
 *                .addContactId(7)
 *                .addContactId(10),
 *                new AvatarCallback() {
 *                    public void onAvatarReady(Bitmap avatar, ContactPhoto.PhotoType type) {
 *                        // do stuff
 *                    }
 *                });
 * </pre>
 * When the presence module prefers photos from the server, those are looked up before the local contact photos.
 */
public class AvatarGridBuilder2
{
    /**
     * Shared by every builder: load() submits work here whenever tryCacheHit finds nothing to
     * post, so at most ten avatars are processed at once and the rest queue.
     */
    static final Executor EXECUTOR = Executors.newFixedThreadPool(10);
    /**
     * Centre alignment makes the x passed to drawText the horizontal centre of the tile; the text
     * size is set per tile while the paint is locked.
     */
    private static final TextPaint textPaint;
    /**
     * Its colour is set for each tile inside a synchronized block, because builders on different
     * pool threads share it.
     */
    private static final Paint backgroundPaint;
    private static final Paint imagePaint;
    /**
     * The stroke width comes from the theme once; a width of zero makes drawDividers draw nothing.
     */
    private static final Paint dividerPaint;
    /**
     * CLEAR mode turns every pixel it covers fully transparent, which drawCircleBorder uses to cut
     * away the corners.
     */
    private static final Paint clearPaint;
    /**
     * Inverse even-odd fill means filling a circle added to this path covers everything outside
     * the circle rather than inside it.
     */
    private static final Path clipPath;
    /**
     * Stroke style draws only the outline, so drawCircle on it produces a ring rather than a disc.
     */
    private static final Paint strokePaint;

    /**
     * Runs once, when the class is first used, and reads the avatar text style, text colour and
     * divider settings from the current theme and application resources.
     */
    static
    {
        final String avatarStyle = BaseActivity.getThemeAttributeString(R.attr.avatarTextStyle);
        textPaint = new TextPaint();
        textPaint.setTypeface(FontUtils.loadTypeface(WmcApplication.getContext(), avatarStyle));
        textPaint.setColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.avatarTextColor)));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        imagePaint = new Paint();
        dividerPaint = new Paint();
        dividerPaint.setStrokeJoin(Paint.Join.MITER);
        final int dividerWidth =
                WmcApplication.getContext().getResources().getDimensionPixelSize(BaseActivity.getThemeAttributeResourceId(R.attr.avatarDividerWidth));
        dividerPaint.setStrokeWidth(dividerWidth);
        // The divider colour is only resolved when dividers will actually be drawn; with zero
        // width the paint keeps its default colour, which is never used.
        if (dividerWidth > 0)
        {
            dividerPaint.setColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.avatarDividerColor)));
        }
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    static String TAG = "AvatarGridBuilder";
    /**
     * One-shot: notifyCallback clears it after the first delivery, so a builder reports at most
     * once to its callback.
     */
    AvatarCallback callback;
    /**
     * Null in callback mode; also set to null when the view was not ready or its request has been
     * replaced, so no result reaches it.
     */
    ContactPhotoView photoView;
    AvatarParams params;
    /**
     * Counts of photo and presence loads still outstanding; loadParticipants starts them at the
     * number of participants and lowers them for every result that is already available.
     */
    int pendingLoads = 0, pendingPresence = 0;
    /**
     * Built lazily on the first fallback colour lookup and then reused for every tile of this
     * builder.
     */
    private Map<String, Integer> avatarColors;
    /**
     * Width and height of the avatar
     */
    private int avatarWidth = 0, avatarHeight = 0;

    /**
     * Callback mode: the size comes from the contact list dimensions and is forced square by
     * taking the smaller side, so 48 by 40 becomes 40 by 40.
     */
    protected AvatarGridBuilder2(AvatarCallback callback)
    {
        this.callback = callback;
        avatarWidth = (int) WmcApplication.getContext().getResources().getDimension(R.dimen.contact_list_avatar_width);
        avatarHeight = (int) WmcApplication.getContext().getResources().getDimension(R.dimen.contact_list_avatar_height);
        if (avatarWidth != avatarHeight)
        {
            avatarWidth = avatarHeight = Math.min(avatarWidth, avatarHeight);
        }
    }

    /**
     * View mode: the size is the view's current layout size, which is zero before layout; the draw
     * methods refuse to draw at zero size.
     */
    protected AvatarGridBuilder2(ContactPhotoView photoView)
    {
        this.photoView = photoView;
        avatarWidth = this.photoView.getWidth();
        avatarHeight = this.photoView.getHeight();
        if (avatarWidth != avatarHeight)
        {
            avatarWidth = avatarHeight = Math.min(avatarWidth, avatarHeight);
        }
    }

    /**
     * The view is tagged with the hash of the params before any work starts, so results of an
     * older request for the same view fail the check in notifyCallback. If the view has no size
     * yet, the work is deferred to a layout change listener holding the params. Null params are
     * only logged.
     */
    public static void showInView(AvatarParams params, ContactPhotoView view)
    {
        if (params == null)
        {
            ReportManagerAPI.warn(TAG, "Null params");
        } else
        {
            // Because AvatarParams.hashCode depends only on the participants, a newer request with
            // the same participants but another shape carries the same tag.
            view.setTag(R.id.avatar_builder_integrity_check, params.hashCode());
            if (view.getWidth() == 0 || view.getHeight() == 0)
            {
                view.addOnLayoutChangeListener(new AvatarLayoutChangeListener(params));
            } else
            {
                AvatarGridBuilder2 gridBuilder = new AvatarGridBuilder2(view);
                view.setParams(params);
                gridBuilder.load(params);
            }
        }
    }

    /**
     * Callback mode: no view is involved, so the result goes only to the callback. Null params are
     * logged and the callback is never called.
     */
    public static void buildInto(AvatarParams params, AvatarCallback callback)
    {
        if (params == null)
        {
            ReportManagerAPI.warn(TAG, "Invalid params: " + params);
        } else
        {
            new AvatarGridBuilder2(callback).load(params);
        }
    }

    /**
     * The params must be stored before tryCacheHit, which reads them; when no cached result is
     * posted, a CallbackRunnable for this builder is queued on the shared pool.
     */
    protected void load(AvatarParams params)
    {
        this.params = params;
        if (!tryCacheHit())
        {
            Runnable r = new CallbackRunnable(this);
            EXECUTOR.execute(r);
        }
    }

    /**
     * Only attempted in view mode, with default stroke settings (colour 0 and negative width) and
     * at most one participant, counting URIs when there are any and contact ids otherwise. Returns
     * true only after a ready bitmap has been posted to the main thread; every other case returns
     * false so load() falls back to the full build.
     */
    private boolean tryCacheHit()
    {
        if (params.getStrokeColor() == 0 && params.getStrokeWidth() < 0 && photoView != null &&
                ((params.getUriCount() > 0) ?
                        params.getUriCount() <= 1 :
                        params.getContactIdCount() <= 1))
        {
            // With no participants at all there is nothing to look up, so the method reports a
            // miss.
            if (params.getUriCount() > 0 || params.getContactIdCount() != 0)
            {
                // URIs take priority over contact ids; a URI with no matching contact leaves
                // contact null.
                Contact contact = params.getUriCount() <= 0 ?
                        ContactManager.getInstance().getContact(params.getContactIds().get(0)) :
                        ContactUtils.getContactByUri(params.getUris().get(0));
                // When server photos are preferred, a presence avatar for the contact's numbers,
                // or for the URI alone, wins over the local photo.
                if (AppModuleManager
                        .getInstance().getBooleanArgument("Presence", "contact_photo_from_server_is_prioritary"))
                {
                    Bitmap photo = findPhoto(contact,
                            params.getUris().size() > 0 ? params.getUris().get(0) : null);
                    if (photo != null)
                    {
                        // The server bitmap is wrapped in a task and posted to the main looper, so
                        // the view is touched only on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new BitmapCallbackTask(this, photo));
                        ReportManagerAPI.debug(TAG, "Cache hit on avatar image.");
                        return true;
                    }
                }

                // Without a contact there is no local photo to look up, so the full build must
                // run.
                if (contact == null)
                {
                    return false;
                }

                // A null listener means only a photo that is available now is returned; nothing is
                // registered for later.
                ContactPhoto photo = ContactManager.getInstance().loadPhoto(contact.getContactId(), true, (IdListener) null);
                // Since && binds tighter than ||, this rejects a missing photo, and a generated
                // placeholder whose tag differs from the contact's display name ignoring case.
                if (photo == null || photo.getPhotoType() == ContactPhoto.PhotoType.GENERATED_PLACEHOLDER &&
                        !contact.getDisplayName().equalsIgnoreCase(photo.getTag()))
                {
                    return false;
                }

                // Default placeholders and photos without a bitmap fall through to the final miss.
                if (photo.getBitmap() != null && photo.getPhotoType() != ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER)
                {
                    // A photo may be stretched by at most 1.3 times: a 96 pixel photo serves
                    // avatars up to 124.8 pixels, so a 130 pixel avatar rejects it and triggers a
                    // full build.
                    if (avatarWidth > photo.getBitmap().getWidth() * 1.3f ||
                            avatarHeight > photo.getBitmap().getHeight() * 1.3f)
                    {
                        return false;
                    } else
                    {
                        // The contact photo is posted to the main looper the same way as a server
                        // photo.
                        new Handler(Looper.getMainLooper()).post(new ContactCallbackTask(this, photo));
                        ReportManagerAPI.debug(TAG, "Cache hit on avatar image.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The ViewStateCheckTask is the completion runnable that loadParticipants runs, or hands to
     * its listeners, once all loads are accounted for.
     */
    final void loadAll()
    {
        Runnable runnable = new ViewStateCheckTask(this);
        loadParticipants(runnable);
    }

    /**
     * Starts the photo and presence loads for up to maxCount participants and hands the runnable
     * to every listener it registers. If every result is already available, both counters reach
     * zero and the runnable runs right away on the calling thread.
     */
    protected void loadParticipants(Runnable runnable)
    {
        Contact contact;
        ArrayList<URI> uris;

        // URIs are counted when present, otherwise contact ids; the two lists are never both
        // filled, because AvatarParams forbids mixing them.
        final int totalCount = params.getUriCount() > 0 ? params.getUriCount() : params.getContactIdCount();
        final boolean presenceEnabled =
                AppModuleManager.getInstance().getBooleanArgument("Presence", "contact_photo_from_server_is_prioritary");
        // For example, six contact ids with the default maximum of four load only the first four.
        final int maxAvatars = Math.min(totalCount, params.getMaxCount());

        pendingLoads = maxAvatars;
        if (presenceEnabled)
        {
            // The presence counter stays at zero when server photos are not preferred, so only
            // photo loads can delay the runnable.
            pendingPresence = maxAvatars;
        }
        for (int i = 0; i < maxAvatars; i++)
        {
            contact = params.getUriCount() <= 0 ? ContactManager.getInstance().getContact(params.getContactIds().get(i)) :
                    ContactUtils.getContactByUri(params.getUris().get(i));

            if (presenceEnabled)
            {
                if (contact != null)
                {
                    uris = ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers());
                } else
                {
                    // A contact id whose contact no longer exists has nothing to load, so both of
                    // its slots are released at once.
                    if (params.getUriCount() <= 0)
                    {
                        pendingLoads--;
                        pendingPresence--;
                        continue;
                    }
                    // A URI without a matching contact still gets a presence query for the URI
                    // itself.
                    uris = new ArrayList<>();
                    uris.add(params.getUris().get(i));
                }
                boolean result =
                        PresenceManager.getInstance().loadPresenceForUris(uris, new PresenceCallbackTrigger(this, runnable));
                // A true result from loadPresenceForUris counts as not pending, so its slot is
                // released immediately.
                if (result)
                {
                    pendingPresence--;
                }
            }

            if (contact != null)
            {
                // A non-null return means the photo is already available and the listener will not
                // be waited for.
                if (ContactManager.getInstance().loadPhoto(contact.getContactId(), true,
                        new CounterCallback(this, runnable)) != null)
                {
                    pendingLoads--;
                }
            } else
            {
                pendingLoads--;
            }
        }

        // If no load is left in either counter, the completion runnable runs here.
        if (pendingLoads <= 0 && pendingPresence <= 0)
        {
            runnable.run();
        }
    }

    /**
     * Draws one participant at full size. The order of preference is: presence avatar when
     * enabled, local photo, fallback from the name, then placeholder icon. Anonymous URIs get the
     * placeholder. The logged-in account uses its presence avatar, or letters from its contact
     * name, the stored alias, or the localized word for the user, in that order.
     */
    final void drawSingleAvatar()
    {
        // At zero size it returns without calling notifyCallback, so neither the callback nor the
        // view receives a result.
        if (avatarWidth <= 0 || avatarHeight <= 0)
        {
            ReportManagerAPI.warn(TAG, "drawSingleAvatar. View is not ready");
            photoView = null;
            return;
        }
        final boolean presence =
                AppModuleManager.getInstance().getBooleanArgument("Presence", "contact_photo_from_server_is_prioritary");

        final Bitmap bmp = Bitmap.createBitmap(avatarWidth, avatarHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        // Stays DEFAULT_PLACEHOLDER for every branch that only draws the placeholder icon.
        ContactPhoto.PhotoType type = ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER;
        final Point frameSize = new Point(avatarWidth, avatarHeight);
        final Point offset = new Point(0, 0);
        Bitmap bitmap;
        Contact contact;

        if (params.getContactIdCount() > 0)
        {
            final long contactId = params.getContactIds().get(0);
            contact = ContactManager.getInstance().getContact(contactId);
            ContactPhoto contactPhoto;
            if (contact != null)
            {
                if (presence &&
                        (bitmap = findPhoto(contact, null)) != null)
                {
                    if (params.getShape() == AvatarShape.SQUARE)
                    {
                        drawRoundPhoto(canvas, frameSize, offset, bitmap);
                    } else
                    {
                        drawPhoto(canvas, frameSize, offset, bitmap);
                    }
                    type = ContactPhoto.PhotoType.PHOTO;
                } else
                {
                    contactPhoto = ContactManager.getInstance().loadPhoto(contact.getContactId(), true, (IdListener) null);
                    if (contactPhoto != null && contactPhoto.getPhotoType() == ContactPhoto.PhotoType.PHOTO)
                    {
                        if (params.getShape() == AvatarShape.SQUARE)
                        {
                            drawRoundPhoto(canvas, frameSize, offset, contactPhoto.getBitmap());
                        } else
                        {
                            drawPhoto(canvas, frameSize, offset, contactPhoto.getBitmap());
                        }
                        type = contactPhoto.getPhotoType();
                    } else
                    {
                        // The first phone number is the colour key, matching what participantNames
                        // records for contact ids; the contact must have at least one number.
                        final List<PhoneNumber> numbers = contact.getPhoneNumbers();
                        type = drawFallback(canvas, numbers.get(0).getValue(), contact.getDisplayName(), frameSize, offset);
                    }
                }
            } else
            {
                drawPlaceholder(canvas, frameSize, offset);
            }
        } else if (params.getUriCount() > 0)
        {
            final URI uri = params.getUris().get(0);
            if (CallInfo.isAnonymous(uri))
            {
                drawPlaceholder(canvas, frameSize, offset);
            } else
            {
                final URI loggedInUri = AppUtils.getAccountUri();
                // URIUtils.compare decides whether this URI is the logged-in account, which
                // switches to the self branch.
                if (loggedInUri != null && URIUtils.compare(uri, loggedInUri))
                {
                    // The account's own username is the colour key; backgroundColor gives self
                    // numbers their own fixed colour.
                    final String self = uri.getUsername();
                    final String localAlias = AppPreferences.getStoredAlias();
                    contact = ContactUtils.getContactByAddress(ChatUtils.getInternationalNumber(uri));

                    if (presence && (bitmap = PresenceManager.getInstance().getAvatar(uri)) != null)
                    {
                        if (params.getShape() == AvatarShape.SQUARE)
                        {
                            drawRoundPhoto(canvas, frameSize, offset, bitmap);
                        } else
                        {
                            drawPhoto(canvas, frameSize, offset, bitmap);
                        }
                        type = ContactPhoto.PhotoType.PHOTO;
                    } else if (contact != null)
                    {
                        type = drawFallback(canvas, self, contact.getDisplayName(), frameSize, offset);
                    } else if (!TextUtils.isEmpty(localAlias))
                    {
                        type = drawFallback(canvas, self, localAlias, frameSize, offset);
                    } else
                    {
                        type = drawFallback(canvas, self, WmcApplication.getContext().getString(R.string.groupchat_participant_me), frameSize,
                                offset);
                    }
                } else
                {
                    ContactPhoto contactPhoto;
                    // The URI username is the colour key, matching what participantNames records
                    // for URIs.
                    final String uriBase = uri.getUsername();
                    contact = ContactUtils.getContactByAddress(ChatUtils.getInternationalNumber(uri));
                    if (contact != null)
                    {
                        if (presence &&
                                (bitmap = findPhoto(contact, uri)) != null)
                        {
                            if (params.getShape() == AvatarShape.SQUARE)
                            {
                                drawRoundPhoto(canvas, frameSize, offset, bitmap);
                            } else
                            {
                                drawPhoto(canvas, frameSize, offset, bitmap);
                            }
                            type = ContactPhoto.PhotoType.PHOTO;
                        } else
                        {
                            contactPhoto = ContactManager.getInstance().loadPhoto(contact.getContactId(), true, (IdListener) null);
                            if (contactPhoto != null && contactPhoto.getPhotoType() == ContactPhoto.PhotoType.PHOTO)
                            {
                                if (params.getShape() == AvatarShape.SQUARE)
                                {
                                    drawRoundPhoto(canvas, frameSize, offset, contactPhoto.getBitmap());
                                } else
                                {
                                    drawPhoto(canvas, frameSize, offset, contactPhoto.getBitmap());
                                }
                                type = contactPhoto.getPhotoType();
                            } else
                            {
                                type = drawFallback(canvas, uriBase, contact.getDisplayName(), frameSize, offset);
                            }
                        }
                    } else
                    {
                        // With no contact for the URI, only a presence avatar or the placeholder
                        // icon is possible.
                        if (presence &&
                                (bitmap = PresenceManager.getInstance().getAvatar(uri)) != null)
                        {
                            if (params.getShape() == AvatarShape.SQUARE)
                            {
                                drawRoundPhoto(canvas, frameSize, offset, bitmap);
                            } else
                            {
                                drawPhoto(canvas, frameSize, offset, bitmap);
                            }
                            type = ContactPhoto.PhotoType.PHOTO;
                        } else
                        {
                            drawPlaceholder(canvas, frameSize, offset);
                        }
                    }
                }
            }
        } else
        {
            drawPlaceholder(canvas, frameSize, offset);
        }

        // Only round avatars get the corners erased and the optional ring; square ones keep the
        // full bitmap.
        if (params.getShape() == AvatarShape.ROUND)
        {
            drawCircleBorder(canvas);
        }
        notifyCallback(bmp, type);
    }

    /**
     * Returns the first presence avatar found among the contact's phone numbers, turned into URIs;
     * with no contact, it checks only the given URI. For example, with numbers A and B and an
     * initial URI B, B is tried before A, but only when the params hold URIs. Returns null when
     * both arguments are null or no avatar exists.
     */
    public Bitmap findPhoto(Contact contact, URI initial)
    {
        Bitmap photo;
        if (contact == null && initial == null)
        {
            return null;
        }
        if (contact != null)
        {
            ArrayList<URI> uris = ChatUtils.phoneNumbersToUris(contact.getPhoneNumbers());
            if (initial != null && params.getUriCount() > 0 && uris.contains(initial))
            {
                uris.remove(initial);
                uris.add(0, initial);
            }

            for (URI temp : uris)
            {
                if ((photo = PresenceManager.getInstance().getAvatar(temp)) != null)
                {
                    return photo;
                }
            }
        } else
        {
            photo = PresenceManager.getInstance().getAvatar(initial);
            if (photo != null)
            {
                return photo;
            }
        }
        return null;
    }

    /**
     * Draws up to maxCount participants into one bitmap, using the cell layout from cellSize and
     * cellOffset. Every photo cell goes through drawRoundPhoto, and every fallback or placeholder
     * is drawn inside its own cell. When there are more participants than cells, the last cell
     * shows a count instead of a participant.
     */
    final void drawGridAvatar()
    {
        if (avatarWidth <= 0 || avatarHeight <= 0)
        {
            ReportManagerAPI.warn(TAG, "drawGridAvatar. View is not ready");
            photoView = null;
            return;
        }
        final boolean presenceEnabled =
                AppModuleManager.getInstance().getBooleanArgument("Presence", "contact_photo_from_server_is_prioritary");

        final int participants = (params.getUriCount() > 1) ? params.getUriCount() :
                params.getContactIdCount();
        // Keeps the tile count within the four layouts that cellSize, cellOffset and drawDividers
        // know about.
        final int length = Math.min(participants, params.getMaxCount());
        final Bitmap placeholder = Bitmap.createBitmap(avatarWidth, avatarHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(placeholder);
        Contact contact;
        ContactPhoto contactPhoto;
        Bitmap bitmap;
        for (int i = 0; i < length; i++)
        {
            final Point frameSize = cellSize(i, length);
            final Point offset = cellOffset(i, length);
            // With more participants than tiles, the last tile shows how many are left
            if (i == length - 1 && participants > length)
            {
                // The count includes the participant whose tile the label replaces: seven
                // participants in four tiles show three avatars and a label for four more.
                final Resources resources = WmcApplication.getContext().getResources();
                final String othersLabel =
                        resources.getString(R.string.recent_more_x_participants, participants - length + 1);
                // The label tile uses the theme's group chat text background rather than a
                // per-participant colour.
                drawLetterTile(canvas, frameSize, offset, othersLabel, CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.groupChatAvatarTextBackgroundColor)));
                continue;
            }

            if (params.getContactIdCount() > 0)
            {
                final long contactId = params.getContactIds().get(i);
                contact = ContactManager.getInstance().getContact(contactId);
                if (contact != null)
                {
                    if (presenceEnabled &&
                            (bitmap = findPhoto(contact, null)) != null)
                    {
                        // Grid tiles always crop photos with drawRoundPhoto, whatever shape the
                        // params ask for.
                        drawRoundPhoto(canvas, frameSize, offset, bitmap);
                    } else
                    {
                        contactPhoto = ContactManager.getInstance().loadPhoto(contact.getContactId(), true, (IdListener) null);
                        if (contactPhoto != null && contactPhoto.getPhotoType() == ContactPhoto.PhotoType.PHOTO)
                        {
                            drawRoundPhoto(canvas, frameSize, offset, contactPhoto.getBitmap());
                        } else
                        {
                            final List<PhoneNumber> numbers = contact.getPhoneNumbers();
                            drawFallback(canvas, numbers.get(0).getValue(), contact.getDisplayName(), frameSize, offset);
                        }
                    }
                } else
                {
                    drawPlaceholder(canvas, frameSize, offset);
                }
            } else if (params.getUriCount() > 0)
            {
                // The URI list is read by the same index as the tile, so the anonymous check and
                // the contact lookup apply to this tile's participant.
                final URI uri = params.getUris().get(i);
                if (CallInfo.isAnonymous(uri))
                {
                    drawPlaceholder(canvas, frameSize, offset);
                    continue;
                }
                final String uriBase = uri.getUsername();
                contact = ContactUtils.getContactByAddress(ChatUtils.getInternationalNumber(uri));

                if (contact != null)
                {
                    if (presenceEnabled &&
                            (bitmap = findPhoto(contact, uri)) != null)
                    {
                        drawRoundPhoto(canvas, frameSize, offset, bitmap);
                    } else
                    {
                        contactPhoto = ContactManager.getInstance().loadPhoto(contact.getContactId(), true, (IdListener) null);
                        if (contactPhoto != null && contactPhoto.getPhotoType() == ContactPhoto.PhotoType.PHOTO)
                        {
                            drawRoundPhoto(canvas, frameSize, offset, contactPhoto.getBitmap());
                        } else
                        {
                            drawFallback(canvas, uriBase, contact.getDisplayName(), frameSize, offset);
                        }
                    }
                } else
                {
                    if (presenceEnabled &&
                            (bitmap = PresenceManager.getInstance().getAvatar(uri)) != null)
                    {
                        drawRoundPhoto(canvas, frameSize, offset, bitmap);
                    } else
                    {
                        drawPlaceholder(canvas, frameSize, offset);
                    }
                }
            } else
            {
                drawPlaceholder(canvas, frameSize, offset);
            }
        }
        // Dividers are drawn after all cells so they sit on top of the tile edges.
        drawDividers(canvas, length);

        if (params.getShape() == AvatarShape.ROUND)
        {
            drawCircleBorder(canvas);
        }
        // A grid is always reported as GENERATED_PLACEHOLDER, even when some tiles hold real
        // photos.
        notifyCallback(placeholder, ContactPhoto.PhotoType.GENERATED_PLACEHOLDER);
    }

    /**
     * Draws lines along the half-width and half-height boundaries of the cell layout. Three tiles
     * get a full vertical line and a horizontal line across the right half only, because tile 0
     * spans the whole left column. Other counts draw nothing, and so does a zero stroke width. The
     * lock guards the shared paint.
     */
    private void drawDividers(Canvas canvas, int length)
    {
        synchronized (dividerPaint)
        {
            if (dividerPaint.getStrokeWidth() != 0)
            {
                switch (length)
                {
                    case 3:
                        canvas.drawLine(avatarWidth / 2, 0, avatarWidth / 2, avatarHeight, dividerPaint);
                        canvas.drawLine(avatarWidth / 2, avatarHeight / 2, avatarWidth,
                                avatarHeight / 2, dividerPaint);
                        break;
                    case 4:
                        canvas.drawLine(avatarWidth / 2, 0, avatarWidth / 2, avatarHeight, dividerPaint);
                        canvas.drawLine(0, avatarHeight / 2, avatarWidth, avatarHeight / 2, dividerPaint);
                        break;
                    case 2:
                        canvas.drawLine(avatarWidth / 2, 0, avatarWidth / 2, avatarHeight, dividerPaint);
                        break;
                }
            }
        }
    }

    /**
     * Chooses the look of a participant without a photo from params.getFallback() and returns the
     * type to report. LETTERS falls back to the placeholder icon when the label yields no
     * initials, for example a name starting with a digit. IMAGE colours the tile by identifier
     * under the theme image. The identifier selects the colour and the label gives the letters.
     */
    private ContactPhoto.PhotoType drawFallback(Canvas dest, String identifier, String label,
                                                Point frameSize, Point corner)
    {
        ContactPhoto.PhotoType type;
        switch (params.getFallback())
        {
            case LETTERS:
                final String initials = initials(label);
                if (initials.isEmpty())
                {
                    drawPlaceholder(dest, frameSize, corner);
                    type = ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER;
                } else
                {
                    final int bgColor = backgroundColor(identifier);
                    drawLetterTile(dest, frameSize, corner, initials, bgColor);
                    type = ContactPhoto.PhotoType.GENERATED_PLACEHOLDER;
                }
                break;
            case IMAGE:
                final int color = backgroundColor(identifier);
                drawImageTile(dest, frameSize, corner, color);
                type = ContactPhoto.PhotoType.GENERATED_PLACEHOLDER;
                break;
            default:
                drawPlaceholder(dest, frameSize, corner);
                type = ContactPhoto.PhotoType.DEFAULT_PLACEHOLDER;
                break;
        }

        return type;
    }

    /**
     * Fills the tile with the colour and centres up to two letters at half the tile's smaller
     * side. The baseline is the tile centre plus half the text's measured height: in a 100 pixel
     * tile the text size is 50, and text bounds 36 high put the baseline at offset y + 50 + 18.
     */
    private void drawLetterTile(Canvas dest, Point size, Point offset, String letters, int color)
    {
        final Rect bounds = new Rect(offset.x, offset.y, offset.x + size.x, offset.y + size.y);
        synchronized (backgroundPaint)
        {
            backgroundPaint.setColor(color);
            dest.drawRect(bounds, backgroundPaint);
        }

        synchronized (textPaint)
        {
            final float textSize = Math.min(size.x, size.y) * 0.5f;
            textPaint.setTextSize(textSize);
            final Rect textBounds = new Rect();
            final char[] charArray = letters.toString().toCharArray();
            textPaint.getTextBounds(charArray, 0, letters.length(), textBounds);
            final int xPos = offset.x + size.x / 2;
            final int yPos = offset.y + size.y / 2 + (textBounds.bottom - textBounds.top) / 2;
            dest.drawText(letters, 0, letters.length(), xPos, yPos, textPaint);
        }
    }

    /**
     * The theme placeholder image is decoded on every call, centre-cropped to the tile and drawn
     * over the coloured rectangle, so its transparent parts show the colour beneath.
     */
    private void drawImageTile(Canvas dest, Point size, Point offset, int color)
    {
        final Bitmap placeholderImage = BitmapFactory.decodeResource(WmcApplication.getContext().getResources(), BaseActivity.getThemeAttributeResourceId
                (R.attr.avatarDefaultImagePlaceholder));
        final Rect source = cropRect(placeholderImage, size);
        final Rect destination = new Rect(offset.x, offset.y, offset.x + size.x, offset.y + size.y);
        synchronized (imagePaint)
        {
            imagePaint.setColor(color);
            dest.drawRect(destination, imagePaint);
        }
        // Drawing the bitmap after the colour fill is what lets the colour show through; reversing
        // the order would hide the image.
        dest.drawBitmap(placeholderImage, source, destination, null);
    }

    /**
     * A non-zero placeholder icon from the params wins over the default icon; either one is
     * decoded and centre-cropped to the frame.
     */
    private void drawPlaceholder(Canvas dest, Point frameSize, Point offset)
    {
        final Resources res = WmcApplication.getContext().getResources();
        final Bitmap placeholder;
        if (params.getPlaceholderIcon() != 0)
        {
            placeholder = BitmapFactory.decodeResource(res, params.getPlaceholderIcon());
        } else
        {
            placeholder = BitmapFactory.decodeResource(res, params.getDefaultIcon());
        }
        final Rect source = cropRect(placeholder, frameSize);
        final Rect destination = new Rect(offset.x, offset.y, offset.x + frameSize.x, offset.y + frameSize.y);
        dest.drawBitmap(placeholder, source, destination, null);
    }

    /**
     * Scales the centre-cropped part of the photo into the frame at the given offset, with no
     * masking of its own.
     */
    private void drawPhoto(Canvas canvas, Point frame, Point offset, Bitmap photo)
    {
        final Rect source = cropRect(photo, frame);
        final Rect destination =
                new Rect(offset.x, offset.y, offset.x + frame.x, offset.y + frame.y);
        canvas.drawBitmap(photo, source, destination, null);
    }

    /**
     * When the theme's avatar style attribute resolves to ROUND, the source square is shrunk to
     * the square inscribed in a circle of the same width. The inset per side is (w - w/sqrt 2) /
     * 2: for w = 200 that is about 29.3, so the int compound assignments give left 29 and right
     * 170. The inset is computed from the width only.
     */
    private void drawRoundPhoto(Canvas canvas, Point frame, Point offset, Bitmap photo)
    {
        final Rect source = cropRect(photo, frame);
        // With round avatars, crop to the square inscribed in the circle
        if (AvatarShape.fromFlags(R.attr.contact_avatar_style) == AvatarShape.ROUND)
        {
            int width = source.width();
            double dif =
                    (width - Math.sqrt(Math.pow(width, 2) / 2)) / 2;
            source.left += dif;
            source.top += dif;
            source.right -= dif;
            source.bottom -= dif;
        }
        final Rect destination = new Rect(offset.x, offset.y, offset.x + frame.x, offset.y + frame.y);
        canvas.drawBitmap(photo, source, destination, null);
    }

    /**
     * Erases everything outside the circle of radius avatarWidth / 2 at the bitmap centre, then
     * may draw a ring. A stroke width of 0 or more from the params wins over the theme width, and
     * zero means no ring. A non-zero stroke colour from the params is used as a colour value
     * directly; otherwise the theme attribute is resolved, and if the theme has none, no ring is
     * drawn.
     */
    private void drawCircleBorder(Canvas canvas)
    {
        synchronized (clipPath)
        {
            clipPath.reset();
            clipPath.addCircle(avatarWidth / 2, avatarHeight / 2, avatarWidth / 2, Path.Direction.CW);
            canvas.drawPath(clipPath, clearPaint);
        }
        synchronized (strokePaint)
        {
            int borderSize;
            try
            {
                if(params.getStrokeWidth() >= 0){
                    borderSize = params.getStrokeWidth();
                }else{
                    borderSize = WmcApplication.getContext().getResources()
                            .getDimensionPixelSize(BaseActivity.getThemeAttributeResourceId(R.attr.avatarCircleStrokeWidth));
                }
                strokePaint.setStrokeWidth(borderSize);
            }catch (Exception e){
                ReportManagerAPI.error(TAG,"Couldn't locate resource ID.");
                return;
            }
            if (borderSize > 0)
            {
                int attr = params.getStrokeColor();
                // Zero stands for "use the theme colour", so a fully transparent stroke cannot be
                // requested through the params.
                if(attr == 0){
                    attr = BaseActivity.getThemeAttributeResourceId(R.attr.avatarCircleStrokeColor);
                    if (attr == 0)
                    {
                        return;
                    }
                    attr = CompatUtils.getColorCompat(attr);
                }
                strokePaint.setColor(attr);
                // The radius is reduced by half the stroke so the ring lies inside the circle: a
                // 100 pixel avatar with a 4 pixel border gets radius 48, and the stroke spans 46
                // to 50.
                canvas.drawCircle(avatarWidth / 2.0f,
                        avatarHeight / 2.0f,
                        avatarWidth / 2.0f - borderSize / 2.0f,
                        strokePaint);
            }
        }
    }

    /**
     * Returns the cell size for tile idx in a layout of length tiles. One tile fills the avatar,
     * two split it vertically, three give tile 0 the full left column and quarters to the others,
     * and four give four quarters. Any other length yields an empty cell.
     */
    private Point cellSize(int idx, int length)
    {
        Point result;
        switch (length)
        {
            case 1:
                // 1 cell with full size
                result = new Point(avatarWidth, avatarHeight);
                break;
            case 2:
                // 2 cells side by side
                result = new Point(avatarWidth / 2, avatarHeight);
                break;
            case 3:
                // 3 cells. vertical split, then horizontal
                result = idx == 0 ? new Point(avatarWidth / 2, avatarHeight) :
                        new Point(avatarWidth / 2, avatarHeight / 2);
                break;
            case 4:
                // 4 cells of equal size
                result = new Point(avatarWidth / 2, avatarHeight / 2);
                break;
            default:
                // No cells
                result = new Point(0, 0);
                break;
        }
        return result;
    }

    /**
     * Tiles fill in column order: with four tiles, 0 is top left, 1 bottom left, 2 top right and 3
     * bottom right; with three, 0 is the left column and 1 and 2 stack on the right. An unknown
     * index or length leaves the origin.
     */
    private Point cellOffset(int idx, int length)
    {
        Point result = new Point(0, 0);

        switch (length)
        {
            case 4:
                switch (idx)
                {
                    case 0:
                        result = new Point(0, 0);
                        break;
                    case 1:
                        result.set(0, avatarHeight / 2);
                        break;
                    case 2:
                        result.set(avatarWidth / 2, 0);
                        break;
                    case 3:
                        result.set(avatarWidth / 2, avatarHeight / 2);
                        break;
                }
                break;
            case 3:
                switch (idx)
                {
                    case 0:
                        result = new Point(0, 0);
                        break;
                    case 1:
                        result.set(avatarWidth / 2, 0);
                        break;
                    case 2:
                        result.set(avatarWidth / 2, avatarHeight / 2);
                        break;
                }
                break;
            case 2:
                switch (idx)
                {
                    case 0:
                        result = new Point(0, 0);
                        break;
                    case 1:
                        result.set(avatarWidth / 2, 0);
                        break;
                }
                break;
            case 1:
                result = new Point(0, 0);
                break;
        }
        return result;
    }

    /**
     * Returns the centred part of the bitmap with the frame's aspect ratio. For a 200 by 200
     * bitmap in a 50 by 100 frame, the factor is 0.5, the kept width is 100 and the inset is 50,
     * giving columns 50 to 150 at full height. A wide frame trims the top and bottom the same way.
     */
    private Rect cropRect(Bitmap bitmap, Point frame)
    {
        final int bWidth = bitmap.getWidth();
        final int bHeight = bitmap.getHeight();
        final Rect source;
        // The bitmap is centre-cropped to the frame's aspect ratio. A square frame takes the
        // centred square of the bitmap.
        if (frame.y == frame.x)
        {
            final int side = Math.min(bWidth, bHeight);
            final int left = (bWidth - side) / 2;
            final int top = (bHeight - side) / 2;
            source = new Rect(left, top, left + side, top + side);
        } else if (frame.y > frame.x)
        {
            final float factor = (float) frame.x / frame.y;
            final int midOffset = (int) (factor * bWidth);
            final int widthOffset = (bWidth - midOffset) / 2;
            source = new Rect(widthOffset, 0, bWidth - widthOffset, bHeight);
        } else
        {
            final float factor = (float) frame.y / frame.x;
            final int midOffset = (int) (factor * bHeight);
            final int heightOffset = (bHeight - midOffset) / 2;
            source = new Rect(0, heightOffset, bWidth, bHeight - heightOffset);
        }
        return source;
    }

    /**
     * Collapses runs of whitespace, then takes the first letters of the first and last words,
     * upper-cased. For example, "  anna  de  vries " gives "AV", "anna" gives "A", "anna 2nd"
     * gives "A" and "42 Street" gives "". If the first word does not start with a letter, the
     * result is empty, which drawFallback treats as no initials.
     */
    private String initials(String label)
    {
        label = label.replaceAll("\\s+", " ");
        label = label.trim();
        String[] labelChunks = label.split(" ");
        String firstName, lastName;
        firstName = labelChunks.length > 0 ? labelChunks[0] : null;
        lastName = labelChunks.length > 1 ? labelChunks[labelChunks.length - 1] : null;

        StringBuilder initials = new StringBuilder();
        if (!TextUtils.isEmpty(firstName) && Character.isLetter(firstName.charAt(0)))
        {
            initials.append(Character.toUpperCase(firstName.charAt(0)));
        } else
        {
            return initials.toString();
        }
        if (!TextUtils.isEmpty(lastName) && Character.isLetter(lastName.charAt(0)))
        {
            initials.append(Character.toUpperCase(lastName.charAt(0)));
        }
        return initials.toString();
    }

    /**
     * Self numbers always get the self colour. Other identifiers look up a map built once from
     * participantNames, cut to maxCount entries, through ChatUtils.createAvatarColorMap. An
     * identifier missing from the map is logged and also gets the self colour. With no participant
     * names the map is not built, so the next call tries again.
     */
    private int backgroundColor(String value)
    {
        int bgColor;
        if (ChatUtils.isSelfNumber(value))
        {
            bgColor = CompatUtils.getColorCompat(R.color.wb_avatar_colors_self);
        } else
        {
            if (avatarColors == null)
            {
                List<String> values = participantNames();
                if (values.isEmpty())
                {
                    bgColor =
                            CompatUtils.getColorCompat(R.color.wb_avatar_colors_self);
                    return bgColor;
                }
                if (params.getMaxCount() < values.size())
                {
                    // The cut keeps the map to the participants that can actually appear as tiles.
                    values = values.subList(0, params.getMaxCount());
                }
                avatarColors =
                        ChatUtils.createAvatarColorMap(
                                values.toArray(new String[values.size()]));
            }
            if (avatarColors.containsKey(value))
            {
                bgColor = avatarColors.get(value);
            } else
            {
                ReportManagerAPI.error(
                        TAG,
                        "getBackgroundColor. Couldn't locate key: " +
                                value +
                                ". mAvatarColors=" + avatarColors.keySet());
                bgColor = CompatUtils.getColorCompat(R.color.wb_avatar_colors_self);
            }
        }
        return bgColor;
    }

    /**
     * Lists the colour keys: URI usernames, or the first phone number of each existing contact.
     * Missing contacts are skipped, so the list can be shorter than the contact id list.
     */
    private List<String> participantNames()
    {
        final List<String> result = new ArrayList<>();
        Contact contact;
        if (params.getUriCount() > 0)
        {

            for (URI uri : params.getUris())
            {
                result.add(uri.getUsername());
            }
        } else if (params.getContactIdCount() > 0)
        {
            for (long aLong : params.getContactIds())
            {
                contact = ContactManager.getInstance().getContact(aLong);
                if (contact != null)
                {
                    result.add(contact.getPhoneNumbers().get(0).getValue());
                }
            }
        }
        return result;
    }

    /**
     * The callback runs directly on whatever thread is drawing and is then cleared. A view
     * receives the bitmap through a task posted to the main looper, but only while its integrity
     * tag still equals the hash of these params. Otherwise the view reference is dropped, which in
     * callback mode happens on every call and only logs a debug line.
     */
    private void notifyCallback(Bitmap placeholder, ContactPhoto.PhotoType type)
    {
        if (callback != null)
        {
            callback.onAvatarReady(placeholder, type);
            callback = null;
        }
        if (photoView != null
                && ((int) photoView.getTag(R.id.avatar_builder_integrity_check)) == params.hashCode())
        {
            new Handler(Looper.getMainLooper()).post(new AvatarResultTask(this, placeholder, type));
        } else
        {
            photoView = null;
            ReportManagerAPI.debug(TAG, "invalid view state. discarding callback");
        }
    }

    /**
     * Shapes are bit flags read from theme attribute data; fromFlags checks them in declaration
     * order, so ROUND wins when both bits are set.
     */
    public static enum AvatarShape
    {
        ROUND(1), SQUARE(1 << 1);

        private int size;

        AvatarShape(int size)
        {
            this.size = size;
        }

        /**
         * Returns the shape's bit, not a pixel size.
         */
        private int getSize()
        {
            return this.size;
        }

        public static AvatarShape fromFlags(int styleableFlags)
        {
            // The attribute id is resolved against the current theme into its integer data; for
            // example, data 3 gives ROUND and data 0 gives SQUARE.
            int attrData = BaseActivity.getThemeAttributeData(styleableFlags);
            for (AvatarShape shape : values())
            {
                if ((shape.getSize() & attrData) > 0)
                {
                    return shape;
                }
            }
            return SQUARE;
        }
    }

    /**
     * Fallbacks use bits 4, 8 and 16 and resolve like AvatarShape: data 24 gives LETTERS, because
     * LETTERS is checked before IMAGE, and no matching bit gives DEFAULT.
     */
    public static enum FallbackType
    {
        DEFAULT(1 << 2), LETTERS(1 << 3), IMAGE(1 << 4);

        private int size;

        FallbackType(int size)
        {
            this.size = size;
        }

        private int getSize()
        {
            return this.size;
        }

        public static FallbackType fromFlags(int styleableFlags)
        {
            int attrData = BaseActivity.getThemeAttributeData(styleableFlags);
            for (FallbackType type : FallbackType.values())
            {
                if ((type.getSize() & attrData) > 0)
                {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * Receives the finished bitmap and the type that was drawn, such as PHOTO,
     * GENERATED_PLACEHOLDER or DEFAULT_PLACEHOLDER.
     */
    public static interface AvatarCallback
    {
        public void onAvatarReady(Bitmap avatar, ContactPhoto.PhotoType type);
    }

    /**
     * Constructs the parameters for building an avatar
     */
    public static class AvatarParams
    {
        private AvatarShape shape;
        private FallbackType fallback;
        /**
         * Only one of uris and contactIds ever holds entries; the add methods throw when asked to
         * mix them.
         */
        private List<URI> uris;
        private List<Long> contactIds;
        private int defaultIcon;
        private int placeholderIcon;
        /**
         * A negative width means the ring width comes from the theme; zero or more is used as
         * given.
         */
        private int strokeWidth;
        /**
         * Zero means the ring colour comes from the theme; any other value is an actual colour.
         */
        private int strokeColor;
        /**
         * Only the constructor sets this, so grids never have more than four tiles.
         */
        private int maxCount;

        /**
         * Defaults give a square avatar with the default fallback, no participants, the theme's
         * default avatar icon, theme stroke settings and up to four tiles.
         */
        public AvatarParams()
        {
            shape = AvatarShape.SQUARE;
            fallback = FallbackType.DEFAULT;
            uris = new ArrayList<>();
            contactIds = new ArrayList<>();
            defaultIcon = BaseActivity.getThemeAttributeResourceId(R.attr.applicationNotificationDefaultAvatarIcon);
            placeholderIcon = 0;
            strokeWidth = -1;
            strokeColor = 0;
            maxCount = 4;
        }

        // Setters

        /**
         * @param shape {@link AvatarShape#ROUND} or {@link AvatarShape#SQUARE}
         */
        public AvatarParams setShape(AvatarShape shape)
        {
            this.shape = shape;
            return this;
        }

        /**
         * @param fallback {@link FallbackType#DEFAULT}, {@link FallbackType#LETTERS},
         *                 {@link FallbackType#IMAGE}
         */
        public AvatarParams setFallback(FallbackType fallback)
        {
            this.fallback = fallback;
            return this;
        }

        /**
         * @param uri if to be used with other uris, addUris should be used instead
         * @return original AvatarParams
         */
        public AvatarParams addUri(URI uri)
        {

            // Checked before the null test, so even a null URI is rejected once contact ids exist.
            if (!contactIds.isEmpty())
            {
                throw new IllegalArgumentException("Peers and contacts cannot be used at the same time");
            }
            // A null URI is ignored silently and the builder is returned unchanged.
            if (uri != null)
            {
                uris.add(uri);
            }
            return this;
        }

        /**
         * @param uris list of several uris to build a grid
         */
        public AvatarParams addUris(Collection<URI> uris)
        {

            // The same exclusivity rule as addUri, checked before the collection is examined.
            if (!contactIds.isEmpty())
            {
                throw new IllegalArgumentException("Peers and contacts cannot be used at the same time");
            }
            if (uris != null)
            {
                this.uris.addAll(uris);
            }
            return this;
        }

        /**
         * @param contactId contact id to add; cannot be combined with uris
         * @return original AvatarParams
         */
        public AvatarParams addContactId(long contactId)
        {

            // Contact ids are rejected once any URI has been added, keeping the two lists
            // exclusive.
            if (!uris.isEmpty())
            {
                throw new IllegalArgumentException("Peers and contacts cannot be used at the same time");
            }
            if (contactIds != null)
            {
                contactIds.add(contactId);
            }
            return this;
        }

        /**
         * Set the icon used when no photo is available to show on the avatar and no placeholder icon is set
         *
         * @param defaultIcon icon id to be used as replacement image
         */
        public AvatarParams setDefaultIcon(int defaultIcon)
        {
            this.defaultIcon = defaultIcon;
            return this;
        }

        /**
         * Set the icon used when no photo is available to show on the avatar. When not 0 it takes precedence over
         * the icon set with {@link AvatarParams#setDefaultIcon(int)}
         *
         * @param placeholderIcon icon id to be used as replacement image
         */
        public AvatarParams setPlaceholderIcon(int placeholderIcon)
        {
            this.placeholderIcon = placeholderIcon;
            return this;
        }

        /**
         * Set the width of stroke when drawing a border
         *
         * @param strokeWidth stroke width in pixels to draw the border with
         */
        public AvatarParams setStrokeWidth(int strokeWidth)
        {
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * Set the Color of the border of the avatar (for ROUND {@link AvatarShape}s)
         *
         * @param strokeColor stroke color to draw the border with
         */
        public AvatarParams setStrokeColor(int strokeColor)
        {
            this.strokeColor = strokeColor;
            return this;
        }

        //Getters

        public AvatarShape getShape()
        {
            return shape;
        }

        public FallbackType getFallback()
        {
            return fallback;
        }

        public List<URI> getUris()
        {
            return uris;
        }

        /**
         * These counts are what every drawing path compares with zero to decide between URIs and
         * contact ids.
         */
        public int getUriCount()
        {
            return uris != null ? uris.size() : 0;
        }

        public int getContactIdCount()
        {
            return contactIds != null ? contactIds.size() : 0;
        }

        public List<Long> getContactIds()
        {
            return contactIds;
        }

        public int getDefaultIcon()
        {
            return defaultIcon;
        }

        public int getPlaceholderIcon()
        {
            return placeholderIcon;
        }

        public int getStrokeWidth()
        {
            return strokeWidth;
        }

        public int getStrokeColor()
        {
            return strokeColor;
        }

        public int getMaxCount()
        {
            return maxCount;
        }

        /**
         * Equality looks only at the participant lists; shape, fallback, icons and stroke settings
         * are ignored.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AvatarParams that = (AvatarParams) o;

            return !(uris != null ? !uris.equals(that.uris) : that.uris != null) &&
                    !(contactIds != null ? !contactIds.equals(that.contactIds) :
                            that.contactIds != null);
        }

        /**
         * Combines only the two lists, matching equals; the result is the view's integrity tag, so
         * for the same participants it is the same whatever the visual settings.
         */
        @Override
        public int hashCode()
        {
            int result = uris != null ? uris.hashCode() : 0;
            result = 31 * result + (contactIds != null ? contactIds.hashCode() : 0);
            return result;
        }
    }
}
