/*
 * Cities sharing one pinyin initial, stored under letter.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼音首字母相同的一组城市.
 */
public class CityGroup implements Serializable {
	public String letter;
	public List cities = new ArrayList();
}
