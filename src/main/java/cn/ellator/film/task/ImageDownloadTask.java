/*
 * Runs on its own thread, loading each url in order and posting one Handler message per image.
 * Files are cached under ellatorImage, named by CinemaUtils.getFileName. load decodes the cached
 * file when it exists, and otherwise downloads the image and writes the file first. download is
 * also public with caller-given timeouts, and it relies on JMessageClient.readBody for the status
 * check.
 */
package cn.ellator.film.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.CinemaUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载图片并存入本地 ellatorImage 目录(文件名为 CinemaUtils.getFileName(地址)), 已有文件时不再下载.
 * 每张图片发给 handler 一条消息: what = 图片序号, obj = 图片(失败时为 null), arg1 = 图片总数,
 * arg2 = 类型.
 */
public class ImageDownloadTask extends Thread {
	private final List urls;
	private final Handler handler;
	private final byte type;

	public ImageDownloadTask(String url, Handler handler) {
		this.urls = new ArrayList();
		this.urls.add(url);
		this.handler = handler;
		// The single-url form without a type uses type 0.
		this.type = 0;
	}

	public ImageDownloadTask(String url, Handler handler, byte type) {
		this.urls = new ArrayList();
		this.urls.add(url);
		this.handler = handler;
		this.type = type;
	}

	public ImageDownloadTask(List urls, Handler handler, byte type) {
		// A null list is replaced by an empty one, so run then sends no messages.
		this.urls = urls != null ? urls : new ArrayList();
		this.handler = handler;
		this.type = type;
	}

	@Override
	public void run() {
		for (int i = 0; i < urls.size(); i++) {
			Bitmap bitmap = load((String) urls.get(i));
			// In each message, what is the index, arg1 the url count, arg2 the type and obj the
			// bitmap, which is null when loading failed. A message is sent for each url even on
			// failure.
			Message msg = handler.obtainMessage(i, urls.size(), type, bitmap);
			handler.sendMessage(msg);
		}
	}

	/** 取一张图片: 先看本地文件, 没有再下载. */
	public static Bitmap load(String url) {
		// A null or blank url gives null without touching the file cache or the network.
		if (url == null || "".equals(url.trim())) {
			return null;
		}
		String path = AppSession.getFilePath("ellatorImage", CinemaUtils.getFileName(url));
		// An existing file is decoded with no network call. A download error returns null and
		// writes nothing.
		if (!new File(path).isFile()) {
			try {
				byte[] data = download(url);
				AppSession.write("ellatorImage", CinemaUtils.getFileName(url), data);
			} catch (IOException e) {
				return null;
			}
		}
		// BitmapFactory.decodeFile also yields null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	private static byte[] download(String url) throws IOException {
		// The defaults are 30 s to connect and 60 s to read.
		return download(url, 30000, 60000);
	}

	/** 下载 url 的内容, 应答不是 200 时抛出 IOException(模板版的图片缓存也由此下载). */
	public static byte[] download(String url, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			return JMessageClient.readBody(conn);
		} finally {
			conn.disconnect();
		}
	}
}
