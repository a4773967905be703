/*
 * Runs form POSTs, image loads and file downloads over HttpURLConnection on a shared pool of
 * daemon threads, and reports the outcome to xUtils callbacks on the main thread. Each public
 * method wraps its request in a Work that start runs on the pool. The returned Task is both the
 * cancel handle and the holder of the callback. open applies the timeouts, read checks the status
 * and streams the body while posting progress, and start then posts exactly one of onCancelled,
 * onError or onSuccess, followed by onFinished.
 */
package cn.ellator.film.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求工具：POST、图片加载、文件下载。请求在后台线程执行，回调在主线程。
 */
public class XUtil {

	/**
	 * Connect and read timeouts in milliseconds, applied to every connection.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * The cached pool starts threads on demand and reuses idle ones; daemon threads do not keep
	 * the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "XUtil");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Every callback is posted through this main-looper handler, so callers may touch views inside
	 * them.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Same as the cookie overload, but without a Cookie header.
	 */
	public static Callback.Cancelable doPost(String url, Map<String, Object> map,
			Callback.CommonCallback<String> callback) {
		return doPost(url, null, map, callback);
	}

	/**
	 * 表单POST，cookie不为空时带上Cookie头
	 */
	public static Callback.Cancelable doPost(final String url, final String cookie, final Map<String, Object> map,
			final Callback.CommonCallback<String> callback) {
		return start(callback, new Work<String>() {
			@Override
			public String run(Task<String> task) throws IOException {
				HttpURLConnection conn = open(url);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// A null or empty cookie sends no Cookie header.
				if (cookie != null && cookie.length() > 0) {
					conn.setRequestProperty("Cookie", cookie);
				}
				byte[] body = formBody(map).getBytes("UTF-8");
				// The body is encoded before the output stream is opened, so its byte count can be
				// given as a fixed Content-Length.
				conn.setFixedLengthStreamingMode(body.length);
				try {
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					conn.disconnect();
					throw e;
				}
				// The response is decoded as UTF-8 whatever charset the server declares.
				return new String(read(conn, null, task), "UTF-8");
			}
		});
	}

	/**
	 * 加载网络图片并显示到ImageView
	 */
	public static Callback.Cancelable doLoadImage(final ImageView imageView, final String url,
			final Callback.CommonCallback<Drawable> callback) {
		return start(callback, new Work<Drawable>() {
			@Override
			public Drawable run(Task<Drawable> task) throws IOException {
				byte[] data = read(open(url), null, task);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// decodeByteArray returns null for bytes it cannot decode; throwing turns that
				// into onError instead of a success with no image.
				if (bitmap == null) {
					throw new IOException("not an image: " + url);
				}
				final Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
				// The ImageView is set on the main thread; this post is queued before start posts
				// the result, so the image shows before onSuccess runs.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageDrawable(drawable);
					}
				});
				return drawable;
			}
		});
	}

	/**
	 * 下载文件到指定路径，进度通过onLoading回调
	 */
	public static Callback.Cancelable doDownLoadFile(final String url, final String filePath,
			final Callback.ProgressCallback<File> callback) {
		return start(callback, new Work<File>() {
			@Override
			public File run(Task<File> task) throws IOException {
				File file = new File(filePath);
				File parent = file.getParentFile();
				// If mkdirs fails, the FileOutputStream below throws and the error reaches
				// onError.
				if (parent != null && !parent.isDirectory()) {
					parent.mkdirs();
				}
				// An existing file at the path is overwritten.
				OutputStream out = new FileOutputStream(file);
				try {
					read(open(url), out, task);
				} finally {
					out.close();
				}
				return file;
			}
		});
	}

	/**
	 * The request body that runs on a pool thread; it receives the task so that reading can check
	 * for cancellation.
	 */
	private interface Work<T> {
		T run(Task<T> task) throws IOException;
	}

	/**
	 * cancel only raises a flag: read checks it after each chunk, and start checks it when it
	 * reports the outcome.
	 */
	private static class Task<T> implements Callback.Cancelable {
		volatile boolean cancelled;
		final Callback.CommonCallback<T> callback;

		Task(Callback.CommonCallback<T> callback) {
			this.callback = callback;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}
	}

	/**
	 * onWaiting fires on the calling thread before the work is queued, while onStarted is posted
	 * from the pool thread. Any Throwable from the work is caught and reported rather than thrown.
	 */
	private static <T> Callback.Cancelable start(Callback.CommonCallback<T> callback, final Work<T> work) {
		final Task<T> task = new Task<T>(callback);
		if (callback instanceof Callback.ProgressCallback) {
			((Callback.ProgressCallback<T>) callback).onWaiting();
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				Throwable error = null;
				try {
					if (task.callback instanceof Callback.ProgressCallback) {
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								((Callback.ProgressCallback<T>) task.callback).onStarted();
							}
						});
					}
					result = work.run(task);
				} catch (Throwable t) {
					error = t;
				}
				final T finalResult = result;
				final Throwable finalError = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Cancellation wins over both error and success, so a cancel that arrives
						// after the work has finished is still reported as onCancelled, and the
						// IOException that read throws on cancel never reaches onError.
						if (task.cancelled) {
							task.callback.onCancelled(new Callback.CancelledException("cancelled by user"));
						} else if (finalError != null) {
							task.callback.onError(finalError, false);
						} else {
							task.callback.onSuccess(finalResult);
						}
						// onFinished follows every outcome.
						task.callback.onFinished();
					}
				});
			}
		});
		return task;
	}

	/**
	 * A malformed URL throws here as an IOException and becomes onError; openConnection does not
	 * connect yet.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * 读取响应体：out为空时返回内容，否则写入out；下载时报告进度
	 */
	private static <T> byte[] read(HttpURLConnection conn, OutputStream out, final Task<T> task) throws IOException {
		try {
			// getResponseCode sends the request; any status of 400 or above is turned into an
			// IOException, and lower codes are read as the body.
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			// getContentLength returns -1 when the length is unknown, and that -1 is passed on as
			// the total in onLoading.
			final long total = conn.getContentLength();
			// Without an out stream the body is gathered in memory and returned; with one it is
			// written there and null is returned.
			ByteArrayOutputStream buffer = out == null ? new ByteArrayOutputStream() : null;
			OutputStream target = out == null ? buffer : out;
			InputStream in = conn.getInputStream();
			try {
				byte[] chunk = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(chunk)) != -1) {
					// Cancellation is noticed only after a chunk arrives, so a stalled read runs
					// until the read timeout.
					if (task.cancelled) {
						throw new IOException("cancelled");
					}
					target.write(chunk, 0, n);
					current += n;
					// Progress is posted once per chunk whenever the callback is a
					// ProgressCallback; full 8192-byte reads of a 20000-byte body post done values
					// of 8192, 16384 and 20000.
					if (task.callback instanceof Callback.ProgressCallback) {
						final long done = current;
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								((Callback.ProgressCallback<T>) task.callback).onLoading(total, done, true);
							}
						});
					}
				}
			} finally {
				in.close();
			}
			return buffer == null ? null : buffer.toByteArray();
		} finally {
			// Disconnects on every path, including an error status and cancellation.
			conn.disconnect();
		}
	}

	/**
	 * Joins URL-encoded UTF-8 key=value pairs with '&' in map iteration order; a null map gives an
	 * empty body, a null value is sent as "null", and {a: "x y"} becomes "a=x+y".
	 */
	private static String formBody(Map<String, Object> map) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
