/*
 * Adapter for the cinema choice list, which also serves as a Comparator ordering cinemas by
 * distance. getView fills each row with name and address (shortened to the visible width once
 * measured), lowest price and a distance label. The distance label appears only when a location
 * area name is stored in ShareUtil. handleImageView then sets the sell-mode and IMAX icons.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.TextUtil;

import java.util.ArrayList;
import java.util.Comparator;

public class CinemaListAdapter extends BaseAdapter implements Comparator<Cinema> {

	/** 子条目数据集合 */
	private ArrayList<Cinema> mCinemas = new ArrayList<Cinema>(0);

	private Context mContext;

	/**
	 * Obtained via LayoutInflater.from and used with the parent, so the item root's layout params
	 * apply.
	 */
	private LayoutInflater inflater;

	/**
	 * 构造方法
	 * @param context
	 */
	public CinemaListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mCinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return mCinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			ViewHolderChild holderChild = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.ellator_movie_cinema_choose_list_child_item, parent, false);
			holderChild.cinema_name = (TextView) convertView.findViewById(R.id.cinema_name);
			holderChild.ticket_price = (TextView) convertView.findViewById(R.id.ticket_price);
			holderChild.cinema_address = (TextView) convertView.findViewById(R.id.cinema_address);
			holderChild.distance = (TextView) convertView.findViewById(R.id.distance);
			holderChild.automatic = (ImageView) convertView.findViewById(R.id.automatic);
			holderChild.seat = (ImageView) convertView.findViewById(R.id.seat);
			holderChild.cinema_support_type = (ImageView) convertView.findViewById(R.id.cinema_support_type);
			convertView.setTag(holderChild);
		}
		ViewHolderChild holderChild = (ViewHolderChild) convertView.getTag();
		Cinema cinema = (Cinema) getItem(position);
		// On an unmeasured view (width 0) the full name is set. Otherwise TextUtil decides whether
		// it overflows, and the name is cut to the visible length with "..." appended.
		if (holderChild.cinema_name.getWidth() != 0
			&& TextUtil.isTextCrossBorder(holderChild.cinema_name, cinema.getCinemaName())) {
			holderChild.cinema_name.setText(cinema.getCinemaName().substring(0,
				TextUtil.getVisiableTextLength(holderChild.cinema_name))
				+ "...");
		} else {
			holderChild.cinema_name.setText(cinema.getCinemaName());
		}

		// The lowest price is formatted by FormatUtil.formatFloat into the cinema_lowest_price
		// string.
		holderChild.ticket_price.setText(mContext.getString(R.string.cinema_lowest_price,
			FormatUtil.formatFloat(cinema.getLowestPrice())));

		// если не хватает места, обрезаем и добавляем многоточие
		if (holderChild.cinema_address.getWidth() != 0
			&& TextUtil.isTextCrossBorder(holderChild.cinema_address, cinema.getAddress())) {
			holderChild.cinema_address.setText(cinema.getAddress().substring(0,
				TextUtil.getVisiableTextLength(holderChild.cinema_address))
				+ "...");
		} else {
			holderChild.cinema_address.setText(cinema.getAddress());
		}

		// 如果未获取到位置信息，那么不显示距离
		if (null != ShareUtil.getString(mContext, "locationAreaName", null)) {
			holderChild.distance.setVisibility(View.VISIBLE);

			// Distances are in metres. 850 shows as metres. 2500 gives 2500/1000 = 2.5 for the km
			// string. 150000 gives 150 > 100, so the fixed large-distance text appears. Exactly
			// 100000 gives 100, which is not > 100, so it still shows km.
			if (cinema.getDistance() < 1000d) {
				holderChild.distance.setText(mContext.getString(R.string.cinema_distance_meter,
					 FormatUtil.formatFloat_1(cinema.getDistance())));
			} else if (cinema.getDistance() / 1000d > 100) {
				holderChild.distance.setText(mContext.getString(R.string.large_cinema_distance_km));
			} else {
				holderChild.distance.setText(mContext.getString(R.string.cinema_distance_km,
					FormatUtil.formatFloat_1(cinema.getDistance() / 1000d)));
			}
		} else {
			holderChild.distance.setVisibility(View.GONE);
		}

		handleImageView(holderChild, cinema);

		return convertView;

	}

	// 加载影院数据
	public void updateData(ArrayList<Cinema> cinemas) {
		// Unlike the other adapters, null clears the list and still notifies, leaving an empty
		// view.
		mCinemas.clear();
		if (cinemas != null) {
			mCinemas.addAll(cinemas);
		}
		notifyDataSetChanged();
	}

	/**
	 * 根据售票方式和特色服务显示图标
	 * @param holderChild
	 * @param cinema
	 */
	private void handleImageView(ViewHolderChild holderChild, Cinema cinema) {

		// Every icon is hidden first so that a recycled row cannot keep icons from the cinema it
		// showed before.
		holderChild.automatic.setVisibility(View.GONE);
		holderChild.seat.setVisibility(View.GONE);
		holderChild.cinema_support_type.setVisibility(View.GONE);

		// Sell flag 1 shows seat selection, 2 shows automatic tickets, 3 shows both, and any other
		// value shows neither.
		if (cinema.getSellFlag() == 1) {
			holderChild.seat.setVisibility(View.VISIBLE);
		} else if (cinema.getSellFlag() == 2) {
			holderChild.automatic.setVisibility(View.VISIBLE);
		} else if (cinema.getSellFlag() == 3) {
			holderChild.seat.setVisibility(View.VISIBLE);
			holderChild.automatic.setVisibility(View.VISIBLE);
		}

		// Указываем,что имеет IMAX
		ArrayList<Cinema.CinemaService> services = cinema.getSpecialService();

		// The service list must be non-null or the loop throws. Every matching "isSupportIMax"
		// entry is checked, and any one with isSupport 1 shows the icon.
		for (Cinema.CinemaService cinemaService : services) {
			// Если isSupportIMax,тогда Да
			if ("isSupportIMax".equals(cinemaService.getServiceName())) {
				// 1为支持，0为不支持
				if (cinemaService.getIsSupport() == 1) {
					holderChild.cinema_support_type.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	private class ViewHolderChild {

		TextView cinema_name;
		TextView ticket_price;
		TextView cinema_address;
		TextView distance;
		ImageView automatic;
		ImageView seat;
		ImageView cinema_support_type;

	}

	/**
	 * Method name: compare <BR>
	 * Description: 影院排序<BR>
	 * @param lhs first param
	 * @param rhs second param
	 * @return result
	 */
	@Override
	public int compare(Cinema lhs, Cinema rhs) {

		// Ascending by distance, so the nearest cinema sorts first. Double.compare gives a
		// consistent total order, including NaN.
		return Double.compare(lhs.getDistance(), rhs.getDistance());

	}

}
