/*
 * Token-login reply message; the body holds the user id.
 */
package cn.ellator.film.content.message.user;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：令牌登录Message<br>
 */
public class TokenLoginMsg extends JMessage {
	private TokenLogin body;

	public TokenLogin getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class TokenLogin {
		/** 用户编号 **/
		private String userId;
	}
}
