/*
 * Shows films as list rows with thumbnail, type badge, name, memo, score and either a buy button
 * or a want-to-see toggle. setData records which request produced the list and replaces the items,
 * and getView passes that request id to handleBtnChange to choose which control is visible. The
 * buy button opens ChooseCinemaByFilmActivity with the film number and name and logs an analytics
 * event. The toggle flips the film's attention flag, adds or removes a calendar event, and writes
 * the new flag to the database.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.cinema.ChooseCinemaByFilmActivity;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.FilmVistor;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.util.CalenderUtil;
import cn.ellator.film.util.FormatUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 电影列表Adapter.<br>
 * 列表包含了购买或关注按钮的切换.
 */
public class FilmListAdapter extends ArrayAdapter<Film> {

	private Context mContext;

	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;

	/**
	 * Request id from the last setData; equal to R.string.getHotFilms selects the buy button, any
	 * other value the attention toggle.
	 */
	private int tradeId;

	protected DisplayImageOptions options;

	/**
	 * FilmListAdapter的构造方法.
	 * 
	 * @param context
	 *            当前Context
	 * @param imageLoader
	 *            图片加载Loader
	 */
	public FilmListAdapter(Context context, ImageLoader imageLoader) {
		// The system layout only satisfies the superclass constructor; getView inflates its own
		// row layout instead.
		super(context, android.R.layout.simple_list_item_2);
		mImageLoader = imageLoader;

		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Loading, empty-URI and failed images all fall back to the same default thumbnail;
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ellator_movie_default_thumb_bg)
				.showImageForEmptyUri(R.drawable.ellator_movie_default_thumb_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_thumb_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Film film = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ellator_movie_film_list_mode_content, parent,false);
			ViewHolder holder = new ViewHolder();
			holder.filmThumbnail_img = (ImageView) convertView
					.findViewById(R.id.film_thumbnail);
			holder.filmType_img = (ImageView) convertView
					.findViewById(R.id.film_type);
			holder.filmName_tv = (TextView) convertView
					.findViewById(R.id.film_name);
			holder.filmTypeSimpleDetail_tv = (TextView) convertView
					.findViewById(R.id.film_type_simple_detail);
			holder.filmScore_tv = (TextView) convertView
					.findViewById(R.id.film_score);
			holder.buyTicket_btn = (Button) convertView
					.findViewById(R.id.buy_ticket);
			// An unfocusable button lets taps on the rest of the row still reach the list's item
			// click handling.
			holder.buyTicket_btn.setFocusable(false);
			holder.buyTicket_btn.setFocusableInTouchMode(false);

