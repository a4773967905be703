/*
 * Adds to PosterAdapter the image URLs pulled from each advert at construction, drawn with FIT_XY
 * so each picture fills its view. URL positions match advert positions as given then. getItem
 * returns the Advert rather than its URL, and each view gets the advert's title as its content
 * description.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ellator.film.model.entity.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告画廊: 每条广告一张整屏图片.
 */
public class AdvertPagerAdapter extends PosterAdapter {
	private final List adverts;

	public AdvertPagerAdapter(Activity activity, List adverts) {
		super(activity, imageUrls(adverts), ImageView.ScaleType.FIT_XY);
		this.adverts = adverts;
	}

	private static List imageUrls(List adverts) {
		List urls = new ArrayList();
		for (Object o : adverts) {
			urls.add(((Advert) o).imageUrl);
		}
		return urls;
	}

	public Object getItem(int position) {
		return adverts.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setContentDescription(((Advert) adverts.get(position)).title);
		return view;
	}
}
