/*
 * Parses a payment result string into a status message, the out_trade_no order number, a signature
 * verdict and a success flag. The constructor only stores the text. parseResult fills the fields,
 * so the getters return null or false until it has run. Parsing strips braces, cuts out the status
 * code and the result part, splits the result into key/value pairs, and then checks an RSA
 * signature over that part with the embedded public key. Each helper catches and prints its own
 * exceptions, so a malformed string leaves the fields partly set instead of throwing.
 */
package cn.ellator.film.pay.alipay;

import cn.ellator.film.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: Result 
 * @Description: 支付结果的解析
 */
public class Result {
	private String mContent;
	// 支付宝公钥
	private static final String ALIPAY_RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	/**
	 * Maps status codes to messages and is filled once by the static block; parseResult gives
	 * codes not listed here a generic message.
	 */
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();
	private String resultStatus = null;
	private String result = null;
	private boolean isSignOk = false;
	private boolean isSuccess = false;
	private String outTradeNo = null;
	
	//根据支付宝的返回的resultStatus来设置成自己的错误信息
	static {
		sResultStatus.put("9000", "操作成功"); //订单支付成功
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("7001", "网页支付失败");
	}

	public Result(String contents) {
		mContent = contents;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public boolean isSignOk() {
		return isSignOk;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}
	
	public boolean isSuccess() {
		return isSuccess;
	}

	public void parseResult() {
		try {
			String firstFlag = mContent.replace("{", "");
			firstFlag = firstFlag.replace("}", "");
			// The status code lies between resultStatus= and ;memo, e.g.
			// resultStatus={9000};memo={} yields 9000 once the braces are stripped.
			String memo = getContent(firstFlag, "resultStatus=", ";memo");
			if (sResultStatus.containsKey(memo))
				resultStatus = sResultStatus.get(memo);
			else {
				resultStatus = "其他错误";
			}

			// The raw code is appended, e.g. code 6001 gives its mapped message followed by
			// (6001).
			resultStatus = resultStatus + "(" + memo + ")";

			result = getContent(firstFlag, "result=", null);
			JSONObject resultJSON = string2JSON(result, "&");

			outTradeNo = parseTradeNo(resultJSON);
			isSignOk = checkSign(resultJSON);
			// Success needs all three: a valid signature, code 9000, and a success pair equal to
			// true, ignoring case and quotes.
			if (isSignOk && "9000".equalsIgnoreCase(memo)
					&& "true".equalsIgnoreCase(getSuccess(resultJSON))) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getSuccess(JSONObject resultJSON) {
		String success = null;
		try {
			success = resultJSON.getString("success");
			//解析成功之后去掉双引号
			success = success.replace("\"", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	private JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			//split&
			String[] arr = src.split(split);
			for (int i = 0; i < arr.length; i++) {
				// split=
				String[] arrKey = arr[i].split("=");
				// The key is the text before the first =, and the value is everything after it, so
				// a value holding = stays whole; a piece with no = throws, which ends the loop but
				// keeps the pairs already put.
				json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	private String parseTradeNo(JSONObject resultJSON) {
		String tradeNo = null;
		try {
			tradeNo = resultJSON.optString("out_trade_no", "");
			//去掉“”双引号
			tradeNo = tradeNo.replace("\"", "");
			LogUtil.i(Result.class.getName(), "tradeNo = " + tradeNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tradeNo;
	}

	private String getContent(String src, String startTag, String endTag) {
		String content = src;
		int start = src.indexOf(startTag);
		start += startTag.length();
		try {
			if (endTag != null) {
				// The end tag is searched from the start of src, not after startTag; if substring
				// throws, src is returned whole.
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			} else {
				content = src.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	private boolean checkSign(JSONObject resultJSON) {
		boolean retVal = false;
		try {
			// The checked text is result up to &sign_type=, so the sign_type and sign pairs are
			// left out; with no such marker substring throws and the check returns false.
			int pos = result.indexOf("&sign_type=");
			// local sign's source
			String signContent = result.substring(0, pos);

			String signType = resultJSON.getString("sign_type").replace("\"",
					"");
			String sign = resultJSON.getString("sign").replace("\"", "");

			// Only RSA signatures are checked; any other sign_type leaves the result false.
			if (signType.equalsIgnoreCase("RSA")) {
				retVal = Rsa.doCheck(signContent, sign, ALIPAY_RSA_PUBLIC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
}
