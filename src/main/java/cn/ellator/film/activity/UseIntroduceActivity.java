/*
 * Shows a full-screen guide that pages through five drawable images with a ViewPager. An
 * ImageLoader sized to the screen is created and initialised first; pages reach it through
 * getImagePagerCache, and the adapter gets the number of images as its page count.
 */
package cn.ellator.film.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.ellator.film.R;
import cn.ellator.film.img.cache.ImageLoader;

public class UseIntroduceActivity extends FragmentActivity {

	/**
	 * The order of this array is the page order, and its length sets how many pages the adapter
	 * reports.
	 */
	public static int guideImages[] = {
			R.drawable.ellator_use_1,
			R.drawable.ellator_use_2,
			R.drawable.ellator_use_3,
			R.drawable.ellator_use_4,
			R.drawable.ellator_use_5 };

	private ImageLoader imagePagerCache;
	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	int currentPage;
	boolean started = false;

	public final ImageLoader getImagePagerCache() {
		return imagePagerCache;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_navigate_pager);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// The loader is sized to the full screen and initialised before the adapter and pages that
		// use it are created.
		imagePagerCache = new ImageLoader(this, screenWidth,
				screenHeight);
		imagePagerCache.init();
		pagerAdapter = new GuidePagerAdapter(this, getSupportFragmentManager(), guideImages.length);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(
				(int) getResources().getDimension(R.dimen.image_detail_pager_margin));
		// Keeps up to two pages on each side of the current one alive, so nearby guide images stay
		// loaded while paging.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setOnClickListener(new PagerClickListener(this));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
