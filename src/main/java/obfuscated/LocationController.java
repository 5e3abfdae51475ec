/*
 * Connects the location screens to the geolocation and file-transfer APIs. As the listener for
 * incoming-location and state-change events, it passes each location to the LocationView. When an
 * incoming transfer lacks space, it queues a dialog whose helper callbacks accept or reject it.
 * Outgoing locations arrive as Bundle extras from intents or picker results and go out as a place
 * or current-location share, or as a maps-link text through the view when the channel or peer
 * can't carry them. It also adds forward and resend-as-SMS chat options and reverse-geocodes
 * positions in the background.
 */
package obfuscated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferDefinitions;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GeolocationAPI;
import com.dortatra.wcl.GroupChatUtils;
import com.dortatra.wcl.Location;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.Place;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.dortatra.wcl.util.KitKatHelper;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.blacklist.BlackListManager;
import com.calmetra.wmc.blacklist.BlackListUtils;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.chats.FileTransferUtils;
import com.calmetra.wmc.chats.TechUtils;
import com.calmetra.wmc.chats.object.BaseMessageEntry;
import com.calmetra.wmc.chats.ui.ChatFragment;
import com.calmetra.wmc.chats.ui.MessageComposerActivity;
import com.calmetra.wmc.chats.ui.ChatOptionChooserAdapter.ChoiceItem;
import com.calmetra.wmc.location.LocationEnums;
import com.calmetra.wmc.location.LocationUtils;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.IntentCreator.LocationIntents;
import com.calmetra.wmc.utils.IntentCreator.ConversationIntents;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationController implements GeolocationAPI.EventIncomingLocationCallback,
        GeolocationAPI.EventLocationStateChangedCallback {

    /**
     * Package-private so ForwardCallback and PendingIntentRunnable can reach it. The event
     * handlers, handleIntentAction and sendLocationFromBundle can dereference it without a null
     * check, so it must be set before those run.
     */
    LocationView view;
    /**
     * Set by showLowStorageDialog to the incoming location awaiting a decision; only
     * LowStorageDismissCallback reads and clears it.
     */
    FileTransferInfo pendingTransfer = null;

    /**
     * Leaves view null, so this instance suits only calls that never reach the view, such as
     * subscribing, startLocationPicker or reverseGeocode.
     */
    public LocationController() {
    }

    public LocationController(LocationView view) {
        this.view = view;
    }

    /**
     * A non-null URI limits both subscriptions to that peer, while null listens to every peer.
     * Unsubscribe with a URI of the same nullness: the ByURI removals take only the listener, so
     * the URI just picks which pair of calls runs.
     */
    public void subscribeLocationEvents(URI uri) {
        if (uri != null) {
            // Subscribe to location events of the specific user
            GeolocationAPI.subscribeLocationStateChangedEventByURI(this, 1, uri);
            GeolocationAPI.subscribeIncomingLocationEventByURI(this, 1, uri);
        } else {
            // Subscribe to location events
            GeolocationAPI.subscribeLocationStateChangedEvent(this, 1);
            GeolocationAPI.subscribeIncomingLocationEvent(this, 1);
        }
    }

    public void unsubscribeLocationEvents(URI uri) {
        if (uri != null) {
            // Unsubscribe from location events by URI
            GeolocationAPI.unsubscribeLocationStateChangedEventByURI(this);
            GeolocationAPI.unsubscribeIncomingLocationEventByURI(this);
        } else {
            // Unsubscribe from location events
            GeolocationAPI.unsubscribeLocationStateChangedEvent(this);
            GeolocationAPI.unsubscribeIncomingLocationEvent(this);
        }
    }

    public boolean handleIntentAction(String action, Bundle extras, Fragment fragment,
                                      URI uri, ChatMessage.Tech messageTech) {
        boolean result = true;

        // Example: START_GEO_LOCATION_PUSH always opens the picker. START_LOCATION_FILE_PICKER
        // with latitude and longitude but no name also opens it, since any one of the three keys
        // missing is enough. With all three keys and a non-null uri, the next branch sends the
        // location to the URI converted for messageTech.
        if ("com.singtel.wavee.release.intent.action.START_GEO_LOCATION_PUSH".equals(action)
                || ("com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action)
                && (!extras.containsKey("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE")
                || !extras.containsKey("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE")
                || !extras.containsKey("com.singtel.wavee.release.intent.extra.LOCATION_NAME")))) {
            // No complete location given: open the location picker
            startLocationPicker(view.getActivity(), fragment, null, LocationEnums.LocationMode.MODE_CURRENT_LOCATION);
        } else if ("com.singtel.wavee.release.intent.action.START_LOCATION_FILE_PICKER".equals(action) && uri != null) {
            // A location was given: send it
            sendLocationFromBundle(extras, FileTransferUtils.convertUriForTech(uri, messageTech), messageTech);
        } else {
            // Any other action, or a file-picker action with a full location but a null uri, is
            // left to the caller.
            result = false;
        }
        return result;
    }

    /**
     * Handles only request code 14, which startLocationPicker uses, and only with RESULT_OK. It
     * returns true even when data is null, in which case nothing is sent.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                    URI remoteUri, ChatMessage.Tech messageTech) {
        boolean result = true;

        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A new URI is built from remoteUri and converted, so convertURI works on that
                // object and not on the argument the caller passed.
                remoteUri = new URI(remoteUri);
                URIUtils.convertURI(remoteUri);
                final URI uri = remoteUri;

                // For a blocked peer, sending waits on the user's choice. PendingIntentRunnable
                // holds the result intent so its extras are read only when the send goes ahead.
                if (BlackListManager.getInstance().isBlockedForService(uri, ServiceFeature.GEOLOCATION_PUSH)) {
                    final PendingIntentRunnable pendingIntentRunnable = new PendingIntentRunnable(this, data, uri, messageTech);

                    // show blacklist notification; the runnable continues the operation in case the user chooses to continue
                    BlackListUtils.showBlockedDialog(uri, pendingIntentRunnable, ServiceFeature.GEOLOCATION_PUSH);
                } else {
                    sendLocationFromBundle(data.getExtras(), uri, messageTech);
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Opens the geolocation screen for a location entry by copying its latitude, longitude, label
     * and address into the same extra keys that sendLocationFromBundle reads. A null view or any
     * other entry type does nothing.
     */
    public void openLocation(final URI uri, Entry entry) {
        if (view != null && entry instanceof LocationEntry) {
            Location location = ((LocationEntry) entry).getData();

            Bundle extras = new Bundle(4);
            extras.putDouble("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", location.getLatitude());
            extras.putDouble("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", location.getLongitude());
            extras.putString("com.singtel.wavee.release.intent.extra.LOCATION_NAME", location.getLocationLabel());
            extras.putString("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_ADDRESS", location.getAddress());
            view.getActivity().startActivity(LocationIntents.createGeoLocationWithBundleIntent(view.getActivity(), uri, extras));
        }
    }

    /**
     * Every state change is shown through the view before the failure check, so a failed state is
     * displayed too.
     */
    @Override
    public void onEventLocationStateChanged(int resultCode, Location location) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "LocationController", "onEventLocationStateChanged | from=" + location.getPeer() + ";state=" + location.getState());
        view.showLocation(location);
        if (FileTransferUtils.isTransferFailed(location)) {
            // Passes the same "No space available" text that showLowStorageDialog gives its dialog
            // as input text.
            DialogManager.cancelDialog("No space available");
        }
    }

    /**
     * With auto-accept on, incoming locations are not shown here at all. Otherwise, a
     * not-enough-space status becomes the low-storage dialog instead of being shown.
     */
    @Override
    public void onEventIncomingLocation(int resultCode, Location location, int additionalStatusCode) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "LocationController",
                "onEventIncomingLocation | Location received from " + location.getPeer());
        if (!AppPreferences.isFtAutoAccept()) {
            // additionalStatusCode arrives as a plain int, so it is compared with the numeric
            // value of the library's not-enough-space code.
            if (additionalStatusCode == FileTransferDefinitions.FileTransferAdditionalStatusCode.FT_NOT_ENOUGH_SPACE_AVAILABLE.value()) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "LocationController", "onEventIncomingFileTransfer | Free space is not enough");
                showLowStorageDialog(location);
            } else {
                view.showLocation(location);
            }
        }
    }

    /**
     * Queues a buttons dialog where Retry runs AcceptTransferCallback, Cancel runs
     * RejectTransferCallback and the secondary action runs LowStorageDismissCallback. Without an
     * activity nothing is queued and pendingTransfer keeps its old value.
     */
    private void showLowStorageDialog(Location location) {
        if (view.getActivity() != null) {
            // Stored before queueing so the secondary action can reject this transfer; the two
            // buttons hold their own reference to the location instead.
            pendingTransfer = location;
            DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                    .setInputText("No space available").setSubtitle(view.getActivity().getString(R.string.dialog_filetransfer_low_storage_space_title))
                    .setTitleResId(BaseActivity.getThemeAttributeResourceId(R.attr.customDialogShareLocation))
                    .setPositiveButton(view.getActivity().getString(R.string.dialog_filetransfer_low_storage_space_description))
                    .addButton(view.getActivity().getString(R.string.dialog_retry), DialogButton.ButtonType.BUTTON_POSITIVE, new AcceptTransferCallback(this, location))
                    .addButton(view.getActivity().getString(R.string.dialog_cancel), DialogButton.ButtonType.BUTTON_NEGATIVE, new RejectTransferCallback(this, location))
                    .setSecondaryAction(new LowStorageDismissCallback(this)).build());
        }
    }

    /**
     * Starts the picker from the given fragment with request code 14; a null fragment starts
     * nothing.
     */
    public void startLocationPicker(FragmentActivity context, Fragment fragment, URI uri, LocationEnums.LocationMode mode) {
        if (fragment != null) {
            // Request location update from messaging fragment
            if (mode.ordinal() > LocationEnums.LocationMode.MODE_CURRENT_LOCATION.ordinal()) {
                // Modes declared after MODE_CURRENT_LOCATION pass through as given.
                // MODE_CURRENT_LOCATION itself and any earlier mode go to the else branch as
                // MODE_CURRENT_LOCATION.
                fragment.startActivityForResult(
                        LocationIntents.createOngoingCallLocationIntent(context, uri, mode), 14);
            } else {
                fragment.startActivityForResult(LocationIntents.createOngoingCallLocationIntent(context, uri, LocationEnums.LocationMode.MODE_CURRENT_LOCATION), 14);
            }
        }
    }

    /**
     * Send a geolocation from a Bundle extras
     *
     * @param extras  Bundle
     * @param uri     Contact URI
     * @param channel FT Channel
     */
    void sendLocationFromBundle(Bundle extras, URI uri, ChatMessage.Tech channel) {
        // Locations that can't be shared over this channel are sent as a text message
        if (isSmsFallback(channel)) {
            // The text path ignores uri and channel and hands the link to view.onSendMessage.
            sendLocationText(extras);
            return;
        }

        // Group chats always take the share path; a one-to-one peer without location capability
        // gets the text link instead.
        if (!GroupChatUtils.isGroupChatURI(uri) && !LocationUtils.hasLocationCapability(uri)) {
            sendLocationText(extras);
        } else {
            // A missing mode extra defaults to MODE_PLACE_ON_MAP, and the switch's default shares
            // the same branch, so anything but MODE_CURRENT_LOCATION is sent as a place.
            LocationEnums.LocationMode mode = extras.containsKey("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE")
                    ? (LocationEnums.LocationMode) extras.getSerializable("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_MODE") : LocationEnums.LocationMode.MODE_PLACE_ON_MAP;
            // Missing extras fall back to an empty name and address and to zero coordinates and
            // precision.
            String name = extras.getString("com.singtel.wavee.release.intent.extra.LOCATION_NAME", "");
            double lat = extras.getDouble("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", 0);
            double lng = extras.getDouble("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", 0);
            float precision = extras.getFloat("com.singtel.wavee.release.intent.extra.LOCATION_PRECISION", 0);
            String address = extras.getString("com.singtel.wavee.release.intent.extra.EXTRA_LOCATION_ADDRESS", "");
            // The share targets a new URI built from uri. For XMS file tech with geolocation push
            // enabled it switches to the SMS schema; other channels keep it as given.
            URI remoteUri = new URI(uri);
            if (TechUtils.isXmsFileTech(channel) && CapabilityFlags.isGeolocationPushEnabled()) {
                URIUtils.convertURI(remoteUri, URIUtils.Schema.SCHEMA_SMS);
            }
            // The maps link here is built from the coordinates only, without a name, unlike
            // sendLocationText.
            String link = LocationUtils.buildMapsLink(null, lat, lng).toString();
            switch (mode) {
                default:
                case MODE_PLACE_ON_MAP:
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "LocationController", "Sending place: contactUri=" + remoteUri.toString() + "| name=" + name + " | lat=" + lat + " | lon=" + lng + " | location url=" + link);
                    Place p = new Place();
                    // A name equal to the location_share string leaves the place unnamed. An empty
                    // name falls back to the address, so name "" with address "A" gives the name
                    // "A". Any other name is used as it is.
                    if (!TextUtils.equals(name, view.getActivity().getString(R.string.location_share))) {
                        if (!TextUtils.isEmpty(name) && !name.equals(view.getActivity().getString(R.string.location_share))) {
                            p.setName(name);
                        } else {
                            p.setName(address);
                        }
                    }
                    // Don't send the moving marker placeholder as the address
                    if (!TextUtils.isEmpty(address) && !address.equals(view.getActivity().getString(R.string.location_moving_marker))) {
                        p.setAddress(address);
                    }
                    p.setUrl(link);
                    p.setLatitude(lat);
                    p.setLongitude(lng);
                    // Place shares carry name, address, link and coordinates, but not the
                    // precision read above.
                    GeolocationAPI.startPlaceShare(remoteUri, p, 1);

                    // When sending from the composer screen, the user is taken to the chat with
                    // this peer and the composer is finished.
                    if (view.getActivity() instanceof MessageComposerActivity) {
                        view.getActivity().startActivity(ConversationIntents.createStartChatIntent(view.getActivity(), remoteUri));
                        view.getActivity().finish();
                    }
                    break;

                case MODE_CURRENT_LOCATION:

                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "LocationController", "Sending location: contactUri=" + remoteUri.toString() + " | lat=" + lat + " | lon=" + lng + " | precision=" + precision + " | location url=" + link);

                    // Current-location shares carry precision and the address, which may be empty,
                    // but no name.
                    Location loc = new Location();
                    loc.setUrl(link);
                    loc.setLatitude(lat);
                    loc.setLongitude(lng);
                    loc.setPrecision(precision);
                    loc.setAddress(address);
                    GeolocationAPI.startMyLocationShare(remoteUri, loc, 1);

                    if (view.getActivity() instanceof MessageComposerActivity) {
                        view.getActivity().startActivity(ConversationIntents.createStartChatIntent(view.getActivity(), remoteUri));
                        view.getActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * Text fallback: builds a maps link that includes the name, which is null when the extra is
     * missing, and sends it through the view. The result of onSendMessage is ignored.
     */
    private void sendLocationText(Bundle extras) {
        String name = extras.getString("com.singtel.wavee.release.intent.extra.LOCATION_NAME");
        double lat = extras.getDouble("com.singtel.wavee.release.intent.extra.LOCATION_LATITUDE", 0);
        double lng = extras.getDouble("com.singtel.wavee.release.intent.extra.LOCATION_LONGITUDE", 0);

        CharSequence link = LocationUtils.buildMapsLink(name, lat, lng);

        // Send the location link as a text message
        view.onSendMessage(link.toString());
    }

    /**
     * Only the first entry of the message is checked. Outgoing locations can be forwarded at once,
     * incoming ones only after their transfer completes, and XMS-tech locations never; a null msg
     * adds nothing.
     */
    public void addForwardOption(FragmentActivity activity, Fragment fragment, List<ChoiceItem> choices, BaseMessageEntry msg, URI uri) {
        if (msg != null) {
            // Check if user can forward location share
            Entry entry = msg.getEntries().get(0);
            if (entry.getType() == Entry.ENTRY_LOCATION) {
                Location location = ((LocationEntry) entry).getData();
                if ((!location.isIncoming() || FileTransferUtils.isTransferComplete(location))
                        && location.getTech() != FileTransferInfo.Tech.FT_TECH_XMS) {
                    choices.add(new ChoiceItem(activity.getString(R.string.chat_dialog_forward), new ForwardCallback(this, msg, fragment, activity)));
                }
            }
        }
    }

    /**
     * Resends a location entry as a place on the given channel and returns true; a null or
     * non-location entry returns false.
     */
    public boolean resendLocation(ChatFragment fragment, Entry entry, ChatMessage.Tech channel) {
        boolean result = true;
        if (entry != null && entry instanceof LocationEntry) {
            Location location = ((LocationEntry) entry).getData();
            // XMS channels need this app to be the default SMS app. If it is, the KitKat SMS
            // banner is hidden and sending goes on. If not, the banner is shown and false is
            // returned without sending.
            if (TechUtils.isXmsFileTech(channel)) {
                boolean isDefaultSms = KitKatHelper.isDefaultSmsApp(fragment.getActivity());
                if (isDefaultSms) {
                    fragment.hideKitKatSmsRollout();
                } else {
                    ReportManagerAPI.info("LocationController", "resendLocation. Application is not the default SMS app " + "| Discarding message && showBannerKitKatSmsInfo");
                    fragment.showKitKatSmsRollout();
                    return false;
                }
            }
            sendPlace(location, channel);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Offers resend-as-SMS only for HTTP or MSRP transfers that failed or expired, and only while
     * the SIM is ready. Other listed states and other techs just log, and unlisted states do
     * nothing.
     */
    public void addResendOption(ChatFragment fragment, ChatController controller, List<ChoiceItem> choices, Entry entry, ChatRefreshListener listener) {
        if (choices == null || entry == null) {
            ReportManagerAPI.warn("LocationController", "invalid entry");
            return;
        }

        if (entry.getType() != Entry.ENTRY_LOCATION) {
            ReportManagerAPI.debug("LocationController", "invalid entry type");
            return;
        }

        Location location = ((LocationEntry) entry).getData();
        if (location.getTech() == FileTransferInfo.Tech.FT_TECH_HTTP || location.getTech() == FileTransferInfo.Tech.FT_TECH_MSRP) {
            switch (location.getState()) {
                case FT_STATE_FAILED:
                case FT_STATE_EXPIRED:
                    // option to re-send vGeo over SMS
                    if (DeviceUtils.isSimReady()) {
                        choices.add(new ChoiceItem(fragment.getString(R.string.chat_dialog_resend_as_sms),
                                new ResendAsSmsCallback(this, fragment, location, listener)));
                    }
                    break;
                case FT_STATE_IDLE:
                case FT_STATE_CANCELLED_LOCALLY:
                case FT_STATE_CANCELLED_REMOTELY:
                case FT_STATE_PENDING_ACCEPT:
                case FT_STATE_PENDING_RESUME:
                case FT_STATE_TRANSFER_QUEUE:
                case FT_STATE_CONNECTING:
                case FT_STATE_TRANSFERRING:
                case FT_STATE_TRANSFERRED:
                case FT_STATE_DELIVERED:
                case FT_STATE_DISPLAYED:
                    ReportManagerAPI.debug("LocationController", "file transfer state not allows to send over mms");
                    break;
                default:
                    break;
            }
        } else {
            ReportManagerAPI.debug("LocationController", "file transfer tech not allows to send over mms: " + location.getTech());
        }
    }

    /**
     * Send a place
     *
     * @param location Location
     * @param channel  FT Channel
     */
    void sendPlace(Location location, ChatMessage.Tech channel) {
        // Builds the target from the location's peer: XMS file tech with geolocation push enabled
        // switches it to the SMS schema, and anything else gets the one-argument convertURI.
        URI remoteUri = new URI(location.getPeer());
        if (TechUtils.isXmsFileTech(channel) && CapabilityFlags.isGeolocationPushEnabled()) {
            URIUtils.convertURI(remoteUri, URIUtils.Schema.SCHEMA_SMS);
        } else {
            URIUtils.convertURI(remoteUri);
        }
        // Only coordinates, label and precision are copied; the resent place gets no address or
        // maps link.
        Place place = new Place();
        place.setLatitude(location.getLatitude());
        place.setLongitude(location.getLongitude());
        place.setName(location.getLocationLabel());
        place.setPrecision(location.getPrecision());
        GeolocationAPI.startPlaceShare(remoteUri, place, 1);
    }

    /**
     * Asynchronously reverse geocode a location
     *
     * @param context         Context
     * @param loc             Location
     * @param addressCallback Location addresses callback
     */
    public void reverseGeocode(Context context, android.location.Location loc, AddressCallback addressCallback) {
        // The task runs Geocoder off the UI thread and calls addressCallback from onPostExecute on
        // the UI thread, passing null when no address was found.
        new ReverseGeocodeTask(context, loc, addressCallback).execute();
    }

    /**
     * Check if the location has to be sent as a text message over the given channel
     *
     * @param channel Message channel
     * @return <b>true</b> if we should fall back to SMS, <b>false</b> otherwise
     */
    private boolean isSmsFallback(ChatMessage.Tech channel) {
        // True only when geolocation push is disabled and the channel is XMS file tech. With push
        // enabled, XMS channels share locations under the SMS schema instead.
        return !CapabilityFlags.isGeolocationPushEnabled() && TechUtils.isXmsFileTech(channel);
    }

    /**
     * Inner AsyncTask for one position. doInBackground returns null, so the result string is
     * carried to the UI-thread step in the address field.
     */
    private class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        private android.location.Location location;

        private String address;

        private AddressCallback callback;

        public ReverseGeocodeTask(Context context, android.location.Location loc, AddressCallback addressCallback) {
            this.context = context;
            this.location = loc;
            this.callback = addressCallback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return geocode(params);
        }

        @Override
        protected void onPostExecute(Void res) {
            deliverAddress(res);
        }

        protected Void geocode(Void... empty) {
            // Skips the lookup for a missing context or a finishing activity; address then stays
            // null and the callback still runs with null.
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return null;
            }

            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;

            try {
                // Asks for at most one result. An IOException is printed and leaves addresses
                // null, which is handled like no result.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (addresses != null && addresses.size() > 0) {
                Address addr = addresses.get(0);

                // Get street address
                String street = "";
                if (addr.getMaxAddressLineIndex() >= 0) {
                    street = addr.getAddressLine(0);
                }

                // Get city address
                String city = "";
                if (addr.getLocality() != null) {
                    city = addr.getLocality();
                } else if (addr.getMaxAddressLineIndex() >= 1) {
                    city = addr.getAddressLine(1);
                }

                // Get country address
                String country = addr.getCountryName();

                // Append address lines accordingly
                if (city != null && city.length() > 0) {
                    if (street.length() > 0) {
                        street += ", ";
                    }
                    street += city;
                }

                if (country != null && country.length() > 0) {
                    if (street.length() > 0) {
                        street += ", ";
                    }
                    street += country;
                }

                address = street;
            }
            return null;
        }

        /**
         * Calls the base onPostExecute first, then hands the address, possibly null, to the
         * callback; a null callback drops the result.
         */
        protected void deliverAddress(Void response) {
            super.onPostExecute(response);

            if (callback != null) {
                callback.onAddressResolved(address);
            }
        }
    }

}
