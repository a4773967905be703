package cn.ellator.film.task;

import android.content.ContentValues;

import java.util.HashMap;

import cn.ellator.film.R;
import cn.ellator.film.util.AppSession;

/**
 * Syncs the user's e-tickets since the last sync time (syncVouchers); the listener gets the reply
 * body ({syncTime, vouchers}).
 */
public class SyncTimeRequest extends TemplateRequest {

	public SyncTimeRequest(OnResponseListener listener) {
		super(listener);
	}

	@Override
	Object doRequest(ContentValues map) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", AppSession.toServerUserId(map.getAsInteger("userid")));
		params.put("syncTime", text(map, "synctime"));
		return post(urlOf(R.string.syncVouchers), R.string.syncVouchers, params);
	}
}
