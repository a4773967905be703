// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
// No location device here: it only keeps the notify interval it is given.
package com.baidu.mapapi;

public class MKLocationManager {

	private int mMinTime, mMaxTime;

	public void setNotifyInternal(int maxSeconds, int minSeconds) {
		mMaxTime = maxSeconds;
		mMinTime = minSeconds;
	}
}
