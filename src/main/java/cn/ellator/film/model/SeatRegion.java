/*
 * One hall region of a seat map: its id, name and list of rows.
 */
package cn.ellator.film.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 影厅的一个区: 区号、区名和各排(model.entity.SeatRow).
 */
public class SeatRegion implements Serializable {
	public String id;
	public String name;
	public List rows = new ArrayList();
}
