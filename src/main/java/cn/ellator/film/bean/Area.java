/*
 * Serializable value holding one area record, its parent area's number, level, ticket-sale flag,
 * timestamps and pinyin abbreviation. equals and hashCode compare only areaNo, areaName, pAreaNo,
 * areaLevel and pingYing. Two areas that differ only in isSellTicket, createTime or modifyTime are
 * therefore equal and hash alike. No constructor or setter here writes createTime or modifyTime,
 * so they stay null on objects built by this class.
 */
package cn.ellator.film.bean;

import java.io.Serializable;

public class Area implements Serializable{
	
	/**
	 * A fixed id lets serialized areas still deserialize after compatible changes to the class
	 * body.
	 */
	private static final long serialVersionUID = 8899142886624575402L;
	
	/** 地区编号 */
	private String areaNo = null;
	/** 地区名称 */
	private String areaName = null;
	/** 上层地区编号 */
	private String pAreaNo = null;
	/** 地区级别,默认1 */
	private int areaLevel = 1;
	/** 是否售票,默认true */
	private boolean isSellTicket = true;
	
	/** 创建时间 */
	private String createTime = null;
	/** 修改时间 */
	private String modifyTime = null;
	
	/** 拼音简写*/
	private String pingYing = null;
	
	public Area(){}
	
	/**
	 * This form leaves pingYing null and sets isSellTicket to true.
	 */
	public Area(String areaNo, String areaName, String pAreaNo, int areaLevel){
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.pAreaNo = pAreaNo;
		this.areaLevel = areaLevel;
		this.isSellTicket = true;
	}
	
	/**
	 * Parameter order differs from the four-argument form: isSellTicket comes third, before
	 * pAreaNo, and pinyin comes last.
	 */
	public Area(String areaNo,String areaName, boolean isSellTicket ,
			String pAreaNo, int areaLevel, String pingying){
		this.areaNo = areaNo;
		this.areaName = areaName;
		this.pAreaNo = pAreaNo;
		this.isSellTicket = isSellTicket;
		this.areaLevel = areaLevel;
		this.pingYing = pingying;
	}
	
	@Override
	public int hashCode() {
		// A 31-multiplier hash over the same five fields that equals checks, with null strings
		// adding 0. For example, new Area() gives 31*1+1 = 32, then 992, 30752, 953312 and finally
		// 29552672.
		final int prime = 31;
		int result = 1;
		result = prime * result + areaLevel;
		result = prime * result + ((areaName == null) ? 0 : areaName.hashCode());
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
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// Area.
		if (getClass() != obj.getClass())
			return false;
		Area other = (Area) obj;
		if (areaLevel != other.areaLevel)
			return false;
		// Each string field is compared null-safely: two nulls match, but null against a value
		// does not.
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

	public boolean getIsSellTicket() {
		return isSellTicket;
	}
	public void setIsSellTicket(boolean isSellTicket) {
		this.isSellTicket = isSellTicket;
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
		// Entries are appended with no separators, as in "[areaNo=1areaName=...]", and pingYing is
		// not included.
		StringBuilder buffer = new StringBuilder("[");
		buffer.append("areaNo="+areaNo);
		buffer.append("areaName="+areaName);
		buffer.append("pAreaNo="+pAreaNo);
		buffer.append("isSellTicket="+isSellTicket);
		buffer.append("areaLevel="+areaLevel);
		buffer.append("createTime="+createTime);
		buffer.append("modifyTime="+modifyTime)
				.append("]");
		return buffer.toString();
	}

	public String getPingYing() {
		return pingYing;
	}

	public void setPingYing(String pingYing) {
		this.pingYing = pingYing;
	}
	
}
