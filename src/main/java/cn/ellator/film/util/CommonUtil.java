package cn.ellator.film.util;

import java.util.Locale;

/**
 * Distance between two places and the end time of a show.
 */
public class CommonUtil {

	private static final double EARTH_RADIUS = 6378137.0; // 米

	/**
	 * Distance in metres between two points given in degrees (great-circle).
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * The end of a show that starts at time ("HH:mm") and lasts duration minutes, as "HH:mm"
	 * (past midnight it wraps, e.g. "23:30" + 120 gives "01:30"). Text not in that form is
	 * returned as it is.
	 */
	public static String getScheduleEndTime(String time, int duration) {
		if (time == null) {
			return "";
		}
		String[] hm = time.trim().split(":");
		if (hm.length < 2) {
			return time;
		}
		try {
			int minutes = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim()) + duration;
			minutes = ((minutes % 1440) + 1440) % 1440;
			return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
