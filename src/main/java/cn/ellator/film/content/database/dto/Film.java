/*
 * Film holds one movie's catalogue data: names, language, duration, show type, genre, people,
 * text, first date, poster and thumbnail, still and video address lists, scores, attention flag,
 * popularity counts, client link, origin and release state. The constants hotFilm and comFilm
 * equal 0 and 1, the same codes that screningType uses for now showing and coming soon. Five value
 * constructors cover growing subsets of the fields, and each one without a screningType parameter
 * sets it to 1. The three counts start at -1, meaning not supplied, and any field a constructor
 * does not take keeps its initializer or Java default.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 放映中、即将上映的电影实体类
 */
public class Film implements Serializable {
	/**
	 * Fixed so that serialized Film objects keep a stable version identifier.
	 */
	private static final long serialVersionUID = 537715080478379685L;

	/** 热门电影 **/
	public static final int hotFilm=0;

	/** 即将上映电影 **/
	public static final int comFilm=1;

	/** 电影流水号 **/
	private String filmNo;

	/** 影片名称 **/
	private String cName;

	/** 语言 **/
	private String lang;

	/** 片长 **/
	private float duration;

	/** 电影展映类型 **/
	private int showType;

	/** 影片类型 **/
	private String filmType;

	/** 影片出品公司 **/
	private String byCompany;

	/** 导演 **/
	private String director;

	/** 主演 **/
	private String actors;

	/** 备注 **/
	private String memo;

	/** 影片看点 **/
	private String brightSpot;

	/** 影片首映日期 **/
	private String firstDate;

	/** 影片海报 **/
	private String poster;
	/** 影片缩略图 **/
	private String thumbnail;

	/** 剧照地址 **/
	private ArrayList<String> still;

	/** 影片视频地址 **/
	private ArrayList<String> video;

	/** 片子评分 **/
	private float score;

	/** imdb评分 **/
	private float imdbScore;

	/** 是否加入关注 **/
	private int isAttention;

	/** 想看用户数 **/
	private int numOfPerson = -1;

	/** 正在购票的影院数 **/
	private int numOfCinemas = -1;

	/** 排期数 **/
	private int numOfShows = -1;

	/** 客户端URL **/
	private String clientUrl;

	/** 原产地 **/
	private String originArea;

	/** 上映状态: 0:热映中 1:即将上映 **/
	private int screningType;

	/**
	 * Starts cName and lang as empty strings, so their getters on a bare Film return an empty
	 * string, not null. showType starts at -1 and screningType at 1, marking the film as coming
	 * soon. video is not assigned here and stays null.
	 */
	public Film() {
		super();
		filmNo = null;
		cName = "";
		lang = "";
		duration = 0;
		showType = -1;
		filmType = null;
		byCompany = null;
		director = null;
		actors = null;
		memo = null;
		brightSpot = null;
		firstDate = null;
		poster = null;
		thumbnail = null;
		still = null;
		score = 0;
		imdbScore = 0;
		isAttention = 0;

		numOfPerson = -1;
		numOfCinemas = -1;
		numOfShows = -1;

		clientUrl = null;
		originArea = null;
		this.screningType=1;
	}

	/**
	 * Base field set without video or counts. video stays null, the three counts keep -1,
	 * clientUrl and originArea stay null, and screningType is fixed to 1.
	 */
	public Film(String filmNo, String cName, String lang, float duration,
			int showType, String filmType, String byCompany, String director,
			String actors, String memo, String brightSpot, String firstDate,
			String poster, String thumbnail, ArrayList<String> still, float score,
			float imdbScore, int isAttention) {
		super();
		this.filmNo = filmNo;
		this.cName = cName;
		this.lang = lang;
		this.duration = duration;
		this.showType = showType;
		this.filmType = filmType;
		this.byCompany = byCompany;
		this.director = director;
		this.actors = actors;
		this.memo = memo;
		this.brightSpot = brightSpot;
		this.firstDate = firstDate;
		this.poster = poster;
		this.thumbnail = thumbnail;
		this.still = still;
		this.score = score;
		this.imdbScore = imdbScore;
		this.isAttention = isAttention;
		this.screningType=1;
	}
	/**
	 * Takes the same fields as the previous constructor plus screningType, where 0 matches hotFilm
	 * and 1 matches comFilm.
	 */
	public Film(String filmNo, String cName, String lang, float duration,
			int showType, String filmType, String byCompany, String director,
			String actors, String memo, String brightSpot, String firstDate,
			String poster,String thumbnail, ArrayList<String> still, float score,
			float imdbScore, int isAttention,int screningType) {
		super();
		this.filmNo = filmNo;
		this.cName = cName;
		this.lang = lang;
		this.duration = duration;
		this.showType = showType;
		this.filmType = filmType;
		this.byCompany = byCompany;
		this.director = director;
		this.actors = actors;
		this.memo = memo;
		this.brightSpot = brightSpot;
		this.firstDate = firstDate;
		this.poster = poster;
		this.thumbnail = thumbnail;
		this.still = still;
		this.score = score;
		this.imdbScore = imdbScore;
		this.isAttention = isAttention;
		this.screningType=screningType;
	}

