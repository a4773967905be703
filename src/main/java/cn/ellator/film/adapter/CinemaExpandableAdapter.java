/*
 * Expandable list of cinema groups; GroupListAdapter takes each group's children from its cinemas
 * list. Group rows use the section layout and show the name with the cinema count, so a group
 * "Chaoyang" with 12 cinemas reads "Chaoyang (12)". Child rows use the cinema layout and are
 * filled by CinemaSectionAdapter.bindCinema. Both cinema lists therefore format rows alike. A
 * recycled view is reused when given; otherwise one is inflated without attaching.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.Cinema;
import cn.ellator.film.model.entity.CinemaGroup;

import java.util.List;

/**
 * 分组的影院列表: 组名和影院数, 每家影院的名称、地址和最低票价.
 */
public class CinemaExpandableAdapter extends GroupListAdapter {
	private final Activity activity;

	public CinemaExpandableAdapter(Activity activity, List groups) {
		super(groups);
		this.activity = activity;
	}

	@Override
	List children(Object group) {
		return ((CinemaGroup) group).cinemas;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_section_item, parent, false);
		CinemaGroup group = (CinemaGroup) groups.get(groupPosition);
		((TextView) view.findViewById(R.id.section_name)).setText(group.name + " (" + group.cinemas.size() + ")");
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_cinema_item, parent, false);
		CinemaSectionAdapter.bindCinema(view, (Cinema) getChild(groupPosition, childPosition));
		return view;
	}

	/**
	 * The list calls its child-click handler only for selectable children.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
