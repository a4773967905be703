package cn.ellator.film.task;

/**
 * Receives the outcome of a template request, on the UI thread.
 */
public interface OnResponseListener {

	void onSuccess(Object result);

	void onError(String message);
}
