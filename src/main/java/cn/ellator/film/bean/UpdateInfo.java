/*
 * Serializable holder for update details: a force flag, prompt text, new version code and name,
 * and download address. The fields are public and also reachable through getters and setters, so
 * both paths see the same values. Nothing is validated; unset numbers stay 0 and unset strings
 * stay null.
 */
package cn.ellator.film.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = -6112574654712052530L;
	public boolean forceUpdate; //是否为强制更新
	public String desc; //更新提示
	
	public int newVerCode; // 版本号
	public String verName; // 版本名称
	public String sofewareUrl; // 更新地址

	public int getNewVerCode() {
		return newVerCode;
	}

	public void setNewVerCode(int newVerCode) {
		this.newVerCode = newVerCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getSofewareUrl() {
		return sofewareUrl;
	}

	public void setSofewareUrl(String sofewareUrl) {
		this.sofewareUrl = sofewareUrl;
	}
	
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
