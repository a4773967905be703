/*
 * Checks a SHA1-with-RSA signature over UTF-8 text, using a public key given as Base64 X.509
 * bytes.
 */
package cn.ellator.film.pay.alipay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import android.util.Base64;

/**
 * 支付宝返回结果的RSA签名验证
 */
public class Rsa {

	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * @param content 签名的原文
	 * @param sign Base64编码的签名
	 * @param publicKey Base64编码的X.509公钥
	 * @return 签名是否正确
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
			// The decoded key must be an X.509 SubjectPublicKeyInfo encoding, or generatePublic
			// throws.
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			// The signature covers the UTF-8 bytes of content, so the signer must have used the
			// same encoding.
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Bad Base64, a malformed key, null input or an unsupported algorithm all end here,
			// and the method returns false as it does for a mismatch.
			e.printStackTrace();
		}
		return false;
	}
}
