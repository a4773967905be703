package cn.ellator.film.task;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.content.message.JMessageHelper;

/**
 * Asks the cinema platform at the given url for the user's platform account (queryUserInfo for
 * userid); the listener gets the account, the mobile number the user is bound with ("" if none).
 */
public class CinemaPlatRequest extends TemplateRequest {

	public CinemaPlatRequest(Context context, OnResponseListener listener) {
		super(listener);
		if (Constants.res == null) {
			Constants.setResources(context);
		}
	}

	@Override
	Object doRequest(ContentValues map) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", AppSession.toServerUserId(map.getAsInteger("userid")));
		params.put("isChkSession", "false");
		// the url is the platform's, so the message is signed with the platform's key
		JSONObject user = post(text(map, "url"), R.string.queryUserInfo,
				JMessageHelper.getHttpUrl(R.string.getComingFilms), params);
		return user.optString("mobile", "");
	}
}
