/*
 * Sets up app-wide services when the process starts: after the parent application's own startup,
 * it configures the shared image loader and then starts push messaging. The image loader gets a
 * disk cache in the folder FileUtil reports, or in the app's cache folder when that path is null.
 * It also gets a 5 MB in-memory cache and a pool of three download threads.
 */
package cn.ellator.film;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.ellator.film.utils.FileUtil;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;

public class MyAppAplication extends DataApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// This must run before any screen asks ImageLoader.getInstance() to show an image, because
		// the singleton can only be used after init.
		MyAppAplication.initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(getApplicationContext());

	}

	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		File cacheDir = FileUtil.getImgCachePath() != null ? new File(FileUtil.getImgCachePath()) : context.getCacheDir();
		// 5 * 1024 * 1024 is 5,242,880 bytes; the downloader waits 5000 ms to connect and 30000 ms
		// to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCacheExtraOptions(480, 800)
				.denyCacheImageMultipleSizesInMemory()
				.threadPoolSize(3)
				.memoryCacheSize(5 * 1024 * 1024)
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(500)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.discCache(createDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5000, 30000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	private static DiskCache createDiskCache(File cacheDir) {
		// Tries a size-bounded cache of 50 MB and at most 500 files; if opening it throws
		// IOException, an unbounded cache in the same folder is used instead, so images are still
		// stored on disk.
		try {
			return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 500);
		} catch (IOException e) {
			return new UnlimitedDiskCache(cacheDir);
		}
	}

}
