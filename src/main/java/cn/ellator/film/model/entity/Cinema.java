/*
 * One cinema as shown in a list.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一家影院(列表中的信息).
 */
public class Cinema implements Serializable {
	public String cinemaNo;
	public String cinemaName;
	public String address;
	/** 所在行政区 */
	public String areaNo;
	public String areaName;
	/** 1 可在线购票 */
	public int sellFlag;
	/**
	 * lowestPrice, remainCount and score stay 0 when the parser leaves them unset.
	 */
	public float lowestPrice;
	public int remainCount;
	public float score;
	/**
	 * Latitude and longitude together in one string.
	 */
	public String latlng;
	/** 支持的特色服务(如 IMAX、停车) */
	public List<String> services = new ArrayList<String>();
}
