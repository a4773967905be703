/*
 * Fills activity rows in cl_activity_item with the title, the price and the remaining time. The
 * picture is decoded from the local "ellatorImage" cache file named after the image URL; nothing
 * is downloaded here. A missing or undecodable file shows the post_loading placeholder instead.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.item.ActivityListItem;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.CinemaUtils;

import java.util.List;

/**
 * 活动列表: 活动图片(已下载到本地缓存的)、标题、价格和剩余时间.
 */
public class ActivityListAdapter extends RowListAdapter {

	public ActivityListAdapter(Activity activity, List items) {
		super(activity, items, R.layout.cl_activity_item);
	}

	void bind(View view, Object row) {
		ActivityListItem item = (ActivityListItem) row;
		((TextView) view.findViewById(R.id.activity_title)).setText(item.title);
		((TextView) view.findViewById(R.id.activity_price)).setText(String.format("￥%.2f", item.price));
		((TextView) view.findViewById(R.id.activity_remain)).setText(item.remainTime);
		ImageView image = (ImageView) view.findViewById(R.id.activity_image);
		Bitmap bitmap = BitmapFactory.decodeFile(AppSession.getFilePath("ellatorImage",
				CinemaUtils.getFileName(item.imageUrl)));
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.post_loading);
		}
	}
}
