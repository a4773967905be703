/*
 * Decodes an image file at a local path with BitmapFactory. It returns null when the path is null,
 * is not a regular file, or decoding runs out of memory; decode only forwards to decodeFile.
 */
package cn.ellator.film.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 从本地文件解码图片, 文件不存在或解码失败时返回 null.
 */
public class BitmapLoader {
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decode(String path, BitmapFactory.Options options) {
		return decodeFile(path, options);
	}
}
