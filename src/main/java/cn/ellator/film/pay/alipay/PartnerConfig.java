package cn.ellator.film.pay.alipay;

/**
 * @ClassName: PartnerConfig 
 * @Description: 支付宝的合作商家的参数
 */
public class PartnerConfig {
	// 商户PID
	public static final String PARTNER = "";
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥
	public static final String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "";
	/**
	 * Bare file name of the Alipay plugin package, with no directory part.
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";
}
