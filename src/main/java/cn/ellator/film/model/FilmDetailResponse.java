/*
 * Version-check data: version number and name, date, notes, download url and a flag for a forced
 * update.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

/**
 * 版本检测应答(checkUpdate): 有新版本时 status.code 为 "0", 否则为 "1" 并带服务器的说明.
 */
public class FilmDetailResponse extends ApiResponse {
	public int versionCode;
	public String version;
	public String date;
	public String description;
	public String url;
	public boolean force;
}
