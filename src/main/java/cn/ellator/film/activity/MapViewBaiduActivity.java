/*
 * Shows one cinema's position on a Baidu map. onCreate initializes and starts a BMapManager and
 * registers it with the map activity. It then centers the map at zoom 18 on the lat/lng extras,
 * adds a BaiduOverlay with a red marker and adds a hidden bubble view. The cinema name, address
 * and bubble view are kept in package-visible fields, and the overlay receives this activity. The
 * manager is started in onResume and stopped in onPause and onStop.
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

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;

public class MapViewBaiduActivity extends MapActivity implements
		View.OnClickListener {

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
	private BMapManager mapManager;
	/**
	 * Created in onCreate, added to the map without a geographic position and left hidden.
	 */
	View bubbleView = null;

	// 定义Map Key
	private final String apiKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	protected boolean isRouteDisplayed() {
		// Returns false because no route is drawn on this map.
		return false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.head_upcoming_bx_right: // 返回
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
		setContentView(R.layout.baidu_map_view);

		pageTracker = new PageTracker(this);
		pageTracker.start();

		titleView = (TextView) findViewById(R.id.header_title_message);
		titleView.setText(R.string.map_view_title);

		closeButton = (Button) findViewById(R.id.header_close);
		// 8 is View.GONE, so the close button takes no space; its listener is still set.
		closeButton.setVisibility(8);
		closeButton.setOnClickListener(this);

		 backView = (InclinedTextView) findViewById(R.id.head_upcoming_bx_right);
		 backView.setText(R.string.string_back);
		 backView.setOnClickListener(this);
		 backLayout = (RelativeLayout)
		 findViewById(R.id.head_upcoming_layout);
		 backLayout.setOnClickListener(this);

		// 使用地图sdk前需先初始化BMapManager.
		mapManager = new BMapManager(this);
		// BMapInitListener receives this activity; start() follows init, and initMapActivity comes
		// after start, before the MapView is looked up.
		mapManager.init(apiKey, new BMapInitListener(this));
		mapManager.getLocationManager().setNotifyInternal(10, 5);
		mapManager.start();

		super.initMapActivity(mapManager);

		mapView = (MapView) findViewById(R.id.bmapsView_baidu);
		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();

		Intent intent = getIntent();
		String lat = intent.getStringExtra("lat");
		String lng = intent.getStringExtra("lng");
		cinemaName = intent.getStringExtra("cinemaName");
		cinemaAddress = intent.getStringExtra("cinemaAddress");
		Logger.info("zyh", "lat===>" + lat);
		Logger.info("zyh", "lng===>" + lng);
		// GeoPoint takes whole microdegrees, so degrees are multiplied by 1E6; for example
		// 22.526837 becomes 22526837. These defaults apply when the extras do not parse as
		// numbers. If lat parses and lng does not, the parsed latitude is kept with the default
		// longitude.
		double latDouble = 22.526837 * 1E6;
		double lngDouble = 114.047601 * 1E6;
		try {
			latDouble = Double.valueOf(lat) * 1E6;
			lngDouble = Double.valueOf(lng) * 1E6;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The int cast truncates toward zero, dropping fractions finer than a microdegree.
		centerPoint = new GeoPoint((int) latDouble, (int) lngDouble);
		mapController.setCenter(centerPoint);
		mapController.setZoom(18);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.poi_marker_red);
		// The marker needs bounds before the overlay draws it; here they are the drawable's own
		// pixel size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		BaiduOverlay overlay = new BaiduOverlay(MapViewBaiduActivity.this, drawable);
		mapView.getOverlays().add(overlay);

		bubbleView = getLayoutInflater().inflate(R.layout.popup_overlay, null);
		// A null GeoPoint gives the bubble no map position when it is added; it stays hidden until
		// it is made visible.
		mapView.addView(bubbleView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 51));
		bubbleView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageTracker.stop();
	}

	@Override
	protected void onResume() {
		// Starting the manager before super.onResume and stopping it before super.onPause and
		// super.onStop ties map updates to the time the screen is visible.
		if (mapManager != null) {
			mapManager.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mapManager != null) {
			mapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mapManager != null) {
			mapManager.stop();
		}
		super.onStop();
	}
}
