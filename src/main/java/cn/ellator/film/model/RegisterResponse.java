/*
 * Register reply that, like LoginResponse, keeps its own Status aliases outside ApiResponse.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.Status;

/**
 * 注册(或验证码登录)应答: 结果和用户编号(本机编号, 见 AppSession.toLocalUserId).
 */
public class RegisterResponse {
	public Status headInfo = new Status();
	public Status status = headInfo;
	public int userId = -1;
}
