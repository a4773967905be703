/*
 * Base screen for pages that show one web page in an XWalkView. initView finds the view, the
 * loading animation, the failure panel and the title, and routes the back arrow to onClick. It
 * also installs a BaseXWalkViewClient that calls onPageLoaded before its own handling of a loaded
 * document. Subclasses must supply goBack and may override onPageLoaded.
 */
package cn.ellator.film.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.view.MyGifView;

import org.xwalk.core.XWalkView;

/**
 * 只显示一个网页的页面(活动页、民生银行支付页): 网页加载时显示进度, 失败时显示重试; 标题栏的返回键交给 goBack.
 */
public abstract class WebPageActivity extends MFBaseActivity implements View.OnClickListener {

	XWalkView mXWalkView;
	/**
	 * Set in initView but never written here; it is left for subclasses to fill.
	 */
	TextView mTitle;

	@Override
	public int getLayoutResID() {
		return R.layout.ellator_pwt_web_page;
	}

	@Override
	public void initView() {
		mXWalkView = (XWalkView) findViewById(R.id.newtab_web_view);
		MyGifView progressBar = (MyGifView) findViewById(R.id.progressbar);
		progressBar.setMovieResource(R.drawable.loading_progressbar);
		LinearLayout loadFailed = (LinearLayout) findViewById(R.id.load_failed);
		View topRedView = findViewById(R.id.load_background);
		mTitle = (TextView) findViewById(R.id.tool_bar_title);
		ImageView goBack = (ImageView) findViewById(R.id.go_back);
		goBack.setOnClickListener(this);
		mXWalkView.setResourceClient(new BaseXWalkViewClient(mXWalkView, progressBar, loadFailed, topRedView) {
			@Override
			public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
				// The subclass hook runs before the base client reacts to the loaded document.
				onPageLoaded();
				super.onDocumentLoadedInFrame(view, frameId);
			}
		});
	}

	/** 网页加载完时调用. */
	void onPageLoaded() {
	}

	/** 标题栏的返回键. */
	abstract void goBack();

	@Override
	public void initListener() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back) {
			goBack();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mXWalkView is assigned in initView, so this relies on initView having run.
		mXWalkView.onDestroy();
	}
}
