package cn.ellator.film.task;

/**
 * 后台任务的结果回调: 收到应答时 onResult, 然后无论成败 onError(页面在此关闭进度框,
 * 没有收到过应答时提示错误).
 */
public interface RequestCallback {
	void onResult(Object result);

	void onError();
}
