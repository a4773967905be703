/*
 * Base for a seat-page header item: display name and whether it can be chosen.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 选座页顶部的一项(一个场次): 名称(放映时间)和能否选择.
 */
public class SectionInfo implements Serializable {
	public String name;
	public boolean open;
}
