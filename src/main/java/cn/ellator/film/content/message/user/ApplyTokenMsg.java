/*
 * Message returned when applying for a token; the body holds the token string.
 */
package cn.ellator.film.content.message.user;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：申请令牌Message<br>
 */
public class ApplyTokenMsg extends JMessage {
	private ApplyToken body;

	public ApplyToken getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class ApplyToken {
		/** 令牌 **/
		private String token;
	}
}
