/*
 * Backs an expandable cinema list whose group rows are area names and whose child rows are the
 * cinemas mapped to each name. updateData installs the ordered group names and the name-to-cinemas
 * map together, putting the favorites key first when the map holds it, then expands every group
 * and refreshes the list. getGroupView and getChildView reuse recycled rows through holders kept
 * in the view tag, and child rows show name, lowest price, address, distance and sale-mode icons.
 * The class also acts as a Comparator that orders cinemas by ascending distance.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.TextUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 可折叠的影院列表Adapter.<br>
 * 针对分组数据，使用ExpandableListAdapter来实现，可以折叠展开显示更加清晰的数据.<br>
 * 
 * @see ExpandableListAdapter
 * @see ExpandableListView
 */
public class ExpandableCinemaListAdapter extends BaseExpandableListAdapter
		implements Comparator<Cinema> {

	/**
	 * Maps each group name to its cinemas; updateData swaps in the caller's map by reference, so
	 * the adapter holds the same map object the caller passed.
	 */
	private HashMap<String, ArrayList<Cinema>> mHashCinemas = new HashMap<String, ArrayList<Cinema>>(
			0);
	/**
	 * Group names in display order; each position is turned into a cinema list by looking its name
	 * up in mHashCinemas.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Held so updateData can open every group after new data arrives.
	 */
	private ExpandableListView mListView;

	/**
	 * ExpandableCinemaListAdapter的构造方法.
	 * 
	 * @param context
	 *            当前Context
	 * @param mExpandableListView
	 *            可折叠的列表控件
	 */
	public ExpandableCinemaListAdapter(Context context,
			ExpandableListView mExpandableListView) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		mListView = mExpandableListView;
	}

	@Override
	public int getGroupCount() {
		// Counts map entries rather than names, so getGroup and getChildrenCount assume groups has
		// at least as many names as the map has keys.
		return mHashCinemas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A name with no map entry yields an empty group instead of throwing.
		ArrayList<?> childItems = mHashCinemas.get(groups.get(groupPosition));
		return childItems != null ? childItems.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		String areaName = groups.get(groupPosition);
		// A name absent from the map gives null, and getGroupView then skips setting the title.
		return mHashCinemas.containsKey(areaName) ? areaName : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<?> childItems = mHashCinemas.get(groups.get(groupPosition));
		return childItems != null ? childItems.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; hasStableIds below reports false, so the list does not treat
		// them as fixed across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Only new rows inflate the layout and build a holder; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			ViewHolderGroup holderGroup = new ViewHolderGroup();
			convertView = inflater.inflate(
					R.layout.ellator_movie_cinema_choose_list_group_item, parent,false);
			holderGroup.groupTitle_tv = (TextView) convertView
					.findViewById(R.id.group_name);
			convertView.setTag(holderGroup);
		}
		ViewHolderGroup holderGroup = (ViewHolderGroup) convertView.getTag();
		String areaName = (String) getGroup(groupPosition);
		if (areaName != null) {
			holderGroup.groupTitle_tv.setText(areaName);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Same recycling as the group row, caching all seven child views in one holder.
		if (convertView == null) {
			ViewHolderChild holderChild = new ViewHolderChild();
			convertView = inflater.inflate(
					R.layout.ellator_movie_cinema_choose_list_child_item, parent,false);
			holderChild.cinema_name = (TextView) convertView
					.findViewById(R.id.cinema_name);
			holderChild.ticket_price = (TextView) convertView
					.findViewById(R.id.ticket_price);
			holderChild.cinema_address = (TextView) convertView
					.findViewById(R.id.cinema_address);
			holderChild.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holderChild.automatic = (ImageView) convertView
					.findViewById(R.id.automatic);
			holderChild.seat = (ImageView) convertView.findViewById(R.id.seat);
			holderChild.cinema_support_type = (ImageView) convertView
					.findViewById(R.id.cinema_support_type);
			convertView.setTag(holderChild);
		}
		ViewHolderChild holderChild = (ViewHolderChild) convertView.getTag();
		Cinema cinema = (Cinema) getChild(groupPosition, childPosition);
		if (cinema != null) {

			// 判断影院名称是否大于显示宽度
			if (holderChild.cinema_name.getWidth() != 0) {
				if (TextUtil.isTextCrossBorder(holderChild.cinema_name,
						cinema.getCinemaName())) {
					// Keeps as many characters as TextUtil reports visible and appends "..."; if
					// it reports 12 for a 20-character name, the first 12 characters plus the
					// ellipsis are shown.
					holderChild.cinema_name
							.setText((new StringBuilder())
									.append(cinema.getCinemaName().substring(
											0,
											TextUtil
													.getVisiableTextLength(holderChild.cinema_name)))
									.append("...").toString());
				} else {
					holderChild.cinema_name.setText(cinema.getCinemaName());
				}
			} else {
				holderChild.cinema_name.setText(cinema.getCinemaName());
			}

			holderChild.ticket_price.setText(mContext.getString(
					R.string.cinema_lowest_price,
					FormatUtil.formatFloat(cinema.getLowestPrice())));
			// 判断影院地址是否大于显示宽度
			if (holderChild.cinema_address.getWidth() != 0) {
				if (TextUtil.isTextCrossBorder(holderChild.cinema_address,
						cinema.getAddress())) {
					holderChild.cinema_address
							.setText((new StringBuilder())
									.append(cinema.getAddress().substring(
											0,
											TextUtil
													.getVisiableTextLength(holderChild.cinema_address)))
									.append("...").toString());
				} else {
					holderChild.cinema_address.setText(cinema.getAddress());
				}
			} else {
				holderChild.cinema_address.setText(cinema.getAddress());
			}

			// Distance text is only set when a value is stored under "locationAreaName"; otherwise
			// the distance view is hidden.
			String locationAreaName = ShareUtil.getString(mContext,
					"locationAreaName", null);

			if (locationAreaName != null) {

				// Below 1000 the raw value uses the meter string; otherwise it is divided by 1000,
				// so 2500 shows as 2.5 in the km string, 100000 gives exactly 100 and still uses
				// the km string, and 150000 gives 150, over 100, so the fixed far-distance string
				// is used.
				if (cinema.getDistance() < 1000) {
					holderChild.distance.setText(mContext.getString(
							R.string.cinema_distance_meter,
							FormatUtil.formatFloat_1(cinema.getDistance())));
				} else {
					if (cinema.getDistance() / 1000 > 100) {
						holderChild
								.distance
								.setText(mContext
										.getString(R.string.large_cinema_distance_km));
					} else {
						holderChild
								.distance
								.setText(mContext
										.getString(
												R.string.cinema_distance_km,
												FormatUtil
														.formatFloat_1(cinema
																.getDistance() / 1000)));
					}
				}

			} else {
				holderChild.distance.setVisibility(View.GONE);
			}

			// Sale and service icons are set last, after all text fields.
			handleImageView(holderChild, cinema);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Adapter更新数据.
	 * 
	 * @param regionsName
	 *            区域名String集合
	 * @param cityHashCinemas
	 *            影院集合
	 */
	public void updateData(ArrayList<String> regionsName,
			HashMap<String, ArrayList<Cinema>> cityHashCinemas) {

		// Either argument null leaves the current groups and map untouched.
		if (cityHashCinemas == null || regionsName == null) {
			return;
		}

		groups.clear();

		// 将喜爱的影院置于列表第一项
		if (cityHashCinemas.containsKey("喜爱的影院")) {
			groups.add("喜爱的影院");
		}

		groups.addAll(regionsName);
		mHashCinemas = cityHashCinemas;

		// Expands by index, one group per map entry, so every group starts open.
		for (int j = 0; j < mHashCinemas.size(); j++) {
			mListView.expandGroup(j);
		}
		notifyDataSetChanged();
	}

	private void handleImageView(ViewHolderChild holderChild, Cinema cinema) {
		// All three icons are hidden first because a recycled row may still show the previous
		// cinema's icons.
		holderChild.automatic.setVisibility(View.GONE);
		holderChild.seat.setVisibility(View.GONE);
		holderChild.cinema_support_type.setVisibility(View.GONE);
		// Sell flag 1 shows the seat icon, 2 the automatic icon, 3 both; any other value leaves
		// both hidden.
		if (cinema.getSellFlag() == 1) {
			holderChild.seat.setVisibility(View.VISIBLE);
		} else if (cinema.getSellFlag() == 2) {
			holderChild.automatic.setVisibility(View.VISIBLE);
		} else if (cinema.getSellFlag() == 3) {
			holderChild.seat.setVisibility(View.VISIBLE);
			holderChild.automatic.setVisibility(View.VISIBLE);
		}

		ArrayList<Cinema.CinemaService> services = cinema.getSpecialService();

		// The service list must be non-null; an empty list keeps the support icon hidden, and any
		// matching entry with isSupport 1 shows it.
		for (Cinema.CinemaService cinemaService : services) {
			if ("isSupportIMax".equals(cinemaService.getServiceName())
					&& cinemaService.getIsSupport() == 1) {
				holderChild.cinema_support_type.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ViewHolderGroup {
		TextView groupTitle_tv;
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

	@Override
	public int compare(Cinema cinema1, Cinema cinema2) {
		// Sorts ascending, so a cinema at 300 comes before one at 1200.
		return Double.compare(cinema1.getDistance(), cinema2.getDistance());
	}
}
