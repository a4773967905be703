/*
 * Shows one cinema's position on a Google map. onCreate reads the lat/lng extras, falls back to
 * fixed coordinates when they are not numbers, centers the map at zoom 18, adds a GoogleOverlay
 * with a red marker and adds a hidden bubble view. The cinema name, address and bubble view stay
 * in package-visible fields, and the overlay receives this activity. The back view and layout are
 * the only controls and both finish the screen.
 */
package cn.ellator.film.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class MapViewGoogleActivity extends MapActivity implements View.OnClickListener {

	MapView mapView;

	private MapController mapController;
	private PageTracker pageTracker;
	private TextView titleView;
	private Button closeButton;
	GeoPoint centerPoint;

	private InclinedTextView backView;
	private RelativeLayout backLayout;

	String cinemaName;
	String cinemaAddress;
	View bubbleView = null;

	// 不显示路线
	protected boolean isRouteDisplayed() {
		// Returns false because no route is drawn on this map.
		return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.head_upcoming_bx_right:
		case R.id.head_upcoming_layout:
			this.finish();
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_map_view);

		pageTracker = new PageTracker(this);
		pageTracker.start();

		titleView = (TextView) findViewById(R.id.header_title_message);
		titleView.setText(R.string.map_view_title);

		closeButton = (Button) findViewById(R.id.header_close);
		// 8 is View.GONE; the close button is hidden, so back is the only visible exit.
		closeButton.setVisibility(8);
		closeButton.setOnClickListener(this);

		backView = (InclinedTextView) findViewById(R.id.head_upcoming_bx_right);
		backView.setText(R.string.string_back);
		backView.setOnClickListener(this);
		backLayout = (RelativeLayout) findViewById(R.id.head_upcoming_layout);
		backLayout.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.bmapsView_google);
		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();

		Intent intent = getIntent();
		String lat = intent.getStringExtra("lat");
		String lng = intent.getStringExtra("lng");
		cinemaName = intent.getStringExtra("cinemaName");
		cinemaAddress = intent.getStringExtra("cinemaAddress");
		Logger.info("zyh", "lat===>" + lat);
		Logger.info("zyh", "lng===>" + lng);
		// GeoPoint works in whole microdegrees; for example 114.047601 becomes 114047601 and is
		// truncated by the int cast. These defaults are used when either extra fails to parse as a
		// number.
		double latDouble = 22.526837 * 1E6;
		double lngDouble = 114.047601 * 1E6;
		try {
			latDouble = Double.valueOf(lat) * 1E6;
			lngDouble = Double.valueOf(lng) * 1E6;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		centerPoint = new GeoPoint((int) latDouble, (int) lngDouble);
		mapController.setCenter(centerPoint);
		mapController.setZoom(18);
		Drawable drawable = this.getResources().getDrawable(R.drawable.poi_marker_red);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		GoogleOverlay overlay = new GoogleOverlay(MapViewGoogleActivity.this, drawable);
		mapView.getOverlays().add(overlay);

		bubbleView = getLayoutInflater().inflate(R.layout.popup_overlay, null);
		// The bubble has no geographic point, so TOP_LEFT places it at the map's top left corner,
		// and it stays hidden until it is made visible.
		mapView.addView(bubbleView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		bubbleView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageTracker.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
