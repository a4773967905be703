/*
 * Builds the app's root folder path on external storage and creates named subfolders beneath it.
 */
package cn.ellator.film.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的文件夹
 */
public class CreateFolderUtil {

	/** 应用根目录，以分隔符结尾 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + File.separator + "EllatorFilm"
			+ File.separator;

	/**
	 * 在根目录下创建文件夹（已存在则不变）
	 */
	public static boolean createFolder(String name) {
		File folder = new File(ALBUM_PATH + name);
		// Checking isDirectory first makes an existing folder count as success, because mkdirs
		// returns false when it creates nothing.
		return folder.isDirectory() || folder.mkdirs();
	}
}
