// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
// The manager only keeps the key and its started state; there are no map tiles here.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context mContext;
	private final MKLocationManager mLocationManager = new MKLocationManager();
	private String mKey;
	private boolean mStarted;

	public BMapManager(Context context) {
		mContext = context;
	}

	/** Keeps the key and reports success to the listener (there is no key check offline). */
	public boolean init(String key, MKGeneralListener listener) {
		mKey = key;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}

	public boolean start() {
		mStarted = true;
		return true;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}

	public boolean isStarted() {
		return mStarted;
	}
}
