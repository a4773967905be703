/*
 * Base for two-level expandable lists: groups are held in one list, and each group's items come
 * from the subclass's children method. getChildrenCount and getChild call children on every
 * lookup.
 */
package cn.ellator.film.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 分组列表: 组和组里的项按位置取, 子类说明一组的项(children)并画组和项.
 */
abstract class GroupListAdapter extends BaseExpandableListAdapter {
	protected final List groups;

	GroupListAdapter(List groups) {
		this.groups = groups;
	}

	/** 一组里的项 */
	abstract List children(Object group);

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return children(groups.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children(groups.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids restart at 0 in each group, so they are unique only within one group; hasStableIds
	 * reports false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}
}
