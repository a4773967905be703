/*
 * Keeps a weak map from each ImageView to its latest load ticket. HttpImageCache uses it to cancel
 * older loads and to reject results that no longer match the view. Every method locks the class,
 * so attach, detach, check and cancel never interleave.
 */
package cn.ellator.film.img.cache;

import android.widget.ImageView;

import java.util.WeakHashMap;
import java.util.concurrent.Future;

/**
 * 记录每个 ImageView 正在进行的加载，可取消。
 */
public class ImageCacheUtils {

	/**
	 * Tickets are compared by identity, so two loads of the same address are still treated as
	 * different loads.
	 */
	static final class LoadTicket {
		final String url;
		/**
		 * This is volatile because it is assigned on the calling thread after submission and read
		 * by cancelLoad, which may run on another thread.
		 */
		volatile Future<?> future;

		LoadTicket(String url) {
			this.url = url;
		}
	}

	/**
	 * Weak keys let views that are no longer used drop out of the map without an explicit detach.
	 */
	private static final WeakHashMap<ImageView, LoadTicket> loads = new WeakHashMap<ImageView, LoadTicket>();

	static synchronized void attach(ImageView imageView, LoadTicket ticket) {
		loads.put(imageView, ticket);
	}

	static synchronized void detach(ImageView imageView) {
		loads.remove(imageView);
	}

	static synchronized boolean isCurrent(ImageView imageView, LoadTicket ticket) {
		return loads.get(imageView) == ticket;
	}

	/**
	 * 取消该 ImageView 上尚未完成的加载，结果不再显示到它上面。
	 */
	public static synchronized void cancelLoad(ImageView imageView) {
		LoadTicket ticket = loads.remove(imageView);
		if (ticket != null && ticket.future != null) {
			// cancel(true) interrupts the worker if the download has already started.
			ticket.future.cancel(true);
		}
	}
}
