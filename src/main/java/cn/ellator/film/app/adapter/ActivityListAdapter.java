/*
 * Adapter for the activity list, where each row shows an activity image and a title text. Images
 * are loaded through the supplied ImageLoader with shared display options. setData either appends
 * to or replaces the backing ArrayAdapter list.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.message.business.ActivitysMsg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ActivityListAdapter extends ArrayAdapter<ActivitysMsg.MFActivity> {

	private Context mContext;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * Format string with one placeholder that receives the title, possibly shortened.
	 */
	private String mDescription;

	// 活动图加载参数设置器
	protected DisplayImageOptions options;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param imageLoader
	 */
	public ActivityListAdapter(Context context, ImageLoader imageLoader) {
		// This layout is never used for rows, because getView always inflates
		// ellator_movie_activity_list_item.
		super(context, android.R.layout.simple_list_item_2);
		this.mContext = context;
		this.mImageLoader = imageLoader;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDescription = mContext.getString(R.string.activity_description);

		// 配置活动图加载参数
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ellator_movie_default_activity_bg)
			.showImageForEmptyUri(R.drawable.ellator_movie_default_activity_bg)
			.showImageOnFail(R.drawable.ellator_movie_default_activity_bg)
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.ellator_movie_activity_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.activity_logo = (ImageView) convertView.findViewById(R.id.activity_logo);
			holder.activity_description = (TextView) convertView.findViewById(R.id.activity_description);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		ActivitysMsg.MFActivity item = getItem(position);
		mImageLoader.displayImage(item.getImageUrl(), holder.activity_logo, options);
		String titleString = item.getTitle();
		// Titles over 30 characters keep their first 30 and gain "...": a 35-character title
		// becomes 33 characters. A null title goes into the format unchanged.
		if (null != titleString && titleString.length() > 30) {
			titleString = titleString.substring(0, 30) + "...";
		}
		holder.activity_description.setText(String.format(mDescription, titleString));

		return convertView;
	}

	/**
	 * 设置数据
	 * 
	 * @param acts
	 * @param isNeedClear
	 */
	public void setData(ArrayList<ActivitysMsg.MFActivity> acts, boolean isNeedClear) {
		// With isNeedClear false the new items are appended after the existing ones. Each add also
		// notifies the list while ArrayAdapter's notify-on-change setting is on.
		if (isNeedClear) {
			clear();
		}
		if (null != acts) {
			for (ActivitysMsg.MFActivity act : acts) {
				add(act);
			}
		}
	}

	private static class ViewHolder {
		ImageView	activity_logo;
		TextView	activity_description;
	}

}
