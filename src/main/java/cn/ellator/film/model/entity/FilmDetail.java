/*
 * Film info extending the home-page FilmDetail, with several names for the same content filled
 * together when parsed.
 */
package cn.ellator.film.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片信息. 同一项内容在各页面用的名字不同, 解析时一并填好.
 */
public class FilmDetail extends cn.ellator.film.model.info.FilmDetail {
	public String id;
	public String name;
	public float score;
	public String genre;
	public String filmType;
	public String actor;
	public String actors;
	public float duration;
	public String area;
	public String language;
	public String intro;
	public String memo;
	public String description;
	public String summary;
	public String byCompany;
	public String imagePath;
	public String posterUrl;
	public int showCount;
	public List pictures = new ArrayList();
	/**
	 * Same list object as pictures.
	 */
	public List stillLists = pictures;
	/**
	 * Points at the inherited videoList, which the superclass initializer has already created, so
	 * both names share one list.
	 */
	public List videoLists = videoList;
}
