/*
 * Login reply that keeps its own result aliases, since it does not extend ApiResponse.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.Status;

/**
 * 登录应答: 结果、用户编号(本机编号, 见 AppSession.toLocalUserId)和性别.
 */
public class LoginResponse {
	public Status headInfo = new Status();
	public Status status = headInfo;
	/**
	 * userId -1 and sex 2 are the defaults left when the reply sets nothing.
	 */
	public int userId = -1;
	public int sex = 2;
}
