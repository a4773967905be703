package cn.ellator.film.content.database.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 影院排期实体.
 *
 */
public class FilmCinemaScheduling implements Serializable, Parcelable,
		Comparable<FilmCinemaScheduling> {
	private static final long serialVersionUID = -3093605274491497721L;

	/** 排期编号. */
	private String showNo = null;
	/** 影片编号. */
	private String filmNo = null;
	/** 影院编号. */
	private String cinemaNo = null;
	/** 放映厅编号. */
	private String hallNo = null;
	/** 会员价格. */
	private float price = 0;
	/** 语言版本. */
	private String lang = null;
	/** 时长. */
	private int duration = 0;
	/** 面额. */
	private float standard = 0;
	/** 放映厅名称. */
	private String hallName = null;
	/** 时间. */
	private String time = null;
	/** 日期. */
	private String date = null;
	/** 场次类型. */
	private String showType = null;
	/** 第三方接口编号. */
	private String accessProviderNo = null;
	/** 供应商编号 */
	private String providerNo = null;
	/** 是否可预定. */
	private boolean isCanSell = false;
	/** 是否3D场次. */
	private boolean isExtra = false;
	/** 场次详情链接. */
	private String webUrl = null;
	/** 创建时间. */
	private String createTime = null;
	/** 修改时间. */
	private String modifyTime = null;
	
	/**
	 * 空构造函数.
	 */
	public FilmCinemaScheduling() {}

	/**
	 * 完整构造函数：+webUrl排期详情.
	 */
	public FilmCinemaScheduling(String showNo, String filmNo, String cinemaNo, 
			String hallNo, float price, String lang, int duration, float standard, 
			String hallName, String time, String date, String showType,
			String accessProviderNo, String providerNo, boolean isCanSell, boolean isExtra, String webUrl) {
		this.showNo = showNo;
		this.filmNo = filmNo;
		this.cinemaNo = cinemaNo;
		this.hallNo = hallNo;
		this.price = price;
		this.lang = lang;
		this.duration = duration;
		this.standard = standard;
		this.hallName = hallName;
		this.time = time;
		this.date = date;
		this.showType = showType;
		this.accessProviderNo = accessProviderNo;
		this.providerNo = providerNo;
		this.isCanSell = isCanSell;
		this.isExtra = isExtra;
		this.webUrl = webUrl;
	}
	
	public FilmCinemaScheduling(String showNo, String filmNo, String cinemaNo,
			String hallNo, float price, String lang, int duration,
			float standard, String hallName, String time, String date,
			String showType, String accessProviderNo, boolean isCanSell,
			boolean isExtra) {
		this.showNo = showNo;
		this.filmNo = filmNo;
		this.cinemaNo = cinemaNo;
		this.hallNo = hallNo;
		this.price = price;
		this.lang = lang;
		this.duration = duration;
		this.standard = standard;
		this.hallName = hallName;
		this.time = time;
		this.date = date;
		this.showType = showType;
		this.accessProviderNo = accessProviderNo;
		this.isCanSell = isCanSell;
		this.isExtra = isExtra;
	}


	/**
	 * 获取排期编号.
	 *
	 * @return the showNo
	 */
	public String getShowNo() {
		return showNo;
	}

	/**
	 * 设置排期编号.
	 *
	 * @param showNo the showNo to set
	 */
	public void setShowNo(String showNo) {
		this.showNo = showNo;
	}

	/**
	 * 获取影片编号.
	 *
	 * @return the filmNo
	 */
	public String getFilmNo() {
		return filmNo;
	}

	/**
	 * 设置影片编号.
	 *
	 * @param filmNo the filmNo to set
	 */
	public void setFilmNo(String filmNo) {
		this.filmNo = filmNo;
	}

	/**
	 * 获取影院编号.
	 *
	 * @return the cinemaNo
	 */
	public String getCinemaNo() {
		return cinemaNo;
	}

	/**
	 * 设置影院编号.
	 *
	 * @param cinemaNo the cinemaNo to set
	 */
	public void setCinemaNo(String cinemaNo) {
		this.cinemaNo = cinemaNo;
	}

	/**
	 * 获取放映厅编号.
	 *
	 * @return the hallNo
	 */
	public String getHallNo() {
		return hallNo;
	}

	/**
	 * 设置放映厅编号.
	 *
	 * @param hallNo the hallNo to set
	 */
	public void setHallNo(String hallNo) {
		this.hallNo = hallNo;
	}

	/**
	 * 获取价格.
	 *
	 * @return the price
	 */
	public float getPrice() {
		return price;
	}

	/**
	 * 设置价格.
	 *
	 * @param price the price to set
	 */
	public void setPrice(float price) {
		this.price = price;
	}
	
	/**
	 * 获取语言版本.
	 *
	 * @return the lang
	 */
	public String getLang() {
		return lang;
	}

	/**
	 * 设置语言版本.
	 *
	 * @param lang the lang to set
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * 获取时长.
	 *
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * 设置时长.
	 *
	 * @param duration the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 获取面额.
	 *
	 * @return the standard
	 */
	public float getStandard() {
		return standard;
	}

	/**
	 * 设置面额.
	 *
	 * @param standard the standard to set
	 */
	public void setStandard(float standard) {
		this.standard = standard;
	}

	/**
	 * 获取放映厅名称.
	 *
	 * @return the hallName
	 */
	public String getHallName() {
		return hallName;
	}

	/**
	 * 设置放映厅名称.
	 *
	 * @param hallName the hallName to set
	 */
	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	/**
	 * 获取时间.
	 *
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * 设置时间.
	 *
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 获取日期.
	 *
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 设置日期.
	 *
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 获取场次类型.
	 *
	 * @return the showType
	 */
	public String getShowType() {
		return showType;
	}

	/**
	 * 设置场次类型.
	 *
	 * @param showType the showType to set
	 */
	public void setShowType(String showType) {
		this.showType = showType;
	}

	/**
	 * 获取第三方接口编号.
	 *
	 * @return the accessProviderNo
	 */
	public String getAccessProviderNo() {
		return accessProviderNo;
	}

	/**
	 * 设置第三方接口编号.
	 *
	 * @param accessProviderNo the accessProviderNo to set
	 */
	public void setAccessProviderNo(String accessProviderNo) {
		this.accessProviderNo = accessProviderNo;
	}

	/**
	 * 获取供应商编号.
	 *
	 * @return the providerNo
	 */
	public String getProviderNo() {
		return providerNo;
	}

	/**
	 * 设置供应商编号.
	 *
	 * @param providerNo the providerNo to set
	 */
	public void setProviderNo(String providerNo) {
		this.providerNo = providerNo;
	}

	/**
	 * 获取是否可以出售.
	 *
	 * @return the isCanSell
	 */
	public boolean getIsCanSell() {
		return isCanSell;
	}

	/**
	 * 设置是否可以出售.
	 *
	 * @param isCanSell the isCanSell to set
	 */
	public void setIsCanSell(boolean isCanSell) {
		this.isCanSell = isCanSell;
	}

	/**
	 * 获取是否3D排期.
	 *
	 * @return the isExtra
	 */
	public boolean getIsExtra() {
		return isExtra;
	}

	/**
	 * 设置是否3D排期.
	 *
	 * @param isExtra the isExtra to set
	 */
	public void setIsExtra(boolean isExtra) {
		this.isExtra = isExtra;
	}

	/**
	 * 获取场次详情URL.
	 *
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}

	/**
	 * 设置场次详情URL.
	 *
	 * @param webUrl the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	/**
	 * 获取创建时间.
	 * 
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}
	
	/**
	 * 获取修改时间.
	 * 
	 * @return the modifyTime
	 */
	public String getModifyTime() {
		return modifyTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		sb.append(showNo).append(",");
		sb.append(date).append(",");
		sb.append(time).append(",");
		sb.append(showType).append(",");
		sb.append(hallNo).append(",");
		sb.append(hallName).append(",");
		sb.append(isCanSell).append(",");
		sb.append(isExtra).append(",");
		sb.append(webUrl).append(",");
		sb.append(price).append(",");
		sb.append(standard).append(",");
		sb.append(lang).append(",");
		sb.append(duration).append("]");
		return sb.toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		boolean[] val = {isCanSell, isExtra};
		dest.writeString(showNo);
		dest.writeString(filmNo);
		dest.writeString(cinemaNo);
		dest.writeString(date);
		dest.writeString(time);
		dest.writeString(showType);
		dest.writeString(hallNo);
		dest.writeString(hallName);
		dest.writeFloat(price);
		dest.writeFloat(standard);
		dest.writeString(lang);
		dest.writeInt(duration);
		dest.writeBooleanArray(val);
		dest.writeString(accessProviderNo);
		dest.writeString(providerNo);
		dest.writeString(webUrl);
	}

	public static final Parcelable.Creator<FilmCinemaScheduling> CREATOR = new Parcelable.Creator<FilmCinemaScheduling>() {

		@Override
		public FilmCinemaScheduling createFromParcel(Parcel source) {
			String showNo = source.readString();
			String filmNo = source.readString();
			String cinemaNo = source.readString();
			String date = source.readString();
			String time = source.readString();
			String showType = source.readString();
			String hallNo = source.readString();
			String hallName = source.readString();
			float price = source.readFloat();
			float standard = source.readFloat();
			String lang = source.readString();
			int duration = source.readInt();
			boolean[] val = new boolean[2];
			source.readBooleanArray(val);
			String accessProviderNo = source.readString();
			String providerNo = source.readString();
			String webUrl = source.readString();
			return new FilmCinemaScheduling(showNo, filmNo,cinemaNo, hallNo, price, lang, duration, standard, hallName, time, date, showType, accessProviderNo, providerNo, val[0], val[1], webUrl);
		}

		@Override
		public FilmCinemaScheduling[] newArray(int size) {
			return new FilmCinemaScheduling[size];
		}
		
	};

	@Override
	public int compareTo(FilmCinemaScheduling another) {
		return getDate().compareTo(another.getDate());
	}

}
