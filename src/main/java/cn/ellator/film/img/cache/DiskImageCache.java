/*
 * Keeps downloaded image bytes as files in a subfolder of the app cache directory. Each file is
 * named by Md5Util.md5 of the address. Reads and writes are ignored until open succeeds. Every
 * method is synchronized, so puts and gets for the same address never overlap.
 */
package cn.ellator.film.img.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.ellator.film.util.Md5Util;

/**
 * 图片的本地（磁盘）缓存：应用缓存目录下的一个子目录，文件名为地址的 MD5。
 */
public class DiskImageCache {

	private final File directory;

	private boolean opened = false;

	public DiskImageCache(Context context, String name) {
		this.directory = new File(context.getCacheDir(), name);
	}

	public synchronized void open() {
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// If mkdirs fails, the cache stays closed and get and put become no-ops.
		opened = directory.isDirectory();
	}

	/**
	 * Files are kept on disk, so a later open makes them readable again.
	 */
	public synchronized void close() {
		opened = false;
	}

	private File fileOf(String url) {
		return new File(directory, Md5Util.md5(url));
	}

	public synchronized Bitmap get(String url) {
		if (!opened) {
			return null;
		}
		File file = fileOf(url);
		// An address that was never stored gives null rather than an error.
		if (!file.isFile()) {
			return null;
		}
		// This returns null if the stored bytes cannot be decoded as an image.
		return BitmapFactory.decodeFile(file.getPath());
	}

	public synchronized void put(String url, byte[] data) {
		if (!opened) {
			return;
		}
		FileOutputStream out = null;
		try {
			// A second put for the same address overwrites the earlier file.
			out = new FileOutputStream(fileOf(url));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
