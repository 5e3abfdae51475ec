package com.calmetra.wmc.capabilities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.wcl.Feature;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.UserAgentDefines;
import com.calmetra.wmc.config.ConfigurationCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Capabilities class that contains the list of capabilities of a certain contact.
 */
public class Capabilities implements Parcelable {

	/**
	 * Creator for parcelable
	 */
    public static final Creator<Capabilities> CREATOR = new CapabilitiesCreator();

    /**
     * The wrapped library object that every getter reads through. The no-argument constructor
     * leaves it null, and any getter on such an instance then throws NullPointerException.
     */
    private com.dortatra.wcl.Capabilities wclCapabilities;

    public Capabilities() {
    }

    public Capabilities(com.dortatra.wcl.Capabilities wclCapabilities) {
        this.wclCapabilities = wclCapabilities;
    }

    /**
     * Counterpart of writeToParcel. It reads back the one serialized object written there, so both
     * sides must stay in step.
     */
    Capabilities(Parcel in) {
        wclCapabilities = (com.dortatra.wcl.Capabilities) in.readSerializable();
    }

    /**
     * SHARE has no actions of its own and is derived from other checks. For every other feature,
     * the result is true if any one of its actions maps to true in the features map. An action
     * that is absent or mapped to false does not count, and a feature with no actions always
     * yields false.
     */
    private boolean hasFeature(ServiceFeature feature) {
        if (feature == ServiceFeature.SHARE) {
            return isShareEnabled();
        } else {
            for (String action : feature.getActions()) {
                Feature wclFeature = new Feature(action);
                // containsKey is checked first because get returns null for an absent key, and
                // unboxing that null inside the condition would throw.
                if (wclCapabilities.getFeaturesF().containsKey(wclFeature) && wclCapabilities.getFeaturesF().get(wclFeature)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the contact's uri.
     *
     * @return The contact's uri
     * @see com.dortatra.wcl.URI
     */
    public URI getUri() {
        return wclCapabilities.getUri();
    }

    /**
     * Returns the date when the contact's capabilities were last updated
     *
     * @return The last updated time stamp
     */
    public Date getLastUpdated() {
        return wclCapabilities.getLastupdated();
    }

    /**
     * Returns a unordered map of features and their corresponding value.
     *
     * @return The features map
     * @see com.dortatra.wcl.Feature
     */
    public Map<Feature, Boolean> getFeatures() {
        return wclCapabilities.getFeaturesF();
    }

    /**
     * Returns if the contact is registered on the network.
     *
     * @return <code>true</code> if is registered <code>FALSE</code>
     * otherwise.
     */
    public boolean isRcseEnabled() {
        return hasFeature(ServiceFeature.RCSE_ENABLED);
    }

    /**
     * Returns if this Capability Instance was returned because the associated phone
     * number did have valid capabilities
     *
     * @return <code>true</code> if has capabilities <code>FALSE</code>
     * otherwise.
     */
    public boolean isStatusOk() {
        // Any status other than UA_SC_OK, including null, counts as not ok.
        return wclCapabilities.getStatus() == UserAgentDefines.UAStatusCode.UA_SC_OK;
    }

    /**
     * Returns if the contact is capable of receiving IP Voice Calls.
     *
     * @return <code>true</code> if can receive IP Voice Calls <code>FALSE</code>
     * otherwise.
     */
    public boolean isIpVoiceCallEnabled() {
        return hasFeature(ServiceFeature.IP_VOICE_CALL);
    }

    /**
     * Returns if the contact is capable of receiving IP Video Calls.
     *
     * @return <code>true</code> if can receive IP Video Calls <code>false</code>
     * otherwise.
     */
    public boolean isIpVideoCallEnabled() {
        return hasFeature(ServiceFeature.IP_VIDEO_CALL);
    }

    /**
     * Returns if the contact is capable of sharing images.
     *
     * @return <code>true</code> if can receive images <code>false</code>
     * otherwise.
     */
    public boolean isImageShareEnabled() {
        return hasFeature(ServiceFeature.IMAGE_SHARE);
    }

    /**
     * Returns if the contact is capable of receiving videos.
     *
     * @return <code>true</code> if can receive videos <code>false</code>
     * otherwise.
     */
    public boolean isVideoShareEnabled() {
        return hasFeature(ServiceFeature.VIDEO_SHARE);
    }

    /**
     * Returns if the contact is capable of receiving chat messages.
     *
     * @return <code>true</code> if can receive chat messages <code>false</code>
     * otherwise.
     */
    public boolean isChatEnabled() {
        // Chat needs either IM advertised while the contact is online, or the configuration
        // forcing IM on for any RCSE-enabled contact. The second branch ignores online state and
        // the IM flag.
        return (hasFeature(ServiceFeature.IM) && isJoynOnline())
                || (isRcseEnabled() && ConfigurationCache.INSTANCE.isImCapAlwaysOn());
    }

    public boolean isJoynOnline() {
        // All three must hold: OK status, RCSE_ENABLED advertised, and no JOYN_OFFLINE advertised.
        return wclCapabilities.getStatus() == UserAgentDefines.UAStatusCode.UA_SC_OK && isRcseEnabled()
                && !hasFeature(ServiceFeature.JOYN_OFFLINE);
    }

    /**
     * Returns if the contact is able to receive files through the file transfer service.
     *
     * @return <code>true</code> if can receive files <code>false</code>
     * otherwise.
     */
    public boolean isFileTransferEnabled() {
        // The same override as chat, but an advertised file transfer feature is enough on its own,
        // with no online check.
        return hasFeature(ServiceFeature.FILE_TRANSFER) || (isRcseEnabled() && ConfigurationCache.INSTANCE.isFtCapAlwaysOn());
    }

    /**
     * Returns if the contact is able to receive geolocation information.
     *
     * @return <code>TRUE</code> if can receive geolocation information <code>false</code>
     * otherwise.
     */
    public boolean isGeolocationPushEnabled() {
        return hasFeature(ServiceFeature.GEOLOCATION_PUSH);
    }

    /**
     * Returns if the contact is able to receive chat message and files through the chat
     * service.
     *
     * @return <code>true</code> if can receive chat messages <code>false</code>
     * otherwise.
     */
    public boolean isChatAndFileTransferEnabled() {
        return isChatEnabled() && isFileTransferEnabled();
    }

    /**
     * Returns if the contact is able to send images or file.
     *
     * @return <code>true</code> if can send images <code>false</code>
     * otherwise.
     */
    public boolean isShareEnabled() {
        // hasFeature(SHARE) delegates here, so nothing called from this method may query SHARE or
        // the calls recurse. File transfer alone already makes the result true.
        return isFileTransferEnabled() || isGeolocationPushEnabled() || isChatAndFileTransferEnabled();
    }

    /**
     * Returns if the contact supports the call composer feature.
     *
     * @return <code>true</code> if call composer is supported <code>false</code>
     * otherwise.
     */
    public boolean isCallComposerEnabled() {
        return hasFeature(ServiceFeature.CALL_COMPOSER);
    }

    /**
     * Returns if the contact is able to provide service given by the specified mime-type
     *
     * @param mimeType mime type to check
     * @return <code>true</code> if contact can perform action for the specified mime type
     */
    public boolean isServiceAvailable(String mimeType) {
        // Each positive mime type maps to a capability check, and its "no" variant returns the
        // negation, so exactly one of each pair applies to a contact. The call type is always
        // available. Null or unknown mime types return false.
        if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvoicecall".equals(mimeType)) {
            return isIpVoiceCallEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.noipvoicecall".equals(mimeType)) {
            return !isIpVoiceCallEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.ipvideocall".equals(mimeType)) {
            return isIpVideoCallEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.noipvideocall".equals(mimeType)) {
            return !isIpVideoCallEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.chat".equals(mimeType)) {
            return isChatEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nochat".equals(mimeType)) {
            return !isChatEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.filetransfer".equals(mimeType)) {
            return isFileTransferEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nofiletransfer".equals(mimeType)) {
            return !isFileTransferEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.geopush".equals(mimeType)) {
            return isGeolocationPushEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.nogeopush".equals(mimeType)) {
            return !isGeolocationPushEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.novcard".equals(mimeType)) {
            return !isChatAndFileTransferEnabled();
        } else if ("vnd.android.cursor.item/vnd.com.singtel.wavee.release.call".equals(mimeType)) {
            return true;
        } else return false;
    }

    public Date getLastActiveDate() {
        return wclCapabilities.getLastActiveDate();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Capabilities [peer=").append(getUri());
        sb.append(", lastUpdate=").append(getLastUpdated());
        sb.append(", lastActive=").append(getLastActiveDate());
        List<String> features = new ArrayList<String>();
        // Only features mapped to true are listed; disabled ones are left out of the string.
        for (Map.Entry<Feature, Boolean> feature : getFeatures().entrySet()) {
            if (feature.getValue()) {
                features.add(feature.getKey().getDescriptor());
            }
        }
        sb.append(", features=").append(features);
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares (features, last updated, status, uri),
        // so equal instances hash equally. The last active date is part of neither.
        final int prime = 31;
        int result = 1;
        // A null field contributes 0, so an absent map, date, status or uri does not throw.
        result = prime * result + ((wclCapabilities.getFeaturesF() == null) ? 0 : wclCapabilities.getFeaturesF().hashCode());
        result = prime * result + ((wclCapabilities.getLastupdated() == null) ? 0 : wclCapabilities.getLastupdated().hashCode());
        result = prime * result + ((wclCapabilities.getStatus() == null) ? 0 : wclCapabilities.getStatus().hashCode());
        result = prime * result + ((wclCapabilities.getUri() == null) ? 0 : wclCapabilities.getUri().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Capabilities other = (Capabilities) obj;
        if (wclCapabilities.getFeaturesF() == null) {
            if (other.wclCapabilities.getFeaturesF() != null)
                return false;
        } else if (!wclCapabilities.getFeaturesF().equals(other.wclCapabilities.getFeaturesF()))
            return false;
        if (wclCapabilities.getLastupdated() == null) {
            if (other.wclCapabilities.getLastupdated() != null)
                return false;
        } else if (!wclCapabilities.getLastupdated().equals(other.wclCapabilities.getLastupdated()))
            return false;
        if (wclCapabilities.getStatus() != other.wclCapabilities.getStatus())
            return false;
        if (wclCapabilities.getUri() == null) {
            if (other.wclCapabilities.getUri() != null)
                return false;
        } else if (!wclCapabilities.getUri().equals(other.wclCapabilities.getUri()))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the wrapped object is written, and it must be Serializable. The Parcel constructor
        // reads it back the same way.
        dest.writeSerializable(wclCapabilities);
    }
}
