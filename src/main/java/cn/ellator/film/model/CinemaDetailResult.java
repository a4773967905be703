/*
 * Cinema detail reply with descriptive text, pictures, logo and coordinates on top of the shared
 * result.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院详情应答.
 */
public class CinemaDetailResult extends ApiResponse {
	public String name;
	public float score;
	public String address;
	public String phone;
	/** 交通线路 */
	public String transport;
	public String businessHours;
	public String description;
	/** 影院图片 */
	public List<String> picUrls = new ArrayList<String>();
	/** 取票机图片和说明 */
	public String terUrl;
	public String terminalDesc;
	public String logoUrl;
	/**
	 * Latitude and longitude are kept as the server's strings, not parsed numbers.
	 */
	public String latitude;
	public String longitude;
}
