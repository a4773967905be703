/*
 * Groups the seat-map settings as public fields with defaults, so a caller overrides only the ones
 * it needs. resid starts empty and holds no seat images until it is set.
 */
package cn.ellator.film.widget.temp;

import android.graphics.Color;

/**
 * 座位图配置：SeatView 读取的尺寸、缩放、颜色和座位图片。
 */
public class SeatViewConfig {

	// 座位图片：普通、已售、选中、情侣、维修
	public int[] resid = new int[0];

	// 座位图片的最大宽度(px)，更宽的图片按比例缩小
	public int maxSeatWidth = 40;

	// 缩放：最小、最大、点选座位后放大到的比例
	public float minScale = 0.5f;
	/**
	 * The defaults keep minScale below defaultScale and defaultScale below maxScale: 0.5, 1.5 and
	 * 3.0.
	 */
	public float maxScale = 3.0f;
	public float defaultScale = 1.5f;

	// 排列方向：true 从左到右
	public boolean lro = true;

	// 缩略图
	public float maxThumbSclae = 0.2f;
	public float thumbStartX = 10;
	public float thumbStartY = 10;
	public int thumbBgColor = 0x88000000;
	public int thumbBorderColor = Color.RED;
	public float thumbBorderWidth = 2;

	// 中分线
	public int middleLineColor = Color.GRAY;
	public float middleLineSize = 2;
	public int middleLineTextColor = Color.GRAY;
	public float middleLineTextSize = 24;

	// 排号
	public int rowNOTextColor = Color.DKGRAY;
	public float rowNOTextSize = 24;
}
