/*
 * Drives an expandable list of SeatGroupItem groups whose children are SeatItem entries of two
 * kinds: cinemas, with no showNo, and showings, with one. The constructor registers the adapter as
 * the list's child-click listener. Clicking a cinema stores its code and name in AppContext and
 * asks the activity to load its seat plan. Clicking a showing gathers that group's showings of the
 * same film as DateItem entries, stores them and the film number in AppContext, and opens
 * FilmScheduleActivity in activity mode.
 */
package cn.ellator.film.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.activity.ActivitySeatDetailActivity;
import cn.ellator.film.activity.FilmScheduleActivity;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.model.item.SeatGroupItem;
import cn.ellator.film.model.item.SeatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位票活动详情的两组: 参加活动的影院(点一家影院取它的活动场次)和所选影院的场次(点一场看这部影片的活动排期).
 */
public class SeatGroupAdapter extends GroupListAdapter implements ExpandableListView.OnChildClickListener {
	private final ActivitySeatDetailActivity activity;

	public SeatGroupAdapter(ActivitySeatDetailActivity activity, List groups, ExpandableListView listView) {
		super(groups);
		this.activity = activity;
		listView.setOnChildClickListener(this);
	}

	@Override
	List children(Object group) {
		return ((SeatGroupItem) group).children;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_seat_group_item, parent, false);
		((TextView) view.findViewById(R.id.seat_group_title)).setText(((SeatGroupItem) groups.get(groupPosition)).title);
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_seat_item, parent, false);
		SeatItem item = (SeatItem) getChild(groupPosition, childPosition);
		TextView name = (TextView) view.findViewById(R.id.seat_item_name);
		TextView info = (TextView) view.findViewById(R.id.seat_item_info);
		// showNo decides the row kind. Null gives a cinema row with name and address; otherwise it
		// is a showing row with film, date, time, hall and a two-decimal price.
		if (item.showNo == null) {
			name.setText(item.cinemaName);
			info.setText(item.address);
		} else {
			name.setText(item.filmName + " " + item.date + " " + item.time);
			info.setText(item.hallName + String.format(" ￥%.2f", item.price));
		}
		return view;
	}

	/** 点一家影院: 取它的活动场次. */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		SeatItem item = (SeatItem) getChild(groupPosition, childPosition);
		if (item.showNo != null) {
			// 一个活动场次: 排期页(活动模式)按日期列出这部影片在所选影院的活动场次
			List shows = new ArrayList();
			// Only the clicked row's own group is searched, and the clicked showing matches
			// itself, so it is always in the list.
			for (Object o : ((SeatGroupItem) groups.get(groupPosition)).children) {
				SeatItem plan = (SeatItem) o;
				if (item.filmNo.equals(plan.filmNo)) {
					DateItem show = new DateItem();
					show.showNo = plan.showNo;
					show.hallNo = plan.hallNo;
					show.hallName = plan.hallName;
					show.date = plan.date;
					show.showTime = plan.time;
					// name and showTime both get the time, and open mirrors canSell.
					show.name = plan.time;
					show.showType = plan.showType;
					show.lang = plan.lang;
					show.price = plan.price;
					show.canSell = plan.canSell;
					show.open = plan.canSell;
					show.filmNo = plan.filmNo;
					show.cinemaNo = plan.cinemaNo;
					shows.add(show);
				}
			}
			// The film number and the list go into AppContext before startActivity, since the
			// intent carries only the mode and the film name.
			AppContext.getInstance().setFilmNo(item.filmNo);
			AppContext.getInstance().setShowList(shows);
			activity.startActivity(new Intent(activity, FilmScheduleActivity.class).putExtra("fromWhere", "activity")
					.putExtra("cName", item.filmName));
			return true;
		}
		// A cinema row: the chosen cinema is recorded in AppContext, then the activity loads its
		// showings. Returning true marks the click as handled.
		AppContext.getInstance().setCinemaCode(item.cinemaNo);
		AppContext.getInstance().setCinemaName(item.cinemaName);
		activity.loadSeatPlan();
		return true;
	}
}
