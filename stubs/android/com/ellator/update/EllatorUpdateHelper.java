// Stand-in for the maker's in-house update library (com.ellator.update), which no registry serves.
// It asks the member service's checkUpdate trade (over the app's JMessage protocol) for the newest
// version and reports it to its listener when it is newer than the installed versionCode.
package com.ellator.update;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.content.message.JMessageHelper;

public class EllatorUpdateHelper {

	private final Context context;

	private UpdateListener listener;

	private volatile boolean stopped = false;

	public EllatorUpdateHelper(Context context) {
		this.context = context;
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks once, on the calling thread (not the UI thread); errors mean "no update".
	 */
	public void check() {
		stopped = false;
		try {
			if (Constants.res == null) {
				Constants.setResources(context);
			}
			int verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			HashMap<String, String> cfg = JMessageHelper.getHttpUrl(R.string.checkUpdate);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("verCode", String.valueOf(verCode));
			String msg = JMessageHelper.getRequestMsg(JMessageHelper.getRequestHead(R.string.checkUpdate, cfg),
					JMessageHelper.getRequestBody(params));
			byte[] data = ("zip=false&param=" + msg).getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(cfg.get("httpUrl")).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, n);
			}
			in.close();
			conn.disconnect();
			JSONObject reply = new JSONObject(buffer.toString("UTF-8"));
			JSONObject head = reply.optJSONObject("head");
			JSONObject body = reply.optJSONObject("body");
			if (head == null || head.optInt("errCode", -1) != 0 || body == null) {
				return;
			}
			if (body.optInt("newVerCode", 0) > verCode && !stopped && listener != null) {
				listener.onNewVersion(body.optString("verName"), body.optString("desc"),
						body.optString("sofewareUrl"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed under its own name: nothing to compare
		} catch (Exception e) {
			// no answer: no update offered
		}
	}

	/**
	 * After stop, a check still running reports nothing.
	 */
	public void stop() {
		stopped = true;
	}
}