	// 含视频与统计数据
	public Film(String filmNo, String cName, String lang, float duration,
			int showType, String filmType, String byCompany, String director,
			String actors, String memo, String brightSpot, String firstDate,
			String poster, String thumbnail, ArrayList<String> still, ArrayList<String> video,
			float score, float imdbScore, int isAttention, int numOfPerson,
			int numOfCinemas, int numOfShows) {
		// Adds the video list and the three counts to the base set. A count passed in as -1 keeps
		// its not-supplied meaning, and screningType is again fixed to 1.
		super();
		this.filmNo = filmNo;
		this.cName = cName;
		this.lang = lang;
		this.duration = duration;
		this.showType = showType;
		this.filmType = filmType;
		this.byCompany = byCompany;
		this.director = director;
		this.actors = actors;
		this.memo = memo;
		this.brightSpot = brightSpot;
		this.firstDate = firstDate;
		this.poster = poster;
		this.thumbnail = thumbnail;
		this.still = still;
		this.video = video;
		this.score = score;
		this.imdbScore = imdbScore;
		this.isAttention = isAttention;
		this.numOfPerson = numOfPerson;
		this.numOfCinemas = numOfCinemas;
		this.numOfShows = numOfShows;
		this.screningType=1;
	}
	/**
	 * Takes the same fields as the preceding constructor plus an explicit screningType.
	 */
	public Film(String filmNo, String cName, String lang, float duration,
			int showType, String filmType, String byCompany, String director,
			String actors, String memo, String brightSpot, String firstDate,
			String poster, String thumbnail, ArrayList<String> still, ArrayList<String> video,
			float score, float imdbScore, int isAttention, int numOfPerson,
			int numOfCinemas, int numOfShows,int screningType) {
		super();
		this.filmNo = filmNo;
		this.cName = cName;
		this.lang = lang;
		this.duration = duration;
		this.showType = showType;
		this.filmType = filmType;
		this.byCompany = byCompany;
		this.director = director;
		this.actors = actors;
		this.memo = memo;
		this.brightSpot = brightSpot;
		this.firstDate = firstDate;
		this.poster = poster;
		this.thumbnail = thumbnail;
		this.still = still;
		this.video = video;
		this.score = score;
		this.imdbScore = imdbScore;
		this.isAttention = isAttention;
		this.numOfPerson = numOfPerson;
		this.numOfCinemas = numOfCinemas;
		this.numOfShows = numOfShows;
		this.screningType=screningType;
	}
	// 含视频、统计数据、客户端地址与原产地
	public Film(String filmNo, String cName, String lang, float duration,
			int showType, String filmType, String byCompany, String director,
			String actors, String memo, String brightSpot, String firstDate,
			String poster, String thumbnail, ArrayList<String> still, ArrayList<String> video,
			float score, float imdbScore, int isAttention,
			int numOfPerson, int numOfCinemas, int numOfShows,String clientUrl,String originArea,
			int screningType) {
		// The fullest constructor and the only one that sets clientUrl and originArea. The still
		// and video lists are stored by reference.
		super();
		this.filmNo = filmNo;
		this.cName = cName;
		this.lang = lang;
		this.duration = duration;
		this.showType = showType;
		this.filmType = filmType;
		this.byCompany = byCompany;
		this.director = director;
		this.actors = actors;
		this.memo = memo;
		this.brightSpot = brightSpot;
		this.firstDate = firstDate;
		this.poster = poster;
		this.thumbnail = thumbnail;
		this.still = still;
		this.video = video;
		this.score = score;
		this.imdbScore = imdbScore;
		this.isAttention = isAttention;
		this.numOfPerson = numOfPerson;
		this.numOfCinemas = numOfCinemas;
		this.numOfShows = numOfShows;

		this.clientUrl=clientUrl;
		this.originArea=originArea;
		this.screningType=screningType;
	}
	public String getFilmNo() {
		return filmNo;
	}

