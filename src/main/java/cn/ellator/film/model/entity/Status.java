/*
 * Result of a reply; set keeps code equal to errorCode and message equal to errorMessage.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 应答的结果: 代码 "0" 为成功, 其他为失败, 说明为服务器的提示. code/errorCode 和
 * message/errorMessage 是同一项(各页面的叫法).
 */
public class Status implements Serializable {
	public String code;
	public String message;
	public String errorCode;
	public String errorMessage;

	/**
	 * Leaves all four fields null until set is called.
	 */
	public Status() {
	}

	/**
	 * Fills all four fields through set.
	 */
	public Status(String code, String message) {
		set(code, message);
	}

	public void set(String code, String message) {
		this.code = code;
		this.errorCode = code;
		this.message = message;
		this.errorMessage = message;
	}
}
