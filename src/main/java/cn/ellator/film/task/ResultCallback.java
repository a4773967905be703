/*
 * Declares the callbacks background tasks report to, each with an empty default so a page
 * overrides only the result and finish names it uses.
 */
package cn.ellator.film.task;

/**
 * 后台任务的结果回调. 各页面按自己的叫法实现其中一对方法:
 * 收到应答时先回调结果方法(onRequestSucceeded / onDataLoaded / onLoadResult / onDataReceived /
 * onFilmsLoaded / onTaskResult), 然后无论成败都回调结束方法(onRequestFailed / onLoadFailed /
 * onLoadFinished / onRequestFinished / dismissProgressDialog / showLoadError); 页面在结束方法里关闭进度框,
 * 没有收到过应答时提示网络错误.
 */
public interface ResultCallback {

	default void onRequestSucceeded(Object result) {
	}

	default void onDataLoaded(Object result) {
	}

	default void onLoadResult(Object result) {
	}

	default void onDataReceived(Object result) {
	}

	default void onFilmsLoaded(Object result) {
	}

	default void onTaskResult(Object result) {
	}

	/**
	 * Finish methods carry no argument, so a page tells success from failure only by whether a
	 * result method ran first.
	 */
	default void onRequestFailed() {
	}

	default void onLoadFailed() {
	}

	default void onLoadFinished() {
	}

	default void onRequestFinished() {
	}

	default void dismissProgressDialog() {
	}

	default void showLoadError() {
	}
}
