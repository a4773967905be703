/*
 * Splits the synchronous pay result string on semicolons and keeps only the resultStatus and
 * result values; other fields such as memo are ignored, and both values stay null for null or
 * empty input.
 */
package cn.ellator.film.utils;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between "key={" and the last closing brace, so "result={ok}" yields "ok".
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
