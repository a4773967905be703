/*
 * Drives the loading UI around a Crosswalk view. A load error shows the failure layout and records
 * when it happened. The first document load fades out the progress gif and the top background, and
 * every load then hides them. The isLoadFailed flag links these callbacks: it keeps the top
 * background visible after an error. Only a load start more than 500 ms after the failure clears
 * it.
 */
package cn.ellator.film.bean;

import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.view.MyGifView;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public abstract class BaseXWalkViewClient extends XWalkResourceClient {

	protected String TAG = "BaseXWalkViewClient";
	private boolean isLoadFailed = false;
	private boolean isFirst = true;
	private long lastFailedTime;
	public MyGifView progressBar;
	public LinearLayout loadFailed;
	public View topRedBackGround;

	public BaseXWalkViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFailed, View topView) {
		super(baseWebView);
		this.progressBar = progressBar;
		this.loadFailed = loadFailed;
		this.topRedBackGround = topView;
	}

	@Override
	public void onLoadStarted(XWalkView view, String url) {
		super.onLoadStarted(view, url);
		LogUtil.e(TAG, "onPageStarted ---> ");
		// The 500 ms gap ignores a start that follows the error at once. For example, an error at
		// t=1000 followed by a start at 1300 keeps the flag, while a start at 1600 clears it.
		if (isLoadFailed && (System.currentTimeMillis() - lastFailedTime > 500)) {
			isLoadFailed = false;
		}
	}

	@Override
	public void onLoadFinished(XWalkView view, String url) {
		super.onLoadFinished(view, url);
		LogUtil.e(TAG, "onPageFinished  ===>" + url+ "!");
	}

	@Override
	public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
		LogUtil.e(TAG, "onReceivedLoadError errorCode ===>  " + errorCode);
		LogUtil.e(TAG, "onReceivedLoadError description ===>  " + description);
		LogUtil.e(TAG, "onReceivedLoadError failingUrl ===>  " + failingUrl);
		isLoadFailed = true;
		lastFailedTime = System.currentTimeMillis();
		loadFailed.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
		LogUtil.e(TAG, "onDocumentLoadedInFrame  ===>");
		// Fade animations run only on the first document load; isFirst belongs to each client
		// instance.
		if(isFirst){
			progressBar.startAnimation(UiUtils.getAlphaAnimation());
			topRedBackGround.startAnimation(UiUtils.getAlphaAnimation());
			isFirst = false;
		}
		progressBar.setVisibility(View.GONE);
		if(!isLoadFailed)
		topRedBackGround.setVisibility(View.GONE);
		// History is cleared whenever the view can go back, so the view keeps no back stack across
		// loads.
		if (view.getNavigationHistory().canGoBack()) {
			view.getNavigationHistory().clear();
		}
		super.onDocumentLoadedInFrame(view, frameId);
	}

	@Override
	public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
		LogUtil.e(TAG, "onReceivedSslError ---> " + error.toString());
		LogUtil.e(TAG, "onReceivedSslError ---> " + callback.toString());
		super.onReceivedSslError(view, callback, error);
	}
}
