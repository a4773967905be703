// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	private BMapManager mManager;

	protected abstract boolean isRouteDisplayed();

	public boolean initMapActivity(BMapManager manager) {
		mManager = manager;
		return manager != null;
	}
}
