/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters. A null text throws
 * NullPointerException.
 */
package cn.ellator.film.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用于请求签名。
 */
public class Md5Util {

	/**
	 * 返回 UTF-8 字节的 MD5，32 位小写十六进制。
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Each byte gives two hex digits, high nibble first. The & 0xf removes sign
				// extension: byte 0xff is -1, -1 >> 4 is still -1, and -1 & 0xf is 15, giving 'f'.
				// Character.forDigit yields lowercase letters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these branches only rethrow
			// unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
