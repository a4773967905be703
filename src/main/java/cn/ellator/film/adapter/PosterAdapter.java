/*
 * Serves full-size poster images for a Gallery, one per address. The constructor starts loading
 * every address into a BitmapCache, and getView shows the cached bitmap or bigpic_default while it
 * is missing. The package-private constructor lets other adapters in this package choose the scale
 * type; the public one uses FIT_CENTER.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.ellator.film.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 海报大图画廊: 每个地址一张整屏图片.
 */
@SuppressWarnings("deprecation")
public class PosterAdapter extends BaseAdapter {
	private final Activity activity;
	private final List urls;
	private final ImageView.ScaleType scaleType;
	private final BitmapCache cache = new BitmapCache();

	public PosterAdapter(Activity activity, List urls) {
		this(activity, urls, ImageView.ScaleType.FIT_CENTER);
	}

	/** 画廊的图片按 scaleType 铺开(广告画廊也用). */
	PosterAdapter(Activity activity, List urls, ImageView.ScaleType scaleType) {
		this.activity = activity;
		// A null list becomes empty, so getCount and loadAll never see null.
		this.urls = urls != null ? urls : new ArrayList();
		this.scaleType = scaleType;
		cache.loadAll(this.urls, this);
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(activity);
			view.setScaleType(scaleType);
			// Gallery.LayoutParams match the Gallery parent; MATCH_PARENT on both sides makes each
			// image fill the gallery.
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		Bitmap bitmap = cache.get((String) urls.get(position));
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// Placeholder until the cache holds the bitmap for this address.
			view.setImageResource(R.drawable.bigpic_default);
		}
		return view;
	}
}
