/*
 * Base film info used on the home page; entity.FilmDetail extends it.
 */
package cn.ellator.film.model.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片信息(首页用到的部分).
 */
public class FilmDetail implements Serializable {
	public String filmNo;
	public String filmName;
	public float filmScore;
	public String filmCategory;
	public String filmDescription;
	public String director;
	public String mainActor;
	public String firstDate;
	public String imageUrl;
	/** 上映影院数 */
	public int count;
	public String permitNum;
	public String releaseLine;
	public String runTime;
	/**
	 * Created before any subclass field initializer runs, which lets entity.FilmDetail alias it.
	 */
	public List videoList = new ArrayList();
}
