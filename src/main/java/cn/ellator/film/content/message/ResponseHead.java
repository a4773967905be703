/*
 * Read-only holder for a response's error code and message; the class itself never assigns either
 * field.
 */
package cn.ellator.film.content.message;

/**
 * 响应报文头：{"errCode":0,"errMsg":"..."}，errCode 为 0 表示交易成功.
 */
public class ResponseHead {
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
