// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): converts
// between map points and screen pixels (a flat projection around the map centre).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Micro-degrees per pixel at the current zoom (about 156 km per 256 px at zoom 1). */
	private double scale() {
		return 360e6 / (256.0 * (1 << mapView.zoom));
	}

	public Point toPixels(GeoPoint p, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint c = mapView.getMapCenter();
		out.x = mapView.getWidth() / 2 + (int) ((p.getLongitudeE6() - c.getLongitudeE6()) / scale());
		out.y = mapView.getHeight() / 2 - (int) ((p.getLatitudeE6() - c.getLatitudeE6()) / scale());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		return new GeoPoint(c.getLatitudeE6() - (int) ((y - mapView.getHeight() / 2) * scale()),
				c.getLongitudeE6() + (int) ((x - mapView.getWidth() / 2) * scale()));
	}
}
