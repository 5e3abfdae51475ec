package com.calmetra.wmc.utils;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.calmetra.wmc.upgradesystem.AppUpgradeManager;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.Capabilities;
import com.dortatra.wcl.ChatMessageEntry;
import com.dortatra.wcl.Entry;
import com.dortatra.wcl.FileTransferEntry;
import com.dortatra.wcl.FileTransferInfo;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.GroupChatMessageEntry;
import com.dortatra.wcl.LocationEntry;
import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.NABContact;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.VideoShare;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Short descriptions of objects for the log. Each accepts null.
 */
public class ToStringHelper
{
    private static final String NULL = "null";

    public static String toFileStorePathString(FileStorePath path)
    {
        return path == null ? NULL : "FileStorePath[path=" + path.getPath() + ", view=" + path.getView() + "]";
    }

    public static String toFileTransferInfoString(FileTransferInfo info)
    {
        return info == null ? NULL : "FileTransferInfo[id=" + info.getId() + ", peer=" + info.getPeer()
                + ", file=" + info.getFileName() + ", state=" + info.getState() + ", tech=" + info.getTech() + "]";
    }

    public static String toCallString(Call call)
    {
        return call == null ? NULL : "Call[id=" + call.getId() + ", peer=" + call.getPeer() + ", tech="
                + call.getTech() + ", state=" + call.getState() + "]";
    }

    public static String toVideoShareString(VideoShare videoShare)
    {
        return videoShare == null ? NULL : "VideoShare" + toCallString(videoShare).substring("Call".length());
    }

    public static String toIntentString(Intent intent)
    {
        return intent == null ? NULL : "Intent[action=" + intent.getAction() + ", data=" + intent.getData()
                + ", type=" + intent.getType() + ", flags=0x" + Integer.toHexString(intent.getFlags())
                + ", extras=" + toBundleString(intent.getExtras()) + "]";
    }

    public static String toBundleString(Bundle bundle)
    {
        if (bundle == null)
        {
            return NULL;
        }
        StringBuilder builder = new StringBuilder("Bundle[");
        for (String key : bundle.keySet())
        {
            if (builder.length() > 7)
            {
                builder.append(", ");
            }
            builder.append(key).append('=').append(bundle.get(key));
        }
        return builder.append(']').toString();
    }

    public static String toGroupChatInfoString(GroupChatInfo info)
    {
        return info == null ? NULL : "GroupChatInfo[id=" + info.getId() + ", uri=" + info.getUri() + ", type="
                + info.getType() + ", state=" + info.getState() + ", subject=" + info.getSubject() + "]";
    }

    public static String toMediaTypeString(MediaType mediaType)
    {
        return mediaType == null ? NULL : "MediaType[" + mediaType + "]";
    }

    public static String toAndroidLocationString(Location location)
    {
        return location == null ? NULL : "Location[provider=" + location.getProvider() + ", lat=" + location.getLatitude()
                + ", lon=" + location.getLongitude() + ", accuracy=" + location.getAccuracy() + ", time=" + location.getTime() + "]";
    }

    public static String toAndroidLocationString(com.dortatra.wcl.Location location)
    {
        return location == null ? NULL : "Location[lat=" + location.getLatitude() + ", lon=" + location.getLongitude()
                + ", precision=" + location.getPrecision() + ", label=" + location.getLocationLabel() + "]";
    }

    public static String toPresenceDataString(PresenceData data)
    {
        return data == null ? NULL : "PresenceData[id=" + data.getId() + ", peer=" + data.getPeer() + ", alias="
                + data.getAlias() + ", picture=" + toFileStorePathString(data.getPicture()) + ", version=" + data.getVersion() + "]";
    }

    private static String toEntryString(String name, Entry entry)
    {
        return entry == null ? NULL : name + "[id=" + entry.getId() + ", peer=" + entry.getPeer() + ", timestamp="
                + entry.getTimestamp() + ", incoming=" + entry.isIncoming() + ", displayed=" + entry.isDisplayed() + "]";
    }

    public static String toChatMessageEntryString(ChatMessageEntry entry)
    {
        return toEntryString("ChatMessageEntry", entry);
    }

    public static String toGroupChatMessageEntryString(GroupChatMessageEntry entry)
    {
        return toEntryString("GroupChatMessageEntry", entry);
    }

    public static String toFileTransferEntryString(FileTransferEntry entry)
    {
        return toEntryString("FileTransferEntry", entry);
    }

    public static String toLocationEntryString(LocationEntry entry)
    {
        return toEntryString("LocationEntry", entry);
    }

    public static String toNABContactString(NABContact contact)
    {
        return contact == null ? NULL : "NABContact[id=" + contact.getId() + ", name=" + contact.getDisplayName() + "]";
    }

    public static String toCapabilitiesListString(List<Capabilities> capabilities)
    {
        if (capabilities == null)
        {
            return NULL;
        }
        StringBuilder builder = new StringBuilder("Capabilities[");
        for (int i = 0; i < capabilities.size(); i++)
        {
            Capabilities item = capabilities.get(i);
            builder.append(i > 0 ? ", " : "").append(item == null ? NULL : item.getUri() + ":" + item.getStatus());
        }
        return builder.append(']').toString();
    }

    public static String toUpgradeObjectString(AppUpgradeManager.UpgradeInfo info)
    {
        return info == null ? NULL : "UpgradeInfo[url=" + info.getUpgradeUrl() + ", dismissable=" + info.isDismissable()
                + ", notify=" + info.shouldNotify() + "]";
    }

    public static String toMarkerString(Marker marker)
    {
        return marker == null ? NULL : "Marker[title=" + marker.getTitle() + ", position=" + marker.getPosition() + "]";
    }
}
