// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
package com.baidu.mapapi;

/** A point in micro-degrees (degrees * 1E6). */
public class GeoPoint {

	private final int mLatitudeE6, mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
