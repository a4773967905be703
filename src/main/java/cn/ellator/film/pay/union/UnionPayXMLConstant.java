/*
 * Holds the element strings for union pay XML. Most elements have a group of constants: a literal
 * start tag, a literal end tag, and a TagName holding the bare element name. A class that
 * implements this interface, as FormatUnionUtil does, can use these constants without qualifying
 * them.
 */
package cn.ellator.film.pay.union;

/**
 * @ClassName: UnionPayXMLConstant 
 * @Description: 银联支付xml格式的常量类
 */
public interface UnionPayXMLConstant {
	/**
	 * The root opening tag carries its application and version attributes; it pairs with
	 * mUpompEnd, which closes it.
	 */
	public final static String mUpompStart = "<upomp application='LanchPay.Req' version='1.0.0'>";
	public final static String mApplicationTagStart = "<application>";
	/**
	 * TagName constants have no angle brackets, unlike the Start and End tags beside them.
	 */
	public final static String mApplicationTagName = "application";
	public final static String mApplicationTagEnd = "</application>";
	public final static String mInfoTagStart = "<info>";
	public final static String mInfoTagName = "info";
	public final static String mInfoTagEnd = "</info>";
	public final static String mUpompEnd = "</upomp>";
	
	//商户名称
	public final static String mMerchantNameTagStart = "<merchantName>";
	public final static String mMerchantNameTagEnd = "</merchantName>";
	public final static String mMerchantNameTagName = "merchantName";
	
	//商户号
	public final static String mMerchantIdTagStart = "<merchantId>";
	public final static String mMerchantIdTagEnd = "</merchantId>";
	public final static String mMerchantIdTagName = "merchantId";
	
	//商户订单号
	public final static String mMerchantOrderIdTagStart = "<merchantOrderId>";
	public final static String mMerchantOrderIdTagName = "merchantOrderId";
	public final static String mMerchantOrderIdTagEnd = "</merchantOrderId>";
	
	//商户订单时间 
	public final static String mMerchantOrderTimeTagStart = "<merchantOrderTime>";
	public final static String mMerchantOrderTimeTagName = "merchantOrderTime";
	public final static String mMerchantOrderTimeTagEnd = "</merchantOrderTime>";
	
	//订单描述
	public final static String mMerchantOrderDescTagStart = "<merchantOrderDesc>";
	public final static String mMerchantOrderDescTagName = "merchantOrderDesc";
	public final static String mMerchantOrderDescTagEnd = "</merchantOrderDesc>";
	
	//订单金额
	public final static String mMerchantOrderAmtTagStart = "<merchantOrderAmt>";
	public final static String mMerchantOrderAmtTagName = "merchantOrderAmt";
	public final static String mMerchantOrderAmtTagEnd = "</merchantOrderAmt>";
	
	//商户后台URL
	public final static String mBackEndUrlTagStart = "<backEndUrl>";
	/**
	 * The backEndUrl element has start and end tags but no TagName constant.
	 */
	public final static String mBackEndUrlTagEnd = "</backEndUrl>";
	
	//商户公钥证书
	public final static String mMerchantPublicCertTagStart = "<merchantPublicCert>";
	public final static String mMerchantPublicCertTagName = "merchantPublicCert";
	public final static String mMerchantPublicCertTagEnd = "</merchantPublicCert>";
	
	//交易超时时间
	public final static String mTransTimeoutTagStart = "<transTimeout>";
	public final static String mTransTimeoutTagName = "transTimeout";
	public final static String mTransTimeoutTagEnd = "</transTimeout>";
	
	//签名
	public final static String mSignTagStart = "<sign>";
	public final static String mSignTagName = "sign";
	public final static String mSignTagEnd = "</sign>";
	
	/**
	 * The cups fields below exist only as bare names, with no start or end tag strings.
	 */
	public final static String mCupsQidTagName = "cupsQid";
	public final static String mCupsTraceNumTagName = "cupsTraceNum";
	public final static String mCupsTraceTimeTagName = "cupsTraceTime";
	public final static String mCupsRespCodeTagName = "cupsRespCode";
	
	/**
	 * respCode and respDesc are likewise names only.
	 */
	public final static String mRespCodeTagName = "respCode";
	public final static String mRespDescTagName = "respDesc";
	
	
}
