package cn.ellator.film.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class ActivityListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List items;

	public ActivityListAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_activity_item, parent, false);
		ActivityListItem item = (ActivityListItem) items.get(position);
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
		return view;
	}
}
