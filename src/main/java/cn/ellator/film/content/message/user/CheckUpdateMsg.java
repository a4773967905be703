/*
 * Carries the result of an update check: a JMessage whose body is an UpdateInfo holding the new
 * version's code, name, download address, a force flag and a description. All of it is set and
 * read through plain accessors.
 */
package cn.ellator.film.content.message.user;

import cn.ellator.film.content.message.JMessage;

/**
 * 功  能 ：检测更新
 */
public class CheckUpdateMsg extends JMessage {
	/**
	 * Null until setBody is called; getBody returns the same object that was last set.
	 */
	protected UpdateInfo body;
	/**
	 * 获取Body
	 * @return body
	 */
	public UpdateInfo getBody() {
		return body;
	}
	/**
	 * 设置Body
	 * @param body
	 */
	public void setBody(UpdateInfo body) {
		this.body = body;
	}
	
	
	/**
	 * Static nested, so it can be created without an enclosing CheckUpdateMsg; its fields start at
	 * 0, null or false.
	 */
	public static class UpdateInfo{
		
		private int newVerCode;
		private String verName;
		private String sofewareUrl;
		private boolean forceUpdate;
		private String desc;
		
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
		
		@Override
		public String toString() {
			// Builds one bracketed line such as [newVerCode= 5,verName = x,...,desc=y]; null
			// strings print as the word null.
			StringBuilder sb = new StringBuilder("[");
			sb.append("newVerCode= " + newVerCode).append(",");
			sb.append("verName = "+ verName).append(",");
			sb.append("sofewareUrl ="+ sofewareUrl).append(",");
			sb.append("forceUpdate="+ forceUpdate).append(",");
			sb.append("desc="+ desc).append("]");
			return sb.toString();
		}
		
	}
}
