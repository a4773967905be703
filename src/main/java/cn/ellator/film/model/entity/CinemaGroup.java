/*
 * A named group of cinemas.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组影院(分组列表的一组).
 */
public class CinemaGroup implements Serializable {
	public String name;
	public List cinemas = new ArrayList();

	/**
	 * Starts with an empty cinema list; members are added afterwards.
	 */
	public CinemaGroup(String name) {
		this.name = name;
	}
}
