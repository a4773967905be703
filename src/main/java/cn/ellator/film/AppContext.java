package cn.ellator.film;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据(经典版): 当前城市、当前影片、影院、活动、订单和票务信息, 各页面之间通过它传递.
 * 单例, AppContext.getInstance().
 */
public class AppContext {
	/**
	 * Null before the first getInstance() call and again after exit().
	 */
	private static AppContext instance;

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot build two
	 * separate instances.
	 */
	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	// 城市
	private String areaNo;
	/**
	 * areaName and cityName are always written together by setAreaName and setCityName, so both
	 * hold the last name given to either setter.
	 */
	private String areaName;
	private String cityName;
	// 当前影片
	private String filmNo;
	private String filmName;
	private String score;
	private String language;
	private String intro;
	private String firstDate;
	private String actor;
	private String genre;
	private String director;
	private String area;
	private String imagePath;
	private String permitNum;
	private String runTime;
	private String releaseLine;
	/**
	 * Both lists start empty, and their setters swap a null argument for a new empty list, so
	 * getStillList and getVideoList never return null.
	 */
	private List pictures = new ArrayList();
	private List videoList = new ArrayList();
	private boolean listUpdated;
	// 海报
	private Bitmap currentBitmap;
	/**
	 * Each screen has its own poster: currentBitmap for the home page, poster for the upcoming
	 * page and posterBitmap for the schedule page, so setting one leaves the other two unchanged.
	 */
	private Bitmap poster;
	private Bitmap posterBitmap;
	// 影院
	private String cinemaNo;
	private String cinemaName;
	private List dateSchedules;
	private boolean scheduleVisible;
	private List showList;
	private String saleDate;
	// 活动
	private String activityNo;
	private String commonTitle;
	// 通兑票
	private String ticketNo;
	private String ticketName;
	private int ticketType;
	private float ticketPrice;
	/**
	 * Starts at 1, and nothing in this class changes it, so getTicketCount returns 1 on every
	 * instance.
	 */
	private int ticketCount = 1;
	private String validDate;
	private String seatInfo;
	private String marketingCode;
	private String description;
	// 订单
	private String orderNo;
	private String userToken;
	private String deviceId;

	/** 退出程序: 清空全局数据. */
	public void exit() {
		// Only the static reference is cleared. The next getInstance() builds a fresh object with
		// empty lists and ticketCount back at 1, but callers that still hold the old object keep
		// reading its old values.
		instance = null;
	}

	/** 登录后: 登录相关的临时数据作废. */
	public void onLogin() {
		// Clears only the token and keeps the city, film, cinema, ticket and order fields.
		userToken = null;
	}

	public String getAreaNo() { return areaNo; }
	public void setAreaNo(String areaNo) { this.areaNo = areaNo; }
	/**
	 * getAreaNo, getCityNo and getCityId all read areaNo, so the area code and the city code are
	 * one value.
	 */
	public String getCityNo() { return areaNo; }
	public String getCityId() { return areaNo; }
	/**
	 * Whichever of the two name setters runs last decides both fields.
	 */
	public void setAreaName(String areaName) { this.areaName = areaName; this.cityName = areaName; }
	public void setCityName(String cityName) { this.cityName = cityName; this.areaName = cityName; }

