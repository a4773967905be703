/*
 * Shows a full-screen guide that the user can swipe through. Each resource in useDrawables is
 * decoded into a bitmap and wrapped in a stretched ImageView. The views are handed to a
 * ViewPagerAdapter, which is then attached to the pager found in the layout. onCreate fixes the
 * order: the layout and pager come first, then the pages are built, and the adapter is attached
 * last. Umeng page tracking is reported under the page name in onResume and onPause. Launches from
 * this page use custom open animations.
 */
package cn.ellator.film.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.ellator.film.R;
import cn.ellator.film.adapter.ViewPagerAdapter;
import cn.ellator.film.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 
 * @类名: UserGuideActivity
 * @描述: 用户引导界面
 */
public class UserGuideActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private static final String TAG = "引导页";
	private boolean mNextDrop = false;
	private ViewPagerAdapter mAdapter;
	private ArrayList<View> viewList;
	private int mCurrentPagerNo;
	/**
	 * Page order follows this array; adding or removing an entry changes the page count with no
	 * other edits needed.
	 */
	public static int[] useDrawables = { R.drawable.ellator_use_1, R.drawable.ellator_use_2, R.drawable.ellator_use_3, R.drawable.ellator_use_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
		// Attached only after initData has filled the adapter, so the pager sees all pages on its
		// first layout.
		mViewPager.setAdapter(mAdapter);
	}

	private void initListener() {
	}

	private void initData() {
		mAdapter = new ViewPagerAdapter();
		Bitmap[] mBitMaps = new Bitmap[useDrawables.length];
		viewList = new ArrayList<View>();
		ImageView imageView;
		for (int i = 0; i < useDrawables.length; i++) {
			// Each image is decoded in full at once, so all pages are held in memory for as long
			// as the activity lives.
			mBitMaps[i] = BitmapFactory.decodeResource(this.getResources(), useDrawables[i]);
			imageView = new ImageView(this);
			// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(mBitMaps[i]);
			viewList.add(imageView);
		}
		mAdapter.setViewList(viewList, this);
	}

	private void initView() {
		// The flag is added before setContentView, so the status bar is hidden from the first
		// frame.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ellator_movie_pwt_use_guide);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Both launch methods apply the same enter and exit animations, so every screen opened
		// from the guide transitions the same way.
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

}
