/*
 * Requests an SMS code for a mobile: load() sends it with BUSINESS_TYPE and wraps the reply with
 * JMessageClient.toApiResponse.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;

import java.util.HashMap;

/**
 * 给手机发短信验证码(sendVerifyCode). 结果为 ApiResponse, action 为 "sendVerifyCode".
 */
public class VerifyCodeTask extends BaseTask {
	/** 业务类型: 经典版的注册、登录、找回密码、绑定手机都用 3 */
	static final String BUSINESS_TYPE = "3";
	private final String mobile;

	public VerifyCodeTask(String mobile, ResultCallback callback) {
		super(callback);
		this.mobile = mobile;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// Because one constant covers every purpose, a caller cannot ask for a purpose-specific
		// code through this task.
		params.put("businessType", BUSINESS_TYPE);
		return JMessageClient.toApiResponse(JMessageClient.send(R.string.sendVerifyCode, params), "sendVerifyCode");
	}
}
