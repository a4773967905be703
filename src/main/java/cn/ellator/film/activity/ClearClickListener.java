/*
 * Resets the city search: empties the input and the cached results, hides the result list and
 * shows the grouped city list again.
 */
package cn.ellator.film.activity;

import android.view.View;

/**
 * 换城市: 清空搜索框, 回到完整的城市列表.
 */
public class ClearClickListener implements View.OnClickListener {
	private final ChangeCityActivity activity;

	public ClearClickListener(ChangeCityActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.searchInput.setText("");
		activity.cachedList.clear();
		activity.cityListView.setVisibility(View.GONE);
		activity.expandableCityList.setVisibility(View.VISIBLE);
	}
}
