/*
 * Maps an image URL to its cache file name by delegating to CinemaUtils.getFileName, the MD5 of
 * the URL.
 */
package cn.ellator.film.util;

/**
 * 图片地址对应的本地缓存文件名.
 */
public class FileNameUtil {
	public static String toFileName(String url) {
		return CinemaUtils.getFileName(url);
	}
}
