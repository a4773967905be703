/*
 * Changes a password using the old one. The constructor builds the whole updatePwd request once,
 * and load sends it and reports only the head result under the action "updatePwd".
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

/**
 * 用原密码改密码(updatePwd, mode 1). 结果 action 为 "updatePwd".
 */
public class ChangePwdTask extends BaseTask {
	private final HashMap<String, String> params = new HashMap<String, String>();

	public ChangePwdTask(int memberId, String oldPwd, String newPwd, ResultCallback callback) {
		super(callback);
		// Mode "1" is the old-password path, so mobile and code go empty while oldPwd and newPwd
		// carry the change.
		params.put("mode", "1");
		params.put("mobile", "");
		params.put("code", "");
		params.put("userId", AppSession.toServerUserId(memberId));
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
	}

	@Override
	protected Object load() throws Exception {
		return JMessageClient.toApiResponse(JMessageClient.send(R.string.updatePwd, params), "updatePwd");
	}
}
