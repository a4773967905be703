package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 接口应答的公共部分. status、result、header 是同一个结果(各页面用的名字不同).
 */
public class ApiResponse implements Serializable {
	public Status status = new Status();
	public Status result = status;
	public Status header = status;
	/** 结果代码和说明(同 status) */
	public String code;
	public String message;

	/** 设置应答结果. */
	public void setStatus(String code, String message) {
		status.code = code;
		status.message = message;
		this.code = code;
		this.message = message;
	}

	/** 结果是否成功. */
	public boolean isSuccess() {
		return "0".equals(status.code);
	}
}
