package cn.ellator.film.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * The cinema's marker on the Baidu map: drawn with its bottom centre on the map's centre (the
 * cinema); a tap on the map shows or hides the screen's bubble.
 */
public class BaiduOverlay extends Overlay {

	private final MapViewBaiduActivity mActivity;
	private final Drawable mMarker;

	public BaiduOverlay(MapViewBaiduActivity activity, Drawable marker) {
		mActivity = activity;
		mMarker = marker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		int x = mapView.getWidth() / 2;
		int y = mapView.getHeight() / 2;
		int w = mMarker.getBounds().width();
		int h = mMarker.getBounds().height();
		canvas.save();
		canvas.translate(x - w / 2f, y - h);
		mMarker.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		View bubble = mActivity.bubbleView;
		if (bubble != null) {
			bubble.setVisibility(bubble.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return false;
	}
}
