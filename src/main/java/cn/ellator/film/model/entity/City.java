/*
 * One city: area number, name and its pinyin spelling.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 一个售票城市.
 */
public class City implements Serializable {
	public String areaNo;
	public String areaName;
	public String pingYing;
}
