/*
 * Adapter for a pinned-header city picker. Row 0 is the located city, and the following rows are
 * cities grouped by the first letter of their pinyin. updateData rebuilds the rows and a
 * letter-to-position index for side-bar jumps. The adapter also listens to scrolling: onScroll
 * asks the PinnedHeaderListView to reconfigure its header, and the stored scroll state feeds
 * getPinnedHeaderState.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.Area;
import cn.ellator.film.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	/** 所有城市条目集合，包括城市和首字母 */
	private ArrayList<Area> mCities = new ArrayList<Area>();
	
	/** 首字母查询下标 */
	private HashMap<String, Integer> mLetterIndex = new HashMap<String, Integer>(27);
	/** 布局构造器*/
	private LayoutInflater mInflater;

	public CityListAdapter(Context context) {

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCities.size();
	}

	@Override
	public Object getItem(int position) {
		return mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ellator_movie_change_city_list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 数据集合的第一个条目是定位到的城市；
		 * 之后是全部城市排序
		 */
		if (position == 0) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText("当前定位的城市");
			// A located city with a null name shows "定位失败". The located city object itself must
			// not be null.
			holder.name.setText(mCities.get(0).getAreaName() == null ? "定位失败" : mCities.get(0).getAreaName());
		} else if (position == 1) {
			holder.alpha.setVisibility(View.VISIBLE);
			// Row 1 always starts the first letter group, so its letter header is always visible.
			holder.alpha.setText(mCities.get(1).getPingYing().substring(0, 1).toUpperCase());
			holder.name.setText(mCities.get(1).getAreaName());
		} else {
			holder.name.setText(mCities.get(position).getAreaName());
			String currentLetter = mCities.get(position).getPingYing().substring(0, 1);
			String previewLetter;
			if ((position - 1) >= 0) {
				previewLetter = mCities.get(position - 1).getPingYing().substring(0, 1);
			} else {
				previewLetter = " ";
			}
			// Letters are compared before upper-casing. Rows "beijing" then "baoding" share "b",
			// so the second row hides its header.
			if (!currentLetter.equals(previewLetter)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentLetter.toUpperCase());
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * A null cities list changes nothing. Every city after the located one needs a non-empty
	 * pinyin. For example, a located city plus anqing, beijing and baoding gives #→0, A→1, B→2.
	 * Only the first position of each letter is stored.
	 */
	public void updateData(Area locationCity, ArrayList<Area> cities) {
		if (null != cities) {

			/** 先清空之前的所有城市集合 */
			mCities.clear();
			/** 再加入当前城市 */
			mCities.add(locationCity);
			/** 再加入城市排序 */
			mCities.addAll(cities);
			mLetterIndex.clear();
			// 放入首字母
			mLetterIndex.put("#", 0);
			if (mCities.size() > 1) {
				String curLetter = mCities.get(1).getPingYing().substring(0, 1).toUpperCase();
				mLetterIndex.put(curLetter, 1);
			}
			for (int i = 2; i < mCities.size(); i++) {
				String curLetter = mCities.get(i).getPingYing().substring(0, 1).toUpperCase();
				String preLetter = (i - 1) >= 0
					? mCities.get(i - 1).getPingYing().substring(0, 1).toUpperCase()
					: " ";
				if (!curLetter.equals(preLetter)) {
					mLetterIndex.put(curLetter, i);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	// 已经计算过了的字母下标
	public HashMap<String, Integer> getmLetterIndex() {
		// Returns the live map, so callers see later rebuilds and any change they make alters the
		// index.
		return mLetterIndex;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// On each scroll callback the header is reconfigured from the first visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		this.scrollState = scrollState;

	}

	/**
	 * Last state reported by onScrollStateChanged. It starts at 0, which is SCROLL_STATE_IDLE.
	 */
	private int scrollState;

	/**
	 * 返回置顶标题状态：0 隐藏，1 显示，2 被推上
	 * @param position first param
	 * @return result
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// The header is hidden at row 0 (state 0) and pushed at row 1 (state 2). While the finger
		// drags, a row starting a new letter also returns 2, so the next group pushes the header.
		// Every other case returns 1, plain display.
		int state;
		if (position == 0) {
			state = 0;
		} else if (position == 1) {
			state = 2;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && position < mCities.size()) {
			String currentLetter = mCities.get(position).getPingYing().substring(0, 1);
			String previewLetter;
			if ((position - 1) >= 0) {
				previewLetter = mCities.get(position - 1).getPingYing().substring(0, 1);
			} else {
				previewLetter = " ";
			}
			if (!currentLetter.equals(previewLetter)) {
				state = 2;
			} else {
				state = 1;
			}
		} else {
			state = 1;
		}
		return state;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// The header shows the initial of the row above position, so position must be at least 1.
		// If that row or its pinyin is null, the located-city label is shown instead.
		if (mCities.get(position - 1) != null && mCities.get(position - 1).getPingYing() != null) {
			((TextView) header).setText(mCities.get(position - 1).getPingYing().substring(0, 1).toUpperCase());
		} else {
			((TextView) header).setText("当前定位的城市");
		}

	}

	private final static class ViewHolder {
		TextView	alpha;
		TextView	name;
	}

}
