/*
 * Builds the request XML logged as the message for the union pay plugin. It writes the XML header,
 * the upomp root, and then the merchantId, merchantOrderId, merchantOrderTime and sign elements in
 * that order. The tag strings come from the implemented constant interface.
 */
package cn.ellator.film.pay.union;

import cn.ellator.film.util.LogUtil;

/**
 * @ClassName: FormatUnionUtil 
 * @Description: 格式化银联的订单为xml
 */
public class FormatUnionUtil implements UnionPayXMLConstant{
	private final static String mXMLHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	
	private static final String TAG = FormatUnionUtil.class.getName();

	/**
	 * Each appended value is trimmed, so a null id, order id, time or sign throws
	 * NullPointerException; every input and the finished XML go to the debug log.
	 */
	public static String formatUnionPayRequestXML(String mMerchantName,String mMerchantId,String mMerchantOrderId,String mMerchantOrderTime,String mSign){

		LogUtil.d(TAG, "mMerchantName===>"+mMerchantName);
		LogUtil.d(TAG, "mMerchantId===>"+mMerchantId);
		LogUtil.d(TAG, "mMerchantOrderId===>"+mMerchantOrderId);
		LogUtil.d(TAG, "mMerchantOrderTime===>"+mMerchantOrderTime);
		LogUtil.d(TAG, "mSign===>"+mSign);
		
		StringBuffer mXMLBuffer = new StringBuffer("");
		mXMLBuffer.append(mXMLHeader);
		mXMLBuffer.append(mUpompStart);
		mXMLBuffer.append(mMerchantIdTagStart);
		mXMLBuffer.append(mMerchantId.trim());
		mXMLBuffer.append(mMerchantIdTagEnd);
		mXMLBuffer.append(mMerchantOrderIdTagStart);
		mXMLBuffer.append(mMerchantOrderId.trim());
		mXMLBuffer.append(mMerchantOrderIdTagEnd);
		mXMLBuffer.append(mMerchantOrderTimeTagStart);
		mXMLBuffer.append(mMerchantOrderTime.trim());
		mXMLBuffer.append(mMerchantOrderTimeTagEnd);
		mXMLBuffer.append(mSignTagStart);
		mXMLBuffer.append(mSign.trim());
		mXMLBuffer.append(mSignTagEnd);
		mXMLBuffer.append(mUpompEnd);
		String mXMLString = mXMLBuffer.toString();
		LogUtil.d(TAG, "发给银联插件的报文"+"===>"+mXMLString);
		return mXMLString;
	}
}
