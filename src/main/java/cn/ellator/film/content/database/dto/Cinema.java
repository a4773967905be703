/*
 * Cinema carries one cinema's listing and detail data: sale flag, lowest price, remaining count,
 * screening date, area, address, score, coordinates, large-screen flag, special services, hall
 * count and descriptive text. The nested CinemaService holds one service entry with a support
 * flag, and each Cinema can hold a list of them. The constructors fill different subsets: the
 * short ones leave the detail fields at their defaults, and the long one sets them as well.
 * distance is set to 0 by the no-argument constructor and otherwise changes only through
 * setDistance.
 */
package cn.ellator.film.content.database.dto;

import cn.ellator.film.content.VisitHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 影院实体类
 */
public class Cinema {

	/**
	 * @Fields content : 影院流水号
	 */
	private String cinemaNo;
	/**
	 * @Fields content : 影院名称
	 */
	private String cinemaName;
	/**
	 * @Fields content : 影院销售标志,0:不可销售 1:可销售
	 */
	private int sellFlag;
	/**
	 * @Fields content : 影院最低价格
	 */
	private float lowestPrice;
	/**
	 * @Fields content : 影院剩余数量 -1为查询不到，表示远程不提供该值
	 */
	private int remainCount = -1;

	/**
	 * @Fields content : 影院电影放映时间
	 */
	private String screenDate;
	/**
	 * @Fields content : 影院所属地区流水号
	 */
	private String areaNo;
	/**
	 * @Fields content : 影院所属地区名称
	 */
	private String areaName;
	/**
	 * @Fields content : 影院地址
	 */
	private String address;
	/**
	 * @Fields content : 影院评分
	 */
	private float score;
	/**
	 * @Fields content : 影院经纬度
	 */
	private String latlng;

	/**
	 * @Fields content : 是否是巨幕影院
	 */
	private int isImportExHall = 1;

	/**
	 * @Fields content : 影院提供的特殊服务
	 */
	private ArrayList<CinemaService> specialService;
	/**
	 * @Fields content : 影院总共的放映厅数量
	 */
	private  int hallCount;
	/**
	 * @Fields content : 影院介绍
	 */
	private  String description;
	/**
	 * @Fields content : 影院路线
	 */
	private  String route;
	/**
	 * @Fields content : 影院联系方式
	 */
	private  String linkMethod;
	/**
	 * @Fields content : 影院宣传图片地址
	 */
	private  String terminalImage;
	/**
	 * @Fields content : 影院宣传图片标题
	 */
	private  String terminalDesc;
	/**
	 * @Fields content : 创建时间
	 */
	private String createTime;
	/**
	 * @Fields content : 修改时间
	 */
	private String modifyTime;
	// 临时值，保存与当前位置的距离
	private double distance;

	/**
	 * One special service offered by a cinema. isSupport uses 0 for unavailable and 1 for
	 * available, and the class is Serializable with a fixed serialVersionUID.
	 */
	public static class CinemaService implements Serializable {
		
		private static final long serialVersionUID = 8871492934098494342L;
		/** 服务名称 **/
		private String serviceName;
		/** 服务是否可用： 0--不可用, 1--可用 **/
		private int isSupport;
		/** 备注说明 **/
		private String remark;

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public int getIsSupport() {
			return isSupport;
		}

		public void setIsSupport(int isSupport) {
			this.isSupport = isSupport;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(serviceName).append("|").append(isSupport).append("|")
					.append(remark);
			return sb.toString();
		}

	}

	/**
	 * Repeats the field initializer defaults: sellFlag 1 (sellable), remainCount -1 (the remote
	 * side gives no count) and isImportExHall 1. hallCount and the descriptive strings keep Java's
	 * defaults of 0 and null.
	 */
	public Cinema() {
		super();
		this.cinemaNo = null;
		this.cinemaName = null;
		this.sellFlag = 1;
		this.lowestPrice = 0;
		this.remainCount=-1;
		this.screenDate = null;
		this.areaNo = null;
		this.areaName = null;
		this.address = null;
		this.score = 0;
		this.latlng = null;
		this.isImportExHall = 1;
		this.specialService = null;

		this.createTime = null;
		this.modifyTime = null;
		this.distance = 0;
	}

	/**
	 * Listing-level constructor. isImportExHall keeps its initializer value 1, specialService
	 * stays null and hallCount stays 0, so detail screens built from such an object see empty
	 * detail fields.
	 */
	public Cinema(String cinemaNo, String cinemaName, int sellFlag,
			float lowestPrice, int remainCount, String screenDate, String areaNo, String areaName,
			String address, float score, String latlng) {
		super();
		this.cinemaNo = cinemaNo;
		this.cinemaName = cinemaName;
		this.sellFlag = sellFlag;
		this.lowestPrice = lowestPrice;
		this.remainCount=remainCount;
		this.screenDate = screenDate;
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.address = address;
		this.score = score;
		this.latlng = latlng;
		
		
		
		

	}
	
