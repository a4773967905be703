/*
 * Expandable city list: each CityGroup is shown by its letter, and its cities list supplies the
 * children. Child rows reuse the section layout to show the city name. Each bind sets a fresh
 * click listener holding that row's City, so a recycled view acts on the city it now shows. A tap
 * calls chooseCity, which sets the area number and name on AppContext and saves them through
 * AppSession, then closes the screen.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.entity.City;
import cn.ellator.film.model.entity.CityGroup;
import cn.ellator.film.util.AppSession;

import java.util.List;

/**
 * 城市列表: 按拼音首字母分组. 点一个城市即换到该城市并关闭页面.
 */
public class CityListAdapter extends GroupListAdapter {
	private final Activity activity;

	public CityListAdapter(Activity activity, List groups) {
		super(groups);
		this.activity = activity;
	}

	/** 换到这个城市: 当前城市、记住的城市名和编号. */
	public static void chooseCity(Activity activity, City city) {
		AppContext.getInstance().setAreaNo(city.areaNo);
		AppContext.getInstance().setCityName(city.areaName);
		AppSession.saveCityCode(activity, city.areaName, city.areaNo);
		AppSession.saveCityName(activity, city.areaName);
	}

	@Override
	List children(Object group) {
		return ((CityGroup) group).cities;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_section_item, parent, false);
		((TextView) view.findViewById(R.id.section_name)).setText(((CityGroup) groups.get(groupPosition)).letter);
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_section_item, parent, false);
		final City city = (City) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.section_name)).setText(city.areaName);
		// The listener sits on the row view itself, so that view takes the tap before the list's
		// own child-click handling.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chooseCity(activity, city);
				activity.finish();
			}
		});
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
