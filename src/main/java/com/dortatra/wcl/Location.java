/*
 * Adds location data to a file transfer record: address, latitude, longitude, precision, label,
 * URL, type and validity date, all read and written through native methods. The private
 * constructor passes an existing handle to FileTransferInfo, while the public one goes through the
 * superclass's default constructor.
 */
package com.dortatra.wcl;

import java.util.Date;

public class Location extends FileTransferInfo
{
    public enum LocationType
    {
         LOC_UNKNOWN,
         LOC_OWN_LOCATION,
         LOC_PLACE;

        private static LocationType fromInt(int i)
        {
            // val starts at LOC_UNKNOWN, so unlike the other fromInt mappers an unmatched value
            // such as 7 returns LOC_UNKNOWN instead of null.
            LocationType val = LOC_UNKNOWN;

            switch(i)
            {
                case 0:
                {
                    val = LOC_UNKNOWN;
                    break;
                }
                case 1:
                {
                    val = LOC_OWN_LOCATION;
                    break;
                }
                case 2:
                {
                    val = LOC_PLACE;
                    break;
                }
            }
            return val;
        }
    }

    /*
     * Public API
     */
    public Location()
    {
        super();
    }

    /**
     * Private, so Java code outside Location cannot wrap a handle this way.
     */
    private Location(long handle)
    {
        super(handle);
    }

    public native void setAddress(String address);
    public native String getAddress();
    public native void setLatitude(double latitude);
    public native double getLatitude();
    public native void setLongitude(double longitude);
    public native double getLongitude();
    public native void setPrecision(double precision);
    public native double getPrecision();
    public native void setLocationLabel(String address);
    public native String getLocationLabel();
    public native void setUrl(String url);
    public native String getUrl();
    public native void setLocationType(LocationType type);
    public native LocationType getLocationType();
    public native void setValidity(Date date);
    public native Date getValidity();
    public native boolean isFromContentShare();

    @Override
    protected native long jniCtor();

    @Override
    protected native void jniDtor(long handle);
}
