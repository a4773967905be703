package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 一个座位位置: 列号、座位名、类型(0 过道, 1 座位, 2 情侣座)和状态(0 可选, 其他已售或锁定).
 */
public class SeatItem implements Serializable {
	public static final int TYPE_AISLE = 0;
	public static final int STATUS_FREE = 0;
	public String column;
	public String name;
	public int type;
	public int status;
}
