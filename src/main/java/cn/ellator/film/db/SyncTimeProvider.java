/*
 * Stores the server's last electronic-ticket sync time in private shared preferences, so it can be
 * sent with the next sync.
 */
package cn.ellator.film.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记住上一次同步电子票的时间（服务器返回的 syncTime），下次同步时带上。
 */
public class SyncTimeProvider {

	private final SharedPreferences prefs;

	public SyncTimeProvider(Context context) {
		prefs = context.getSharedPreferences("ellator_sync_time", Context.MODE_PRIVATE);
	}

	public String getSyncTime() {
		// Falls back to an empty string when nothing has been stored yet.
		return prefs.getString("syncTime", "");
	}

	public void setSyncTime(String syncTime) {
		// apply updates the in-memory value at once and writes to disk in the background, so a
		// following getSyncTime already sees the new value.
		prefs.edit().putString("syncTime", syncTime).apply();
	}
}
