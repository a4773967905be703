package cn.ellator.film.view;

/**
 * 座位图的回调.
 */
public interface SeatSelectListener {
	/**
	 * 选中或取消一个座位.
	 * @param isSelect true 选中, false 取消
	 * @param position {区序号, 排序号, 座位序号}
	 */
	void onSeatSelected(boolean isSelect, int[] position);

	/** 选座前确认已登录; 未登录时去登录并返回 false. */
	boolean checkLogin();
}
