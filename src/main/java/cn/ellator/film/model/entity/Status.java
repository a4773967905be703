package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 应答的结果: code "0" 为成功, 其他为失败, message 为服务器的说明.
 */
public class Status implements Serializable {
	public String code;
	public String message;

	public Status() {
	}

	public Status(String code, String message) {
		this.code = code;
		this.message = message;
	}
}
