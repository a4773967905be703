// Stand-in for Google Maps API v1 (com.google.android.maps, not served by any registry): moves the map
// centre and zoom of its MapView.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public int setZoom(int zoom) {
		mapView.zoom = Math.max(1, Math.min(21, zoom));
		mapView.invalidate();
		return mapView.zoom;
	}
}
