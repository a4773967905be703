// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi), a map service that no registry serves.
// No tiles: the view keeps the centre and zoom, draws its overlays over a plain background and
// places child views like the SDK's MapView.LayoutParams (a geo point or the view's corner).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private GeoPoint mCenter;
	private int mZoom = 12;
	private boolean mBuiltInZoomControls;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	void setCenter(GeoPoint point) {
		mCenter = point;
		invalidate();
	}

	int setZoomLevel(int level) {
		mZoom = Math.max(3, Math.min(18, level));
		invalidate();
		return mZoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).onTap(mCenter, this)) {
					return true;
				}
			}
		}
		return true;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
		public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
