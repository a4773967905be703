/*
 * Wraps a User as the body of a JMessage; the body stays null until setBody is called.
 */
package cn.ellator.film.content.message.user;

import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.content.message.JMessage;

public class UserMsg extends JMessage {
	protected User body;
	/**
	 * 获取Body
	 * @return body
	 */
	public User getBody() {
		return body;
	}
	/**
	 * 设置Body
	 * @param body
	 */
	public void setBody(User body) {
		this.body = body;
	}
	
	
}