	// 详细的影院信息
	public Cinema(String cinemaNo, String cinemaName, int sellFlag,
			float lowestPrice,int remainCount, String screenDate,
			String areaNo, String areaName, String address,
			float score, String latlng,int isImportExHall,
			ArrayList<CinemaService> services,
			 int hallCount,  String description,
			 String route,  String linkMethod,
			 String terminalImage,  String terminalDesc ) {
		super();
		this.cinemaNo = cinemaNo;
		this.cinemaName = cinemaName;
		this.sellFlag = sellFlag;
		this.lowestPrice = lowestPrice;
		this.remainCount=remainCount;
		this.screenDate = screenDate;
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.address = address;
		this.score = score;
		this.latlng = latlng;
		
		// These eight assignments are what this constructor adds over the listing one. The
		// services list is stored by reference, not copied, so later changes to the caller's list
		// show through getSpecialService.
		this.isImportExHall = isImportExHall;
		this.specialService = services;
		this.hallCount = hallCount;
		this.description = description;
		this.route = route;
		this.linkMethod = linkMethod;
		this.terminalImage = terminalImage;
		this.terminalDesc = terminalDesc;

	}

	/**
	 * Shortest constructor. remainCount keeps -1 and isImportExHall keeps 1 from their
	 * initializers, while screenDate and latlng stay null.
	 */
	public Cinema(String cinemaNo, String cinemaName, int sellFlag,
			float lowestPrice, String areaNo, String areaName, String regionNo,
			String regionName, String address, float score) {
		super();
		this.cinemaNo = cinemaNo;
		this.cinemaName = cinemaName;
		this.sellFlag = sellFlag;
		this.lowestPrice = lowestPrice;
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.address = address;
		this.score = score;
	}

	public String getCinemaNo() {
		return cinemaNo;
	}

	public void setCinemaNo(String cinemaNo) {
		this.cinemaNo = cinemaNo;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public int getSellFlag() {
		return sellFlag;
	}

	public void setSellFlag(int sellFlag) {
		this.sellFlag = sellFlag;
	}

	public float getLowestPrice() {
		return lowestPrice;
	}

	public void setLowestPrice(float lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	/**
	 * Returns -1 when the remote side did not supply a count, so callers need to check for it
	 * before showing or adding up the value.
	 */
	public int getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}

	public String getScreenDate() {
		return screenDate;
	}

	public void setScreenDate(String screenDate) {
		this.screenDate = screenDate;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getLatlng() {
		return latlng;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	/**
	 * The value is 1 for every constructor except the detailed one, which takes it from its
	 * argument.
	 */
	public int getIsImportExHall() {
		return isImportExHall;
	}

	public void setIsImportExHall(int isImportExHall) {
		this.isImportExHall = isImportExHall;
	}
	
	/**
	 * Returns the stored list itself, or null when no services were given.
	 */
	public ArrayList<CinemaService> getSpecialService() {
		return specialService;
	}

	public void setSpecialService(ArrayList<CinemaService> specialService) {
		this.specialService = specialService;
	}
	public int getHallCount() {
		return hallCount;
	}

	public void setHallCount(int hallCount) {
		this.hallCount = hallCount;
	}
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}
	public String getLinkMethod() {
		return linkMethod;
	}

	public void setLinkMethod(String linkMethod) {
		this.linkMethod = linkMethod;
	}
	
	public String getTerminalImage() {
		return terminalImage;
	}

	public void setTerminalImage(String terminalImage) {
		this.terminalImage = terminalImage;
	}
	public String getTerminalDesc() {
		return terminalDesc;
	}

	public void setTerminalDesc(String terminalDesc) {
		this.terminalDesc = terminalDesc;
	}
	public String getCreateTime() {
		return createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		sb.append("cinemaNo=" + cinemaNo).append(",");
		sb.append("cinemaName=" + cinemaName).append(",");
		sb.append("sellFlag=" + sellFlag).append(",");
		sb.append("lowestPrice=" + lowestPrice).append(",");
		sb.append("remainCount=" + remainCount).append(",");
		sb.append("screenDate=" + screenDate).append(",");
		sb.append("areaNo=" + areaNo).append(",").append("areaName=" + areaName)
				.append(",");
		sb.append("address=" + address).append(",");
		sb.append("score=" + score).append(",");
		sb.append("latlng=" + latlng).append(",");

		sb.append("isImportExHall=" + isImportExHall).append(",");
		sb.append("specialService=" + VisitHelper.CinemaServiceArray2Blob(specialService)).append(",");

		sb.append("hallCount=" + hallCount).append(",");
		sb.append("description=" + description).append(",");
		sb.append("route=" + route).append(",");
		sb.append("linkMethod=" + linkMethod).append(",");

		sb.append("terminalImage=" + terminalImage).append(",");
		sb.append("terminalDesc=" + terminalDesc).append(",");

		sb.append("createTime=" + createTime).append(",");
		sb.append("modifyTime=" + modifyTime).append("]");
		return sb.toString();
	}

	/**
	 * Holds whatever the last setDistance call stored. The value is 0 until then and is not
	 * included in toString.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
