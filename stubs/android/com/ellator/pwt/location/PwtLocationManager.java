// Stand-in for the maker's com.ellator.pwt.location.PwtLocationManager (a wrapper over Baidu location, not
// served by any registry): hands on to the platform's LocationManager and Geocoder.
package com.ellator.pwt.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.List;
import java.util.Locale;

public class PwtLocationManager {
	private static PwtLocationManager instance;

	private Context context;
	private BDLocationListener listener;

	public static synchronized PwtLocationManager getLocationInstance() {
		if (instance == null) {
			instance = new PwtLocationManager();
		}
		return instance;
	}

	public void initLocationClient(Context context, BDLocationListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	/** Reports the device's last known fix, with its address, to the listener. */
	public void startLoaction() {
		report(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
	}

	/** Without a network only the satellite fix is at hand. */
	public void requestOfflineLocation() {
		report(LocationManager.GPS_PROVIDER);
	}

	/** Fixes are only read when asked for, so there is nothing running to stop. */
	public void stopLocation() {
	}

	private void report(String... providers) {
		if (context == null || listener == null) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : providers) {
				fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					break;
				}
			}
		} catch (SecurityException e) {
			fix = null;
		}
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				location.setCity(address.getLocality());
				location.setDistrict(address.getSubLocality());
				location.setAddrStr(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
			}
		} catch (Exception e) {
			// no address for this fix: the coordinates alone are reported
		}
		final BDLocationListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onReceiveLocation(location);
			}
		});
	}
}
