/*
 * Builds one outgoing HTTP request for a trade id. The constructor looks up that id's URL and
 * encodes the payload right away, so params and isZip must already be final when the object is
 * created. The payload puts a JSON head and body from JMessageHelper into a form-style string with
 * zip and param fields, then stores it as UTF-8 bytes in data.
 */
package cn.ellator.film.http;

import cn.ellator.film.content.message.JMessageHelper;
import cn.ellator.film.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public final class Request {
	public static final int REQUEST_MODE_1 = 1;
	
	public static final int REQUEST_MODE_2 = 2;
	
	public static final int REQUEST_MODE_3 = 3;
	
	public static final int REQUEST_MODE_4 = 4;
	private static final String TAG = Request.class.getSimpleName();
	
	
	public HashMap<String, String> params;
	public boolean isError = false;
	public boolean isCancel = false;
	public int mode;
	public int tradeId;
	protected String url;
	public int isZip;
	public HttpListener listener;
	public HttpURLConnection conn;
	public byte[] data;
	
	public Request(int tradeId, HashMap<String, String> params, HttpListener listener, int mode, int isZip) {
		this.tradeId = tradeId;
		
		this.url = JMessageHelper.getHttpUrl(tradeId).get("httpUrl");
		
		this.isZip = isZip;
		this.mode = mode;
		this.listener = listener;
		this.params = params;
		this.data = getRequestData(params, isZip);
	}

	
	/**
	 * Fetches the URL config again because the head is built from the whole config map, not just
	 * httpUrl. For example, isZip 1 gives "zip=true&param=..." and any other value gives
	 * "zip=false&param=..."; the message is appended without URL encoding. If encoding fails, null
	 * is returned.
	 */
	private byte[] getRequestData(HashMap<String, String> params, int isZip) {
    	HashMap<String, String> cfg = JMessageHelper.getHttpUrl(tradeId);
		JSONObject jHead = JMessageHelper.getRequestHead(tradeId, cfg);
    	JSONObject jBody = JMessageHelper.getRequestBody(params);
    	String requestMsg= JMessageHelper.getRequestMsg(jHead, jBody);
    	byte[] requestStringBytes = null;
    	StringBuilder sb = new StringBuilder();
    	sb.append("zip=").append(isZip==1);
    	sb.append("&param=");
    	sb.append(requestMsg);
		String data = sb.toString();
		LogUtil.d(TAG, "data==>"+data);
    	try {
			requestStringBytes = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestStringBytes;
	}
}
