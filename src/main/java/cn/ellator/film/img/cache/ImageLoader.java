/*
 * Loads local image resources, reduced by a power-of-two sample size to about the given width and
 * height, and caches the decoded bitmaps by resource id. init sets up the cache and NetworkUtil's
 * context. Without init, loading still works but nothing is cached.
 */
package cn.ellator.film.img.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 加载本地图片资源，按给定的宽高缩小采样，并在内存中缓存。
 */
public class ImageLoader {

	private final Context context;

	private final int width;

	private final int height;

	private LruCache<Integer, Bitmap> memoryCache;

	public ImageLoader(Context context, int width, int height) {
		this.context = context;
		this.width = width;
		this.height = height;
	}

	/**
	 * Besides building the cache, this gives NetworkUtil its context, so NetworkUtil.isAvailable
	 * returns false until init has run.
	 */
	public void init() {
		NetworkUtil.init(context);
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<Integer, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/**
	 * 显示资源 resId 的图片；不是位图的资源按原样显示。
	 */
	public void loadImage(int resId, ImageView imageView) {
		// Ids 0 and -1 are treated as meaning no image, and the view is left unchanged.
		if (imageView == null || resId == 0 || resId == -1) {
			return;
		}
		Bitmap bitmap = memoryCache == null ? null : memoryCache.get(resId);
		if (bitmap == null) {
			bitmap = decode(context.getResources(), resId, width, height);
			if (bitmap != null && memoryCache != null) {
				memoryCache.put(resId, bitmap);
			}
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// A resource whose size cannot be read as a bitmap, such as an XML drawable, is handed
			// to the view unchanged.
			imageView.setImageResource(resId);
		}
	}

	/**
	 * A bounds-only pass reads the size, then the sample doubles while both halved dimensions
	 * still cover the request. For example, a 1000x800 image with a 200x150 request goes from 1 to
	 * 2 (500>=200, 400>=150), then to 4 (250>=200, 200>=150), and stops because 125<200, giving a
	 * 250x200 bitmap.
	 */
	private static Bitmap decode(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// A zero or negative requested size keeps the sample at 1, so the full-size image is
		// decoded.
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
