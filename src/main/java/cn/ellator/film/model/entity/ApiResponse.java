/*
 * Shared result part of every reply that extends it; status, result, header and headInfo all refer
 * to one Status object.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 接口应答的公共部分. status、result、header、headInfo 是同一个结果(各页面用的名字不同),
 * code/errorCode、message/errorMessage 也是它; action(way) 为应答的交易名.
 */
public class ApiResponse implements Serializable {
	public Status status = new Status();
	public Status result = status;
	public Status header = status;
	public Status headInfo = status;
	public String code;
	public String message;
	public String errorCode;
	public String errorMessage;
	/** 交易名, 如 sendVerifyCode */
	public String action;
	public String way;

	/** 设置应答结果. */
	public void setStatus(String code, String message) {
		// Writes the code and message into the shared Status and into both string copies here, so
		// every alias reads the same values.
		status.set(code, message);
		this.code = code;
		this.errorCode = code;
		this.message = message;
		this.errorMessage = message;
	}

	public void setAction(String action) {
		this.action = action;
		// way mirrors action so either name reads the reply's request name.
		this.way = action;
	}

	/** 结果是否成功. */
	public boolean isSuccess() {
		// Reads only status.code; a null code counts as failure because equals is called on the
		// literal.
		return "0".equals(status.code);
	}
}
