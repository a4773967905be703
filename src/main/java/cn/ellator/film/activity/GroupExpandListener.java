/*
 * Keeps at most one group open: when a group expands, every other expanded group among
 * activity.groups is collapsed.
 */
package cn.ellator.film.activity;

import android.widget.ExpandableListView;

/**
 * 座位票活动详情: 同时只展开一组.
 */
public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	private final ActivitySeatDetailActivity activity;

	public GroupExpandListener(ActivitySeatDetailActivity activity) {
		this.activity = activity;
	}

	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < activity.groups.size(); i++) {
			if (i != groupPosition && activity.seatListView.isGroupExpanded(i)) {
				activity.seatListView.collapseGroup(i);
			}
		}
	}
}
