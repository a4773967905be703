/*
 * Area holds one region record: its number, name, parent region number, level in the hierarchy,
 * ticket-selling flag, pinyin and two timestamps. Regions link into a tree through pAreaNo, which
 * holds the parent's areaNo, while areaLevel gives the depth. Identity in equals and hashCode
 * rests only on level, name, number, parent number and pinyin, so two records that differ only in
 * the selling flag or the timestamps compare equal and hash alike.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;

/**
 * @Description: 地区项实体类
 */
public class Area implements Serializable {

	/**
	 * Fixed so that serialized Area objects keep a stable version identifier.
	 */
	private static final long serialVersionUID = 8899142886624575402L;

	/** 地区编号 **/
	private String areaNo;
	/** 地区名称 **/
	private String areaName;
	/** 是否出票的地区 **/
	private boolean isSellTicket;
	/** 该区域的上一级区域编号 **/
	private String pAreaNo;
	/** 区域的层次 **/
	private int areaLevel;
	/** 创建时间 **/
	private String createTime;
	/** 修改时间 **/
	private String modifyTime;
	/** 拼音 **/
	private String pingYing;

	/**
	 * Starts a new region as selling tickets at level 1. Nothing in this class assigns createTime
	 * or modifyTime, so their getters return null for objects built through these constructors and
	 * setters.
	 */
	public Area() {
		this.areaNo = null;
		this.areaName = null;
		this.isSellTicket = true;
		this.pAreaNo = null;
		this.areaLevel = 1;
		this.createTime = null;
		this.modifyTime = null;
		this.pingYing=null;
	}
	
	/**
	 * Always marks the region as selling tickets and leaves pingYing null, which still takes part
	 * in equals and hashCode.
	 */
	public Area(String areaNo, String areaName, String pAreaNo, int areaLevel) {
		super();
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.isSellTicket = true;
		this.pAreaNo = pAreaNo;
		this.areaLevel = areaLevel;
	}

	public Area(String areaNo, String areaName, boolean isSellTicket,
			String pAreaNo, int areaLevel,String pingying) {
		super();
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.isSellTicket = isSellTicket;
		this.pAreaNo = pAreaNo;
		this.areaLevel=areaLevel;
		this.pingYing=pingying;
	}
@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + areaLevel;
		result = prime * result
				+ ((areaName == null) ? 0 : areaName.hashCode());
		result = prime * result + ((areaNo == null) ? 0 : areaNo.hashCode());
		result = prime * result + ((pAreaNo == null) ? 0 : pAreaNo.hashCode());
		result = prime * result + ((pingYing == null) ? 0 : pingYing.hashCode());
		return result;
	}
@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	if (getClass() != obj.getClass())
		return false;
	Area other = (Area) obj;
	if (areaLevel != other.areaLevel)
		return false;
	if (areaName == null) {
		if (other.areaName != null)
			return false;
	} else if (!areaName.equals(other.areaName))
		return false;
	if (areaNo == null) {
		if (other.areaNo != null)
			return false;
	} else if (!areaNo.equals(other.areaNo))
		return false;
	if (pAreaNo == null) {
		if (other.pAreaNo != null)
			return false;
	} else if (!pAreaNo.equals(other.pAreaNo))
		return false;
	if (pingYing == null) {
		if (other.pingYing != null)
			return false;
	} else if (!pingYing.equals(other.pingYing))
		return false;
	return true;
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

	public boolean getIsSellTicket() {
		return isSellTicket;
	}

	public void setIsSellTicket(boolean isSellTicket) {
		this.isSellTicket = isSellTicket;
	}

	public String getpAreaNo() {
		return pAreaNo;
	}

	public void setpAreaNo(String pAreaNo) {
		this.pAreaNo = pAreaNo;
	}

	public int getAreaLevel() {
		return areaLevel;
	}

	public void setAreaLevel(int areaLevel) {
		this.areaLevel = areaLevel;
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
		sb.append("areaNo=" + areaNo);
		sb.append("areaName=" + areaName);
		sb.append("isSellTicket=" + isSellTicket);
		sb.append("pAreaNo=" + pAreaNo);
		sb.append("areaLevel=" + areaLevel);
		sb.append("createTime=" + createTime);
		sb.append("modifyTime=" + modifyTime).append("]");
		return sb.toString();
	}

	public String getPingYing() {
		return pingYing;
	}

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}
}
