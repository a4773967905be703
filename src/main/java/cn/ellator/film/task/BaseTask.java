/*
 * Runs load on its own thread and posts the outcome to the main looper, where it goes to a
 * ResultCallback or RequestCallback unless cancel was called first. An exception from load becomes
 * a null result. Either constructor also sets Constants resources from the callback when it is a
 * Context and none are set yet.
 */
package cn.ellator.film.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.ellator.film.Constants;

/**
 * 经典版后台任务: 在自己的线程里取数据, 在主线程把结果交给页面. 取消后不再回调.
 */
public abstract class BaseTask extends Thread {
	/**
	 * Created on the first post and shared by all tasks.
	 */
	private static Handler mainHandler;
	/**
	 * volatile so a cancel from any thread is seen by the posted runnable.
	 */
	private volatile boolean cancelled;
	private final ResultCallback resultCallback;
	private final RequestCallback requestCallback;

	protected BaseTask(ResultCallback callback) {
		this.resultCallback = callback;
		this.requestCallback = null;
		useResources(callback);
	}

	protected BaseTask(RequestCallback callback) {
		this.resultCallback = null;
		this.requestCallback = callback;
		useResources(callback);
	}

	/** 交易编号取自字符串资源: 回调的页面提供资源. */
	private static void useResources(Object callback) {
		if (Constants.res == null && callback instanceof Context) {
			Constants.setResources((Context) callback);
		}
	}

	/** 取消任务: 进度框被取消时调用. */
	public void cancel() {
		// Does not stop load; only the delivery is skipped.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** 取数据, 失败时返回 null 或抛出异常. */
	protected abstract Object load() throws Exception;

	@Override
	public final void run() {
		Object result;
		try {
			// A null return and a thrown exception both reach the callbacks as null.
			result = load();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		final Object delivered = result;
		post(new Runnable() {
			public void run() {
				// Checked on the main thread at delivery time, so a cancel made after load
				// finished but before this runs still suppresses delivery.
				if (!cancelled) {
					deliver(delivered);
				}
			}
		});
	}

	/**
	 * synchronized so the handler is created only once.
	 */
	protected static synchronized void post(Runnable r) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}

	private void deliver(Object result) {
		if (resultCallback != null) {
			deliver(resultCallback, result);
		}
		if (requestCallback != null) {
			if (result != null) {
				requestCallback.onResult(result);
			}
			// Runs on both outcomes, after onResult when there is a result.
			requestCallback.onError();
		}
	}

	/** 先交结果(有的话), 再通知结束. */
	static void deliver(ResultCallback cb, Object result) {
		if (result != null) {
			cb.onRequestSucceeded(result);
			cb.onDataLoaded(result);
			cb.onLoadResult(result);
			cb.onDataReceived(result);
			cb.onFilmsLoaded(result);
			cb.onTaskResult(result);
		}
		// These run on both outcomes, after the result hooks when a result exists.
		cb.onRequestFailed();
		cb.onLoadFailed();
		cb.onLoadFinished();
		cb.onRequestFinished();
		cb.dismissProgressDialog();
		cb.showLoadError();
	}
}
