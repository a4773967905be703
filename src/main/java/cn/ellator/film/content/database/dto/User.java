/*
 * Serializable user profile as returned by login, registration and user queries. It covers
 * identity, contact details, avatar, sex, birthday, region, address, login history, a mobile
 * verification flag and an identity card number. The constructor sets all twenty-six fields in
 * declaration order. Afterwards only the nickname, mobile, avatar number, sex and birthday can
 * change through setters; every other field is read-only.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;

/**
 * 用户信息实体类（登录、注册、查询用户信息的响应报文体）
 */
public class User implements Serializable {
	private static final long serialVersionUID = 8561223633269896349L;

	/** 用户编号 **/
	private String userId;
	/** 用户等级 **/
	private int userLevel;
	/** 用户名 **/
	private String userName;
	/** 真实姓名 **/
	private String realName;
	/** 昵称 **/
	private String nickName;
	/** 手机号 **/
	private String mobile;
	/** 邮箱 **/
	private String email;
	/** 头像编号 **/
	private int imageNo;
	/** 头像地址 **/
	private String imageUrl;
	/** 性别 **/
	private int sex;
	/** 生日 yyyyMMdd **/
	private String birthday;
	/** 省编号 **/
	private String provinceNo;
	/** 省名称 **/
	private String provinceName;
	/** 市编号 **/
	private String cityNo;
	/** 市名称 **/
	private String cityName;
	/** 区编号 **/
	private String areaNo;
	/** 区名称 **/
	private String areaName;
	/** 地址 **/
	private String address;
	/** QQ **/
	private String qqNo;
	/** MSN **/
	private String msnNo;
	/** 邮编 **/
	private String zipCode;
	/** 最后登录时间 **/
	private String lastTime;
	/** 登录次数 **/
	private int loginCount;
	/** 注册时间 **/
	private String usercTime;
	/** 手机是否验证 **/
	private int isMobileValid;
	/** 身份证号 **/
	private String identityCard;

	/**
	 * Parameters are positional and many are Strings, so swapping two, such as cityNo and
	 * cityName, still compiles. The order must match the field order exactly.
	 */
	public User(String userId, int userLevel, String userName, String realName, String nickName, String mobile, String email, int imageNo, String imageUrl, int sex, String birthday, String provinceNo, String provinceName, String cityNo, String cityName, String areaNo, String areaName, String address, String qqNo, String msnNo, String zipCode, String lastTime, int loginCount, String usercTime, int isMobileValid, String identityCard) {
		this.userId = userId;
		this.userLevel = userLevel;
		this.userName = userName;
		this.realName = realName;
		this.nickName = nickName;
		this.mobile = mobile;
		this.email = email;
		this.imageNo = imageNo;
		this.imageUrl = imageUrl;
		this.sex = sex;
		this.birthday = birthday;
		this.provinceNo = provinceNo;
		this.provinceName = provinceName;
		this.cityNo = cityNo;
		this.cityName = cityName;
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.address = address;
		this.qqNo = qqNo;
		this.msnNo = msnNo;
		this.zipCode = zipCode;
		this.lastTime = lastTime;
		this.loginCount = loginCount;
		this.usercTime = usercTime;
		this.isMobileValid = isMobileValid;
		this.identityCard = identityCard;
	}

	public String getUserId() {
		return userId;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public String getUserName() {
		return userName;
	}

	public String getRealName() {
		return realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Changing the mobile does not touch isMobileValid.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public int getImageNo() {
		return imageNo;
	}

	/**
	 * Changing imageNo leaves imageUrl as it was, so afterwards the two may not describe the same
	 * avatar.
	 */
	public void setImageNo(int imageNo) {
		this.imageNo = imageNo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * Stored as given; the yyyyMMdd form from the field note is not checked.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvinceNo() {
		return provinceNo;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityNo() {
		return cityNo;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getQqNo() {
		return qqNo;
	}

	public String getMsnNo() {
		return msnNo;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getLastTime() {
		return lastTime;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public String getUsercTime() {
		return usercTime;
	}

	public int getIsMobileValid() {
		return isMobileValid;
	}

	public String getIdentityCard() {
		return identityCard;
	}
}
