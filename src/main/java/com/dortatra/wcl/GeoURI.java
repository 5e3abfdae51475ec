/*
 * Stores a latitude/longitude pair with a validity flag. The no-argument constructor leaves it
 * invalid at (0, 0), while the two-argument constructor and setCoordinates mark it valid. toString
 * gives an empty string unless the object is valid.
 */
package com.dortatra.wcl;

public class GeoURI {

	private double 	mLatitude;
	private double 	mLongitude;
	private boolean	mValid;

	public GeoURI() {
		mLatitude	= 0;
		mLongitude	= 0;
		mValid		= false;
	}

	public GeoURI(double lat, double lng) {
		mLatitude	= lat;
		mLongitude	= lng;
		mValid		= true;
	}

	public boolean isValid() {
		return mValid;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setCoordinates(double lat, double lng) {
		mLatitude	= lat;
		mLongitude	= lng;
		mValid		= true;
	}

	@Override
	public String toString() {
		String ret = "";

		if (mValid) {
			ret = 	"lat=" + mLatitude + ", " +
					"long=" + mLongitude + ", " +
					"valid=" + mValid;
		}

		return ret;
	}
}
