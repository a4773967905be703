/*
 * Message whose body carries a verification code string for the user.
 */
package cn.ellator.film.content.message.user;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：获取验证码Message<br>
 */
public class GetVerifyCodeMsg extends JMessage {
	private VerifyCodeBody body;

	public VerifyCodeBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class VerifyCodeBody {
		/** 验证码 **/
		private String verifyCode;

		public String getVerifyCode() {
			return verifyCode;
		}
	}
}
