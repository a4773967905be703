/*
 * Map overlay for one cinema. draw pins the marker with its bottom centre on activity.centerPoint.
 * onTap shows bubbleView with the cinema's name and address when a tap lands near that point, and
 * hides it otherwise.
 */
package cn.ellator.film.activity;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Google 地图: 在影院位置画标记, 点标记附近时弹出影院名称和地址.
 */
public class GoogleOverlay extends Overlay {
	/** 点中标记的范围(像素) */
	private static final int TAP_RADIUS = 48;
	private final MapViewGoogleActivity activity;
	private final Drawable marker;

	public GoogleOverlay(MapViewGoogleActivity activity, Drawable marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass and a missing point draw nothing.
		if (shadow || activity.centerPoint == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(activity.centerPoint, null);
		// A drawable without an intrinsic size falls back to 24 by 24 pixels.
		int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 24;
		int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 24;
		// These bounds put the marker's tip on the point: for p at (100, 200) and a 24 by 24
		// marker, the bounds run from (88, 176) to (112, 200).
		marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
		marker.draw(canvas);
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		Point mark = mapView.getProjection().toPixels(activity.centerPoint, null);
		View bubble = activity.bubbleView;
		// This is a square test: each axis may differ by up to TAP_RADIUS, so a tap 40 px right
		// and 40 px down still counts. Returning false lets the map or other overlays take the
		// tap.
		if (Math.abs(tap.x - mark.x) > TAP_RADIUS || Math.abs(tap.y - mark.y) > TAP_RADIUS) {
			bubble.setVisibility(View.GONE);
			return false;
		}
		if (bubble instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) bubble;
			TextView text = group.getChildCount() > 0 && group.getChildAt(0) instanceof TextView
					? (TextView) group.getChildAt(0) : null;
			if (text == null) {
				text = new TextView(activity);
				group.addView(text, 0);
			}
			text.setText(activity.cinemaName + "\n" + activity.cinemaAddress);
		}
		bubble.setVisibility(View.VISIBLE);
		return true;
	}
}
