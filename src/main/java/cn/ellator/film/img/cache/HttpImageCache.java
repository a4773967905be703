/*
 * Loads images by address into ImageViews. It checks a memory LRU cache first. On a miss it runs a
 * job on one background thread that tries the disk cache, then the network. The result is posted
 * back to the main thread. ImageCacheUtils ties each view to its latest request, so a stale result
 * is never shown on a reused view.
 */
package cn.ellator.film.img.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import cn.ellator.film.task.ImageDownloadTask;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 通过 HTTP 加载图片的缓存：内存缓存、可选的磁盘缓存和一个后台下载线程。
 * 加载中显示 loading 图，失败时显示默认图。
 */
public class HttpImageCache {

	private final Context context;

	private final String name;

	private final LruCache<String, BitmapDrawable> memoryCache;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private DiskImageCache diskCache;

	private ExecutorService executor;

	private int defaultImage;

	private int loadingImageId;

	private Bitmap loadingBitmap;

	public HttpImageCache(Context context, String name) {
		// Holding the application context keeps the cache from retaining a short-lived context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.name = name;
		// The limit is one eighth of the maximum heap, in KB; for example, a 64 MB heap gives
		// 65536 / 8 = 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				// Entries are counted in KB and each counts as at least 1, so a 1000-byte bitmap,
				// whose size rounds down to 0, still uses one unit.
				return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public void setDefaultImage(int resId) {
		this.defaultImage = resId;
	}

	/**
	 * Setting one kind of loading image clears the other, so at most one placeholder is in effect
	 * at a time.
	 */
	public void setLoadingImage(int resId) {
		this.loadingImageId = resId;
		this.loadingBitmap = null;
	}

	public void setLoadingImage(Bitmap bitmap) {
		this.loadingBitmap = bitmap;
		this.loadingImageId = 0;
	}

	public void setDiskCache(DiskImageCache diskCache) {
		this.diskCache = diskCache;
	}

	/**
	 * This is idempotent and creates the executor lazily. With a single thread, downloads run one
	 * at a time in submission order. Daemon threads do not keep the process alive.
	 */
	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "image-" + name);
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	/**
	 * shutdownNow interrupts a download that is in progress. A later loadImage calls start again,
	 * but the disk cache stays closed, so later loads skip the disk.
	 */
	public synchronized void close() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (diskCache != null) {
			diskCache.close();
		}
		memoryCache.evictAll();
	}

	/**
	 * 只查内存缓存。
	 */
	public BitmapDrawable getBitmapFromCache(String url) {
		if (url == null) {
			return null;
		}
		return memoryCache.get(url);
	}

	/**
	 * 查内存缓存，再查磁盘缓存（不发网络请求）。
	 */
	public Bitmap getBitmap(String url) {
		BitmapDrawable drawable = getBitmapFromCache(url);
		if (drawable != null) {
			return drawable.getBitmap();
		}
		// A null address, or no disk cache set, gives null.
		if (url != null && diskCache != null) {
			Bitmap bitmap = diskCache.get(url);
			if (bitmap != null) {
				memoryCache.put(url, new BitmapDrawable(context.getResources(), bitmap));
			}
			return bitmap;
		}
		return null;
	}

	/**
	 * Shows the image at data (an address; its toString is used) in imageView.
	 */
	public void loadImage(Object data, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		final String url = data == null ? null : data.toString();
		// Any earlier load for this view is cancelled first, so a recycled view never shows an
		// image meant for its previous address.
		ImageCacheUtils.cancelLoad(imageView);
		if (url == null || url.length() == 0) {
			showDefault(imageView);
			return;
		}
		BitmapDrawable cached = getBitmapFromCache(url);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		// The placeholder is shown only on a memory miss; a loading bitmap takes priority over a
		// resource id.
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		} else if (loadingImageId != 0) {
			imageView.setImageResource(loadingImageId);
		}
		// This makes sure the executor exists, including after a close.
		start();
		// The ticket is attached before the job is submitted, so the result check below always has
		// something to compare against. If the load is cancelled before the future is assigned,
		// only the ticket is removed, and the result is then dropped by isCurrent.
		final ImageCacheUtils.LoadTicket ticket = new ImageCacheUtils.LoadTicket(url);
		ImageCacheUtils.attach(imageView, ticket);
		ticket.future = executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was given another address or cancelled in the meantime, the
						// finished bitmap is discarded.
						if (!ImageCacheUtils.isCurrent(imageView, ticket)) {
							return;
						}
						ImageCacheUtils.detach(imageView);
						if (bitmap != null) {
							BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
							// The memory cache is filled only here, on the main thread, and only
							// when a bitmap was obtained.
							memoryCache.put(url, drawable);
							imageView.setImageDrawable(drawable);
						} else {
							showDefault(imageView);
						}
					}
				});
			}
		});
	}

	private void showDefault(ImageView imageView) {
		if (defaultImage != 0) {
			imageView.setImageResource(defaultImage);
		}
	}

	/**
	 * Runs on the worker thread. It tries the disk first, then downloads with the two timeout
	 * values shown.
	 */
	private Bitmap fetch(String url) {
		if (diskCache != null) {
			Bitmap bitmap = diskCache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			byte[] data = ImageDownloadTask.download(url, 10000, 20000);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes are saved to disk only when they decode to an image, so undecodable responses
			// are never stored.
			if (bitmap != null && diskCache != null) {
				diskCache.put(url, data);
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "HttpImageCache[" + name + "]";
	}
}
