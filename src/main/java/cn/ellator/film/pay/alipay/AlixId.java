/*
 * Request codes offset from one base: pay is 1, install check is 2.
 */
package cn.ellator.film.pay.alipay;

/**
 * @ClassName: AlixId 
 * @Description: 调支付宝的全局参数
 */
public final class AlixId {
	
	 public static final int BASE_ID = 0;

	 public static final int RQF_PAY = BASE_ID + 1;

	 public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
