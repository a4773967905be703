/*
 * Shows the cached advert list as a poster gallery before handing over to the home page. onCreate
 * parses the string stored under "advertList"/"advertData" with CinemaCache into an
 * AdvertListResponse. With no adverts, or when parsing throws JSONException, it opens the home
 * screen and finishes at once. Once the gallery reaches the last advert, selecting it starts a
 * thread running AdsRunnable and tapping it opens the home screen.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

import cn.ellator.film.R;
import cn.ellator.film.adapter.AdvertPagerAdapter;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.model.AdvertListResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.BigPosterGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AdsPageActivity extends Activity implements OnItemClickListener, OnItemSelectedListener {
	private BigPosterGallery posterGallery;
	/**
	 * Set only when parsing succeeds; the gallery listeners that read it are attached only when it
	 * is non-empty.
	 */
	private List adverts;

	AdvertPagerAdapter adapter;
	private List items = new ArrayList();
	private PageTracker activityHelper;
	private Handler handler = new AdsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ads_page);

		this.activityHelper = new PageTracker(AdsPageActivity.this);
		activityHelper.start();
		posterGallery = (BigPosterGallery) findViewById(R.id.posterGallery);
		// 显示广告
		try {
			// init is called before parse on every creation.
			CinemaCache.init();
			AdvertListResponse advertResponse = new AdvertListResponse();
			CinemaCache.parse(advertResponse, AppSession
					.readString("advertList", "advertData"));
			adverts = advertResponse.adverts;
			if (adverts.size() > 0) {
				adapter = new AdvertPagerAdapter(this, adverts);
				posterGallery.setAdapter(adapter);
				posterGallery.setOnItemClickListener(this);
				posterGallery.setOnItemSelectedListener(this);
			} else {
				// The two string literals differ, so this test is always false and
				// HomePageActivity is the screen opened; the same holds for each copy of the test
				// below.
				if ("ellator".equals("library")) {
					Intent intent = new Intent();
					intent.setClass(AdsPageActivity.this,
							HomeLibraryActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(AdsPageActivity.this, HomePageActivity.class);
					startActivity(intent);
				}
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if ("ellator".equals("library")) {
				Intent intent = new Intent();
				intent.setClass(AdsPageActivity.this, HomeLibraryActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(AdsPageActivity.this, HomePageActivity.class);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.activityHelper.stop();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only a tap on the last advert leaves the page; taps on earlier ones do nothing.
		if (position == adverts.size() - 1) {
			if ("ellator".equals("library")) {
				Intent intent = new Intent();
				intent.setClass(AdsPageActivity.this, HomeLibraryActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(AdsPageActivity.this, HomePageActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		if (position == adverts.size() - 1) {
			// A new thread is started each time the last advert is selected, with this activity
			// passed to its runnable.
			new Thread(new AdsRunnable(this)).start();
		}
	}

}
