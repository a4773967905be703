/*
 * One seat-map row whose seat list includes aisle entries.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一排座位: 排号、排名和座位(SeatItem, 含过道).
 */
public class SeatRow implements Serializable {
	public String id;
	public String name;
	public List seats = new ArrayList();
}
