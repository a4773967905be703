/*
 * Adds empty waiting, started and loading hooks to NetWorkCallBack, so a download caller overrides
 * only the progress steps it needs.
 */
package cn.ellator.film.Interface;

import org.xutils.common.Callback;

/**
 * 下载回调，带进度
 */
public class DownloadProgressCallBack<ResultType> extends NetWorkCallBack<ResultType>
		implements Callback.ProgressCallback<ResultType> {

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
	}
}
