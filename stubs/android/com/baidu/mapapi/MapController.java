// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
package com.baidu.mapapi;

public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public int setZoom(int level) {
		return mMapView.setZoomLevel(level);
	}
}
