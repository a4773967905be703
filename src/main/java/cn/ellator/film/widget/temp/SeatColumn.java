package cn.ellator.film.widget.temp;

/**
 * 座位图的一个位置
 */
public class SeatColumn {
	public String colNo;
	public String colName;
	/** 0 过道，1 座位，2 情侣座（SeatView 按列号单双改为 5、6） */
	public int type;
	/** 0 可选，3 本地已选，其它 已售 */
	public int status;
}
