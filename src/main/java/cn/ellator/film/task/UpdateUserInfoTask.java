/*
 * Saves the user's profile: the constructor puts all six fields into the map and load() sends
 * them, wrapping the reply with toApiResponse under the action "modify".
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

/**
 * 修改用户资料(modify): 头像、昵称、生日、性别. 结果 action 为 "modify".
 */
public class UpdateUserInfoTask extends BaseTask {
	private final HashMap<String, String> params = new HashMap<String, String>();

	public UpdateUserInfoTask(int userId, int imageNo, String nickName, String email, String birthday, int sex,
			ResultCallback callback) {
		super(callback);
		// The int user id goes out as its server id; imageNo and sex go out as decimal text.
		params.put("userId", AppSession.toServerUserId(userId));
		params.put("imageNo", String.valueOf(imageNo));
		params.put("nickName", nickName);
		params.put("email", email);
		params.put("birthday", birthday);
		params.put("sex", String.valueOf(sex));
	}

	@Override
	protected Object load() throws Exception {
		return JMessageClient.toApiResponse(JMessageClient.send(R.string.modify, params), "modify");
	}
}
