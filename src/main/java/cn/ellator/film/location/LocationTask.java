/*
 * Runs one location request on its own thread and delivers exactly one result to the listener on
 * the main thread: either the city name or the failure text. A latch waits up to TIMEOUT seconds
 * for a result. An atomic flag decides whether the location callback or the timeout gets to
 * report, so the two never both deliver.
 */
package cn.ellator.film.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.ellator.film.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellator.pwt.location.PwtLocationManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定位一次, 在主线程把所在城市名交给 listener; 没有定位结果(或超时)时交 "定位失败".
 */
public class LocationTask extends Thread {
	/** 等定位结果的时间(秒) */
	static final int TIMEOUT = 10;
	private final Context context;
	private final LocationListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationTask(Context context, LocationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The latch lets the thread wait for the callback, and the flag guarantees that only one
		// path delivers a result.
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicBoolean claimed = new AtomicBoolean(false);
		final PwtLocationManager manager = PwtLocationManager.getLocationInstance();
		manager.initLocationClient(context, new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Only the first callback to win the flag reports; any later location updates are
				// ignored.
				if (claimed.compareAndSet(false, true)) {
					done.countDown();
					String city = location == null ? null : location.getCity();
					// A null location or a null or empty city is reported as a failure instead.
					deliver(city == null || "".equals(city) ? failed() : city);
				}
			}
		});
		manager.startLoaction();
		try {
			// If the wait times out but the callback has already taken the flag, compareAndSet
			// fails here, so no second result is sent.
			if (!done.await(TIMEOUT, TimeUnit.SECONDS) && claimed.compareAndSet(false, true)) {
				done.countDown();
				deliver(failed());
			}
		} catch (InterruptedException e) {
			// On interruption nothing is delivered, but the finally block still stops location.
			return;
		} finally {
			// Location is stopped on every exit path, whether it succeeded, timed out or was
			// interrupted.
			manager.stopLocation();
		}
	}

	private String failed() {
		// The failure text comes from a string resource, which the listener's callers can match
		// on.
		return context.getResources().getString(R.string.location_failed_keyword);
	}

	private void deliver(final String areaName) {
		// Posting to the main looper lets the listener update the UI directly.
		handler.post(new Runnable() {
			public void run() {
				listener.onAreaNameSelected(areaName);
			}
		});
	}
}
