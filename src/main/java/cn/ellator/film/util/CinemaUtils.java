package cn.ellator.film.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 经典版的通用规则: 图片缓存文件名、MD5 签名、日期格式.
 */
public class CinemaUtils {

	/** 图片地址对应的缓存文件名: 地址的 MD5. */
	public static String getFileName(String url) {
		return md5(url == null ? "" : url);
	}

	public static String toFileName(String url) {
		return getFileName(url);
	}

	/** 小写十六进制 MD5. */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 服务器下发的 Base64 内容. */
	public static byte[] decodeBase64(String text) {
		if (text == null) {
			return new byte[0];
		}
		return Base64.decode(text, Base64.DEFAULT);
	}

	/** yyMMddHHmmss(或 yyyyMMdd...)形式的日期改为 yyyy-MM-dd. */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		String d = date.trim();
		if (d.length() >= 12 && d.length() < 14) {
			return "20" + d.substring(0, 2) + "-" + d.substring(2, 4) + "-" + d.substring(4, 6);
		}
		if (d.length() >= 8) {
			return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
		}
		if (d.length() == 6) {
			return "20" + d.substring(0, 2) + "-" + d.substring(2, 4) + "-" + d.substring(4, 6);
		}
		return d;
	}
}
