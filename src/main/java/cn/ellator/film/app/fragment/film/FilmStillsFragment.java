/*
 * Shows a film's still images as a grid of thumbnails and opens a full-image viewer when one is
 * tapped. The Film comes from the "film" argument; onCreateView copies its still URLs into
 * mStillUrls and computes the cell size the adapter uses. ImageAdapter reads mStillUrls directly
 * and loads each URL through the shared image loader, and a tap passes the whole URL list and the
 * tapped index to ImageDetailActivity.
 */
package cn.ellator.film.app.fragment.film;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.film.ImageDetailActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.VersionUtil;
import cn.ellator.film.widget.SGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 影片剧照
 */
public class FilmStillsFragment extends MFBaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Cleared before it is refilled, so a recreated view does not duplicate URLs; if the film has
	 * no stills, it keeps its earlier contents.
	 */
	private ArrayList<String> mStillUrls = new ArrayList<String>();
	private SGridView mGridView;
	private ImageAdapter mStillAdapter;
	private int stillWidth;
	private int stillHeight;
	private LayoutInflater mInflater;
	protected DisplayImageOptions options;
	private ProgressBar mLoadingPro;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must carry a Film under "film".
		Film film = (Film) getArguments().getSerializable("film");
		if (film.getStill() != null) {
			mStillUrls.clear();
			mStillUrls.addAll(film.getStill());
		}
		
		// The screen width minus 24 dp is split into three columns, and each cell is two thirds as
		// tall as it is wide. For example, 1080 px at density 3 gives 1080 - 72 = 1008, so cells
		// are 336 px wide and 224 px tall.
		int width = MobileUtil.getScreenWidth(getActivity()) - MobileUtil.dip2px(getActivity(), 24.0F);
		stillWidth = width/3;
		stillHeight = stillWidth * 2/3;
		View root = inflater.inflate(R.layout.ellator_movie_film_detail_stills, container, false);
		mLoadingPro = (ProgressBar) root.findViewById(R.id.loading_pro);
		mLoadingPro.setVisibility(View.VISIBLE);
		mGridView = (SGridView) root.findViewById(R.id.gridview);
		// Created after the cell size is known, because its constructor captures stillWidth and
		// stillHeight in layout parameters.
		mStillAdapter = new ImageAdapter(getActivity());
		mGridView.setAdapter(mStillAdapter);
		mGridView.setOnItemClickListener(this);
		mInflater = LayoutInflater.from(getActivity());
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ellator_movie_default_thumb_bg)
		.showImageForEmptyUri(R.drawable.ellator_movie_default_thumb_bg)
		.showImageOnFail(R.drawable.ellator_movie_default_thumb_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Nothing in this method waits, so the spinner is hidden again before the view is
		// returned.
		mLoadingPro.setVisibility(View.GONE);
		return root;
	}
	
	private class ImageAdapter extends BaseAdapter {

		private final Context mContext;
		private AbsListView.LayoutParams mImageViewLayoutParams;
		
		public ImageAdapter(Context context) {
			mContext = context;
			mImageViewLayoutParams = new AbsListView.LayoutParams(stillWidth, stillHeight);
		}

		@Override
		public int getCount() {
			return mStillUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return mStillUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup container) {
			ImageView imageView;
			// Only the inner ImageView is returned, so a recycled convertView is that ImageView
			// itself and can be cast directly.
			if (convertView == null) {
				View v = mInflater.inflate(R.layout.film_stillsi_mage_item, null);
                imageView = (ImageView)v.findViewById(R.id.still_image_id);
                imageView.setLayoutParams(mImageViewLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}
			// Reapplied on every bind so that recycled views keep the computed cell size.
			imageView.setLayoutParams(mImageViewLayoutParams);
			imageLoader.displayImage(mStillUrls.get(position), imageView,options);
			return imageView;
		}
	}
	
	
	@TargetApi(16)
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent i = new Intent(getActivity(),ImageDetailActivity.class);
		i.putExtra("stills", mStillUrls);
		i.putExtra("extra_image", position);
        // On Jelly Bean and later, the viewer scales up from the tapped cell's bounds; earlier
        // versions start it without an animation.
        if (VersionUtil.hasJellyBean()) {
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            getActivity().startActivity(i, options.toBundle());
        } else {
            startActivity(i);
        }
	}
}
