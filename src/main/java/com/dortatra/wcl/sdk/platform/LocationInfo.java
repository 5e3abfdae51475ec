package com.dortatra.wcl.sdk.platform;

/**
 * A location fix handed to the core library: position, altitude, accuracy and time. The empty
 * one (no fix) has a time of 0.
 */
public class LocationInfo {

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float accuracy;
    private final long time;

    public LocationInfo() {
        this(0, 0, 0, 0f, 0L);
    }

    public LocationInfo(double latitude, double longitude, double altitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude
                + ", accuracy=" + accuracy + ", time=" + time + "}";
    }
}
