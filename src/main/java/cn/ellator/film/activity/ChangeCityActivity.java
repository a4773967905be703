/*
 * Shows a city picker backed by a city list that is loaded in onCreate and refreshed from the
 * network. If a stored copy exists it fills the expandable list first, and a CityListLoader fetch
 * is started in every branch of onCreate; the progress dialog is shown only when nothing was
 * stored. The loader reports back through onRequestSucceeded or onRequestFailed, which share
 * cityResponse, cities, cityCached and cityAdapter with onCreate. The list header shows the
 * current area and a locate link. That link starts a LocationTask whose answer arrives in
 * onAreaNameSelected, which saves it through AppSession and may ask the user to confirm it.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.adapter.CityListAdapter;
import cn.ellator.film.task.CityListLoader;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.CityListResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.location.LocationListener;
import cn.ellator.film.location.LocationTask;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.view.InclinedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChangeCityActivity extends Activity implements View.OnClickListener, ResultCallback, LocationListener {

	private TextView titleText;
	private Button backButton;
	private InclinedTextView upcomingView;
	private RelativeLayout backLayout;
	private CityListLoader cityLoader;
	/**
	 * Stays null until a stored or fetched response is held, so onRequestFailed shows the network
	 * error only when nothing at all is on screen.
	 */
	private CityListResponse cityResponse;
	private CityListAdapter cityAdapter;
	/**
	 * True once the stored list has been put into an adapter; onRequestSucceeded then refreshes
	 * that adapter instead of creating a new one.
	 */
	private boolean cityCached = false;
	private ProgressDialog progressDialog;
	private LayoutInflater inflater;
	/**
	 * The same List instance the adapter holds; later refreshes clear and refill it in place so
	 * the adapter sees the new rows.
	 */
	List cities;
	private RelativeLayout headerLayout,upcomingLayout;
	EditText searchInput;
	ImageView clearImage;
	TextView currentAreaText;
	private TextView locateLink;
	List cachedList = new ArrayList();
	private AccountManager activityHelper;
	private PageTracker pageTracker;
	ExpandableListView expandableCityList;
	ListView cityListView;

	@Override
	public final void onRequestFailed() {
		// The dialog exists only when no stored list was found, hence the null check.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		if(cityResponse == null){
			Toast.makeText(ChangeCityActivity.this, R.string.info_msg_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object response) {
		cityResponse = (CityListResponse) response;
		// A result code of "0" is treated as success; any other code shows the server's message
		// instead of touching the list.
		if("0".equals(cityResponse.result.code)){
			// Without a stored copy there is no list yet, so the response list is adopted
			// directly; otherwise clear and addAll keep the instance the adapter already wraps.
			if(cities == null){
				cities = cityResponse.cities;
			}else{
				cities.clear();
				cities.addAll(cityResponse.cities);
			}
			
			// If reading the stored copy failed, cityCached was reset to false, so a fresh adapter
			// is built here just as when nothing was stored.
			if(!cityCached){
				cityAdapter = new CityListAdapter(this, cities);
				expandableCityList.setAdapter(cityAdapter);
			}else{
				cityAdapter.notifyDataSetChanged();
			}
		}else{
			Toast.makeText(ChangeCityActivity.this, cityResponse.result.message, Toast.LENGTH_SHORT).show();
		}
	}
	
	   @Override
	   public final void onAreaNameSelected(String areaName) {
	      // A null area name is ignored and the label keeps its current text.
	      if (areaName != null) {
	         // A name containing the location-failed keyword is stored as the keyword alone, so
	         // the same contains check in onCreate shows the failed text on the next visit.
	         if (areaName.contains(this.getResources().getString(R.string.location_failed_keyword))) {
	            this.currentAreaText.setText(R.string.info_ic_location_failed);
	            AppSession.saveAreaName(ChangeCityActivity.this, this.getResources().getString(R.string.location_failed_keyword));
	         } else {
	            // The name is saved first and then compared with AppSession.getLastAreaName; a
	            // match only updates the label, a mismatch opens a dialog instead.
	            AppSession.saveAreaName(ChangeCityActivity.this, areaName);
	            Logger.info("cityDebug", "areaName===>" + areaName);
	            Logger.info("cityDebug", "FileUtil.getLastAreaName(ChangeCityActivity.this)===>" + AppSession.getLastAreaName(ChangeCityActivity.this));
	            if (areaName.equals(AppSession.getLastAreaName(ChangeCityActivity.this))) {
	               this.currentAreaText.setText(this.getResources().getString(R.string.info_ic_approximate_location) + areaName);
	            } else {
	               // All three dialog listeners receive this activity and the new area name.
	               new AlertDialog.Builder(ChangeCityActivity.this)
	                     .setTitle(R.string.msg_notification)
	                     .setMessage(this.getResources().getString(R.string.info_ic_approximate_location) + areaName + this.getResources().getString(R.string.info_ic_is_the_approximate_location))
	                     .setPositiveButton(R.string.btn_cinema_query_ok, new AreaConfirmListener(this, areaName))
	                     .setNegativeButton(R.string.btn_cinema_query_cancel, new AreaCancelListener(this, areaName))
	                     .setOnKeyListener(new AreaKeyListener(this, areaName))
	                     .create()
	                     .show();
	            }
	         }
	      }

	   }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back area and the back button both close the screen.
		if(id == R.id.backLayout || id == R.id.btn_back){
			finish();
		}else if(id == R.id.upcoming_tab_button || id == R.id.upcomingLayout){
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
		}else if(id == R.id.locate){
			// The label shows a locating message until LocationTask, given this activity as its
			// LocationListener, calls onAreaNameSelected.
			currentAreaText.setText(R.string.info_ic_location_ing);
         new LocationTask(this, this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_change_city);
		
		pageTracker = new PageTracker(this);
		pageTracker.attach();
		
		// 页头设置
		activityHelper = new AccountManager(this);
		activityHelper.init();
		activityHelper.selectCityTab();
		titleText = (TextView) findViewById(R.id.topTitle);
		titleText.setText(R.string.city_change_title);
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		upcomingView = (InclinedTextView)findViewById(R.id.upcoming_tab_button);
		upcomingView.setText(R.string.upcoming_film_btn_title);
		upcomingView.setOnClickListener(this);
		upcomingLayout = (RelativeLayout)findViewById(R.id.upcomingLayout);
		// The layout is hidden here but still gets the click listener.
		upcomingLayout.setVisibility(View.GONE);
		upcomingLayout.setOnClickListener(this);
		
		// 设置ListView头内容
		inflater = LayoutInflater.from(this);
		// The header is inflated without a parent because the lists attach it themselves through
		// addHeaderView.
		headerLayout = (RelativeLayout) inflater.inflate(R.layout.header_change_city, null);
		searchInput = (EditText) headerLayout.findViewById(R.id.citySearchInput);
		clearImage = (ImageView) headerLayout.findViewById(R.id.clearInputBtn);
		clearImage.setOnClickListener(new ClearClickListener(this));
		currentAreaText = (TextView) headerLayout.findViewById(R.id.currentAreaText);
		// The label mirrors the stored area: a name containing the failed keyword shows the failed
		// text, anything else is shown after the approximate-location prefix.
		if (AppSession.getAreaName(this).contains(this.getResources().getString(R.string.location_failed_keyword))) {
	         this.currentAreaText.setText(R.string.info_ic_location_failed);
	      } else {
	         this.currentAreaText.setText(this.getResources().getString(R.string.info_ic_approximate_location) + AppSession.getAreaName(this));
	      }
		locateLink = (TextView) headerLayout.findViewById(R.id.locate);
		// Setting the underline flag makes the locate text look like a link.
		locateLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		locateLink.setOnClickListener(this);
		
		// 从本地解析城市列表
		expandableCityList = (ExpandableListView)findViewById(R.id.expandable_city_list);
		cityListView = (ListView) findViewById(R.id.city_list);
		cityListView.addHeaderView(headerLayout);
		expandableCityList.addHeaderView(headerLayout);
		// The stored list is looked up under the "cityList" name with the "cityData" key.
		if(AppSession.exists("cityList", "cityData")){
			// Set before parsing so that the catch block can turn it back off if reading fails.
			cityCached = true;
			try {
				CinemaCache.getInstance();
				CityListResponse cachedResponse = new CityListResponse();
				// If reading or parsing throws, the cache is treated as absent and the list is
				// loaded from the network.
				CinemaCache.parse(cachedResponse, AppSession.read("cityList", "cityData"));
				cityResponse = cachedResponse;
				
				// cities shares the parsed list, so a later network result refills this same
				// instance.
				cities = cityResponse.cities;
				cityAdapter = new CityListAdapter(this, cities);
				expandableCityList.setAdapter(cityAdapter);
				// A network refresh still runs after the stored list is shown, without a progress
				// dialog, and its result goes through onRequestSucceeded.
				cityLoader = new CityListLoader(this);
				cityLoader.start();
			} catch (IOException | JSONException e) {
				e.printStackTrace();
				cityCached = false;
				cityLoader = new CityListLoader(this);
				cityLoader.start();
			}
		}else{
			cityLoader = new CityListLoader(this);
			// The loader is handed to the progress dialog helper together with the title and
			// message strings.
			progressDialog = DialogUtil.showProgress(this
					, getResources().getString(R.string.msg_notification)
					, getResources().getString(R.string.msg_connecting)
					, cityLoader);
			cityLoader.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the attach call made in onCreate.
		pageTracker.detach();
		cachedList.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.refresh();
		activityHelper.updateState();
	}
}
