/*
 * A titled group of item SeatItem entries; the group itself is not Serializable, unlike its items.
 */
package cn.ellator.film.model.item;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位票活动详情中的一组(标题和其中的项, 项为 model.item.SeatItem).
 */
public class SeatGroupItem {
	public String title;
	public List children = new ArrayList();
}
