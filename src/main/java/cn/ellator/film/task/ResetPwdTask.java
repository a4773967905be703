/*
 * Asks the server to reset a password by mobile and SMS code; load() sends the fixed map and wraps
 * the reply with JMessageClient.toApiResponse under the action "resetUserPwd".
 */
package cn.ellator.film.task;

import android.content.Context;

import cn.ellator.film.R;

import java.util.HashMap;

/**
 * 找回密码(resetUserPwd): 验证码正确时服务器把新密码发到手机. 结果 action 为 "resetUserPwd".
 */
public class ResetPwdTask extends BaseTask {
	private final HashMap<String, String> params = new HashMap<String, String>();

	public ResetPwdTask(Context context, String mobile, String verifyCode, ResultCallback callback) {
		super(callback);
		params.put("mobile", mobile);
		params.put("email", "");
		params.put("mode", "0");
		params.put("verifyCode", verifyCode);
	}

	@Override
	protected Object load() throws Exception {
		return JMessageClient.toApiResponse(JMessageClient.send(R.string.resetUserPwd, params), "resetUserPwd");
	}
}