	public String getFilmNo() { return filmNo; }
	public void setFilmNo(String filmNo) { this.filmNo = filmNo; }
	public String getFilmName() { return filmName; }
	public String getMovieName() { return filmName; }
	public void setFilmName(String filmName) { this.filmName = filmName; }
	public String getFilmScore() { return score; }
	public void setScore(String score) { this.score = score; }
	/**
	 * setScore and setFilmScore write the same score field, and getFilmScore reads it.
	 */
	public void setFilmScore(String score) { this.score = score; }
	public String getFilmLang() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getFilmMemo() { return intro; }
	public void setIntro(String intro) { this.intro = intro; }
	/**
	 * setIntro and setFilmDescription both write intro, which getFilmMemo returns.
	 */
	public void setFilmDescription(String intro) { this.intro = intro; }
	public String getFilmFirstDate() { return firstDate; }
	public void setFirstDate(String firstDate) { this.firstDate = firstDate; }
	public String getFilmActors() { return actor; }
	public void setActor(String actor) { this.actor = actor; }
	public void setMainActor(String actor) { this.actor = actor; }
	public String getFilmType() { return genre; }
	public void setGenre(String genre) { this.genre = genre; }
	public void setFilmCategory(String genre) { this.genre = genre; }
	public String getFilmDirector() { return director; }
	public void setDirector(String director) { this.director = director; }
	public void setArea(String area) { this.area = area; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	/**
	 * setImagePath and setImageUrl both write imagePath, so the later call wins.
	 */
	public void setImageUrl(String imagePath) { this.imagePath = imagePath; }
	public void setPermitNum(String permitNum) { this.permitNum = permitNum; }
	public void setRunTime(String runTime) { this.runTime = runTime; }
	public void setReleaseLine(String releaseLine) { this.releaseLine = releaseLine; }
	public List getStillList() { return pictures; }
	public void setPictures(List pictures) { this.pictures = pictures != null ? pictures : new ArrayList(); }
	public List getVideoList() { return videoList; }
	public void setVideoList(List videoList) { this.videoList = videoList != null ? videoList : new ArrayList(); }
	public void setListUpdated(boolean listUpdated) { this.listUpdated = listUpdated; }

	/** 首页当前影片的海报. */
	public void setCurrentBitmap(Bitmap bitmap) { this.currentBitmap = bitmap; }
	/**
	 * All three getters return the bitmap given to setCurrentBitmap, or null if it was never set.
	 */
	public Bitmap getHotFilmPoster() { return currentBitmap; }
	public Bitmap getFilmPoster() { return currentBitmap; }
	public Bitmap getCurrentBackground() { return currentBitmap; }
	/** 即将上映页当前影片的海报. */
	public void setPoster(Bitmap bitmap) { this.poster = bitmap; }
	public Bitmap getUpcomingFilmPoster() { return poster; }
	public Bitmap getUpcomingBackground() { return poster; }
	/** 排期页当前影片的海报. */
	public void setPosterBitmap(Bitmap bitmap) { this.posterBitmap = bitmap; }
	public Bitmap getPosterBitmap() { return posterBitmap; }
	public Bitmap getBackgroundBitmap() { return posterBitmap; }

	public String getCinemaNo() { return cinemaNo; }
	public String getCinemaId() { return cinemaNo; }
	public void setCinemaCode(String cinemaNo) { this.cinemaNo = cinemaNo; }
	public String getCinemaName() { return cinemaName; }
	public void setCinemaName(String cinemaName) { this.cinemaName = cinemaName; }
	public void setDateSchedules(List dateSchedules) { this.dateSchedules = dateSchedules; }
	public void setScheduleVisible(boolean scheduleVisible) { this.scheduleVisible = scheduleVisible; }
	public void setShowList(List showList) { this.showList = showList; }
	/**
	 * Unlike getSections, this returns the stored list as it is, including null.
	 */
	public List getActivityShowTimeList() { return showList; }
	/** 选座页顶部的场次: 排期页当天的场次. */
	public List getSections() { return showList != null ? showList : new ArrayList(); }
	public String getSaleDate() { return saleDate; }

	public String getActivityNo() { return activityNo; }
	public String getActNo() { return activityNo; }
	public void setActivityNo(String activityNo) { this.activityNo = activityNo; }
	public String getCommonTitle() { return commonTitle; }
	public String getCommonTicketTitle() { return commonTitle; }
	public void setCommonTitle(String commonTitle) { this.commonTitle = commonTitle; }

	public void setTicketNo(String ticketNo) { this.ticketNo = ticketNo; }
	public String getTicketId() { return ticketNo; }
	/** 票券类型(下单参数). */
	public String getTicketCode() { return String.valueOf(ticketType); }
	public String getTicketName() { return ticketName; }
	public void setTicketName(String ticketName) { this.ticketName = ticketName; }
	public void setTicketType(int ticketType) { this.ticketType = ticketType; }
	public float getTicketPrice() { return ticketPrice; }
	public void setTicketPrice(float ticketPrice) { this.ticketPrice = ticketPrice; }
	/**
	 * setPrice and setTicketPrice both write ticketPrice.
	 */
	public void setPrice(float ticketPrice) { this.ticketPrice = ticketPrice; }
	public int getTicketCount() { return ticketCount; }
	public void setValidDate(String validDate) { this.validDate = validDate; }
	public void setSeatInfo(String seatInfo) { this.seatInfo = seatInfo; }
	/** 影院通兑票的商品编号, 即下单的票券编号. */
	public void setMarketingCode(String marketingCode) { this.marketingCode = marketingCode; this.ticketNo = marketingCode; }
	public void setDescription(String description) { this.description = description; }

	/**
	 * Returns the value given to setOrderNo, or null if it was never set.
	 */
	public String getOrderId() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public String getUserToken() { return userToken; }
	public String getDeviceId() { return deviceId; }
}
