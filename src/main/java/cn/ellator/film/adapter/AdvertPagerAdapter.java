package cn.ellator.film.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告画廊: 每条广告一张整屏图片.
 */
@SuppressWarnings("deprecation")
public class AdvertPagerAdapter extends BaseAdapter {
	private final Activity activity;
	private final List adverts;
	private final BitmapCache cache = new BitmapCache();

	public AdvertPagerAdapter(Activity activity, List adverts) {
		this.activity = activity;
		this.adverts = adverts;
		List urls = new ArrayList();
		for (Object o : adverts) {
			urls.add(((Advert) o).imageUrl);
		}
		cache.loadAll(urls, this);
	}

	public int getCount() {
		return adverts.size();
	}

	public Object getItem(int position) {
		return adverts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(activity);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		Advert advert = (Advert) adverts.get(position);
		view.setContentDescription(advert.title);
		Bitmap bitmap = cache.get(advert.imageUrl);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.bigpic_default);
		}
		return view;
	}
}