	public void setFilmNo(String filmNo) {
		this.filmNo = filmNo;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public String getByCompany() {
		return byCompany;
	}

	public void setByCompany(String byCompany) {
		this.byCompany = byCompany;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getBrightSpot() {
		return brightSpot;
	}

	public void setBrightSpot(String brightSpot) {
		this.brightSpot = brightSpot;
	}

	public String getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	/**
	 * Returns the stored list itself, so changes made by a caller change this Film. It is null
	 * when no stills were given.
	 */
	public ArrayList<String>  getStill() {
		return still;
	}

	public void setStill(ArrayList<String> still) {
		this.still = still;
	}

	public ArrayList<String> getVideo() {
		return video;
	}

	public void setVideo(ArrayList<String> video) {
		this.video = video;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getImdbScore() {
		return imdbScore;
	}

	public void setImdbScore(float imdbScore) {
		this.imdbScore = imdbScore;
	}

	/**
	 * -1 means the number of users who want to see the film was not supplied. The same rule holds
	 * for getNumOfCinemas and getNumOfShows.
	 */
	public int getNumOfPerson() {
		return numOfPerson;
	}

	public void setNumOfPerson(int numOfPerson) {
		this.numOfPerson = numOfPerson;
	}

	public int getNumOfCinemas() {
		return numOfCinemas;
	}

	public void setNumOfCinemas(int numOfCinemas) {
		this.numOfCinemas = numOfCinemas;
	}

	public int getNumOfShows() {
		return numOfShows;
	}

	public void setNumOfShows(int numOfShows) {
		this.numOfShows = numOfShows;
	}

	public String getOriginArea() {
		return originArea;
	}

	public void setOriginArea(String originArea) {
		this.originArea = originArea;
	}
	/**
	 * 0 means now showing and 1 means coming soon, matching hotFilm and comFilm. setScreningType
	 * stores any int without checking it.
	 */
	public int getScreningType() {
		return screningType;
	}

	public void setScreningType(int screningType) {
		this.screningType = screningType;
	}
	public String getClientUrl() {
		return clientUrl;
	}

	public void setClientUrl(String clientUrl) {
		this.clientUrl = clientUrl;
	}

	/**
	 * 0 on a Film built by the no-argument constructor. Otherwise it holds whatever a constructor
	 * or setIsAttention stored.
	 */
	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		sb.append("filmNo =" + filmNo).append(",");
		sb.append("cName =" + cName).append(",");
		sb.append("lang =" + lang).append(",");
		sb.append("duration =" + duration).append(",");
		sb.append("showType =" + showType).append(",");
		sb.append("filmType =" + filmType).append(",");
		sb.append("byCompany = " + byCompany).append(",");
		sb.append("director=" + director).append(",");
		sb.append("actors=" + actors).append(",");
		sb.append("memo=" + memo).append(",");
		sb.append("brightSpot=" + brightSpot).append(",");
		sb.append("firstDate=" + firstDate).append(",");
		sb.append("poster=" + poster).append(",");
		sb.append("thumbnail=" + thumbnail).append(",");
		sb.append("still=" + still).append(",");
		sb.append("video=" + video).append(",");
		sb.append("score=" + score).append(",");
		sb.append("imdbScore=" + imdbScore).append(",");
		sb.append("numOfPerson=" + numOfPerson).append(",");
		sb.append("numOfCinemas=" + numOfCinemas).append(",");
		sb.append("numOfShows=" + numOfShows).append(",");
		sb.append("clientUrl=" + clientUrl).append(",");
		sb.append("originArea=" + originArea).append(",");
		sb.append("screningType=" + screningType).append("]");
		
		return sb.toString();
	}
}
