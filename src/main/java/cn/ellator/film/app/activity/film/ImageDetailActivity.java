/*
 * Shows a film's stills full screen in a ViewPager, with one ImageDetailFragment per address from
 * the stills extra, starting at the extra_image index. It builds one set of Universal Image Loader
 * display options and exposes them, with the shared ImageLoader, through getImageOption and
 * getImageLoader. A click sent to this activity closes it.
 */
package cn.ellator.film.app.activity.film;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.app.fragment.film.ImageDetailFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 剧照大图
 * 全屏翻看影片的剧照（extra "stills" 为图片地址列表，"extra_image" 为首先显示的下标），点击图片返回。
 */
public class ImageDetailActivity extends MFBaseActivity implements View.OnClickListener {

	public static final String EXTRA_IMAGE = "extra_image";

	private ArrayList<String> mStills;
	private ViewPager mPager;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag hides the status bar for this screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ellator_movie_image_detail_pager);

		mStills = getIntent().getStringArrayListExtra("stills");
		// A missing extra becomes an empty list, so getCount returns zero instead of failing.
		if (mStills == null) {
			mStills = new ArrayList<String>();
		}
		// Empty addresses and failed loads both show the default poster. Images are cached in
		// memory and on disk, scaled exactly to the target size and decoded as RGB_565, which uses
		// two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ellator_movie_default_poster_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_poster_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.image_detail_pager_margin));
		// FragmentStatePagerAdapter saves the state of pages that leave the screen and destroys
		// their fragments, so only nearby stills keep fragments in memory.
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ImageDetailFragment.newInstance(mStills.get(position));
			}

			@Override
			public int getCount() {
				return mStills.size();
			}
		});
		int index = getIntent().getIntExtra(EXTRA_IMAGE, 0);
		// An index outside the list, for example 5 with three stills, is ignored and the pager
		// stays on the first still.
		if (index >= 0 && index < mStills.size()) {
			mPager.setCurrentItem(index);
		}
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public DisplayImageOptions getImageOption() {
		return mOptions;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
