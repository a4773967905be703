/*
 * One advert: number, title, image address and link target.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 一条广告.
 */
public class Advert implements Serializable {
	public String advertNo;
	public String title;
	public String imageUrl;
	public String linkUrl;
}
