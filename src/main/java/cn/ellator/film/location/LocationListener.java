package cn.ellator.film.location;

/**
 * 定位结果: 所在城市名; 定位失败时为含 "定位失败" 字样的文字.
 */
public interface LocationListener {
	void onAreaNameSelected(String areaName);
}
