/*
 * Serializable pair of a film number and cName for a film an exchange card can redeem; it has no
 * accessors.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;

/**
 * 兑换卡可兑换的影片
 */
public class FilmExcCardFilm implements Serializable {
	private static final long serialVersionUID = 1319180861743656498L;

	/** 影片编号 **/
	private String filmNo;
	/** 影片名称 **/
	private String cName;
}
