/*
 * Rebinds a member's mobile number in two calls: checkVerifyCode with the new number and code,
 * then binding with the member's server id and that number. The binding call is made only when the
 * first reply's errCode is "0". Otherwise the check reply itself becomes the result, so a caller
 * tells the failing step apart by the action name.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 换绑手机: 先验证新手机收到的验证码(checkVerifyCode), 再绑定(binding). 结果 action 为 "binding",
 * 验证码不对时为 "checkVerifyCode".
 */
public class BindPhoneTask extends BaseTask {
	private final int memberId;
	private final String mobile;
	private final String verifyCode;

	public BindPhoneTask(int memberId, String mobile, String verifyCode, ResultCallback callback) {
		super(callback);
		this.memberId = memberId;
		this.mobile = mobile;
		this.verifyCode = verifyCode;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> check = new HashMap<String, String>();
		check.put("mobile", mobile);
		check.put("verifyCode", verifyCode);
		JSONObject reply = JMessageClient.send(R.string.checkVerifyCode, check);
		if (!"0".equals(JMessageClient.errCode(reply))) {
			return JMessageClient.toApiResponse(reply, "checkVerifyCode");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// The member id is sent in the form AppSession.toServerUserId gives, not as the raw local
		// int.
		params.put("userId", AppSession.toServerUserId(memberId));
		params.put("mobile", mobile);
		ApiResponse response = JMessageClient.toApiResponse(JMessageClient.send(R.string.binding, params), "binding");
		return response;
	}
}
