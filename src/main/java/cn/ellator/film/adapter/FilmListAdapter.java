/*
 * Supplies 90dp-tall poster thumbnails for a list of image addresses in one of two modes, chosen
 * by which constructor ran. With an Activity, a BitmapCache starts loading every address at
 * construction, and getView shows the cached bitmap or the default movie drawable. With an
 * HttpImageCache, getView hands each address and its view to that cache instead. getBitmap,
 * getImageCache and getBitmapCache read only the BitmapCache, so in the second mode they never see
 * images the HttpImageCache loaded.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import cn.ellator.film.R;
import cn.ellator.film.img.cache.HttpImageCache;
import cn.ellator.film.util.MobileUtil;

import java.util.List;
import java.util.Map;

/**
 * 影片海报列表: 每行一张海报缩略图. 海报在后台取得后缓存, 页面用 getBitmap 取当前影片的大图.
 */
public class FilmListAdapter extends BaseAdapter {
	private final Activity activity;
	private List urls;
	private final ImageSwitcher imageSwitcher;
	private final BitmapCache cache = new BitmapCache();
	private HttpImageCache imageCache;
	private LayoutInflater inflater;

	public FilmListAdapter(Activity activity, List urls, ImageSwitcher imageSwitcher) {
		this.activity = activity;
		this.urls = urls;
		this.imageSwitcher = imageSwitcher;
		// Loading starts for the list given here; the adapter itself is passed to the cache along
		// with it.
		cache.loadAll(urls, this);
	}

	/** 模板版首页 (UpCommingActivity) 的海报条: 缩略图经应用的图片缓存加载. */
	public FilmListAdapter(HttpImageCache imageCache, LayoutInflater inflater, List urls) {
		// activity and imageSwitcher stay null here; getView uses the activity only when
		// imageCache is null, so this constructor expects a non-null imageCache.
		this.activity = null;
		this.imageSwitcher = null;
		this.imageCache = imageCache;
		this.inflater = inflater;
		this.urls = urls;
	}

	/**
	 * Only swaps the list; it neither loads the new addresses into the BitmapCache nor calls
	 * notifyDataSetChanged.
	 */
	public void setData(List urls) {
		this.urls = urls;
	}

	/** 第 index 部影片的海报, 未取到时为 null. */
	public Bitmap getBitmap(int index) {
		// An out-of-range index, for example 5 in a list of five, returns null instead of
		// throwing.
		if (index < 0 || index >= urls.size()) {
			return null;
		}
		return cache.get((String) urls.get(index));
	}

	/** 已取到的海报: 地址 -> 图片. */
	public Map<String, Bitmap> getImageCache() {
		return cache.getMap();
	}

	/**
	 * Same map as getImageCache, returned as a raw type.
	 */
	public Map getBitmapCache() {
		return cache.getMap();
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
		// A non-null imageCache means the second constructor ran.
		if (imageCache != null) {
			ImageView thumb = (ImageView) convertView;
			if (thumb == null) {
				// Built from the inflater's context because activity is null in this mode; 90 dip
				// is converted to pixels for the row height.
				thumb = new ImageView(inflater.getContext());
				thumb.setScaleType(ImageView.ScaleType.FIT_XY);
				thumb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						MobileUtil.dip2px(inflater.getContext(), 90)));
			}
			imageCache.loadImage(urls.get(position), thumb);
			return thumb;
		}
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(activity);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					MobileUtil.dip2px(activity, 90)));
		}
		Bitmap bitmap = getBitmap(position);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// Placeholder while the poster is not in the cache.
			view.setImageResource(R.drawable.movie);
		}
		return view;
	}
}
