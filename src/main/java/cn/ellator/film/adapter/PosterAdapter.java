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
	private final BitmapCache cache = new BitmapCache();

	public PosterAdapter(Activity activity, List urls) {
		this.activity = activity;
		this.urls = urls != null ? urls : new ArrayList();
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
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		Bitmap bitmap = cache.get((String) urls.get(position));
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.bigpic_default);
		}
		return view;
	}
}