			holder.attention_ll = (LinearLayout) convertView
					.findViewById(R.id.attention);
			holder.attention_txt = (TextView) convertView
					.findViewById(R.id.attention_txt);
			convertView.setTag(holder);
		}
		ViewHolder holder_ = (ViewHolder) convertView.getTag();
		// Final local so the toggle's click listener can change this label.
		final TextView tv = holder_.attention_txt;
		holder_.filmName_tv.setText(film.getcName());
		holder_.filmScore_tv.setText(mContext.getString(
				R.string.socre,
				FormatUtil.formatFloat_1(film.getScore())));
		holder_.filmTypeSimpleDetail_tv.setText(film.getMemo());

		mImageLoader.displayImage(film.getThumbnail(),
				holder_.filmThumbnail_img, options);

		int showType = film.getShowType();
		// Types 0 to 3 each set a badge image; any other value sets none.
		switch (showType) {
		case 0:
			holder_.filmType_img
					.setImageResource(R.drawable.ellator_movie_film_type_2d);
			break;
		case 1:
			holder_.filmType_img
					.setImageResource(R.drawable.ellator_movie_film_type_3d);
			break;
		case 2:
			holder_.filmType_img
					.setImageResource(R.drawable.ellator_movie_film_type_imax_3d);
			break;
		case 3:
			holder_.filmType_img
					.setImageResource(R.drawable.ellator_movie_film_type_imax);
			break;
		}

		// Type 0 still gets its image set but is hidden.
		if (showType != 0) {

			holder_.filmType_img.setVisibility(View.VISIBLE);
		} else {
			holder_.filmType_img.setVisibility(View.GONE);
		}

		// Listeners are rebound on every bind, so a recycled row acts on the film it now shows.
		holder_.buyTicket_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(mContext, ChooseCinemaByFilmActivity.class);

				Bundle args = new Bundle();
				// Film number and name travel inside a Bundle stored under the "args" extra.
				args.putString("filmNo", film.getFilmNo());
				args.putString("cName", film.getcName());

				i.putExtra("args", args);
				mContext.startActivity(i);

				MobclickAgent.onEvent(mContext, "BuyBtnClickId");

			}

		});
		holder_.attention_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read before it flips: 0 means this click turns attention on, adding
				// a calendar event whose date has its dashes removed, so a YYYY-MM-DD value
				// becomes YYYYMMDD.
				if (film.getIsAttention() == 0) {
					v.setBackgroundResource(R.drawable.ellator_movie_layer_film_attention_bg);
					tv.setText("已关注");
					CalenderUtil.WriteFilmEvent(mContext, film.getFilmNo(),
							film.getcName(), film.getMemo(), film
									.getFirstDate().replace("-", ""));
					MobclickAgent.onEvent(mContext, "WantEnjoyMovieBtnClickId");
				} else {
					v.setBackgroundResource(R.drawable.ellator_movie_layer_film_unattention_bg);
					tv.setText("想    看");
					CalenderUtil.deleteFilmEvent(mContext, film.getFilmNo());
				}
				// XOR with 1 turns 0 into 1 and 1 into 0; the new value is written to the database
				// so later binds show the same state.
				film.setIsAttention(film.getIsAttention() ^ 1);
				FilmVistor.setFilmAttention(
						DatabaseHelper.getInstance(mContext)
								.getWritableDatabase(), film.getFilmNo(), film
								.getIsAttention());
			}
		});

		// Runs after the listeners so visibility, label and background follow tradeId and the
		// current attention flag.
		handleBtnChange(holder_, tradeId, film);
		return convertView;
	}

	private void handleBtnChange(ViewHolder viewHolder, int tradeId, Film film) {
		if (tradeId == R.string.getHotFilms) {
			viewHolder.attention_ll.setVisibility(View.GONE);
			viewHolder.buyTicket_btn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.attention_ll.setVisibility(View.VISIBLE);
			viewHolder.buyTicket_btn.setVisibility(View.GONE);
			// Label and background are reset here because a recycled row may carry the other
			// state.
			if (film.getIsAttention() == 0) {
				viewHolder.attention_txt.setText("想  看");
				viewHolder.attention_ll
						.setBackgroundResource(R.drawable.ellator_movie_layer_film_unattention_bg);
			} else {
				viewHolder.attention_txt.setText("已关注");
				viewHolder.attention_ll
						.setBackgroundResource(R.drawable.ellator_movie_layer_film_attention_bg);
			}
		}
	}

	/**
	 * 填充电影的集合列表数据.
	 * 
	 * @param tradeId
	 *            请求ID
	 * @param filmList
	 *            电影的集合列表
	 */
	public void setData(int tradeId, ArrayList<Film> filmList) {
		// Stored before the items change, so rows rebuilt by the add calls already see the new
		// request id.
		this.tradeId = tradeId;
		clear();
		// A null list just leaves the adapter empty after clear.
		if (filmList != null) {

			for (Film film : filmList) {
				add(film);
			}

		}

	}

	private static class ViewHolder {

		ImageView filmThumbnail_img;
		ImageView filmType_img;
		TextView filmName_tv;
		TextView filmTypeSimpleDetail_tv;
		TextView filmScore_tv;
		Button buyTicket_btn;
		LinearLayout attention_ll;
		TextView attention_txt;
	}

}
