/*
 * Adapter for a horizontal film strip. Each row shows a film's poster, loaded through the shared
 * universal image loader, and its getcName text. The row at selectIndex is marked selected.
 * updateData copies the films in, setSelectIndex moves the highlight, and both refresh the views.
 * getView reuses rows through a ViewHolder kept in the view tag.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.Film;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 影院首页横向影片列表：海报与片名，所选影片高亮。
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions options;
	private final ArrayList<Film> mFilms = new ArrayList<Film>();
	/**
	 * -1 means no row is highlighted because no position equals it; an index past the end has the
	 * same effect.
	 */
	private int selectIndex = -1;

	public HorizontalListViewAdapter(Context context, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageLoader;
		// One option set for every poster. The default thumbnail shows while loading, for an empty
		// address and on failure. Images are cached in memory and on disk and scaled to fit the
		// view exactly. They are decoded as RGB_565, which uses two bytes per pixel against four
		// for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ellator_movie_default_thumb_bg)
				.showImageForEmptyUri(R.drawable.ellator_movie_default_thumb_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_thumb_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** null 时清空 */
	public void updateData(ArrayList<Film> films) {
		mFilms.clear();
		if (films != null) {
			mFilms.addAll(films);
		}
		notifyDataSetChanged();
	}

	/**
	 * Refreshes every row, so the old highlight clears and the new one appears.
	 */
	public void setSelectIndex(int index) {
		selectIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFilms.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ellator_movie_horizontal_film_item, parent, false);
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.film_poster);
			holder.name = (TextView) convertView.findViewById(R.id.film_item_name);
			// The holder is kept in the tag so reused rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Film film = mFilms.get(position);
		holder.name.setText(film.getcName());
		mImageLoader.displayImage(film.getThumbnail(), holder.poster, options);
		// Set on every bind, because a recycled row may still carry the selected state of the film
		// it showed before.
		convertView.setSelected(position == selectIndex);
		return convertView;
	}

	private static class ViewHolder {
		ImageView poster;
		TextView name;
	}
}
