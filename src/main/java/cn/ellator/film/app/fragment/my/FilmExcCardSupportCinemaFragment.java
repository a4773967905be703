/*
 * Shows the cinemas a card can be used at as an expandable list, with one group per key of a map
 * read from the fragment arguments under "exchageCardInfo". onCreate reads the map. onCreateView
 * copies the map's keys into cityGroup, builds the inner adapter over that list and the map, and
 * expands every group. The adapter reaches the map through cityGroup positions, so groups appear
 * in the map's key iteration order, and group rows and child rows share one two-text ViewHolder
 * shape.
 */
package cn.ellator.film.app.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.FilmExcCardCommTicketCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilmExcCardSupportCinemaFragment extends MFBaseFragment {

	private ExpandableListView mListView;
	/**
	 * Group keys in display order, filled from cinemasMap's keys in onCreateView; the list is only
	 * created when arguments exist.
	 */
	private List<String> cityGroup;
	private HashMap<String, List<FilmExcCardCommTicketCoupon>> cinemasMap;
	private LayoutInflater mLayoutInflater;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			cinemasMap = (HashMap<String, List<FilmExcCardCommTicketCoupon>>) bundle.getSerializable("exchageCardInfo");
			cityGroup = new ArrayList<String>();
		}

		// Kept for the adapter, which inflates every row with this inflater and no parent root.
		mLayoutInflater = getLayoutInflater(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.ellator_movie_my_exchange_card_support_city_cinemas,
				container, false);
		mListView = (ExpandableListView) rootView
				.findViewById(R.id.surpport_cinemas_listview);
		// Removes the default expand arrow from group rows.
		mListView.setGroupIndicator(null);

		// Without arguments the map is null and no adapter is set, so the list stays empty and the
		// null cityGroup is never touched.
		if (cinemasMap != null) {
			cityGroup.clear();
			cityGroup.addAll(cinemasMap.keySet());
			ExcCardSupportCinemaAdapter cinemaAdapter = new ExcCardSupportCinemaAdapter(cityGroup, cinemasMap);
			mListView.setAdapter(cinemaAdapter);
		}

		// getCount counts visible rows; every group is still collapsed here, so it equals the
		// group count, and it is read once so rows added by each expansion don't lengthen the
		// loop.
		int groupCount = mListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			mListView.expandGroup(i);
		}

		return rootView;
	}

	/**
	 * Group i is entry i of the list and its children are the map's list for that key, so every
	 * key in the list needs a non-null list in the map or getChild, getChildView and
	 * getChildrenCount throw.
	 */
	class ExcCardSupportCinemaAdapter extends BaseExpandableListAdapter {

		private List<String> adatpterCityGroup;
		private HashMap<String, List<FilmExcCardCommTicketCoupon>> adapterCinemasMap;

		private ExcCardSupportCinemaAdapter(List<String> adatpterCityGroup,
				HashMap<String, List<FilmExcCardCommTicketCoupon>> adapterCinemasMap) {
			this.adatpterCityGroup = adatpterCityGroup;
			this.adapterCinemasMap = adapterCinemasMap;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return adapterCinemasMap.get(adatpterCityGroup.get(groupPosition))
					.get(childPosition);
		}

		/**
		 * Ids are plain positions and hasStableIds returns false, so an id only identifies a row
		 * within the current data.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder childHolder;
			// A recycled row carries its ViewHolder as its tag, so findViewById runs only when the
			// row is first inflated.
			if (convertView == null) {
				childHolder = new ViewHolder();
				convertView = mLayoutInflater
						.inflate(R.layout.film_exchange_card_support_cinema_child_item_layout, null);
				childHolder.tileName = (TextView) convertView
						.findViewById(R.id.city_name);
				childHolder.decs = (TextView) convertView
						.findViewById(R.id.city_account);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewHolder) convertView.getTag();
			}

			FilmExcCardCommTicketCoupon filmExcCardCommTicketCoupon = adapterCinemasMap.get(
					adatpterCityGroup.get(groupPosition)).get(childPosition);

			String cinemaName = filmExcCardCommTicketCoupon.getCinemaName();
			// A null name skips setting the title, so the view keeps the text it already had.
			if (cinemaName != null) {
				// Names over 10 characters are cut to the first 10 plus "...", e.g. a 12-character
				// name shows its first 10 characters and then "...".
				if (cinemaName.length() > 10) {
					childHolder.tileName.setText(cinemaName.substring(0, 10)
							+ "...");
				} else {
					childHolder.tileName.setText(cinemaName);
				}
			}
			setCinemaSupportType(filmExcCardCommTicketCoupon,
					childHolder.decs);
			return convertView;
		}

		/**
		 * Builds the child's description from the coupon's product size and its two support flags.
		 */
		private void setCinemaSupportType(FilmExcCardCommTicketCoupon filmExcCardCommTicketCoupon,
				TextView tx) {
			String type;
			int productSize = filmExcCardCommTicketCoupon.getProductSize();
			// 1 to 4 give 2D, 3D, IMax 3D and 4D; any other value, including 0, falls back to 2D.
			switch (productSize) {
			case 1:
				type = "2D";
				break;
			case 2:
				type = "3D";
				break;
			case 3:
				type = "IMax 3D";
				break;
			case 4:
				type = "4D";
				break;
			default:
				type = "2D";
				break;
			}

			boolean isSupportExc = filmExcCardCommTicketCoupon.isSupportExc();
			boolean isSupportSeat = filmExcCardCommTicketCoupon.isSupportSeat();
			
			// Both flags give both labels joined by a comma, e.g. size 2 gives "3D通兑票, 3D选座票";
			// with neither flag no branch runs and the view keeps its current text.
			if (isSupportExc && isSupportSeat) {
				tx.setText(type + "通兑票, " + type + "选座票");
			} else if (isSupportExc && !isSupportSeat) {
				tx.setText(type + "通兑票");
			} else if (!isSupportExc && isSupportSeat) {
				tx.setText(type + "选座票");
			}

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return adapterCinemasMap.get(adatpterCityGroup.get(groupPosition))
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return adatpterCityGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return adatpterCityGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			ViewHolder groupHolder;
			if (convertView == null) {
				groupHolder = new ViewHolder();
				convertView = mLayoutInflater
						.inflate(R.layout.film_exchange_card_support_cinema_group_item_layout, null);
				groupHolder.tileName = (TextView) convertView
						.findViewById(R.id.city_name);
				groupHolder.decs = (TextView) convertView
						.findViewById(R.id.city_account);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (ViewHolder) convertView.getTag();
			}

			groupHolder.tileName.setText(adatpterCityGroup.get(groupPosition));
			// The second text is the group's child count followed by 家, e.g. 3 cinemas give "3家".
			groupHolder.decs
					.setText(getChildrenCount(groupPosition) + "家");

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Shared by group and child rows; both row layouts are read through the ids city_name and
		 * city_account.
		 */
		private final class ViewHolder {
			TextView tileName;
			TextView decs;
		}
	}
}
