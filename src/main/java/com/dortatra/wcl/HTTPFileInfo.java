/*
 * Mutable holder for a file reached by URL: media type, name, URL, validity date and size, each
 * set and read through plain accessors, with the record's validity resting on the URL alone.
 */
package com.dortatra.wcl;

import java.util.Date;

public class HTTPFileInfo {
    MediaType mMediaType;
    String mName;
    String mUrl;
    Date mValidity;
    long mSize = 0;

    public MediaType getMediaType() {
        return mMediaType;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public Date getValidity() {
        return mValidity;
    }

    /**
     * Only a non-null, non-empty URL counts; name, size and validity date are not checked.
     */
    public boolean isValid() {
        if(mUrl != null && !mUrl.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setMediaType(MediaType mediaType) {
        mMediaType = mediaType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setValidity(Date validity) {
        mValidity = validity;
    }
}
