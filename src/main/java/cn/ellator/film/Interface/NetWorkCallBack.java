/*
 * Implements every xUtils common callback method with an empty body, so a request caller overrides
 * only the results it cares about.
 */
package cn.ellator.film.Interface;

import org.xutils.common.Callback;

/**
 * 网络请求回调，子类只需重写关心的方法（回调都在主线程）
 */
public class NetWorkCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

	@Override
	public void onSuccess(ResultType result) {
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
	}

	@Override
	public void onCancelled(CancelledException cex) {
	}

	@Override
	public void onFinished() {
	}
}
